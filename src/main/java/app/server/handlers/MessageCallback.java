package app.server.handlers;

import app.support.ProtocolMessage;

/**
 * Receiver for decoded ProtocolMessage objects, one message per call.
 */
public interface MessageCallback {

    void onMessage(ProtocolMessage msg);
}
