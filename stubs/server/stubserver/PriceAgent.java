package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.KeyAgreement;

/**
 * The price link: a Diffie-Hellman handshake (the server's key first), then the client's
 * subscription (1|6, encrypted), then a full refresh of the subscribed contracts (7|4) and an
 * update (7|7) at every move of their prices; a move that makes a new high or low goes as a
 * one-item 7|4 instead, since the client takes high and low only from 7|4 items.
 */
public final class PriceAgent extends LoopbackServer {
    private final Market market;

    public PriceAgent(Market market, int port) throws IOException {
        super(port, "price-agent");
        this.market = market;
    }

    @Override
    void serve(Socket socket) {
        Market.Listener listener = null;
        try (Socket link = socket) {
            DataInputStream in = new DataInputStream(link.getInputStream());
            OutputStream out = link.getOutputStream();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            out.write(Frames.frame(1, 5, keys.getPublic().getEncoded()));
            out.flush();

            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Frames.read(in, body);
            PublicKey peer = KeyFactory.getInstance("DH").generatePublic(new X509EncodedKeySpec(body.toByteArray()));
            KeyAgreement agreement = KeyAgreement.getInstance("DH");
            agreement.init(keys.getPrivate());
            agreement.doPhase(peer, true);
            Frames.Rc4 cipher = new Frames.Rc4(agreement.generateSecret());

            Frames.read(in, body);
            String contracts = Frames.fields(cipher.decryptHex(body.toString("US-ASCII"))).get("contracts");
            Set<String> subscribed = new HashSet<String>();
            for (Market.Contract contract : market.contracts) {
                if ("ALL".equals(contracts) || Arrays.asList(contracts.split("\\|")).contains(contract.code)) {
                    subscribed.add(contract.code);
                }
            }
            synchronized (out) {
                out.write(Frames.compressedFrame(7, 4, fullRefresh(subscribed)));
                out.flush();
            }
            Map<String, String> ranges = new HashMap<String, String>();
            listener = contract -> {
                if (subscribed.contains(contract.code)) {
                    try {
                        synchronized (out) {
                            String range = contract.text(contract.high) + "/" + contract.text(contract.low);
                            boolean newRange = !range.equals(ranges.put(contract.code, range));
                            out.write(newRange ? Frames.compressedFrame(7, 4, update(contract)) : Frames.frame(7, 7, update(contract).getBytes(StandardCharsets.UTF_8)));
                            out.flush();
                        }
                    } catch (IOException e) {
                        try {
                            link.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            };
            market.listeners.add(listener);
            while (true) {
                Frames.read(in, body);
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (listener != null) {
                market.listeners.remove(listener);
            }
        }
    }

    private String fullRefresh(Set<String> subscribed) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        int n = 0;
        for (Market.Contract contract : market.contracts) {
            if (!subscribed.contains(contract.code)) {
                continue;
            }
            n++;
            fields.put("_is" + n, "1");
            fields.put("mkt" + n, contract.code);
            fields.put("name" + n, contract.code);
            fields.put("ename" + n, contract.english);
            fields.put("tcname" + n, contract.traditional);
            fields.put("scname" + n, contract.simplified);
            fields.put("bc" + n, contract.base);
            fields.put("cc" + n, contract.counter);
            fields.put("cs" + n, String.valueOf(contract.size));
            fields.put("dq" + n, "1");
            fields.put("view" + n, "1");
            fields.put("trade" + n, "1");
            fields.put("bsd" + n, "0");
            fields.put("op" + n, "0");
            fields.put("tsmax" + n, "100");
            fields.put("tsmin" + n, "1");
            fields.put("dp" + n, String.valueOf(contract.decimals));
            synchronized (contract) {
                fields.put("bid" + n, contract.text(contract.bid()));
                fields.put("ask" + n, contract.text(contract.ask()));
                fields.put("hi" + n, contract.text(contract.high));
                fields.put("low" + n, contract.text(contract.low));
            }
            fields.put("crate" + n, "1");
        }
        fields.put("noitem", String.valueOf(n));
        return Frames.body(fields);
    }

    private static String update(Market.Contract contract) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        synchronized (contract) {
            fields.put("noitem", "1");
            fields.put("mkt1", contract.code);
            fields.put("bid1", contract.text(contract.bid()));
            fields.put("ask1", contract.text(contract.ask()));
            fields.put("hi1", contract.text(contract.high));
            fields.put("low1", contract.text(contract.low));
        }
        return Frames.body(fields);
    }
}
