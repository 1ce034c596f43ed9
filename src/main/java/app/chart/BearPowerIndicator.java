/*
 * Computes one of three price indicators, chosen by the mode fixed at construction: mode 0 gives
 * bear power through the shared elder-ray factory, mode 1 gives a smoothed close-minus-open
 * series, and any other mode gives a rainbow oscillator. Callers set firstPeriod and secondPeriod
 * before reset(), which rebuilds this.output from this.input and this.parameters. secondPeriod is
 * read as a moving-average type, not a length. Each mode starts with the base reset and validates
 * its inputs. On a failed check it logs under its own tag and returns without assigning output.
 */
package app.chart;

import android.util.Log;

public final class BearPowerIndicator extends Indicator {
	/**
	 * The averaging length in modes 0 and 1 and the number of levels in the rainbow mode. It must
	 * not exceed period.
	 */
	public int firstPeriod;
	/**
	 * Read as a moving-average type in every mode and checked with isValidType.
	 */
	public int secondPeriod;
	public final int mode;

	public BearPowerIndicator(int _period, int _mode) {
		super(_period);
		this.mode = _mode;
	}

	@Override
	public final String[] getSeriesNames() {
		switch (this.mode) {
		case 0: {
			return new String[]{"Bear Power"};
		}
		}
		return super.getSeriesNames();
	}

	@Override
	public final void reset() {
		switch (this.mode) {
		case 0: {
			super.reset();
			final String tag = "TAElderRayBearPower";
			final String message;
			// Checks run in order, and the first missing series or bad type decides the one
			// message that is logged.
			if (this.input.getRow("Open") == null)
				message = "Data series 'Open' not found.";
			else if (this.input.getRow("High") == null)
				message = "Data series 'High' not found.";
			else if (this.input.getRow("Low") == null)
				message = "Data series 'Low' not found.";
			else if (this.input.getRow("Close") == null)
				message = "Data series 'Close' not found.";
			else if (!isValidType(this.secondPeriod))
				message = "Invalid moving average type " + this.secondPeriod;
			else {
				final int period = this.period;
				// check if the Period parameter is valid
				final int firstPeriod = this.firstPeriod;
				// Zero, or anything above period, is rejected. This branch logs through
				// IndicatorUtils and returns without setting output.
				if (firstPeriod == 0 || firstPeriod > period) {
					IndicatorUtils.logError("Invalid period value ", firstPeriod, "TAElderRayBearPower");
				} else {
					final int secondPeriod = this.secondPeriod;
					this.output = IndicatorFactory.createElderRayPower(this.parameters, this.input, firstPeriod, secondPeriod);
				}
				// Returns on both outcomes, so the Log.e below reports only the input checks.
				return;
			}
			Log.e(tag, message);
			break;
		}
		case 1: {
			// TAQStick
			super.reset();
			final String tag = "TAQStick";
			final String message;
			if (this.input.getRow("Open") == null)
				message = "Data series 'Open' not found.";
			else if (this.input.getRow("High") == null)
				message = "Data series 'High' not found.";
			else if (this.input.getRow("Low") == null)
				message = "Data series 'Low' not found.";
			else if (this.input.getRow("Close") == null)
				message = "Data series 'Close' not found.";
			else if (!isValidType(this.secondPeriod))
				message = "Invalid moving average type " + this.secondPeriod;
			else {
				final int period = this.period;
				final int firstPeriod = this.firstPeriod;
				// check if the Period parameter is valid
				if (firstPeriod != 0 && firstPeriod <= period) {
					final int maType = this.secondPeriod;
					final CharSegment parameters = this.parameters;
					final SeriesTable input = this.input;
					final SeriesTable output = new SeriesTable();
					// Bars are indexed from 1, so the loops run from 1 to seriesLen inclusive.
					final int seriesLen = parameters.length;
					final ValueSeries res = new ValueSeries(seriesLen, "Indicator");
					final ValueSeries open = input.getRow("Open");
					final ValueSeries close = input.getRow("Close");
					// This fills res with each bar's close minus open.
					for (int i = 1; i < seriesLen + 1; ++i) {
						// For example, open 8 and close 10 give 2.
						final double value = close.getValue(i) - open.getValue(i);
						// Any exception from the store is caught and ignored, which leaves that
						// slot as it was.
						try {
							res.values[i] = value;
						} catch (Exception e) {
						}
					}
					// The close-minus-open series is smoothed with the maType average over firstPeriod, and
					// the result is copied back into res under the same name.
					SeriesTable reference = TechnicalIndicators.computeIndicator(parameters, res, firstPeriod, maType, "Indicator");
					reference.copyValuesTo(res, "Indicator");
					output.addRow(res);
					this.output = output;
					return;
				}
				// Reached only when firstPeriod is 0 or above period.
				message = ChartUtils.appendInt("Invalid Period value ", firstPeriod);
			}
			Log.e(tag, message);
			break;
		}
		default: {
			// TARainbowOscillator
			super.reset();
			final int levels = this.firstPeriod;
			// check if the levels parameter is valid
			if (levels < 2 || levels > this.period) {
				Log.e("TARainbowOscillator", "Invalid levels value " + levels + ". Minimum value should be 2.");
				return;
			}
			final int maType = this.secondPeriod;
			if (!isValidType(maType)) {
				Log.e("TARainbowOscillator", "Invalid moving average type " + maType);
				return;
			}
			final SeriesTable input = this.input;
			// The first named row of the input serves as the price source.
			final ValueSeries source = input.getRow(input.getFirstName());
			final CharSegment series2 = this.parameters;
			final SeriesTable output = new SeriesTable();
			String indName = "Indicator";
			if ("Indicator" == "") {
				indName = "Rainbow Oscillator";
			}
			final int seriesLen = series2.length;
			final ValueSeries rainbowOscillator = new ValueSeries(seriesLen, indName);
			SeriesTable average = null;
			// Runs levels - 1 passes, at offsets 2 through levels. Each pass adds source minus the
			// chosen average into the running sum kept in rainbowOscillator. With levels 3, a
			// source of 10 and an average of 8, the two passes leave 4 at that bar.
			for (int offset = 2; offset != levels + 1; ++offset) {
				final String movingAvgName = "MA";
				// Types 1-3, 5 and 6 average over levels bars. Type 4 takes no length, and type 7
				// uses the pass offset with a 0.65 factor. Any other type leaves average null, so
				// that pass adds nothing.
				switch (maType) {
				case 1:
					average = TechnicalIndicators.simpleMovingAverage(series2, source, levels, movingAvgName);
					break;
				case 2:
					average = TechnicalIndicators.exponentialMovingAverage(series2, source, levels, movingAvgName);
					break;
				case 3:
					average = TechnicalIndicators.timeSeriesMovingAverage(series2, source, levels, movingAvgName);
					break;
				case 4:
					average = TechnicalIndicators.variableMovingAverage(series2, source, movingAvgName);
					break;
				case 5:
					average = TechnicalIndicators.triangularMovingAverage(series2, source, levels, movingAvgName);
					break;
				case 6:
					average = TechnicalIndicators.weightedMovingAverage(series2, source, levels, movingAvgName);
					break;
				case 7:
					average = TechnicalIndicators.variableIndexDynamicAverage(series2, source, offset, 0.65, movingAvgName);
					break;
				default:
					break;
				}
				if (average != null) {
					for (int i = 1; i != seriesLen + 1; ++i) {
						final double maValue = average.getValue(i, movingAvgName);
						final double value = source.getValue(i) - maValue + rainbowOscillator.getValue(i);
						try {
							rainbowOscillator.values[i] = value;
						} catch (Exception e) {
						}
					}
					// Cleared after use so that the null check on the next pass reflects only that
					// pass.
					average = null;
				}
			}
			// Divides the sum by levels, so the 4 from the example becomes about 1.33.
			for (int offset = 1; offset != seriesLen + 1; ++offset) {
				final double value = rainbowOscillator.getValue(offset) / levels;
				try {
					rainbowOscillator.values[offset] = value;
				} catch (Exception e) {
				}
			}
			output.addRow(rainbowOscillator);
			this.output = output;
			break;
		}
		}
	}
}
