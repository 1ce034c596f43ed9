package stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** A server on a port of the loopback: each client that connects is served on a thread of its own. */
public abstract class LoopbackServer {
    private final ServerSocket server;
    private final String name;

    /** Listens on the loopback port given (0 picks a free one); name names its threads. */
    LoopbackServer(int port, String name) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.name = name;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void start() {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    Thread session = new Thread(() -> serve(client), name + "-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, name);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Talks with one client until the connection ends. */
    abstract void serve(Socket client);
}
