package app.chart;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

public final class IndicatorUtils {

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static void addColorItem(int r, int g, int b, String label, ArrayList<Property> items) {
        int color = Color.rgb(r, g, b);
        items.add(Property.ofColor(color, label));
    }

    /**
     * Die Methode ruft die Methode android.util.Log.e() auf, 
     * als Parameter werden der Text <code>message<code> und der zahlwert
     * <code>count<code> im Zeichenkette umgewandelt, kombiniert und an Funktion
     * mit dem Tag <code>tag<code> weitergegeben.
     * 
     * @param message - eine Zeichenkette
     * @param count	  - Zahlenwert
     * @param tag     - ein Zeichenketten-Etikett
     */
    public static void logError(String message, int count, String tag) {
        Log.e(tag, message + count);
    }

    public static void addItem(String name, int value, ArrayList<Property> items) {
        items.add(new Property(name, value));
    }

    /**
     * A zero first argument throws NullPointerException, because throw null throws that; any other
     * value is a plain equality test.
     */
    public static boolean isEqual(int i, int i0) {
        if (i == 0) {
            throw null;
        }
        return i == i0;
    }

    /**
     * Length must be 0 to 12: a negative length throws NegativeArraySizeException, and more than
     * 12 makes arraycopy throw. For example, copyPrefix(3) gives {1, 2, 3}.
     */
    public static int[] copyPrefix(int length) {
        int[] output = new int[length];
        System.arraycopy(sequence, 0, output, 0, length);
        return output;
    }

    public final static int[] sequence = {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
    };

    /**
     * Zero throws NullPointerException; otherwise it subtracts one, so 5 gives 4.
     */
    public static int toZeroBased(int i) {
        if (i == 0) {
            throw null;
        }
        return i - 1;
    }

    /**
     * Inputs 1 to 3 map down by one, 4 and 5 map to 4 and 3, and every other input throws
     * NullPointerException.
     */
    public static int mapType(int i) {
        switch (i) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 3;
        }
        throw null;
    }
}
