/*
 * Computes one price-based series from the input table into output, chosen by type. Most cases
 * first check that the rows they read exist, logging and returning with output null if one is
 * missing; each then builds a ValueSeries named "Indicator" in a new SeriesTable, while cases 1
 * and 4 hand the work to TechnicalIndicators. The bar count comes from parameters.length, and
 * loops run from index 1 or 2 through that count.
 */
package app.chart;

import android.util.Log;

public final class PriceIndicator extends Indicator {
	/**
	 * Price indicator to compute: 0 intraday momentum index, 1 median price,
	 * 2 performance, 3 prime number oscillator, 4 typical price, any other
	 * value weighted close.
	 */
	public final int type;

	public PriceIndicator(int period, int type) {
		super(period);
		this.type = type;
	}

	@Override
	public final void reset() {
		String error = null;
		// Clearing output first means any early return below leaves output null rather than a
		// stale result.
		super.reset();
		switch (type) {
		case 0:
			// Rows are checked in Open, High, Low, Close order and only the first missing one is
			// reported.
			if (input.getRow("Open") == null)
				error = "Data series 'Open' not found.";
			else if (input.getRow("High") == null)
				error = "Data series 'High' not found.";
			else if (input.getRow("Low") == null)
				error = "Data series 'Low' not found.";
			else if (input.getRow("Close") == null)
				error = "Data series 'Close' not found.";
			if (error != null) {
				Log.e("TAIntradayMomentumIndex", error);
				return;
			}
			{
				SeriesTable result = new SeriesTable();
				int count = parameters.length;
				ValueSeries momentum = new ValueSeries(count, "Indicator");
				ValueSeries open = input.getRow("Open");
				ValueSeries close = input.getRow("Close");
				double losses = 0.0;
				double gains = 0.0;
				// Gains and losses are running totals, so each value is the up-move share of all
				// movement so far: open 10 close 12 adds 2 to gains, then open 12 close 11 adds 1
				// to losses, giving 2 / 3 * 100 ≈ 66.7. A flat bar adds 0 to losses; if every bar
				// so far is flat the result is 0 / 0, NaN.
				for (int i = 2; i < count + 1; i++) {
					if (close.getValue(i) > open.getValue(i))
						gains = close.getValue(i) - open.getValue(i) + gains;
					else
						losses = open.getValue(i) - close.getValue(i) + losses;
					double value = gains / (gains + losses) * 100.0;
					// Any exception from the store is swallowed, so that bar is skipped and the
					// loop goes on.
					try {
						momentum.values[i] = value;
					} catch (Exception e) {
					}
				}
				result.addRow(momentum);
				output = result;
			}
			break;
		case 1:
			if (input.getRow("High") == null)
				error = "Data series 'High' not found.";
			else if (input.getRow("Low") == null)
				error = "Data series 'Low' not found.";
			if (error != null) {
				Log.e("TAMedianPrice", error);
				return;
			}
			output = TechnicalIndicators.medianPrice(parameters, input,
					"Indicator");
			break;
		case 2:
			ValueSeries d = input.getRow(input.getFirstName());
			{
				SeriesTable result = new SeriesTable();
				String name = "Indicator";
				int count = parameters.length;
				ValueSeries performance = new ValueSeries(count,
						name.isEmpty() ? "Performance" : name);
				// Values are read and written at parameters.offset, which starts at 2 and is moved
				// by advance() each pass; the loop counter only sets how many passes run.
				parameters.offset = 2;
				// A base of 0 makes every change infinite or NaN, since double division does not
				// throw.
				double base = d.getValue(1);
				// percentage change against the first value
				for (int i = 2; i < count + 1; i++) {
					// E.g. base 50 and value 55 give (55 - 50) / 50 * 100 = 10.
					double change = (d.getValue(parameters.offset) - base) / base
							* 100.0;
					int index = parameters.offset;
					try {
						performance.values[index] = change;
					} catch (Exception e) {
					}
					parameters.advance();
				}
				parameters.offset = 1;
				result.addRow(performance);
				output = result;
			}
			break;
		case 3:
			d = input.getRow(input.getFirstName());
			{
				SeriesTable result = new SeriesTable();
				int count = parameters.length;
				String name = "Indicator";
				ValueSeries oscillator = new ValueSeries(count,
						name.isEmpty() ? "Prime Number Oscillator" : name);
				long nextPrime = 0L;
				long prevPrime = 0L;
				for (int i = 1; i != count + 1; i++) {
					long price = (long) d.getValue(i);
					// Prices under 10 are scaled by ten, so 7 is searched as 70; the cast above
					// already dropped the fraction.
					if (price < 10L)
						price *= 10L;
					// nearest prime at or below the price
					for (long n = price; n > 1L; n -= 1L) {
						if (TechnicalIndicators.isPrime(n)) {
							prevPrime = n;
							break;
						}
					}
					// nearest prime at or above the price
					for (long n = price; n != 2L * price; n += 1L) {
						if (TechnicalIndicators.isPrime(n)) {
							nextPrime = n;
							break;
						}
					}
					// When both primes are found, toNext ≤ 0 ≤ toPrev; the smaller distance wins
					// and ties go to toPrev. For 24, primes 23 and 29 give 1 and -5, so 1 is
					// stored. At price 0 neither search runs, so the previous bar's primes, or 0
					// on the first bar, are used.
					double toNext = price - nextPrime;
					double distanceNext = Math.abs(toNext);
					double toPrev = price - prevPrime;
					double distancePrev = Math.abs(toPrev);
					double[] values = oscillator.values;
					try {
						if (distanceNext < distancePrev)
							values[i] = toNext;
						else
							values[i] = toPrev;
					} catch (Exception e) {
					}
				}
				result.addRow(oscillator);
				output = result;
			}
			break;
		case 4:
			if (input.getRow("Open") == null)
				error = "Data series 'Open' not found.";
			else if (input.getRow("High") == null)
				error = "Data series 'High' not found.";
			else if (input.getRow("Low") == null)
				error = "Data series 'Low' not found.";
			else if (input.getRow("Close") == null)
				error = "Data series 'Close' not found.";
			if (error != null) {
				Log.e("TATypicalPrice", error);
				return;
			}
			output = TechnicalIndicators.typicalPrice(parameters, input,
					"Indicator");
			break;
		default:
			if (input.getRow("Open") == null)
				error = "Data series 'Open' not found.";
			else if (input.getRow("High") == null)
				error = "Data series 'High' not found.";
			else if (input.getRow("Low") == null)
				error = "Data series 'Low' not found.";
			else if (input.getRow("Close") == null)
				error = "Data series 'Close' not found.";
			if (error != null) {
				Log.e("TAWeightedClose", error);
				return;
			}
			{
				SeriesTable result = new SeriesTable();
				String name = "Indicator";
				int count = parameters.length;
				ValueSeries weighted = new ValueSeries(count,
						name.isEmpty() ? "WeightedClose" : name);
				// Values use index i; offset is only stepped alongside it and left at 1
				// afterwards.
				parameters.offset = 1;
				// (high + low + 2 * close) / 4
				for (int i = 1; i < count + 1; i++) {
					double high = input.getRow("High").getValue(i);
					double highLow = input.getRow("Low").getValue(i) + high;
					// E.g. high 12, low 8, close 11 give (22 + 20) / 4 = 10.5.
					double value = (input.getRow("Close").getValue(i) * 2.0 + highLow) / 4.0;
					try {
						weighted.values[i] = value;
					} catch (Exception e) {
					}
					parameters.advance();
				}
				parameters.offset = 1;
				result.addRow(weighted);
				output = result;
			}
			break;
		}
	}
}
