package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to, which are not part of this project: one program on
 * this machine's loopback. Its HTTP part is the broker's mobile service (the contract list and the
 * account pages, AccountService) and the content server (news and analysis, ContentService); its
 * price agent streams the prices of its market, whose prices move; its trade server checks log-ins
 * and keeps the accounts; its chart feeds serve the price history and the live quotes. Its state
 * comes from the data files under stubs/server/data.
 */
public final class ReplacementServer {
    public static final Path DATA = Paths.get("stubs", "server", "data");

    public final Market market;
    public final PriceAgent priceAgent;
    public final TradeServer tradeServer;
    public final ChartFeedServer chartFeed;
    public final QuoteFeedServer quoteFeed;
    private final HttpServer http;
    private final String contracts;

    /** Port 0 takes a free port. */
    public ReplacementServer(int httpPort, int pricePort, int tradePort, int chartPort, int quotePort) throws IOException, JSONException {
        contracts = read("contracts.json");
        market = new Market(contracts);
        priceAgent = new PriceAgent(market, pricePort);
        tradeServer = new TradeServer(market, read("accounts.json"), read("terms.json"), tradePort);
        chartFeed = new ChartFeedServer(chartPort);
        quoteFeed = new QuoteFeedServer(quotePort);
        for (Market.Contract contract : market.contracts) {
            chartFeed.onPrice(contract.code, contract.bid(), contract.ask(), contract.decimals, contract.time);
        }
        market.listeners.add(contract -> {
            chartFeed.onPrice(contract.code, contract.bid(), contract.ask(), contract.decimals, contract.time);
            quoteFeed.onPrice(contract.code, contract.bid(), contract.ask(), contract.decimals, contract.time);
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/mobile_service/getContractList", exchange -> reply(exchange, 200, "application/json", contracts));
        ContentService.register(http, DATA);
        AccountService.register(http, tradeServer.accounts);
        StatementService.register(http, tradeServer.books);
    }

    public void start() {
        http.start();
        priceAgent.start();
        tradeServer.start();
        chartFeed.start();
        quoteFeed.start();
        market.start(250);
    }

    public void stop() throws IOException {
        market.stop();
        http.stop(0);
        priceAgent.stop();
        tradeServer.stop();
        chartFeed.stop();
        quoteFeed.stop();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8);
    }

    /** Answers the request with the body, text of this type in UTF-8. */
    static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The fields of the request's query, decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> fields = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The text with the characters HTML gives a meaning escaped; null gives "". */
    static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Runs the server on the ports assets/servers.properties names: HTTP 18083, prices 18084,
     * trades 18085, chart history 18086, live quotes 18087.
     */
    public static void main(String[] args) throws IOException, JSONException {
        startOnSettingsPorts();
        System.out.println("Replacement server on 127.0.0.1: HTTP 18083, prices 18084, trades 18085, chart 18086, quotes 18087");
    }

    /** Starts the server on the ports assets/servers.properties names. */
    public static ReplacementServer startOnSettingsPorts() throws IOException, JSONException {
        ReplacementServer server = new ReplacementServer(18083, 18084, 18085, 18086, 18087);
        server.start();
        return server;
    }
}
