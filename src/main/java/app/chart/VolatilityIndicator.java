/*
 * Computes one of three volatility indicators, chosen by the mode fixed at construction. Mode 0
 * gives historical volatility, mode 1 gives a MACD histogram of the Close series, and any other
 * mode gives a moving standard deviation. Callers set the three int parameters before reset(), and
 * their meaning changes with the mode. Each mode starts with the base reset and validates its
 * inputs, and on failure it logs under its own tag without assigning output. Mode 0 and the last
 * mode read the first named input row; mode 1 needs Open, High, Low and Close rows.
 */
package app.chart;

import android.util.Log;

public final class VolatilityIndicator extends Indicator {
	public int firstParam;
	public int secondParam;
	public int thirdParam;
	public final int mode;

	public VolatilityIndicator(int _period, int _mode) {
		super(_period);
		this.mode = _mode;
	}

	@Override
	public final void reset() {
		switch (this.mode) {
		case 0: {
			// TAHistoricalVolatility
			super.reset();
			final String tag = "TAHistoricalVolatility";
			final String message;
			final int period = this.period;
			final int firstParam = this.firstParam;
			// check if the Period parameter is valid
			if (firstParam == 0 || firstParam > period) {
				message = "Invalid period value " + firstParam;
			} else {
				final int secondPeriod = this.secondParam;
				// check if the Bar History parameter is valid
				if (secondPeriod == 0) {
					message = "Invalid Bar History value " + secondPeriod;
				} else {
					final int thirdParam = this.thirdParam;
					final SeriesTable input = this.input;
					final ValueSeries source = input.getRow(input.getFirstName());
					final CharSegment parameters = this.parameters;
					final SeriesTable output = new SeriesTable();

					final int seriesLen = parameters.length;
					final ValueSeries logReturns = new ValueSeries(seriesLen, "TEMP");
					// Bar 1 has no previous value and keeps its initial value. For example, values
					// of 100 then 110 give log10(1.1), about 0.041.
					for (int i = 2; i < seriesLen + 1; ++i) {
						final double value = Math.log10(source.getValue(i) / source.getValue(i - 1));
						try {
							logReturns.values[i] = value;
						} catch (Exception e) {
						}
					}
					// thirdParam goes in the slot that the standard deviation mode uses for its
					// deviation count, and the moving-average type is fixed at 1.
					SeriesTable standardDeviation = TechnicalIndicators.movingStandardDeviation(parameters, logReturns,
							firstParam, thirdParam, 1, "STDV");

					for (int i = 2; i < seriesLen + 1; ++i) {
						final double stdDev = standardDeviation.getValue(i, "STDV");
						// Scales each deviation by the square root of the bar history, so a
						// history of 4 and a deviation of 0.01 give 0.02.
						final double result = Math.sqrt(secondPeriod) * stdDev;
						try {
							// Results overwrite the log returns in place, so that same series
							// becomes the output row.
							logReturns.values[i] = result;
						} catch (Exception e) {
						}
					}
					logReturns.name = "Indicator";
					output.addRow(logReturns);
					this.output = output;
					return;
				}
			}
			Log.e(tag, message);
			break;
		}
		case 1: {
			// TAMACDHistogram
			super.reset();
			final String tag = "TAMACDHistogram";
			final String message;
			if (this.input.getRow("Open") == null)
				message = "Data series 'Open' not found.";
			else if (this.input.getRow("High") == null)
				message = "Data series 'High' not found.";
			else if (this.input.getRow("Low") == null)
				message = "Data series 'Low' not found.";
			else {
				if (this.input.getRow("Close") == null) {
					message = "Data series 'Close' not found.";
				} else {
					final int period = this.period;
					// thirdParam is the long cycle, secondParam the short cycle and firstParam the
					// signal period. Each must lie in 1..period.
					final int longCycle = this.thirdParam;
					// check if the Long Cycle parameter is valid
					if (longCycle == 0 || longCycle > period) {
						message = ChartUtils.appendInt("Invalid long cycle value ", longCycle);
					} else {
						final int shortCycle = this.secondParam;
						// check if the Short Cycle parameter is valid
						if (shortCycle == 0 || shortCycle > period) {
							message = "Invalid short cycle value " + shortCycle;
						} else {
							// check if the Period parameter is valid
							final int signalPeriod = this.firstParam;
							if (signalPeriod == 0 || signalPeriod > period) {
								message = "Invalid period value " + signalPeriod;
							} else {
								// the long and short cycles must differ
								if (shortCycle == longCycle) {
									message = "Long Cycle cannot be the same as Short Cycle";
								} else {
									final CharSegment parameters = this.parameters;
									final SeriesTable input = this.input;
									final SeriesTable output = new SeriesTable();
									String indName = "Indicator";
									if ("Indicator" == "") {
										indName = "MACD";
									}
									final int seriesLen = parameters.length;
									final ValueSeries macd = new ValueSeries(seriesLen, indName);
									// Each EMA writes a row named EMA into its own table, and the
									// loop below reads it back bar by bar.
									final SeriesTable longEma = TechnicalIndicators
											.exponentialMovingAverage(parameters, input.getRow("Close"), longCycle, "EMA");
									final SeriesTable shortEma = TechnicalIndicators
											.exponentialMovingAverage(parameters, input.getRow("Close"), shortCycle, "EMA");
									for (int i = 1; i < seriesLen + 1; ++i) {
										// The MACD line is the short EMA minus the long EMA, so
										// 12.5 and 11 give 1.5.
										final double value = shortEma.getValue(i, "EMA") - longEma.getValue(i, "EMA");
										try {
											macd.values[i] = value;
										} catch (Exception e) {
										}
									}
									// Only the EMASignal row of this table is used. It is renamed
									// to match the output name.
									SeriesTable reference = IndicatorFactory.macd(parameters, input.getRow("Close"), signalPeriod, longCycle, shortCycle, 2, "EMA");
									final ValueSeries signal = reference.getRow("EMASignal");
									signal.name = indName + "Signal";

									final ValueSeries out = new ValueSeries(seriesLen, indName);
									for (int i = 1; i < seriesLen + 1; ++i) {
										// The histogram is MACD minus signal, so 1.5 and 1.2 give
										// 0.3.
										final double value = macd.getValue(i) - signal.getValue(i);
										try {
											out.values[i] = value;
										} catch (Exception e) {
										}
									}
									// Puts the shared parameters cursor back at the first bar.
									parameters.offset = 1;
									output.addRow(out);
									reference.removeRow(indName + "Signal");
									this.output = output;
									return;
								}
							}
						}
					}
				}
			}
			Log.e(tag, message);
			break;
		}
		default: {
			// TAStandardDeviation

			super.reset();
			final String tag = "TAStandardDeviation";
			final String message;
			final int period = this.period;
			final int firstParam = this.firstParam;
			// check if the Period parameter is valid
			if (firstParam == 0 || firstParam > period) {
				IndicatorUtils.logError("Invalid Period value ", firstParam, "TAStandardDeviation");
				break;
			}
			// secondParam is the number of deviations and thirdParam is the moving-average type.
			final int stdDevCount = this.secondParam;
			// A value over 10 is only logged; the computation still runs with that count.
			if (stdDevCount > 10) {
				message = "Invalid Standard Deviations value " + stdDevCount + ". Maximum value should be 10";
				Log.e(tag, message);
			}
			final int maType = this.thirdParam;
			if (!isValidType(maType)) {
				IndicatorUtils.logError("Invalid moving average type ", maType, "TAStandardDeviation");
				break;
			}
			final SeriesTable input = this.input;
			final ValueSeries source = input.getRow(input.getFirstName());
			// The helper's table becomes the output directly, with its row named Indicator.
			this.output = TechnicalIndicators.movingStandardDeviation(this.parameters, source, firstParam, stdDevCount, maType,
					"Indicator");
		}
		}
	}
}
