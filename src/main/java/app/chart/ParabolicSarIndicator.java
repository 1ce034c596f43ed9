/*
 * Indicator whose reset computes a parabolic SAR from the High and Low rows into one Indicator
 * series. It checks that both rows exist and that both acceleration bounds are positive, logging
 * and returning on the first failure. It picks the starting trend from bars 1 and 2, then steps
 * bars 2 to length, updating the SAR, the extreme point and the acceleration and flipping the
 * trend when price crosses the SAR. The parameters' offset advances with each bar and is set back
 * to 1 at the end.
 */
package app.chart;

import android.util.Log;

public final class ParabolicSarIndicator extends Indicator {

    public float minAcceleration;
    public float maxAcceleration;

    public ParabolicSarIndicator(final int period) {
        super(period);
    }

    @Override
    public void reset() {
        super.reset();
        String str = null;
        final ValueSeries series2 = this.input.getRow("High");
        ValueSeries series3 = null;
        if (series2 == null) {
            str = "Data series 'High' not found.";
        } else {
            series3 = this.input.getRow("Low");
            if (series3 == null) {
                str = "Data series 'Low' not found.";
            } else if (this.minAcceleration <= 0.0f) {
                str = "Invalid MinAF value " + this.minAcceleration + ". Value should be greater then 0.";
            } else if (this.maxAcceleration <= 0.0f) {
                str = "Invalid MaxAF value " + this.maxAcceleration + ". Value should be greater then 0.";
            }
        }
        if (str != null) {
            Log.e("TAParabolicSAR", str);
            return;
        }
        final double minimalAcceleration = this.minAcceleration;
        final double maximalAcceleration = this.maxAcceleration;

        final CharSegment series = this.parameters;
        final SeriesTable seriesTable = new SeriesTable();
        final int length = series.length;
        final ValueSeries valueSeries = new ValueSeries(length, "Indicator");
        // The offset starts at 2 to match the loop, which begins at bar 2.
        series.offset = 2;
        double highPoint = series2.getValue(1);
        double lowPoint = series3.getValue(1);
        double lastSAR;
        int trend;
        // If the high rose less than the low did, the trend starts down with SAR at the first
        // high, otherwise up with SAR at the first low. With highs 10 to 11 and lows 8 to 10, 1 <
        // 2, so the trend starts down with SAR 10.
        if (series2.getValue(2) - series2.getValue(1) < series3.getValue(2) - series3.getValue(1)) {
            lastSAR = highPoint;
            trend = -1;
        } else {
            trend = 1;
            lastSAR = lowPoint;
        }
        // Acceleration grows by min at each new extreme up to max. With min 0.02 and max 0.05 it
        // runs 0.02, 0.04, 0.05.
        double acceleration = minimalAcceleration;
        for (int i = 2; i < length + 1; ++i) {
            // Stays 0 unless the uptrend holds, so on a flip to a downtrend highPoint is cleared.
            double nextHigh = 0.0;
            // In an uptrend SAR moves toward the extreme high, never above the lows of the two bars
            // before. A low below the new SAR flips to a downtrend, and SAR jumps to the previous
            // extreme high.
            if (trend == 1) {
                double extreme;
                double nextAcceleration;
                if (series2.getValue(i) > highPoint) {
                    extreme = series2.getValue(i);
                    if (acceleration < maximalAcceleration) {
                        nextAcceleration = Math.min(acceleration + minimalAcceleration, maximalAcceleration);
                    } else {
                        nextAcceleration = acceleration;
                    }
                } else {
                    extreme = highPoint;
                    nextAcceleration = acceleration;
                }
                // The SAR steps from lastSAR toward the previous extreme by the acceleration
                // factor. With lastSAR 9, extreme 11 and factor 0.02 it gives 9.04, then it is
                // capped by the lower of the two prior lows. On bar 2 both prior indices are 1.
                final double nextSAR = Math.min((highPoint - lastSAR) * acceleration + lastSAR, Math.min(series3.getValue(i - 1), series3.getValue(Math.max(i - 2, 1))));
                if (series3.getValue(i) < nextSAR) {
                    lowPoint = series3.getValue(i);
                    acceleration = minimalAcceleration;
                    trend = -1;
                } else {
                    nextHigh = extreme;
                    acceleration = nextAcceleration;
                    highPoint = nextSAR;
                }
                // After a held bar lastSAR is the new SAR and highPoint the new extreme. After a
                // flip lastSAR becomes the previous extreme high and highPoint becomes 0.
                lastSAR = highPoint;
                highPoint = nextHigh;
            } else if (trend == -1) {
                double extreme;
                double nextAcceleration;
                if (series3.getValue(i) < lowPoint) {
                    extreme = series3.getValue(i);
                    if (acceleration < maximalAcceleration) {
                        nextAcceleration = Math.min(acceleration + minimalAcceleration, maximalAcceleration);
                    } else {
                        nextAcceleration = acceleration;
                    }
                } else {
                    extreme = lowPoint;
                    nextAcceleration = acceleration;
                }
                // In a downtrend SAR moves toward the extreme low, never below the highs of the two
                // bars before. A high above it flips to an uptrend, SAR jumps to that low, and
                // lowPoint is zeroed.
                lastSAR = Math.max((lowPoint - lastSAR) * acceleration + lastSAR, Math.max(series2.getValue(i - 1), series2.getValue(Math.max(i - 2, 1))));
                if (series2.getValue(i) > lastSAR) {
                    highPoint = series2.getValue(i);
                    acceleration = minimalAcceleration;
                    trend = 1;
                    lastSAR = lowPoint;
                    lowPoint = 0.0;
                } else {
                    lowPoint = extreme;
                    acceleration = nextAcceleration;
                }
            }
            try {
                // Bar 1 is never written by this loop.
                valueSeries.values[i] = lastSAR;
            } catch (Exception ex) {
            }
            series.advance();
        }
        series.offset = 1;
        seriesTable.addRow(valueSeries);
        this.output = seriesTable;
    }
}
