/*
 * Computes an accumulative swing index: reset() checks that the input table has Open, High, Low
 * and Close rows and that limitMove is positive, then gets a swing index table from
 * TechnicalIndicators.swingIndex. It writes the running total of that index into a new single-row
 * table and stores it as output. The parameters CharSegment acts as a cursor whose offset is
 * stepped once per record. Any failed check logs an error and returns without setting output.
 */
package app.chart;

import android.util.Log;

public final class AccumulativeSwingIndex extends Indicator {
    /**
     * Limit move passed to the swing index calculation; reset logs and produces no output unless
     * it is greater than zero.
     */
    public float limitMove;

    @Override
    public void reset() {
    super.reset();
    if (input.getRow("Open") == null) {
	  Log.e("TAAccumulativeSwingIndex", "Data series 'Open' not found.");
	  return;
    }
    if (input.getRow("High") == null) {
	  Log.e("TAAccumulativeSwingIndex", "Data series 'High' not found.");
	  return;
    }
    if (input.getRow("Low") == null) {
	  Log.e("TAAccumulativeSwingIndex", "Data series 'Low' not found.");
	  return;
    }
    if (input.getRow("Close") == null) {
	  Log.e("TAAccumulativeSwingIndex", "Data series 'Close' not found.");
	  return;
    }
	if (limitMove <= 0) {
	    Log.e("TAAccumulativeSwingIndex", "Invalid Limit Move Value value " + limitMove + ". Value should be greater then 0.");
		return;
	}
	final CharSegment navigator = parameters;
	final SeriesTable source = input;
	final double limit = limitMove;
	final SeriesTable result = new SeriesTable();
	String name = "Indicator";
	if ("Indicator" == "") {
		name = "AccumulativeSwingIndex";
	}
	final int recordCount = navigator.length;
	if (limit < 0.0) {
		System.out.println("Index.AccumulativeSwingIndex: Invalid LimitMoveValue");
	}
	// The swing value for each record is read back from the "SI" row of this table at the cursor's
	// offset.
	final SeriesTable swing = TechnicalIndicators.swingIndex(navigator, source, limit, "SI");
	final ValueSeries series = new ValueSeries(recordCount, name);
	// Accumulation starts at offset 2, and each sum adds the swing value at the cursor to the
	// series value one position earlier. For example, if series[1] holds s and the SI values at
	// offsets 2 and 3 are 5 and -2, the series becomes s+5 and then s+3.
	navigator.offset = 2;
	// running sum of the swing index
	for (int i = 2; i < recordCount + 1; i++) {
		final double value = swing.getValue(navigator.offset, "SI");
		final double sum = series.getValue(navigator.offset - 1) + value;
		final int position = navigator.offset;
		try {
			series.values[position] = sum;
		} catch (Exception e) {
			// positions outside the series are skipped
		}
		navigator.advance();
	}
	// The cursor is put back at offset 1 once the loop has moved it past the records.
	navigator.offset = 1;
	result.addRow(series);
	output = result;
    }
    
    public AccumulativeSwingIndex(final int id) {
		super(id);
	}
}
