/*
 * Computes a stochastic oscillator from the High, Low and Close rows of input. %K places each
 * close within the high-low range of the kPeriod bars that end at it. It is optionally smoothed
 * over slowing bars, and %D is a moving average of %K over dPeriod bars. reset checks the rows and
 * parameters and, on the first failure, logs it and returns before output is set. smoothingType
 * picks one of seven averages for both smoothing steps.
 */
package app.chart;

public final class StochasticOscillator extends Indicator {
    public int kPeriod;
    public int slowing;
    public int dPeriod;
    public int smoothingType;

    public StochasticOscillator(int n) {
        super(n);
    }

    @Override
    public void reset() {
        super.reset();
        String str;
        if (this.input.getRow("High") == null) {
            str = "TAStochasticOscillator";
            String error = "Data series 'High' not found.";
            android.util.Log.e(str, error);
            return;
        }
        if (this.input.getRow("Low") == null) {
            str = "TAStochasticOscillator";
            String error = "Data series 'Low' not found.";
            android.util.Log.e(str, error);
            return;
        }
        if (this.input.getRow("Close") == null) {
            str = "TAStochasticOscillator";
            String error = "Data series 'Close' not found.";
            android.util.Log.e(str, error);
            return;
        }
        int kPeriod = this.kPeriod;
        // Only 0 and values above this.period are rejected; the same rule applies to slowing and
        // dPeriod below.
        if (kPeriod == 0 || kPeriod > this.period) {
            StringBuilder sb = new StringBuilder();
            sb.append("Invalid %K Period value ");
            sb.append(kPeriod);
            android.util.Log.e("TAStochasticOscillator", sb.toString());
            return;
        }
        int kSlowing = this.slowing;
        if (kSlowing == 0 || kSlowing > this.period) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Invalid %K Slowing value ");
            sb2.append(kSlowing);
            android.util.Log.e("TAStochasticOscillator", sb2.toString());
            return;
        }
        int dPeriod = this.dPeriod;
        if (dPeriod == 0 || dPeriod > this.period) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("Invalid %D Period value ");
            sb3.append(dPeriod);
            android.util.Log.e("TAStochasticOscillator", sb3.toString());
            return;
        }
        int type = this.smoothingType;
        if (!Indicator.isValidType(type)) {
            android.util.Log.e("TAStochasticOscillator", "Invalid smoothing type " + type);
            return;
        }
        // parameters acts as a cursor over the bars: its offset, advance and retreat choose which
        // bar every getValue call reads.
        CharSegment charSegment = this.parameters;
        SeriesTable streamSeries = this.input;
        SeriesTable tempStream = new SeriesTable();
        SeriesTable outerStream = new SeriesTable();
        int totalLength = charSegment.length;
        ValueSeries fastSeries = new ValueSeries(totalLength, "%K");
        double close = 0.0;
        // The window starts at curIndex = offset - kPeriod, so it begins at 1. With kPeriod 5, the
        // first window covers bars 1..5 and its %K goes to bar 5.
        int offset = kPeriod + 1;
        if (offset > 0) {
            charSegment.offset = offset;
        }
        // Each pass moves the window forward one bar: the window c..c+kPeriod-1 stores %K at its
        // last bar. The loop bound lets c reach totalLength + 1 - kPeriod, and a store beyond the
        // end of values is skipped by the catch.
        while (offset < totalLength + 2) {
            int curIndex = offset - kPeriod;
            if (curIndex > 0) {
                charSegment.offset = curIndex;
            }
            // Both extremes start from the window's first bar; the j = 1 pass reads that same bar
            // again before advancing, which leaves them unchanged.
            double maxHigh = streamSeries.getRow("High").getValue(charSegment.offset);
            double minLow = streamSeries.getRow("Low").getValue(charSegment.offset);
            int j = 1;
            while (j < kPeriod + 1) {
                if (streamSeries.getRow("High").getValue(charSegment.offset) > maxHigh) {
                    maxHigh = streamSeries.getRow("High").getValue(charSegment.offset);
                }
                if (streamSeries.getRow("Low").getValue(charSegment.offset) < minLow) {
                    minLow = streamSeries.getRow("Low").getValue(charSegment.offset);
                }
                charSegment.advance();
                j++;
            }
            // After kPeriod advances the cursor sits one past the window; retreat brings it back
            // to the last bar, whose close is used.
            charSegment.retreat();
            close = streamSeries.getRow("Close").getValue(charSegment.offset);
            double hl = maxHigh - minLow;
            // For high 12, low 8 and close 11, %K is (11 - 8) / 4 * 100 = 75; a flat window makes
            // hl 0, giving NaN or infinity.
            double kval = (close - minLow) / hl * 100.0;
            try {
                fastSeries.values[charSegment.offset] = kval;
            } catch (Exception ignored) {
            }
            charSegment.advance();
            offset = offset + 1;
        }
        // A slowing of 1 means no smoothing, so the raw %K row is used as it is.
        if (kSlowing > 1) {
            switch (type) {
                case 1: tempStream = TechnicalIndicators.simpleMovingAverage(charSegment, fastSeries, kSlowing, "%K"); break;
                case 2: tempStream = TechnicalIndicators.exponentialMovingAverage(charSegment, fastSeries, kSlowing, "%K"); break;
                case 3: tempStream = TechnicalIndicators.timeSeriesMovingAverage(charSegment, fastSeries, kSlowing, "%K"); break;
                case 4: tempStream = TechnicalIndicators.variableMovingAverage(charSegment, fastSeries, "%K"); break;
                case 5: tempStream = TechnicalIndicators.triangularMovingAverage(charSegment, fastSeries, kSlowing, "%K"); break;
                case 6: tempStream = TechnicalIndicators.weightedMovingAverage(charSegment, fastSeries, kSlowing, "%K"); break;
                case 7: tempStream = TechnicalIndicators.variableIndexDynamicAverage(charSegment, fastSeries, kSlowing, 0.65, "%K"); break;
                default: break;
            }
        } else {
            tempStream.addRow(fastSeries);
        }
        ValueSeries kSeries = tempStream.getRow("%K");
        // %D uses the same smoothing type, this time over dPeriod.
        switch (type) {
            case 1: outerStream = TechnicalIndicators.simpleMovingAverage(charSegment, kSeries, dPeriod, "%D"); break;
            case 2: outerStream = TechnicalIndicators.exponentialMovingAverage(charSegment, kSeries, dPeriod, "%D"); break;
            case 3: outerStream = TechnicalIndicators.timeSeriesMovingAverage(charSegment, kSeries, dPeriod, "%D"); break;
            case 4: outerStream = TechnicalIndicators.variableMovingAverage(charSegment, kSeries, "%D"); break;
            case 5: outerStream = TechnicalIndicators.triangularMovingAverage(charSegment, kSeries, dPeriod, "%D"); break;
            case 6: outerStream = TechnicalIndicators.weightedMovingAverage(charSegment, kSeries, dPeriod, "%D"); break;
            case 7: outerStream = TechnicalIndicators.variableIndexDynamicAverage(charSegment, kSeries, dPeriod, 0.65, "%D"); break;
            default: break;
        }
        charSegment.offset = 1;
        // output ends with the %K row followed by %D, the same order getSeriesNames gives.
        tempStream.addRow(outerStream.getRow("%D"));
        this.output = tempStream;
    }

    @Override
    public String[] getSeriesNames() {
        return new String[]{"%K", "%D"};
    }
}
