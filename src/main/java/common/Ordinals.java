package common;

import app.chart.IndicatorUtils;

/** The codes of an enumeration kept as ints: 1 to its size. */
public final class Ordinals {
    /** {1, 2, ..., count}; count may be 0 to 12. */
    public static int[] sequence(int count) {
        return IndicatorUtils.copyPrefix(count);
    }
}
