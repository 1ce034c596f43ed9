package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * The price link's wire format: a frame is 0x13, type, subtype, the body length as 7 ASCII digits
 * padded with spaces, then the body; the full price refresh (7|4) has a 2-byte length and a
 * zlib-compressed body. A body is key 0x11 value 0x12 per field. The client encrypts what it sends
 * with RC4 keyed by the handshake's secret (restarted for every frame), in lower-case hex.
 */
final class Frames {
    static byte[] frame(int type, int sub, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x13);
        out.write(type);
        out.write(sub);
        String length = String.valueOf(body.length);
        while (length.length() < 7) {
            length += " ";
        }
        out.write(length.getBytes(StandardCharsets.US_ASCII), 0, 7);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    static byte[] compressedFrame(int type, int sub, String body) {
        Deflater deflater = new Deflater(9);
        deflater.setInput(body.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            packed.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        byte[] bytes = packed.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x13);
        out.write(type);
        out.write(sub);
        out.write(bytes.length >> 8);
        out.write(bytes.length & 0xff);
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    /** Reads one frame with a text length; returns {type, sub} and fills body. */
    static int[] read(DataInputStream in, ByteArrayOutputStream body) throws IOException {
        int start;
        while ((start = in.read()) != 0x13) {
            if (start < 0) {
                throw new IOException("closed");
            }
        }
        int type = in.readUnsignedByte();
        int sub = in.readUnsignedByte();
        byte[] length = new byte[7];
        in.readFully(length);
        byte[] bytes = new byte[Integer.parseInt(new String(length, StandardCharsets.US_ASCII).trim())];
        in.readFully(bytes);
        body.reset();
        body.write(bytes, 0, bytes.length);
        return new int[] { type, sub };
    }

    static String body(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('\u0011').append(field.getValue()).append('\u0012');
        }
        return text.toString();
    }

    static Map<String, String> fields(String body) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String field : body.split("\u0012")) {
            int split = field.indexOf('\u0011');
            if (split >= 0) {
                fields.put(field.substring(0, split), field.substring(split + 1));
            }
        }
        return fields;
    }

    /** RC4 with the key schedule kept, restarted for every message; decrypts the client's hex. */
    static final class Rc4 {
        private final int[] schedule = new int[256];

        Rc4(byte[] key) {
            for (int i = 0; i < 256; i++) {
                schedule[i] = i;
            }
            for (int i = 0, j = 0; i < 256; i++) {
                j = (j + schedule[i] + (key[i % key.length] & 0xff)) & 0xff;
                int swap = schedule[i];
                schedule[i] = schedule[j];
                schedule[j] = swap;
            }
        }

        String decryptHex(String hex) {
            int[] box = schedule.clone();
            byte[] bytes = new byte[hex.length() / 2];
            for (int n = 0, i = 0, j = 0; n < bytes.length; n++) {
                i = (i + 1) & 0xff;
                j = (j + box[i]) & 0xff;
                int swap = box[i];
                box[i] = box[j];
                box[j] = swap;
                int cipher = Integer.parseInt(hex.substring(2 * n, 2 * n + 2), 16);
                bytes[n] = (byte) (cipher ^ box[(box[i] + box[j]) & 0xff]);
            }
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
