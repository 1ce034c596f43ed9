package app.chart;

import app.support.PublicKeyData;

/** Reads the peer's public key from a handshake message. */
public interface KeySource {
    PublicKeyData readKeyData();
}
