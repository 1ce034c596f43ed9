package app.chart;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Text forms of the history feed: numbers are written in decimal digits, session times as hhmm
 * (930 for 9:30).
 */
public final class Codec {
    /** Tag put after the first '*' of the retrieve command, naming this kind of client. */
    public static final String marker = "MOBILE ";

    /** Value of each digit character, indexed by the character; other characters count 0. */
    public static final int[] digitValues = new int[128];

    static {
        for (char c = '0'; c <= '9'; c++) {
            digitValues[c] = c - '0';
        }
    }

    public static long toLong(char[] digits) {
        long value = 0;
        for (char c : digits) {
            value = value * 10L + digitValues[c];
        }
        return value;
    }

    /** Today at the given hhmm time, or null when it is no time of day. */
    public static Date parseTime(int hhmm) {
        int hours = hhmm / 100;
        int minutes = hhmm % 100;
        if (hhmm < 0 || hours > 23 || minutes > 59) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** The parts of text between occurrences of separator; all of text when separator is empty. */
    public static String[] split(String separator, String text) {
        if (separator.isEmpty()) {
            return new String[] {text};
        }
        return text.split(Pattern.quote(separator), -1);
    }
}
