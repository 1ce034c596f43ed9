package app.chart;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Characters of the quote feed's login token: 36 symbols, digits then capital letters. A time is
 * written as its yyyyMMddHHmm digits.
 */
public final class TimeCodec {
    public static final char[] alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /** Position of each character in alphabet, small letters as capitals; other characters 0. */
    public static final int[] charIndex = new int[128];

    static {
        for (int i = 0; i < alphabet.length; i++) {
            charIndex[alphabet[i]] = i;
            charIndex[Character.toLowerCase(alphabet[i])] = i;
        }
    }

    public static String encode(Date time) {
        return new SimpleDateFormat("yyyyMMddHHmm").format(time);
    }
}
