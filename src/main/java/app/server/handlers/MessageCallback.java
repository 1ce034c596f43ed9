package app.server.handlers;

import app.support.Message2;

/**
 * Receiver for decoded Message2 objects, one message per call.
 */
public interface MessageCallback {

    void onMessage(Message2 msg);
}
