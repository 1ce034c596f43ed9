/*
 * Exposes a static two-element code array; final fixes only the reference, not the contents.
 */
package app.chart;

public final class ChartKind {
   public static final int[] codes = new int[]{1, 2};
}
