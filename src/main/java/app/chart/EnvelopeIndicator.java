/*
 * Indicator whose reset builds a moving-average envelope from the input's first row. maType picks
 * one of seven moving averages, whose result lands in a temporary Temp row. Bands are set at
 * deviations percent above and below that average. The output table holds Envelope Top and
 * Envelope Bottom, with Temp removed. The first checks log and return; the second set prints a
 * message and sets output to null.
 */
package app.chart;

import android.util.Log;

public final class EnvelopeIndicator extends Indicator {

    /**
     * A percentage in 0..100; reset divides it by 100 before applying it.
     */
    public float deviations;
    public int maPeriod;
    public int maType;

    public EnvelopeIndicator(final int period) {
        super(period);
    }

    @Override
    public void reset() {
        super.reset();
        String str = null;
        // A failure in these checks logs and returns, leaving output as super.reset left it.
        if (this.maPeriod == 0 || this.maPeriod > this.period) {
            str = "Invalid period value " + this.maPeriod;
        }
        else {
            final int maType = this.maType;
            if (!isValidType(maType)) {
                str = "Invalid moving average type " + maType;
            } else if (this.deviations < 0.0f || this.deviations > 100.0f) {
                str = "Invalid Standard Deviations value " + this.deviations + ". Value should be in [0..100] range.";
            }
        }
        if (str != null) {
            Log.e("TAMovingAverageEnvelope", str);
            return;
        }
        final int maType2 = this.maType;
        final ValueSeries dataSeries = this.input.getRow(this.input.getFirstName());
        final CharSegment series = this.parameters;
        final double standardDeviations = this.deviations / 100.0;
        SeriesTable seriesTable = new SeriesTable();
        final int length = series.length;
        // Only types 1 to 7 have a case in the switch below; other values are rejected here and
        // output becomes null.
        if (maType2 <= 0 || maType2 > 7) {
            System.out.println("Bands.MovingAverageEnvelope: Invalid Moving Average Type");
            seriesTable = null;
        }
        else if (this.maPeriod <= 0 || this.maPeriod > length) {
            System.out.println("Bands.MovingAverageEnvelope: Invalid Periods");
            seriesTable = null;
        }
        else if (standardDeviations < 0.0 || standardDeviations > 100.0) {
            System.out.println("Bands.MovingAverageEnvelope: Invalid Shift");
            seriesTable = null;
        }
        else {
            final ValueSeries seriesForTopBand = new ValueSeries(length, "Envelope Top");
            final ValueSeries seriesForBottomBand = new ValueSeries(length, "Envelope Bottom");
            switch (maType2) {
                case 1: {
                    seriesTable = TechnicalIndicators.simpleMovingAverage(series, dataSeries, this.maPeriod, "Temp");
                    break;
                }
                case 2: {
                    seriesTable = TechnicalIndicators.exponentialMovingAverage(series, dataSeries, this.maPeriod, "Temp");
                    break;
                }
                case 3: {
                    seriesTable = TechnicalIndicators.timeSeriesMovingAverage(series, dataSeries, this.maPeriod, "Temp");
                    break;
                }
                case 4: {
                    // This moving-average type takes no period argument.
                    seriesTable = TechnicalIndicators.variableMovingAverage(series, dataSeries, "Temp");
                    break;
                }
                case 5: {
                    seriesTable = TechnicalIndicators.triangularMovingAverage(series, dataSeries, this.maPeriod, "Temp");
                    break;
                }
                case 6: {
                    seriesTable = TechnicalIndicators.weightedMovingAverage(series, dataSeries, this.maPeriod, "Temp");
                    break;
                }
                case 7: {
                    seriesTable = TechnicalIndicators.variableIndexDynamicAverage(series, dataSeries, this.maPeriod, 0.65, "Temp");
                    break;
                }
                default:
                    break;
            }
            // offset is shared state on parameters; the loop steps it from 1 to length through
            // advance, and it is set back to 1 afterwards.
            series.offset = 1;
            for (int i = 1; i < length + 1; i++) {
                // Reads the moving average at the current offset from the Temp row.
                final double value = seriesTable.getValue(series.offset, "Temp");
                final int upper = series.offset;
                // d is the shift in percent over 100. Top is ma * (1 + d), bottom ma * (1 - d). With
                // ma 100 and a shift of 10, top is 110 and bottom is 90.
                final double n2 = value * standardDeviations;
                final double n3 = value + n2;
                try {
                    seriesForTopBand.values[upper] = n3;
                } catch (Exception ex) {}
                final double n4 = value - n2;
                final int lower = series.offset;
                final double n5 = n4;
                try {
                    seriesForBottomBand.values[lower] = n5;
                } catch (Exception ex2) {}
                series.advance();
            }
            seriesTable.addRow(seriesForTopBand);
            seriesTable.addRow(seriesForBottomBand);
            // Removing Temp leaves only the two band rows in the table returned by the
            // moving-average call.
            seriesTable.removeRow("Temp");
            series.offset = 1;
        }
        this.output = seriesTable;
    }

    @Override
    public String[] getSeriesNames() {
        return new String[] { "Envelope Top", "Envelope Bottom" };
    }
}
