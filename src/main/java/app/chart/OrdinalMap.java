/*
 * Builds a table with one slot per SeriesKind value. The first three slots hold 1, 2 and 3, and
 * the rest stay 0. FillStyle reads it at index style - 1.
 */
package app.chart;

public final class OrdinalMap {
	public static final int[] indexMap;

	static {
		indexMap = new int[SeriesKind.values.clone().length];
		try {
			OrdinalMap.indexMap[0] = 1;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			OrdinalMap.indexMap[1] = 2;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			OrdinalMap.indexMap[2] = 3;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
	}
}
