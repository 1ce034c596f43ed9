package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the servers the app talks to, which are not part of this project: one program on
 * this machine's loopback. Its HTTP part is the broker's mobile service (the contract list); its
 * state comes from the data files under stubs/server/data.
 */
public final class ReplacementServer {
    public static final Path DATA = Paths.get("stubs", "server", "data");

    private final HttpServer http;
    private final String contracts;

    public ReplacementServer(int httpPort) throws IOException {
        contracts = new String(Files.readAllBytes(DATA.resolve("contracts.json")), StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/mobile_service/getContractList", exchange -> reply(exchange, contracts));
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server on the port given (default 18083, the one assets/servers.properties names). */
    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 18083);
        server.start();
        System.out.println("Replacement server: HTTP on 127.0.0.1:" + server.httpPort());
    }
}
