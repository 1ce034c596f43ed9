/*
 * Indicator whose reset checks its cycle settings, then writes a SeriesTable to output, choosing
 * the calculation by type. Type 0 runs IndicatorFactory.macd on the input's first row. Any other
 * type builds a two-pass smoothed stochastic of a MACD of the Close row and logs under the
 * TASchaffTrendCycle tag. When a check fails, reset logs the message and returns, leaving output
 * as super.reset left it. getSeriesNames reports two names for type 0 and defers to the superclass
 * otherwise.
 */
package app.chart;

import android.util.Log;

public final class CycleIndicator extends Indicator {

    /**
     * Chooses the branch in reset and getSeriesNames: 0 takes the MACD path, and any other value
     * takes the cycle path.
     */
    public final int type;
    public int shortCycle;
    public int longCycle;
    public int signalCycle;
    public int cyclePeriod;

    public CycleIndicator(final int period, final int type) {
        super(period);
        this.type = type;
    }

    @Override
    public void reset() {
        final int library = type;
        final int periods = this.period;
        switch (library) {
            case 0:
                super.reset();
                String str2;
                // Checks run in a fixed order and only the first failure is logged. Every value
                // must lie in 1..period, and shortCycle must differ from longCycle.
                if (this.longCycle == 0 || this.longCycle > periods) {
                    str2 = "Invalid long cycle value " + this.longCycle;
                } else if (!isValidType(this.signalCycle)) {
                    str2 = "Invalid moving average type " + this.signalCycle;
                } else if (this.shortCycle != 0 && this.shortCycle <= periods) {
                    if (this.cyclePeriod != 0 && this.cyclePeriod <= periods) {
                        if (this.shortCycle != this.longCycle) {
                            final int maType = this.signalCycle;
                            // Reads whichever row comes first in the input, whatever its name.
                            final ValueSeries dataSeries = this.input.getRow(this.input.getFirstName());
                            // Here cyclePeriod is passed as the third numeric argument, where the
                            // other branch passes 2.
                            this.output = IndicatorFactory.macd(this.parameters, dataSeries, this.cyclePeriod, this.longCycle, this.shortCycle, maType, "Indicator");
                            return;
                        }
                        str2 = "Long Periods cannot be the same as Short Cycle";
                    } else {
                        str2 = "Invalid period value " + this.cyclePeriod;
                    }
                } else {
                    str2 = "Invalid short cycle value " + this.shortCycle;
                }
                Log.e("TAMACD", str2);
                return;
            default:
                super.reset();
                // All four price rows must exist before any cycle value is checked, though only
                // Close feeds the calculation below.
                String str = null;
                if (this.input.getRow("Open") == null) {
                    str = "Data series 'Open' not found.";
                } else if (this.input.getRow("High") == null) {
                    str = "Data series 'High' not found.";
                } else if (this.input.getRow("Low") == null) {
                    str = "Data series 'Low' not found.";
                } else if (this.input.getRow("Close") == null) {
                    str = "Data series 'Close' not found.";
                } else if (this.cyclePeriod == 0 || this.cyclePeriod > periods) {
                    str = "Invalid period value " + this.cyclePeriod;
                } else if (this.longCycle == 0 || this.longCycle > periods) {
                    str = "Invalid long cycle value " + this.longCycle;
                } else if (this.shortCycle == 0 || this.shortCycle > periods) {
                    str = "Invalid short cycle value " + this.shortCycle;
                } else if (this.shortCycle > this.longCycle) {
                    str = "Short Cycle cannot be greater then Long Cycle";
                } else if (!isValidType(this.signalCycle)) {
                    str = "Invalid moving average type " + this.signalCycle;
                }
                if (str != null) {
                    Log.e("TASchaffTrendCycle", str);
                    return;
                }
                final int maType = this.signalCycle;
                final CharSegment series2 = this.parameters;
                final SeriesTable sourceReader = this.input;
                final SeriesTable seriesTable = new SeriesTable();
                final int length = series2.length;
                // Arrays are sized length + 1 because the loops use indices 1..length.
                final double[] stochasticValues = new double[length + 1];
                final String[] array = new String[length + 1];
                final double[] stochasticSmoothValues = new double[length + 1];
                final String[] array2 = new String[length + 1];
                final ValueSeries valueSeries = new ValueSeries(length, "x");
                final ValueSeries valueSeries2 = new ValueSeries(length, "Indicator");
                final ValueSeries indexedSeries = sourceReader.getRow("Close");
                // The MACD of Close, written to a row named x, is the input to both stochastic
                // passes.
                final ValueSeries valueSeries3 = IndicatorFactory.macd(series2, indexedSeries, 2, this.longCycle, this.shortCycle, maType, "x").getRow("x");
                final ValueSeries indexedSeries2 = TechnicalIndicators.lowestLow(series2, valueSeries3, this.cyclePeriod, "x").getRow("x");
                final ValueSeries indexedSeries3 = TechnicalIndicators.highestHigh(series2, valueSeries3, this.cyclePeriod, "x").getRow("x");
                // Overwrites the highest-high series in place with high minus low, so from here on
                // indexedSeries3 holds the range, not the highs.
                for (int i = 1; i < length + 1; ++i) {
                    final double value = indexedSeries3.getValue(i) - indexedSeries2.getValue(i);
                    try {
                        indexedSeries3.values[i] = value;
                    } catch (Exception ex) {}
                }
                // Starts at 2 because each step reads index j - 1. Stochastic is (macd - low) /
                // range * 100; with macd 5, low 3 and range 4 it gives 50. When the range is not
                // positive the previous value is carried forward.
                for (int j = 2; j < length + 1; ++j) {
                    if (indexedSeries3.getValue(j) > 0.0) {
                        final double value2 = (valueSeries3.getValue(j) - indexedSeries2.getValue(j)) / indexedSeries3.getValue(j) * 100.0;
                        try {
                            stochasticValues[j] = value2;
                        } catch (Exception ex2) {}
                    } else {
                        final int n2 = j - 1;
                        double value3 = -1.0;
                        try {
                            value3 = stochasticValues[n2];
                        } catch (Exception ex3) {}
                        try {
                            stochasticValues[j] = value3;
                        } catch (Exception ex4) {}
                    }
                    final int n3 = j - 1;
                    // Smoothing with factor 0.5: the new value is halfway from the previous
                    // smoothed value to the stochastic. With previous 40 and stochastic 60 it
                    // gives 50.
                    final double value4 = valueSeries.getValue(n3) + 0.5 * (stochasticValues[j] - valueSeries.getValue(n3));
                    try {
                        valueSeries.values[j] = value4;
                    } catch (Exception ex5) {}
                }
                // The second pass repeats the range and stochastic steps on the smoothed series
                // over the same cyclePeriod window.
                final ValueSeries indexedSeries4 = TechnicalIndicators.lowestLow(series2, valueSeries, this.cyclePeriod, "x").getRow("x");
                final ValueSeries indexedSeries5 = TechnicalIndicators.highestHigh(series2, valueSeries, this.cyclePeriod, "x").getRow("x");
                // As above, the highest-high series is replaced in place by the range.
                for (int k = 1; k < length + 1; ++k) {
                    final double value5 = indexedSeries5.getValue(k) - indexedSeries4.getValue(k);
                    try {
                        indexedSeries5.values[k] = value5;
                    } catch (Exception ex6) {}
                }
                for (int l = 2; l < length + 1; ++l) {
                    if (indexedSeries5.getValue(l) > 0.0) {
                        final double value6 = (valueSeries.getValue(l) - indexedSeries4.getValue(l)) / indexedSeries5.getValue(l) * 100.0;
                        try {
                            stochasticSmoothValues[l] = value6;
                        } catch (Exception ex7) {}
                    } else {
                        final int n4 = l - 1;
                        double value7 = -1.0;
                        try {
                            value7 = stochasticSmoothValues[n4];
                        } catch (Exception ex8) {}
                        try {
                            stochasticSmoothValues[l] = value7;
                        } catch (Exception ex9) {}
                    }
                    final int n5 = l - 1;
                    // Same half-step smoothing as the first pass, written to the Indicator series.
                    final double value8 = valueSeries2.getValue(n5) + 0.5 * (stochasticSmoothValues[l] - valueSeries2.getValue(n5));
                    try {
                        valueSeries2.values[l] = value8;
                    } catch (Exception ex10) {}
                }
                // Only the final smoothed Indicator series goes into the output; the x rows stay
                // out of it.
                seriesTable.addRow(valueSeries2);
                this.output = seriesTable;
                return;
        }
    }

    @Override
    public String[] getSeriesNames() {
        switch (this.type) {
            case 0:
                return new String[] { "Indicator", "IndicatorSignal" };
            default:
                return super.getSeriesNames();
        }
    }
}
