package network;

// Stand-in for a class of an NIO client library that no registry serves under this name; only what the app calls.

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One selector driven by the thread that calls select(). Other threads hand it work through
 * pendingTasks and then wake the selector.
 */
public final class SelectorLoop {
    public final Selector selector;
    public final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    public SelectorLoop() throws IOException {
        selector = Selector.open();
    }

    /** Runs the queued tasks, then waits up to 500 ms and serves the ready connections. */
    public void select() throws IOException {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
        if (selector.select(500) == 0) {
            return;
        }
        Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
        while (keys.hasNext()) {
            SelectionKey key = keys.next();
            keys.remove();
            Connection connection = (Connection) key.attachment();
            if (key.isValid() && key.isConnectable()) {
                connection.finishConnect();
            }
            if (key.isValid() && key.isReadable()) {
                connection.read();
            }
            if (key.isValid() && key.isWritable()) {
                connection.write();
            }
        }
    }

    /** Registers a connection's channel with this loop's selector. */
    public class RegisterRequest implements Runnable {
        public final Connection connection;

        public RegisterRequest(Connection connection) {
            this.connection = connection;
        }

        @Override
        public void run() {
            try {
                boolean connected = connection.channel.isConnected();
                connection.key = connection.channel.register(selector,
                        connected ? SelectionKey.OP_READ : SelectionKey.OP_CONNECT, connection);
                if (connected) {
                    connection.finishConnect();
                }
            } catch (IOException e) {
                connection.close();
            }
        }
    }
}
