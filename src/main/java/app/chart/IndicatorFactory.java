package app.chart;

/**
 * Static technical-analysis functions that yield several rows or read a whole price table. Same
 * conventions as TechnicalIndicators: 1-based rows sized to cursor.length, bars before the first
 * complete window left at 0, cursor left at offset 1.
 */
public final class IndicatorFactory {

    /**
     * Rows "Aroon Up" and "Aroon Down": 100 * (period - bars since the highest high, or lowest
     * low, of the last period + 1 bars) / period.
     */
    public static SeriesTable aroonOscillator(CharSegment cursor, SeriesTable prices, int period) {
        int n = cursor.length;
        ValueSeries high = prices.getRow("High"), low = prices.getRow("Low");
        ValueSeries up = new ValueSeries(n, "Aroon Up");
        ValueSeries down = new ValueSeries(n, "Aroon Down");
        for (int i = period + 1; i <= n; i++) {
            int highAt = i - period, lowAt = i - period;
            for (int j = i - period + 1; j <= i; j++) {
                if (high.getValue(j) >= high.getValue(highAt))
                    highAt = j;
                if (low.getValue(j) <= low.getValue(lowAt))
                    lowAt = j;
            }
            up.values[i] = 100.0 * (period - (i - highAt)) / period;
            down.values[i] = 100.0 * (period - (i - lowAt)) / period;
        }
        return TechnicalIndicators.done(cursor, up, down);
    }

    /** Greatest of high - low, high - previous close and previous close - low. */
    public static SeriesTable trueRange(CharSegment cursor, SeriesTable prices, String name) {
        int n = cursor.length;
        ValueSeries high = prices.getRow("High"), low = prices.getRow("Low"), close = prices.getRow("Close");
        ValueSeries out = new ValueSeries(n, name);
        for (int i = 1; i <= n; i++) {
            double h = high.getValue(i), l = low.getValue(i);
            if (i > 1) {
                h = Math.max(h, close.getValue(i - 1));
                l = Math.min(l, close.getValue(i - 1));
            }
            out.values[i] = h - l;
        }
        return TechnicalIndicators.done(cursor, out);
    }

    /**
     * Elder ray: rows "Bull Power" (high minus the maType average of the close) and "Bear Power"
     * (low minus that average).
     */
    public static SeriesTable createElderRayPower(CharSegment cursor, SeriesTable prices, int period, int maType) {
        int n = cursor.length;
        ValueSeries ma = TechnicalIndicators.computeIndicator(cursor, prices.getRow("Close"), period, maType, "MA").getRow("MA");
        ValueSeries high = prices.getRow("High"), low = prices.getRow("Low");
        ValueSeries bull = new ValueSeries(n, "Bull Power");
        ValueSeries bear = new ValueSeries(n, "Bear Power");
        for (int i = period; i <= n; i++) {
            bull.values[i] = high.getValue(i) - ma.getValue(i);
            bear.values[i] = low.getValue(i) - ma.getValue(i);
        }
        return TechnicalIndicators.done(cursor, bull, bear);
    }

    /**
     * Least-squares line over the last period bars, x counted 0 (oldest) to period - 1. Rows
     * "Slope", "Intercept" (the line at the oldest bar), "Forecast" (the line at the current bar)
     * and "RSquared".
     */
    public static SeriesTable linearRegression(CharSegment cursor, ValueSeries source, int period) {
        int n = cursor.length;
        ValueSeries slope = new ValueSeries(n, "Slope");
        ValueSeries intercept = new ValueSeries(n, "Intercept");
        ValueSeries forecast = new ValueSeries(n, "Forecast");
        ValueSeries rSquared = new ValueSeries(n, "RSquared");
        for (int i = period; i <= n; i++) {
            double sx = 0, sy = 0, sxx = 0, sxy = 0, syy = 0;
            for (int x = 0; x < period; x++) {
                double y = source.getValue(i - period + 1 + x);
                sx += x;
                sy += y;
                sxx += x * x;
                sxy += x * y;
                syy += y * y;
            }
            double sxxDev = period * sxx - sx * sx;
            double syyDev = period * syy - sy * sy;
            double sxyDev = period * sxy - sx * sy;
            double b = sxxDev == 0 ? 0 : sxyDev / sxxDev;
            double a = (sy - b * sx) / period;
            slope.values[i] = b;
            intercept.values[i] = a;
            forecast.values[i] = a + b * (period - 1);
            rSquared.values[i] = sxxDev == 0 || syyDev == 0 ? 0 : sxyDev * sxyDev / (sxxDev * syyDev);
        }
        return TechnicalIndicators.done(cursor, slope, intercept, forecast, rSquared);
    }

    /**
     * Row name: the short-cycle average minus the long-cycle average, from the bar where both
     * exist. Row name + "Signal": the signal-period average of that line from its first value on.
     * All three averages are of maType.
     */
    public static SeriesTable macd(CharSegment cursor, ValueSeries source, int signalPeriod, int longCycle, int shortCycle, int maType, String name) {
        int n = cursor.length;
        ValueSeries longMa = TechnicalIndicators.computeIndicator(cursor, source, longCycle, maType, "Long").getRow("Long");
        ValueSeries shortMa = TechnicalIndicators.computeIndicator(cursor, source, shortCycle, maType, "Short").getRow("Short");
        ValueSeries line = new ValueSeries(n, name);
        int start = Math.max(longCycle, shortCycle);
        for (int i = start; i <= n; i++)
            line.values[i] = shortMa.getValue(i) - longMa.getValue(i);
        // the signal average starts with the line's first value, as if the series began there
        int m = Math.max(n - start + 1, 0);
        ValueSeries tail = new ValueSeries(m, name);
        for (int i = 1; i <= m; i++)
            tail.values[i] = line.getValue(start - 1 + i);
        CharSegment tailCursor = new CharSegment(0);
        tailCursor.length = m;
        ValueSeries tailSignal = TechnicalIndicators.computeIndicator(tailCursor, tail, signalPeriod, maType, name).getRow(name);
        ValueSeries signal = new ValueSeries(n, name + "Signal");
        for (int i = 1; i <= m; i++)
            signal.values[start - 1 + i] = tailSignal.getValue(i);
        return TechnicalIndicators.done(cursor, line, signal);
    }
}
