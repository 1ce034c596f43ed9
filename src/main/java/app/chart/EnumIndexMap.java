/*
 * Lookup tables that turn zero-based ordinals into small case numbers for switch statements
 * elsewhere. Unlisted ordinals stay 0 and fall to the default branches. Each store catches
 * NoSuchFieldError, so a failed store leaves its entry at 0.
 */
package app.chart;

public final class EnumIndexMap {
    public static final int[] stepIndex = new int[IndicatorUtils.copyPrefix(3).length];
    public static final int[] kindIndex;

    static {
        try {
            stepIndex[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stepIndex[1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            stepIndex[2] = 3;
        } catch (NoSuchFieldError e3) {
        }
        // The size comes from ChartUtils.eightCodes(). Only ordinals 3, 4, 7 and 1 get nonzero
        // entries.
        kindIndex = new int[ChartUtils.eightCodes().length];
        try {
            kindIndex[3] = 1;
        } catch (NoSuchFieldError e4) {
        }
        try {
            kindIndex[4] = 2;
        } catch (NoSuchFieldError e5) {
        }
        try {
            kindIndex[7] = 3;
        } catch (NoSuchFieldError e6) {
        }
        try {
            kindIndex[1] = 4;
        } catch (NoSuchFieldError e7) {
        }
    }
}
