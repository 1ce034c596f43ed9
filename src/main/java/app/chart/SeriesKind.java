/*
 * Holds a shared table of the three codes 1, 2 and 3.
 */
package app.chart;

public final class SeriesKind {
    protected SeriesKind() {
    }

    public static final int[] values = new int[] { 1, 2, 3 };
}
