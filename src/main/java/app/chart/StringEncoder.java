/*
 * Encrypts text into a lowercase hex string with a byte-wise stream cipher keyed by setKey,
 * optionally deflating the UTF-8 bytes first, and decrypts such hex back to text. setKey must run
 * before either method, otherwise both return null. The permutation built from the key is saved in
 * initialSbox and copied into sbox at the start of each call. Every call therefore begins at the
 * same keystream position, and equal inputs give equal outputs.
 */
package app.chart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

public final class StringEncoder {

    public final Deflater deflater;
    public boolean compress;
    public int[] sbox;
    public int[] initialSbox;
    /**
     * Only the first sixteen entries are reached, since each index is a 4-bit nibble.
     */
    public static final char[] DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

    public final String encode(String input) {
        byte[] data;
        if (this.sbox == null) {
            return null;
        }
        // compress is false after construction, so this branch runs only when a caller turns it
        // on.
        if (this.compress) {
            this.deflater.reset();
            try {
                this.deflater.setInput(input.getBytes("UTF8"));
            }
            catch (UnsupportedEncodingException ignore) {
            }
            this.deflater.finish();
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            boolean finish = false;
            // Deflate output is drained in 256-byte chunks, and a chunk shorter than 256 bytes is
            // taken as the end of the stream.
            while (!finish) {
                byte[] buffer = new byte[256];
                int readCount = this.deflater.deflate(buffer);
                outputStream.write(buffer, 0, readCount);
                if (readCount < 256) {
                    finish = true;
                }
            }
            try {
                outputStream.flush();
                outputStream.close();
            }
            catch (IOException ignore2) {
            }
            data = outputStream.toByteArray();
        } else {
            try {
                data = input.getBytes("UTF8");
            }
            catch (UnsupportedEncodingException ignore) {
                return null;
            }
        }

        for (int sboxIndex = 0; sboxIndex < 256; sboxIndex++) {
            this.sbox[sboxIndex] = this.initialSbox[sboxIndex];
        }

        // Stream cipher over the restored state table, then hex encoding of the result
        final int dataLength = data.length;
        final byte[] cipherText = new byte[dataLength];
        int i = 0;
        int a = 0;
        // Each step advances i, adds sbox[i] into a, swaps the two entries and XORs the data byte
        // with sbox[(sbox[i] + sbox[a]) & 0xff]. decrypt repeats these exact steps, so both must
        // start from the same restored table.
        for (int iteration = 0; iteration < dataLength; iteration++) {
            i = (i + 1) & 0xff;
            int temp = sbox[i];
            a = (a + temp) & 0xff;
            sbox[i] = sbox[a];
            sbox[a] = temp;
            int k = (sbox[i] + temp) & 0xff;
            cipherText[iteration] = (byte) (sbox[k] ^ data[iteration]);
        }
        char[] encodedData = new char[dataLength * 2];
        for (int index = 0; index < dataLength; index++) {
            int value = cipherText[index];
            // Each byte splits into its high and low nibbles, so 0xA7 becomes "a7" and the output
            // is always twice the data length. The masks keep sign-extended bytes within 0 to 15.
            encodedData[index * 2] = DIGITS[(value & 240) >> 4];
            encodedData[(index * 2) + 1] = DIGITS[value & 15];
        }
        return String.valueOf(encodedData);
    }

    /** Sets up the state table from the key (at most 256 bytes), as encode and decrypt use it. */
    public final void setKey(byte[] key) {
        // The table starts as the identity 0 to 255 and is shuffled by 256 swaps driven by the
        // key, cycling through its bytes. Bytes past the 256th are never read, and an empty key
        // throws ArithmeticException from i % 0.
        this.sbox = new int[256];
        this.initialSbox = new int[256];
        for (int i = 0; i < 256; i++) {
            this.sbox[i] = i;
        }
        int a = 0;
        for (int i = 0; i < 256; i++) {
            a = (a + (key[i % key.length] & 255) + this.sbox[i]) & 255;
            int temp = this.sbox[i];
            this.sbox[i] = this.sbox[a];
            this.sbox[a] = temp;
        }
        System.arraycopy(this.sbox, 0, this.initialSbox, 0, 256);
    }

    /** The text encode gave this hex string for (without compression), or null when it is not hex. */
    public final String decrypt(String input) {
        // Odd-length input cannot be whole bytes, so it gives null.
        if (this.sbox == null || input.length() % 2 != 0) {
            return null;
        }
        System.arraycopy(this.initialSbox, 0, this.sbox, 0, 256);
        final int dataLength = input.length() / 2;
        final byte[] plain = new byte[dataLength];
        int i = 0;
        int a = 0;
        for (int iteration = 0; iteration < dataLength; iteration++) {
            // Character.digit also accepts uppercase hex, and any non-hex character makes the call
            // return null.
            int high = Character.digit(input.charAt(iteration * 2), 16);
            int low = Character.digit(input.charAt(iteration * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            i = (i + 1) & 0xff;
            int temp = sbox[i];
            a = (a + temp) & 0xff;
            sbox[i] = sbox[a];
            sbox[a] = temp;
            int k = (sbox[i] + temp) & 0xff;
            plain[iteration] = (byte) (sbox[k] ^ ((high << 4) | low));
        }
        try {
            return new String(plain, "UTF8");
        } catch (UnsupportedEncodingException ignore) {
            return null;
        }
    }

    /**
     * Deflater level 9 is the highest compression level.
     */
    public StringEncoder() {
        this.deflater = new Deflater(9);
        this.compress = true;
        this.compress = false;
    }
}
