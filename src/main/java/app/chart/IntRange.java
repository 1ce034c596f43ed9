/*
 * Immutable pair of int bounds, start and end, set once in the constructor.
 */
package app.chart;

public final class IntRange {

    public final int start;
    public final int end;

    public IntRange(final int start, final int end) {
        super();
        this.start = start;
        this.end = end;
    }
}
