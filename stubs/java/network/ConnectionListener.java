package network;

// Stand-in for a class of an NIO client library that no registry serves under this name; only what the app calls.

/** Told by a Connection what happens on its socket; all calls come from the selector thread. */
public interface ConnectionListener {
    /** The socket is connected and data may be queued. */
    void onReady();

    /** Bytes have arrived. */
    void onData(byte[] data);

    /** The peer closed the socket or it failed. */
    void onDisconnect();

    /** The connection is closed for good; the listener's loop should end. */
    void stop();
}
