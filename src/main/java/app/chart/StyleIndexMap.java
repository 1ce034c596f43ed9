/*
 * Builds a table sized by IndicatorUtils.copyPrefix(7) that maps slots 1 through 6 in reverse:
 * slot k holds 7 - k, so slot 6 holds 1 and slot 1 holds 6. Slot 0 and any slot past 6 stay 0.
 */
package app.chart;

public final class StyleIndexMap {
	public static final int[] indexMap;

	static {
		indexMap = new int[IndicatorUtils.copyPrefix(7).length];
		try {
			StyleIndexMap.indexMap[6] = 1;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			StyleIndexMap.indexMap[5] = 2;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			StyleIndexMap.indexMap[4] = 3;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			StyleIndexMap.indexMap[3] = 4;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			StyleIndexMap.indexMap[2] = 5;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
		try {
			StyleIndexMap.indexMap[1] = 6;
		} catch (NoSuchFieldError noSuchFieldError) {
		}
	}
}
