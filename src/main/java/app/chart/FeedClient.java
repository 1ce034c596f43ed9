/*
 * Keeps a non-blocking socket connection to a quote feed and turns its text lines into quote
 * objects for a listener. run opens the channel, queues it for registration on its own selector
 * loop and then spins select until stop clears the volatile running flag. When the connection
 * reports ready, onReady queues a login line built from the current time; onData then splits
 * incoming bytes into lines, carrying any incomplete tail in pending between calls, and forwards
 * quotes for filterSymbol while subscribed is set.
 */
package app.chart;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;
import network.Connection;
import network.ConnectionListener;
import network.SelectorLoop;

public final class FeedClient implements Runnable, ConnectionListener {
    public final String host;
    public final int port;
    public final SelectorLoop loop;
    public Connection session;
    public volatile boolean running = false;
    /**
     * Only quotes whose symbol equals this value reach the listener.
     */
    public String filterSymbol = "";
    public boolean subscribed = false;
    public ChartLoader listener;
    /**
     * Holds the text after the last newline of the previous chunk until the rest of that line
     * arrives.
     */
    public String pending = "";

    public FeedClient(String host, int port) {
        this.host = host;
        this.port = port;
        // If the selector cannot be created the stack trace is printed and loop stays null.
        SelectorLoop created = null;
        try {
            created = new SelectorLoop();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        loop = created;
    }

    @Override
    public void run() {
        SocketChannel channel = null;
        try {
            SelectorLoop selectorLoop = loop;
            // Open a non-blocking channel and hand it to the selector loop for registration.
            InetAddress address = InetAddress.getByName(host);
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            InetSocketAddress socketAddress = new InetSocketAddress(address, port);
            channel.connect(socketAddress);
            channel.configureBlocking(false);
            Connection conn = new Connection(selectorLoop, channel, socketAddress);
            SelectorLoop.RegisterRequest request = selectorLoop.new RegisterRequest(conn);
            // Registration is queued as a task and the selector woken, so the selector loop's own
            // thread does the register call instead of this one.
            selectorLoop.pendingTasks.add(request);
            selectorLoop.selector.wakeup();
            session = conn;
            running = true;
            conn.setListener(this);
            // Loops until stop sets running to false; the flag is volatile so a write from another
            // thread is seen here.
            while (running) {
                selectorLoop.select();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            // Both the channel and the selector are closed whether the loop ended normally or
            // through an I/O error.
            try {
                if (channel != null) {
                    channel.close();
                }
                if (loop != null) {
                    loop.selector.close();
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onReady() {
        // Build the login token from the current UTC time, mixed with the key text.
        Calendar cal = Calendar.getInstance();
        // getTimezoneOffset returns minutes from local time to UTC, e.g. -120 in a zone two hours
        // ahead, so adding it shifts the calendar to UTC.
        cal.add(Calendar.MINUTE, cal.getTime().getTimezoneOffset());
        Date now = cal.getTime();
        char[] keyPad = new char[16];
        char[] keyBytes = "www.quotes-feed.example".toCharArray();
        int ki2 = 0;
        for (int i = 0; i < 16; i++) {
            if (ki2 >= keyBytes.length) {
                ki2 = 0;
            }
            keyPad[i] = keyBytes[ki2];
            ki2++;
        }
        String ts = TimeCodec.encode(now);
        // The encoded timestamp is repeated twice before enciphering.
        String cs = ts.concat(TimeCodec.encode(now));
        char[] chars = cs.toCharArray();
        char[] enc = new char[cs.length()];
        char[] keyBytes2 = "www.quotes-feed.example".toCharArray();
        int len = cs.length();
        char[] keyPad2 = new char[len];
        int ki3 = 0;
        // Each character's index in TimeCodec's table is added to the index of the matching key
        // character, cycling through the key, and the sum modulo 36 picks the output character
        // from the alphabet.
        for (int i2 = 0; i2 < len; i2++) {
            if (ki3 >= keyBytes2.length) {
                ki3 = 0;
            }
            int[] table = TimeCodec.charIndex;
            int idx = (table[chars[i2]] + table[keyBytes2[ki3]]) % 36;
            enc[i2] = TimeCodec.alphabet[idx];
            ki3++;
        }
        String encStr = new String(enc);
        String safe = encStr.replace('O', '%').replace('0', '$').replace('I', '&').replace('1', '#');
        String msg = IndicatorUtils.concat("*LOGIN*", safe, "*\n");
        // Queue the line for writing unless it would exceed the connection's byte limit.
        Connection conn = session;
        byte[] bytes = msg.getBytes();
        AtomicLong queued = conn.queuedBytes;
        // The byte count is reserved first and rolled back on rejection; a limit of zero or less
        // means no limit applies.
        long total = queued.addAndGet(bytes.length);
        int limit = conn.maxQueuedBytes;
        if (limit > 0 && total > limit) {
            queued.addAndGet(-bytes.length);
        } else {
            // The byte array and message text are queued together, then a write task is handed to
            // the selector loop's thread.
            conn.writeQueue.offer(new Object[]{bytes, msg});
            Connection.WriteRequest request = conn.new WriteRequest();
            SelectorLoop owner = conn.selectorLoop;
            owner.pendingTasks.add(request);
            owner.selector.wakeup();
        }
    }

    @Override
    public void onData(byte[] data) {
        String chunk = new String(data);
        String full = ChartUtils.appendPair(new StringBuilder(), pending, chunk);
        pending = "";
        // split drops trailing empty strings, so when the text ends in a newline the last element
        // is a whole line; otherwise it is a partial line.
        boolean complete = full.endsWith("\n");
        String[] lines = full.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Every line but a trailing partial one is parsed; the partial one is kept in pending
            // for the next call.
            if (complete || i != lines.length - 1) {
                // Fields are separated by " | "; a line needs at least five fields, and one whose
                // second field starts with "*" is not treated as a quote.
                String[] parts = line.split(" \\| ");
                if (parts.length > 4 && !parts[1].startsWith("*")) {
                    XmlEventForwarder quote = new XmlEventForwarder(parts[1], parts[2], parts[3], parts[4]);
                    // Quotes are dropped, not buffered, while not subscribed or when no listener
                    // is set.
                    if (subscribed) {
                        ChartLoader tickListener = listener;
                        if (tickListener != null && filterSymbol.equals((String) quote.listener)) {
                            tickListener.onResult(quote);
                        }
                    }
                }
            } else {
                pending = ChartUtils.appendPair(new StringBuilder(), pending, line);
            }
        }
    }
}
