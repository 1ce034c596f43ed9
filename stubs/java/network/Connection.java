package network;

// Stand-in for a class of an NIO client library that no registry serves under this name; only what the app calls.

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A non-blocking socket served by a SelectorLoop. Outgoing data waits in writeQueue as
 * {bytes, text} pairs until the selector thread writes it; queuedBytes counts what waits, and a
 * positive maxQueuedBytes caps it.
 */
public class Connection {
    public final SelectorLoop selectorLoop;
    public final SocketChannel channel;
    public final InetSocketAddress address;
    public final AtomicLong queuedBytes = new AtomicLong();
    public int maxQueuedBytes;
    public final Queue<Object[]> writeQueue = new ConcurrentLinkedQueue<>();
    public SelectionKey key;
    public ConnectionListener listener;
    public ByteBuffer outgoing;
    public final ByteBuffer readBuffer = ByteBuffer.allocate(16384);

    public Connection(SelectorLoop selectorLoop, SocketChannel channel, InetSocketAddress address) {
        this.selectorLoop = selectorLoop;
        this.channel = channel;
        this.address = address;
    }

    /** A null listener drops whatever arrives from now on. */
    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Queues text for the selector thread to write. Text that would pass maxQueuedBytes is
     * dropped.
     */
    public void send(String text) {
        byte[] bytes = text.getBytes();
        long total = queuedBytes.addAndGet(bytes.length);
        if (maxQueuedBytes > 0 && total > maxQueuedBytes) {
            queuedBytes.addAndGet(-bytes.length);
            return;
        }
        writeQueue.offer(new Object[] {bytes, text});
        selectorLoop.pendingTasks.add(new WriteRequest());
        selectorLoop.selector.wakeup();
    }

    void finishConnect() {
        try {
            if (channel.isConnectionPending()) {
                channel.finishConnect();
            }
            key.interestOps(SelectionKey.OP_READ | (writeQueue.isEmpty() ? 0 : SelectionKey.OP_WRITE));
        } catch (IOException e) {
            close();
            return;
        }
        ConnectionListener l = listener;
        if (l != null) {
            l.onReady();
        }
    }

    void read() {
        int count;
        try {
            count = channel.read(readBuffer);
        } catch (IOException e) {
            count = -1;
        }
        if (count < 0) {
            close();
            return;
        }
        byte[] data = new byte[readBuffer.position()];
        readBuffer.flip();
        readBuffer.get(data);
        readBuffer.clear();
        ConnectionListener l = listener;
        if (data.length > 0 && l != null) {
            l.onData(data);
        }
    }

    /** Writes queued data until the socket takes no more, then waits to be writable again. */
    void write() {
        try {
            while (true) {
                if (outgoing == null) {
                    Object[] item = writeQueue.poll();
                    if (item == null) {
                        key.interestOps(SelectionKey.OP_READ);
                        return;
                    }
                    outgoing = ByteBuffer.wrap((byte[]) item[0]);
                }
                channel.write(outgoing);
                if (outgoing.hasRemaining()) {
                    return;
                }
                queuedBytes.addAndGet(-outgoing.capacity());
                outgoing = null;
            }
        } catch (IOException e) {
            close();
        }
    }

    /** Closes the socket and tells the listener, once. */
    public void close() {
        if (key != null) {
            key.cancel();
        }
        try {
            channel.close();
        } catch (IOException ignored) {
        }
        writeQueue.clear();
        queuedBytes.set(0);
        ConnectionListener l = listener;
        listener = null;
        if (l != null) {
            l.onDisconnect();
            l.stop();
        }
    }

    /** Asks the selector thread to write what is queued. */
    public class WriteRequest implements Runnable {
        @Override
        public void run() {
            if (key != null && key.isValid() && channel.isConnected()) {
                key.interestOps(key.interestOps() | SelectionKey.OP_WRITE);
            }
        }
    }
}
