package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the broker's live quote feed, which is not part of this project; the app's
 * app.chart.FeedClient talks to it. A client logs in with one line, "*LOGIN*token*", where the
 * token is the current UTC time (yyyyMMddHHmm, twice) mixed with the feed's key text (see
 * tokens); a client whose token fits no minute around now is shut out. From then on every live
 * price given to onPrice goes to each logged-in client as a line "Q | symbol | bid | ask | ms",
 * symbol being the contract's chart symbol.
 */
public final class QuoteFeedServer extends LoopbackServer {
    static final String KEY = "www.quotes-feed.example";
    static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final Map<String, String> chartSymbols;
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();

    /** Listens on the loopback port given (0 picks a free one). */
    public QuoteFeedServer(int port) throws IOException {
        super(port, "quote-feed");
        chartSymbols = ChartFeedServer.chartSymbols(ReplacementServer.DATA.resolve("contracts.json"));
    }

    @Override
    public void stop() throws IOException {
        super.stop();
        for (OutputStream out : clients) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    /** A live price of a contract (bid, ask, decimals, time in ms), sent to every logged-in client. */
    public void onPrice(String contract, double bid, double ask, int decimals, long time) {
        String symbol = chartSymbols.getOrDefault(contract, contract);
        String format = "%." + decimals + "f";
        String line = "Q | " + symbol + " | " + String.format(Locale.ROOT, format, bid) + " | "
                + String.format(Locale.ROOT, format, ask) + " | " + time + "\n";
        byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
        for (OutputStream out : clients) {
            try {
                synchronized (out) {
                    out.write(bytes);
                    out.flush();
                }
            } catch (IOException gone) {
                clients.remove(out);
            }
        }
    }

    @Override
    void serve(Socket client) {
        OutputStream out = null;
        try (Socket s = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line = in.readLine();
            if (line == null || !line.startsWith("*LOGIN*")) {
                return;
            }
            String token = line.substring(7, line.endsWith("*") ? line.length() - 1 : line.length());
            if (!tokens(System.currentTimeMillis()).contains(token)) {
                return;
            }
            out = s.getOutputStream();
            clients.add(out);
            // The client sends nothing more; the session lasts until it closes.
            while (in.readLine() != null) {
            }
        } catch (IOException gone) {
            // the client went away
        } finally {
            if (out != null) {
                clients.remove(out);
            }
        }
    }

    /**
     * The tokens valid at now: for the minute before, the minute of and the minute after now, the
     * UTC time yyyyMMddHHmm written twice, each character added (mod 36, in ALPHABET) to the key
     * character at its place (other characters count 0), then O, 0, I, 1 written as %, $, &, #.
     */
    static List<String> tokens(long now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<String> tokens = new ArrayList<>();
        for (long t = now - 60000L; t <= now + 60000L; t += 60000L) {
            String time = format.format(new Date(t));
            String text = time + time;
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                int sum = index(text.charAt(i)) + index(KEY.charAt(i % KEY.length()));
                token.append(ALPHABET.charAt(sum % 36));
            }
            tokens.add(token.toString().replace('O', '%').replace('0', '$').replace('I', '&').replace('1', '#'));
        }
        return tokens;
    }

    private static int index(char c) {
        int i = ALPHABET.indexOf(Character.toUpperCase(c));
        return i < 0 ? 0 : i;
    }
}
