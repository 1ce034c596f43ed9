/*
 * Runs the client side of a Diffie-Hellman key exchange over the socket channels, then sends a
 * subscription message. call reads until a complete server key record parses from the buffer,
 * generates a key pair on the server's DH parameters, and writes its own encoded public key in a
 * 19/1/5 frame with a seven-character length. It then derives the shared secret and writes a type
 * 1/6 message carrying the contract list and session token through a ConfigurableXmlReader built
 * on the same buffer and that secret. The secret is returned in a Guava Optional, which is absent
 * on any failure.
 */
package app.server.handlers;

import app.chart.AreaRenderer;
import app.support.ConfigurableXmlReader;
import app.support.ProtocolMessage;
import app.support.PublicKeyData;

import com.google.common.base.Optional;
import com.lannevio.android.app.AppSettings;

import java.io.EOFException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;

public final class DhHandshake implements Callable {
    public final WritableByteChannel out;
    /**
     * One 4048-byte buffer is used both to read the peer key and to write both outgoing messages,
     * and it is cleared between phases.
     */
    public final ByteBuffer buffer = ByteBuffer.allocate(4048);
    public final ReadableByteChannel input;
    public KeyFactory keyFactory;
    public KeyPairGenerator keyGen;
    public KeyAgreement keyAgreement;
    public final AreaRenderer writer;
    public final Set<String> contracts;
    public final boolean allContracts;

    public DhHandshake(WritableByteChannel out, ReadableByteChannel input, java.util.Optional<Set<String>> maybeContracts) {
        this.out    = out;
        this.input  = input;
        this.writer = new AreaRenderer(this.buffer);

        // An absent set means subscribe to all; a present set is sent as a pipe-joined list.
        this.contracts    = maybeContracts.isPresent() ? maybeContracts.get() : new HashSet<>();
        this.allContracts = !maybeContracts.isPresent();

        // If DH is unavailable these fields stay null, and call then fails inside its try and
        // returns absent.
        try {
            this.keyFactory   = KeyFactory.getInstance("DH");
            this.keyGen       = KeyPairGenerator.getInstance("DH");
            this.keyAgreement = KeyAgreement.getInstance("DH");
        } catch (NoSuchAlgorithmException ignored) {
        }
    }

    @Override
    public Object call() {
        WritableByteChannel out    = this.out;
        KeyPairGenerator keyGen    = this.keyGen;
        AreaRenderer writer        = this.writer;
        KeyAgreement keyAgreement  = this.keyAgreement;
        ReadableByteChannel input  = this.input;
        ByteBuffer buffer          = this.buffer;

        try {
            PublicKeyData peerPublicKeyData = null;

            while (peerPublicKeyData == null) {
                // A read of zero bytes is treated as end of stream, the same as -1.
                if (input.read(buffer) <= 0) {
                    throw new EOFException();
                }
                ((Buffer) buffer).flip();
                // On an incomplete record the buffer goes back to write mode with its position at
                // the old limit, so the next read appends after the bytes already held.
                try {
                    peerPublicKeyData = writer.readKeyData();
                } catch (BufferUnderflowException ignored) {
                    ((Buffer) buffer).position(((Buffer) buffer).limit()).limit(buffer.capacity());
                }
            }

            ((Buffer) buffer).clear();

            // The spec is built from the raw key bytes when readKeyData did not supply one.
            if (peerPublicKeyData.keySpec == null) {
                peerPublicKeyData.keySpec = new X509EncodedKeySpec(peerPublicKeyData.keyBytes);
            }
            PublicKey peerKey = keyFactory.generatePublic(peerPublicKeyData.keySpec);

            // The local key pair reuses the peer's group parameters, which DH key agreement
            // requires.
            keyGen.initialize(((DHPublicKey) peerKey).getParams());
            KeyPair myKeys = keyGen.generateKeyPair();

            keyAgreement.init(myKeys.getPrivate());

            byte[] prefix = myKeys.getPublic().getEncoded();

            // The length field is padded with spaces to seven characters
            String length = String.valueOf(prefix.length);
            // For example, a 294-byte key gives "294    ", the same seven-character decimal header
            // that FrameReader trims and parses.
            while (length.length() < 7) {
                length = length.concat(" ");
            }
            ((ByteBuffer) writer.value).put((byte) 19).put((byte) 1).put((byte) 5).put(length.getBytes(StandardCharsets.UTF_8));
            ((ByteBuffer) writer.value).put(prefix);
            ((Buffer) buffer).flip();
            out.write(buffer);

            // doPhase with lastPhase true completes the two-party agreement, so generateSecret can
            // run.
            keyAgreement.doPhase(peerKey, true);

            ((Buffer) buffer).clear();

            byte[] sharedSecret = keyAgreement.generateSecret();

            ConfigurableXmlReader aes = new ConfigurableXmlReader(buffer, sharedSecret);

            ProtocolMessage msg = new ProtocolMessage(1, 6);

            String contractsParam;
            // Contracts {A, B} give "A|B" in the set's iteration order, with no trailing pipe.
            if (allContracts) {
                contractsParam = "ALL";
            } else {
                StringBuilder builder = new StringBuilder();
                Iterator<String> iterator = contracts.iterator();
                while (iterator.hasNext()) {
                    builder.append(iterator.next());
                    if (iterator.hasNext()) {
                        builder.append("|");
                    }
                }
                contractsParam = builder.toString();
            }
            Hashtable<String, String> params = msg.properties;
            params.remove("contracts");
            params.put("contracts", contractsParam);

            // Hashtable rejects null values, so a null session token throws here and the handshake
            // returns absent.
            String secret = AppSettings.sessionToken;
            params.remove("secret");
            params.put("secret", secret);

            aes.writeMessage(msg);
            ((Buffer) buffer).flip();
            out.write(buffer);

            return Optional.of(sharedSecret);
        } catch (Exception e) {
            // Any failure, including a short stream or a bad key, closes both channels before
            // returning absent.
            try { input.close(); } catch (Exception ignored) {}
            try { out.close(); } catch (Exception ignored) {}
            return Optional.absent();
        }
    }
}
