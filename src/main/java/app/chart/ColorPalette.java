package app.chart;

/** Ordinal values of an int-backed enumeration. */
public final class ColorPalette {
	/**
	 * Ordinals run from 1 to 5, with no zero entry.
	 */
	public static final int[] values = { 1, 2, 3, 4, 5 };

	protected ColorPalette() {
	}
}
