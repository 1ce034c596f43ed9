/*
 * Base indicator holding a period, parameters and input/output tables; reset here only clears
 * output, and subclasses override it to rebuild output from input.
 */
package app.chart;

import android.util.Log;

public class Indicator {
	public final int period;
	public CharSegment parameters;
	public SeriesTable input;
	public SeriesTable output;

	public Indicator(int period) {
		this.period = period;
	}

	/** Moving average types 1 to 8 are valid. */
	public static boolean isValidType(int type) {
		// Any other value, including 0 and negatives, falls to the default branch.
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return true;
		default:
			Log.e("TAIndicator", type + " is not a valid Moving Average Type");
			return false;
		}
	}

	public void reset() {
		if (output != null)
			output = null;
	}

	public String[] getSeriesNames() {
		return (new String[] { "Indicator" });
	}
}
