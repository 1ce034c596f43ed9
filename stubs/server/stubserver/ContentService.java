package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the broker's content server (news, analysis, products), part of the replacement
 * server: its ContentServlet answers "?type=KIND" with the XML file content/KIND.xml under the data
 * folder (news, newscontent, hourproduct, master, strategy, economicdata), read on every request.
 * An unknown or missing kind gets 404.
 */
public final class ContentService implements HttpHandler {
    /** The servlet's path in MobileTraderApplication.contentServletUrl. */
    public static final String PATH = "/null/ContentServlet";

    private final Path dir;

    public ContentService(Path dataDir) {
        dir = dataDir.resolve("content");
    }

    /** Serves the content of dataDir/content on http at PATH. */
    public static void register(HttpServer http, Path dataDir) {
        http.createContext(PATH, new ContentService(dataDir));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String kind = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("type=")) {
                kind = pair.substring(5);
            }
        }
        Path file = kind != null && kind.matches("[a-z]+") ? dir.resolve(kind + ".xml") : null;
        if (file == null || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
