/*
 * Builds two static int tables during class initialization. ordinalsA is sized by the length of
 * IndicatorUtils.copyPrefix(3) and its slots 0 to 2 hold 1, 2 and 3. ordinalsB is sized by
 * PriceSourceType's value count, and its slots 0 and 1 hold 1 and 2.
 */
package app.chart;

/**
 * Switch maps indexed by enum ordinal.
 */
public final class EnumMappings2 {
    public static final int[] ordinalsA = new int[IndicatorUtils.copyPrefix(3).length];
    static {
        try {
            ordinalsA[0] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            ordinalsA[1] = 2;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            ordinalsA[2] = 3;
        } catch (NoSuchFieldError ignore) {
        }
    }

    public static final int[] ordinalsB =
        new int[((int[]) PriceSourceType.$VALUES.clone()).length];

    static {
        try {
            ordinalsB[0] = 1;
        } catch (NoSuchFieldError ignore) {
        }
        try {
            ordinalsB[1] = 2;
        } catch (NoSuchFieldError ignore) {
        }
    }
}
