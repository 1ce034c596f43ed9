package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the broker's chart history feed, which is not part of this project; the app's
 * app.chart.DataLoader (MessageProcessor) talks to it. It keeps a price history per chart symbol:
 * when a symbol gets its first live price (onPrice) it makes up the past as a random walk that ends
 * at that price (minute bars for the last 30 days, daily bars for 8 years before them), and every
 * later price extends it. A client gets the bars of that history for the interval it asks for.
 *
 * The conversation, in CRLF text lines (client lines first):
 * <pre>
 *   *MOBILE RETRIEVE ALL*         -> *INSTRUMENT_START*rec,rec,...,*INSTRUMENT_END*
 *                                    *PLATFORM_LOGIN*k1,k2,...   (key characters + 123)
 *   *PLATFORM_LOGIN*user*pass*0*  -> *SUC_PLATFORM_LOGIN*user*   or *PLATFORM_FAIL_LOGIN*
 *   *GET ALL DATA*sym*code[*ms*]  -> data lines, then *DATA_END*sym*code*
 * </pre>
 * An instrument record is sym|id|0|sessionStart|sessionEnd|breakStart|breakEnd|false|decimals|0|0|
 * (times as hhmm; the session is the whole day and has no break). user and pass are RC4 under the
 * key, in hex; the one account is "mF" with an empty password. A data line holds bars separated by
 * ';': the first is "TH" sym ">" code ">" epoch seconds, the others the minutes since the bar
 * before, then "|" open "+" (high - open) "-" (high - low) "+" (close - low) "|0|0", prices in
 * units of 10^-decimals. Interval codes: 1, 6, 7, 8 = 1, 5, 15, 30 minutes; 2, 9, 10 = 1, 2, 4
 * hours; 3 = day, 4 = week (from Monday), 5 = month; bars start on UTC boundaries.
 */
public final class ChartFeedServer extends LoopbackServer {
    /** Minute bars kept from the first price on, and the daily bars before them. */
    static final int MINUTE_DAYS = 30;
    static final int DAILY_YEARS = 8;
    /** Bars sent for one request at most, and per data line. */
    static final int MAX_BARS = 1000;
    static final int BARS_PER_LINE = 100;
    static final String USER = "mF";
    static final String PASSWORD = "";

    static final class Bar {
        final long time;
        double open, high, low, close;

        Bar(long time, double open, double high, double low, double close) {
            this.time = time;
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
        }
    }

    /** The history of one chart symbol. */
    static final class History {
        final int id;
        int decimals;
        final ArrayList<Bar> days = new ArrayList<>();
        final ArrayList<Bar> minutes = new ArrayList<>();

        History(int id, int decimals) {
            this.id = id;
            this.decimals = decimals;
        }
    }

    private final Map<String, String> chartSymbols;
    private final Map<String, History> histories = new LinkedHashMap<>();
    private final Random random = new Random();

    /** Listens on the loopback port given (0 picks a free one). */
    public ChartFeedServer(int port) throws IOException {
        super(port, "chart-feed");
        chartSymbols = chartSymbols(ReplacementServer.DATA.resolve("contracts.json"));
    }

    /**
     * A live price of a contract (bid, ask, decimals, time in ms). The bid goes into the history of
     * the contract's chart symbol; the first price of a symbol makes up its past.
     */
    public synchronized void onPrice(String contract, double bid, double ask, int decimals, long time) {
        String symbol = chartSymbols.getOrDefault(contract, contract);
        History history = histories.get(symbol);
        long minute = time - Math.floorMod(time, 60000L);
        if (history == null) {
            history = new History(histories.size() + 1, decimals);
            histories.put(symbol, history);
            makeUpPast(history, bid, minute);
            return;
        }
        history.decimals = decimals;
        Bar last = history.minutes.get(history.minutes.size() - 1);
        if (minute < last.time) {
            return;
        }
        if (minute == last.time) {
            last.close = bid;
            last.high = Math.max(last.high, bid);
            last.low = Math.min(last.low, bid);
            return;
        }
        // Minutes without a price stay flat at the last close.
        for (long t = Math.max(last.time + 60000L, minute - MINUTE_DAYS * 86400000L); t < minute; t += 60000L) {
            history.minutes.add(new Bar(t, last.close, last.close, last.close, last.close));
        }
        history.minutes.add(new Bar(minute, last.close, Math.max(last.close, bid), Math.min(last.close, bid), bid));
    }

    /** A random walk back in time from price at minute: minute bars, then daily bars before them. */
    private void makeUpPast(History history, double price, long minute) {
        int count = MINUTE_DAYS * 1440;
        Bar[] bars = new Bar[count];
        double close = price;
        for (int i = count - 1; i >= 0; i--) {
            double open = close / Math.exp(random.nextGaussian() * 0.0004);
            bars[i] = wick(minute - (count - 1 - i) * 60000L, open, close, 0.0002);
            close = open;
        }
        long firstDay = bars[0].time - Math.floorMod(bars[0].time, 86400000L);
        int days = DAILY_YEARS * 365;
        Bar[] daily = new Bar[days];
        for (int i = days - 1; i >= 0; i--) {
            double open = close / Math.exp(random.nextGaussian() * 0.012);
            daily[i] = wick(firstDay - (days - i) * 86400000L, open, close, 0.004);
            close = open;
        }
        history.days.addAll(List.of(daily));
        history.minutes.addAll(List.of(bars));
    }

    private Bar wick(long time, double open, double close, double spread) {
        double high = Math.max(open, close) * (1 + Math.abs(random.nextGaussian()) * spread);
        double low = Math.min(open, close) * (1 - Math.abs(random.nextGaussian()) * spread);
        return new Bar(time, open, high, low, close);
    }

    /** Start of the bar of the interval code that holds time (UTC). */
    static long barStart(long time, int code) {
        switch (code) {
            case 1: return time - Math.floorMod(time, 60000L);
            case 6: return time - Math.floorMod(time, 5 * 60000L);
            case 7: return time - Math.floorMod(time, 15 * 60000L);
            case 8: return time - Math.floorMod(time, 30 * 60000L);
            case 2: return time - Math.floorMod(time, 3600000L);
            case 9: return time - Math.floorMod(time, 2 * 3600000L);
            case 10: return time - Math.floorMod(time, 4 * 3600000L);
            case 3: return time - Math.floorMod(time, 86400000L);
            case 4: {
                // Day 0 of the epoch was a Thursday, three days after a Monday.
                long day = Math.floorDiv(time, 86400000L);
                return (day - Math.floorMod(day + 3, 7)) * 86400000L;
            }
            case 5: {
                LocalDate date = Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC).toLocalDate();
                return date.withDayOfMonth(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            }
            default: throw new IllegalArgumentException("interval code " + code);
        }
    }

    /** The history folded into bars of the interval code, oldest first, from since on. */
    synchronized List<Bar> bars(String symbol, int code, long since) {
        History history = histories.get(symbol);
        ArrayList<Bar> result = new ArrayList<>();
        if (history == null) {
            return result;
        }
        ArrayList<Bar> source = new ArrayList<>();
        if (code == 3 || code == 4 || code == 5) {
            source.addAll(history.days);
        }
        source.addAll(history.minutes);
        TreeMap<Long, Bar> folded = new TreeMap<>();
        for (Bar bar : source) {
            long start = barStart(bar.time, code);
            Bar into = folded.get(start);
            if (into == null) {
                folded.put(start, new Bar(start, bar.open, bar.high, bar.low, bar.close));
            } else {
                into.high = Math.max(into.high, bar.high);
                into.low = Math.min(into.low, bar.low);
                into.close = bar.close;
            }
        }
        for (Bar bar : folded.tailMap(barStart(since, code), true).values()) {
            result.add(bar);
        }
        return result.size() > MAX_BARS ? new ArrayList<>(result.subList(result.size() - MAX_BARS, result.size())) : result;
    }

    private synchronized String instruments() {
        StringBuilder line = new StringBuilder("*INSTRUMENT_START*");
        for (Map.Entry<String, History> entry : histories.entrySet()) {
            line.append(entry.getKey()).append('|').append(entry.getValue().id).append("|0|0|0|-1|-1|false|")
                    .append(entry.getValue().decimals).append("|0|0|,");
        }
        return line.append("*INSTRUMENT_END*").toString();
    }

    private synchronized int decimals(String symbol) {
        History history = histories.get(symbol);
        return history == null ? 0 : history.decimals;
    }

    /** The data lines of the bars (see the class comment). */
    static List<String> dataLines(String symbol, int code, List<Bar> bars, int decimals) {
        double scale = Math.pow(10, decimals);
        ArrayList<String> lines = new ArrayList<>();
        StringBuilder line = null;
        long previous = 0;
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            if (i % BARS_PER_LINE == 0) {
                if (line != null) {
                    lines.add(line.toString());
                }
                line = new StringBuilder("TH").append(symbol).append('>').append(code).append('>').append(bar.time / 1000);
            } else {
                line.append(';').append((bar.time - previous) / 60000);
            }
            long open = Math.round(bar.open * scale);
            long high = Math.round(bar.high * scale);
            long low = Math.round(bar.low * scale);
            long close = Math.round(bar.close * scale);
            line.append('|').append(open).append('+').append(high - open).append('-').append(high - low)
                    .append('+').append(close - low).append("|0|0");
            previous = bar.time;
        }
        if (line != null) {
            lines.add(line.toString());
        }
        return lines;
    }

    @Override
    void serve(Socket client) {
        try (Socket s = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = s.getOutputStream();
            String key = null;
            boolean loggedIn = false;
            String line;
            while ((line = in.readLine()) != null) {
                if (line.contains("RETRIEVE ALL")) {
                    key = newKey();
                    StringBuilder keyLine = new StringBuilder("*PLATFORM_LOGIN*");
                    for (int i = 0; i < key.length(); i++) {
                        keyLine.append(i > 0 ? "," : "").append((key.charAt(i) + 123) % 256);
                    }
                    send(out, instruments());
                    send(out, keyLine.toString());
                } else if (line.startsWith("*PLATFORM_LOGIN*") && key != null) {
                    String[] parts = line.split("\\*", -1);
                    loggedIn = parts.length > 3 && USER.equals(rc4Decrypt(key, parts[2])) && PASSWORD.equals(rc4Decrypt(key, parts[3]));
                    send(out, loggedIn ? "*SUC_PLATFORM_LOGIN*" + USER + "*" : "*PLATFORM_FAIL_LOGIN*");
                } else if (line.startsWith("*GET ALL DATA*") && loggedIn) {
                    String[] parts = line.split("\\*", -1);
                    String symbol = parts[2];
                    int code = Integer.parseInt(parts[3].trim());
                    long since = parts.length > 4 && !parts[4].isEmpty() ? Long.parseLong(parts[4].trim()) : 0L;
                    for (String data : dataLines(symbol, code, bars(symbol, code, since), decimals(symbol))) {
                        send(out, data);
                    }
                    send(out, "*DATA_END*" + symbol + "*" + code + "*");
                }
            }
        } catch (IOException | RuntimeException gone) {
            // the client went away or sent something unreadable: the session ends
        }
    }

    private String newKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            key.append((char) ('a' + random.nextInt(26)));
        }
        return key.toString();
    }

    private static void send(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** RC4 under key over the bytes of the hex text; null when it is no hex. */
    static String rc4Decrypt(String key, String hex) {
        return hex.length() % 2 != 0 ? null : new Frames.Rc4(key.getBytes(StandardCharsets.UTF_8)).decryptHex(hex);
    }

    /** Contract -> chart symbol, from the "contract" and "chart" fields of the contract list. */
    static Map<String, String> chartSymbols(Path contractsJson) throws IOException {
        Map<String, String> symbols = new HashMap<>();
        String json = new String(Files.readAllBytes(contractsJson), StandardCharsets.UTF_8);
        Matcher object = Pattern.compile("\\{[^}]*\\}").matcher(json);
        while (object.find()) {
            Matcher contract = Pattern.compile("\"contract\"\\s*:\\s*\"([^\"]*)\"").matcher(object.group());
            Matcher chart = Pattern.compile("\"chart\"\\s*:\\s*\"([^\"]*)\"").matcher(object.group());
            if (contract.find() && chart.find()) {
                symbols.put(contract.group(1), chart.group(1));
            }
        }
        return symbols;
    }
}
