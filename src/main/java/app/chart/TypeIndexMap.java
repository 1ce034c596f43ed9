/*
 * Static table sized by IndicatorUtils.copyPrefix(3); class load sets its first two entries to 1
 * and 2.
 */
package app.chart;

public final class TypeIndexMap {
	public static final int[] mapping = new int[IndicatorUtils
			.copyPrefix(3).length];
	static {
		try {
			mapping[0] = 1;
		} catch (NoSuchFieldError e) {
			
		}
		try {
			mapping[1] = 2;
		} catch (NoSuchFieldError e) {
			
		}
	}
}
