/*
 * Computes one of three oscillators, chosen by the mode fixed at construction. Mode 0 gives a
 * detrended price oscillator. Mode 1 gives bull power through the same elder-ray factory call as
 * BearPowerIndicator. Any other mode gives the percentage gap between a short and a long variable
 * index dynamic average. Callers set shortPeriod and longPeriod before reset(); modes 0 and 1 read
 * longPeriod as a moving-average type, and the last mode reads it as a length. Each mode starts
 * with the base reset and validates its inputs, and on failure it logs under its own tag without
 * assigning output.
 */
package app.chart;

import android.util.Log;

public final class OscillatorIndicator extends Indicator {
	public int shortPeriod;
	/**
	 * A moving-average type in modes 0 and 1, and the long averaging length in the last mode.
	 */
	public int longPeriod;
	public final int mode;

	public OscillatorIndicator(int _period, int _mode) {
		super(_period);
		this.mode = _mode;
	}

	@Override
	public final String[] getSeriesNames() {
		switch (this.mode) {
		case 1: {
			// TAElderRayBullPower
			return new String[]{"Bull Power"};
		}
		}
		return super.getSeriesNames();
	}

	@Override
	public final void reset() {
		switch (this.mode) {
		case 0: {
			super.reset();
			final int period = this.period;
			final int shortPeriod = this.shortPeriod;
			// shortPeriod must be nonzero and at most period. A failure skips this block and
			// reaches the log after it.
			if (shortPeriod != 0 && shortPeriod <= period) {
				final int longPeriod = this.longPeriod;
				if (!isValidType(longPeriod)) {
					IndicatorUtils.logError("Invalid moving average type ", longPeriod, "TADetrendedPriceOscillator");
					break;
				}
				final SeriesTable series = this.input;
				final ValueSeries source = series.getRow(series.getFirstName());
				final CharSegment series2 = this.parameters;
				final SeriesTable output = new SeriesTable();
				SeriesTable maSeries = new SeriesTable();
				String indName = "Indicator";
				if ("Indicator" == "") {
					indName = "DetrendedPriceOscillator";
				}
				final int seriesLen = series2.length;
				final ValueSeries detrendedPriceOscillator = new ValueSeries(seriesLen, indName);
				final String movingAvgName = "MA";
				// No case matches outside 1-7, which leaves maSeries as the empty table created
				// above.
				switch (longPeriod) {
				case 1: {
					maSeries = TechnicalIndicators.simpleMovingAverage(series2, source, shortPeriod, movingAvgName);
					break;
				}
				case 2: {
					maSeries = TechnicalIndicators.exponentialMovingAverage(series2, source, shortPeriod, movingAvgName);
					break;
				}
				case 3: {
					maSeries = TechnicalIndicators.timeSeriesMovingAverage(series2, source, shortPeriod, movingAvgName);
					break;
				}
				case 4: {
					maSeries = TechnicalIndicators.variableMovingAverage(series2, source, movingAvgName);
					break;
				}
				case 5: {
					maSeries = TechnicalIndicators.triangularMovingAverage(series2, source, shortPeriod, movingAvgName);
					break;
				}
				case 6: {
					maSeries = TechnicalIndicators.weightedMovingAverage(series2, source, shortPeriod, movingAvgName);
					break;
				}
				case 7: {
					maSeries = TechnicalIndicators.variableIndexDynamicAverage(series2, source, shortPeriod, 0.65, movingAvgName);
					break;
				}
				}
				// Bars before shortPeriod + 1 are left unwritten. Reads and writes go through the
				// shared parameters cursor, which advance() moves in step with i.
				int i = shortPeriod + 1;
				// the offset only moves to a positive start
				if (i > 0) {
					series2.offset = i;
				}
				for (; i < seriesLen + 1; ++i, series2.advance()) {
					// Each bar subtracts the average from shortPeriod/2 + 1 bars earlier. With
					// shortPeriod 10, bar 11 uses the average at bar 5.
					final double value = source.getValue(series2.offset)
							- maSeries.getValue(series2.offset - (shortPeriod / 2 + 1), movingAvgName);
					try {
						detrendedPriceOscillator.values[series2.offset] = value;
					} catch (Exception e) {
					}
				}
				// Puts the shared cursor back at 1, the first bar, once the loop ends.
				series2.offset = 1;
				output.addRow(detrendedPriceOscillator);
				this.output = output;
				break;
			}
			IndicatorUtils.logError("Invalid period value ", shortPeriod, "TADetrendedPriceOscillator");
			break;
		}
		case 1: {
			// TAElderRayBullPower
			super.reset();
			final String tag = "TAElderRayBullPower";
			final String message;
			if (this.input.getRow("Open") == null)
				message = "Data series 'Open' not found.";
			else if (this.input.getRow("High") == null)
				message = "Data series 'High' not found.";
			else if (this.input.getRow("Low") == null)
				message = "Data series 'Low' not found.";
			else if (this.input.getRow("Close") == null)
				message = "Data series 'Close' not found.";
			else if (!isValidType(this.longPeriod))
				message = "Invalid moving average type " + this.longPeriod;
			else {
				// check if the Period parameter is valid
				final int period = this.period;
				final int shortPeriod = this.shortPeriod;
				// Zero, or anything above period, fails and is logged with the message built
				// below.
				if (shortPeriod != 0 && shortPeriod <= period) {
					final int longPeriod = this.longPeriod;
					this.output = IndicatorFactory.createElderRayPower(this.parameters, this.input, shortPeriod,
							longPeriod);
					return;
				}
				message = ChartUtils.appendInt("Invalid period value ", shortPeriod);
			}
			Log.e(tag, message);
			break;
		}
		default: {
			super.reset();
			final int period = this.period;
			final String tag = "TARAVI";
			String message;
			// Both lengths must lie in 1..period, and short may not exceed long. Each failure sets
			// its own message.
			if (this.longPeriod != 0 && this.longPeriod <= period) {
				if (this.shortPeriod != 0 && this.shortPeriod <= period) {
					if (this.shortPeriod <= this.longPeriod) {
						final SeriesTable input = this.input;
						final ValueSeries source = input.getRow(input.getFirstName());
						final CharSegment series = this.parameters;
						final SeriesTable output = new SeriesTable();
						final int seriesLen = series.length;
						final ValueSeries res = new ValueSeries(seriesLen, "Indicator");
						// Both averages use a 0.65 factor and a temporary row named x, which is
						// read back from the returned table.
						final ValueSeries shortAverage = TechnicalIndicators.variableIndexDynamicAverage(series, source,
								this.shortPeriod, 0.65, "x").getRow("x");
						final ValueSeries longAverage = TechnicalIndicators.variableIndexDynamicAverage(series, source,
								this.longPeriod, 0.65, "x").getRow("x");
						for (int i = 1; i < seriesLen + 1; ++i) {
							// The gap as a percent of the long average: short 11 and long 10 give
							// 10. A zero long average gives an infinite or NaN value under double
							// division.
							final double value = Math
									.abs(shortAverage.getValue(i) - longAverage.getValue(i)) / longAverage.getValue(i)
									* 100.0;
							try {
								res.values[i] = value;
							} catch (Exception e) {
							}
						}
						// zero the values up to the long cycle
						for (int i = 1; i < this.longPeriod + 1; ++i) {
							try {
								res.values[i] = 0.0;
							} catch (Exception e) {
							}
						}
						output.addRow(res);
						this.output = output;
						return;
					}
					message = "Long Cycle cannot be smaller then Short Cycle";
				}
				else {
					message = "Invalid short cycle value " + this.shortPeriod;
				}
			}
			else {
				message = "Invalid long cycle value " + this.longPeriod;
			}
			Log.e(tag, message);
		}
		}
	}
}
