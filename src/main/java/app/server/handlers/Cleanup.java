package app.server.handlers;

/** Runs when a FrameReader stops reading, to release what the link held. */
public interface Cleanup {
    void release();
}
