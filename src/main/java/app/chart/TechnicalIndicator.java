/*
 * Computes one of several indicators chosen by kind and stores the resulting SeriesTable in output
 * on reset. Each branch first calls super.reset, then checks the input rows it needs, and logs and
 * returns early when one is missing. Series are indexed from 1 to parameters.length, and each
 * write into a values array sits in a try, so a failing store is skipped. getSeriesNames gives the
 * two band names for kind 3 and the superclass names otherwise.
 */
package app.chart;

import android.util.Log;

public final class TechnicalIndicator extends Indicator {

	public final int kind;

	public TechnicalIndicator(final int sourceIndex, final int kind) {
		super(sourceIndex);
		this.kind = kind;
	}

	@Override
	public final String[] getSeriesNames() {
		switch (kind) {
		case 3:
			return new String[] { "Prime Bands Top", "Prime Bands Bottom" };
		}
		return super.getSeriesNames();
	}

	@Override
	public final void reset() {
		switch (kind) {
		case 0: {
			// 10-period weighted average of the sum of the 14- and 11-period
			// rates of change
			super.reset();
			final SeriesTable input = this.input;
			// Takes whichever row input reports first as the price series, not a row looked up by
			// name.
			final ValueSeries inputCloses = input.getRow(input.getFirstName());
			final CharSegment parameters = this.parameters;

			final SeriesTable output = new SeriesTable();
			final int length = parameters.length;
			final ValueSeries p = new ValueSeries(length, "Indicator");

			final ValueSeries prc14 = TechnicalIndicators.priceRateOfChange(
					parameters, inputCloses, 14, "x").getRow("x");
			final ValueSeries prc11 = TechnicalIndicators.priceRateOfChange(
					parameters, inputCloses, 11, "x").getRow("x");

			// The loop covers 1 through length inclusive; the weighted average is then copied back
			// into p under the same name.
			for (int ii = 1; ii < length + 1; ii++) {
				final double x = prc14.getValue(ii) + prc11.getValue(ii);
				try {
					p.values[ii] = x;
				} catch (Exception e) {
				}
			}

			TechnicalIndicators.weightedMovingAverage(parameters, p, 10,
					"Indicator").copyValuesTo(p, "Indicator");
			output.addRow(p);

			this.output = output;

			break;
		}

		case 3: {
			super.reset();

			final ValueSeries inputH = input.getRow("High");
			if (inputH == null) {
				Log.e("TAPrimeNumberBands", "Data series 'High' not found.");
				return;
			}
			final ValueSeries inputL = input.getRow("Low");
			if (inputL == null) {
				Log.e("TAPrimeNumberBands", "Data series 'Low' not found.");
				return;
			}
			final CharSegment parameters = this.parameters;

			final SeriesTable output = new SeriesTable();
			final int length = parameters.length;
			final ValueSeries topB = new ValueSeries(length,
					"Prime Bands Top");
			final ValueSeries botB = new ValueSeries(length,
					"Prime Bands Bottom");

			// when no prime is found, the previous band value is kept
			long primeTop = 0;
			long primeBot = 0;
			for (int ii = 1; ii != length + 1; ii++) {

				// The low is truncated to a long and values below 10 are scaled by 10: 7.8 becomes
				// 70, and the downward search finds 67. Values of 1 or less skip the search
				// entirely.
				long low = (long) inputL.getValue(ii);
				if (low < 10) {
					low *= 10;
				}
				for (; low > 1; low--) {
					if (TechnicalIndicators.isPrime(low)) {
						primeBot = low;
						break;
					}
				}

				try {
					botB.values[ii] = primeBot;
				} catch (Exception e) {
				}

				// The search runs upward from the scaled high to just below twice it: 9.2 becomes
				// 90 and finds 97. A high that truncates to 0 never enters the loop.
				long high = (long) inputH.getValue(ii);
				if (high < 10) {
					high *= 10;
				}
				for (long candidate = high; candidate != 2 * high; candidate++) {
					if (TechnicalIndicators.isPrime(candidate)) {
						primeTop = candidate;
						break;
					}
				}

				try {
					topB.values[ii] = primeTop;
				} catch (Exception e) {
				}
			}

			output.addRow(topB);
			output.addRow(botB);

			this.output = output;
			break;
		}

		case 4: {
			super.reset();

			if (input.getRow("High") == null) {
				Log.e("TATrueRange", "Data series 'High' not found.");
				return;
			}
			if (input.getRow("Low") == null) {
				Log.e("TATrueRange", "Data series 'Low' not found.");
				return;
			}
			if (input.getRow("Close") == null) {
				Log.e("TATrueRange", "Data series 'Close' not found.");
				return;
			}

			// Output comes from IndicatorFactory.trueRange once all three rows exist.
			output = IndicatorFactory.trueRange(parameters, input, "Indicator");
			break;
		}

		case 2: {
			super.reset();

			if (input.getRow("High") == null) {
				Log.e("TAFractalChaosBands", "Data series 'High' not found.");
				return;
			}
			if (input.getRow("Low") == null) {
				Log.e("TAFractalChaosBands", "Data series 'Low' not found.");
				return;
			}

			// Output comes from TechnicalIndicators.highMinusLow once High and Low exist.
			output = TechnicalIndicators.highMinusLow(parameters, input,
					"Indicator");

			break;
		}
		case 1: {
			super.reset();

			if (input.getRow("Open") == null) {
				Log.e("TAElderThermometer", "Data series 'Open' not found.");
				return;
			}
			if (input.getRow("High") == null) {
				Log.e("TAElderThermometer", "Data series 'High' not found.");
				return;
			}
			if (input.getRow("Low") == null) {
				Log.e("TAElderThermometer", "Data series 'Low' not found.");
				return;
			}
			if (input.getRow("Close") == null) {
				Log.e("TAElderThermometer", "Data series 'Close' not found.");
				return;
			}

			final CharSegment parameters = this.parameters;
			final SeriesTable input = this.input;

			final SeriesTable output = new SeriesTable();
			final int length = parameters.length;
			final ValueSeries p = new ValueSeries(length, "Indicator");

			final ValueSeries inputHigh = input.getRow("High");
			final ValueSeries inputLow = input.getRow("Low");

			// Starts at 2 because each bar is compared with the one before, so slot 1 keeps its
			// initial value. Example: high 10 to 12 gives x = 2 and low 8 to 7 gives y = 1, so z =
			// 2.
			for (int ii = 2; ii < length + 1; ii++) {
				final double x = Math.abs(inputHigh.getValue(ii)
						- inputHigh.getValue(ii - 1));
				final double y = Math.abs(inputLow.getValue(ii - 1)
						- inputLow.getValue(ii));

				// the larger of both moves, zero when they are equal
				double z = 0;
				if (x < y) {
					z = y;
				} else if (y < x) {
					z = x;
				}

				try {
					p.values[ii] = z;
				} catch (Exception e) {
				}
			}

			output.addRow(p);
			this.output = output;
			break;
		}
		default: {
			super.reset();

			if (input.getRow("High") == null) {
				Log.e("TAWilliamsAccumulationDistribution",
						"Data series 'High' not found.");
				return;
			}
			if (input.getRow("Low") == null) {
				Log.e("TAWilliamsAccumulationDistribution",
						"Data series 'Low' not found.");
				return;
			}
			if (input.getRow("Close") == null) {
				Log.e("TAWilliamsAccumulationDistribution",
						"Data series 'Close' not found.");
				return;
			}

			final CharSegment parameters = this.parameters;
			final SeriesTable input = this.input;

			final SeriesTable output = new SeriesTable();
			// Two distinct string literals never compare equal by reference, so outName is always
			// "Indicator".
			final String outName = "Indicator" == "" ? "WilliamsAccumulationDistribution"
					: "Indicator";

			final int length = parameters.length;
			final ValueSeries out = new ValueSeries(length, outName);

			// parameters.offset serves as the current index, starting at 2 so offset - 1 is the
			// prior bar. The loop runs length - 1 times, and offset is set back to 1 afterwards.
			parameters.offset = 2;

			for (int ii = 1; ii < length; ii++) {
				// The true high is the larger of the prior close and this high, and the true low
				// is the smaller of the prior close and this low.
				double trueHigh = input.getRow("Close").getValue(
						parameters.offset - 1);
				if (input.getRow("High").getValue(parameters.offset) > trueHigh) {
					trueHigh = input.getRow("High")
							.getValue(parameters.offset);
				}

				double trueLow = input.getRow("Close").getValue(
						parameters.offset - 1);
				if (input.getRow("Low").getValue(parameters.offset) < trueLow) {
					trueLow = input.getRow("Low").getValue(parameters.offset);
				}

				double accumulation = 0;

				// An up close adds close minus true low, a down close adds close minus true high,
				// and an unchanged close adds 0. Example: prior close 10, high 12, low 9, close 11
				// adds 2.
				if (input.getRow("Close").getValue(parameters.offset) > input
						.getRow("Close").getValue(parameters.offset - 1)) {
					accumulation = input.getRow("Close").getValue(
							parameters.offset)
							- trueLow;
				} else if (input.getRow("Close").getValue(parameters.offset) < input
						.getRow("Close").getValue(parameters.offset - 1)) {
					accumulation = input.getRow("Close").getValue(
							parameters.offset)
							- trueHigh;
				}

				// Adding the previous output slot makes the series a running total.
				accumulation += out.getValue(parameters.offset - 1);
				try {
					out.values[parameters.offset] = accumulation;
				} catch (Exception e) {
				}
				parameters.advance();
			}

			parameters.offset = 1;

			output.addRow(out);
			this.output = output;
			break;
		}

		}

	}

}
