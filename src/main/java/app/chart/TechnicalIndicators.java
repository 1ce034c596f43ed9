package app.chart;

import android.graphics.PointF;

import org.joda.time.DateTime;

/**
 * Static technical-analysis functions on 1-based tables, plus the time and touch helpers of the
 * chart. Every series function returns a new table with one row named by its last argument, sized
 * to cursor.length. Bars before the first complete window stay 0, and the cursor is left at
 * offset 1. Moving average types: 1 simple, 2 exponential, 3 time series, 4 variable, 5
 * triangular, 6 weighted, anything else VIDYA with an R-squared scale of 0.65.
 */
public final class TechnicalIndicators {

    /** Touch tolerance in density-independent pixels. */
    public static final float TOUCH_RADIUS = 10f;

    static SeriesTable table(ValueSeries... rows) {
        SeriesTable table = new SeriesTable();
        for (ValueSeries row : rows) {
            table.addRow(row);
        }
        return table;
    }

    static SeriesTable done(CharSegment cursor, ValueSeries... rows) {
        cursor.offset = 1;
        return table(rows);
    }

    public static SeriesTable simpleMovingAverage(CharSegment cursor, ValueSeries source, int period, String name) {
        int n = cursor.length;
        ValueSeries out = new ValueSeries(n, name);
        double sum = 0;
        for (int i = 1; i <= n; i++) {
            sum += source.getValue(i);
            if (i > period)
                sum -= source.getValue(i - period);
            if (i >= period)
                out.values[i] = sum / period;
        }
        return done(cursor, out);
    }

    /** Seeded with the simple average of the first period bars. */
    public static SeriesTable exponentialMovingAverage(CharSegment cursor, ValueSeries source, int period, String name) {
        return done(cursor, seededSmoothing(cursor.length, source, period, 2.0 / (period + 1), name));
    }

    /** The average of the first period bars, then each bar moves the value by k of its distance. */
    private static ValueSeries seededSmoothing(int n, ValueSeries source, int period, double k, String name) {
        ValueSeries out = new ValueSeries(n, name);
        double value = 0;
        for (int i = 1; i <= n; i++) {
            if (i < period) {
                value += source.getValue(i);
                continue;
            }
            if (i == period)
                value = (value + source.getValue(i)) / period;
            else
                value += k * (source.getValue(i) - value);
            out.values[i] = value;
        }
        return out;
    }

    /** Weights 1 to period, the latest bar weighing most. */
    public static SeriesTable weightedMovingAverage(CharSegment cursor, ValueSeries source, int period, String name) {
        int n = cursor.length;
        ValueSeries out = new ValueSeries(n, name);
        double divisor = period * (period + 1) / 2.0;
        for (int i = period; i <= n; i++) {
            double sum = 0;
            for (int j = 0; j < period; j++)
                sum += (period - j) * source.getValue(i - j);
            out.values[i] = sum / divisor;
        }
        return done(cursor, out);
    }

    /** End point of the least-squares line over the last period bars. */
    public static SeriesTable timeSeriesMovingAverage(CharSegment cursor, ValueSeries source, int period, String name) {
        SeriesTable regression = IndicatorFactory.linearRegression(cursor, source, period);
        ValueSeries out = regression.getRow("Forecast");
        out.name = name;
        return done(cursor, out);
    }

    /** Simple average of a simple average; the two windows together span period bars. */
    public static SeriesTable triangularMovingAverage(CharSegment cursor, ValueSeries source, int period, String name) {
        int n = cursor.length;
        int first = (period + 2) / 2;
        int second = period + 1 - first;
        ValueSeries inner = simpleMovingAverage(cursor, source, first, name).getRow(name);
        ValueSeries out = new ValueSeries(n, name);
        for (int i = period; i <= n; i++) {
            double sum = 0;
            for (int j = 0; j < second; j++)
                sum += inner.getValue(i - j);
            out.values[i] = sum / second;
        }
        return done(cursor, out);
    }

    /**
     * Chande's variable moving average: an exponential average (about 25 bars) whose weight is
     * scaled by the absolute 9-bar Chande momentum.
     */
    public static SeriesTable variableMovingAverage(CharSegment cursor, ValueSeries source, String name) {
        int n = cursor.length;
        int period = 9;
        ValueSeries cmo = chandeMomentum(source, n, period, "CMO");
        ValueSeries out = new ValueSeries(n, name);
        double value = source.getValue(period);
        for (int i = period + 1; i <= n; i++) {
            double k = 0.078 * Math.abs(cmo.getValue(i)) / 100.0;
            value = k * source.getValue(i) + (1 - k) * value;
            out.values[i] = value;
        }
        return done(cursor, out);
    }

    /** Chande's VIDYA with the R-squared of the period's regression as volatility index. */
    public static SeriesTable variableIndexDynamicAverage(CharSegment cursor, ValueSeries source, int period, double r2Scale, String name) {
        int n = cursor.length;
        ValueSeries r2 = IndicatorFactory.linearRegression(cursor, source, period).getRow("RSquared");
        ValueSeries out = new ValueSeries(n, name);
        double value = source.getValue(period - 1);
        for (int i = period; i <= n; i++) {
            double k = r2Scale * r2.getValue(i);
            value = k * source.getValue(i) + (1 - k) * value;
            out.values[i] = value;
        }
        return done(cursor, out);
    }

    /** Wilder's smoothing over the whole source: an average first, then prev + (x - prev) / period. */
    public static SeriesTable wildersSmoothing(ValueSeries source, int period, String name) {
        return table(seededSmoothing(source.size, source, period, 1.0 / period, name));
    }

    public static SeriesTable computeIndicator(CharSegment cursor, ValueSeries source, int period, int maType, String name) {
        switch (maType) {
        case 1: return simpleMovingAverage(cursor, source, period, name);
        case 2: return exponentialMovingAverage(cursor, source, period, name);
        case 3: return timeSeriesMovingAverage(cursor, source, period, name);
        case 4: return variableMovingAverage(cursor, source, name);
        case 5: return triangularMovingAverage(cursor, source, period, name);
        case 6: return weightedMovingAverage(cursor, source, period, name);
        default: return variableIndexDynamicAverage(cursor, source, period, 0.65, name);
        }
    }

    /** Population deviation from the maType average over period bars, times stdDevs. */
    public static SeriesTable movingStandardDeviation(CharSegment cursor, ValueSeries source, int period, int stdDevs, int maType, String name) {
        int n = cursor.length;
        ValueSeries ma = computeIndicator(cursor, source, period, maType, name).getRow(name);
        ValueSeries out = new ValueSeries(n, name);
        for (int i = period; i <= n; i++) {
            double sum = 0;
            for (int j = i - period + 1; j <= i; j++) {
                double d = source.getValue(j) - ma.getValue(i);
                sum += d * d;
            }
            out.values[i] = Math.sqrt(sum / period) * stdDevs;
        }
        return done(cursor, out);
    }

    public static SeriesTable highestHigh(CharSegment cursor, ValueSeries source, int period, String name) {
        return extreme(cursor, source, period, name, true);
    }

    public static SeriesTable lowestLow(CharSegment cursor, ValueSeries source, int period, String name) {
        return extreme(cursor, source, period, name, false);
    }

    /** The highest (or lowest) value of the last period bars. */
    private static SeriesTable extreme(CharSegment cursor, ValueSeries source, int period, String name, boolean highest) {
        int n = cursor.length;
        ValueSeries out = new ValueSeries(n, name);
        for (int i = period; i <= n; i++) {
            double value = source.getValue(i);
            for (int j = i - period + 1; j < i; j++)
                value = highest ? Math.max(value, source.getValue(j)) : Math.min(value, source.getValue(j));
            out.values[i] = value;
        }
        return done(cursor, out);
    }

    /** Percent change against the value period bars back. */
    public static SeriesTable priceRateOfChange(CharSegment cursor, ValueSeries source, int period, String name) {
        int n = cursor.length;
        ValueSeries out = new ValueSeries(n, name);
        for (int i = period + 1; i <= n; i++) {
            double base = source.getValue(i - period);
            out.values[i] = (source.getValue(i) - base) / base * 100.0;
        }
        return done(cursor, out);
    }

    /** (High + Low) / 2 */
    public static SeriesTable medianPrice(CharSegment cursor, SeriesTable prices, String name) {
        int n = cursor.length;
        ValueSeries high = prices.getRow("High"), low = prices.getRow("Low");
        ValueSeries out = new ValueSeries(n, name);
        for (int i = 1; i <= n; i++)
            out.values[i] = (high.getValue(i) + low.getValue(i)) / 2.0;
        return done(cursor, out);
    }

    /** (High + Low + Close) / 3 */
    public static SeriesTable typicalPrice(CharSegment cursor, SeriesTable prices, String name) {
        int n = cursor.length;
        ValueSeries high = prices.getRow("High"), low = prices.getRow("Low"), close = prices.getRow("Close");
        ValueSeries out = new ValueSeries(n, name);
        for (int i = 1; i <= n; i++)
            out.values[i] = (high.getValue(i) + low.getValue(i) + close.getValue(i)) / 3.0;
        return done(cursor, out);
    }

    public static SeriesTable highMinusLow(CharSegment cursor, SeriesTable prices, String name) {
        int n = cursor.length;
        ValueSeries high = prices.getRow("High"), low = prices.getRow("Low");
        ValueSeries out = new ValueSeries(n, name);
        for (int i = 1; i <= n; i++)
            out.values[i] = high.getValue(i) - low.getValue(i);
        return done(cursor, out);
    }

    /** Wilder's swing index of each bar against the bar before it. */
    public static SeriesTable swingIndex(CharSegment cursor, SeriesTable prices, double limitMove, String name) {
        int n = cursor.length;
        ValueSeries open = prices.getRow("Open"), high = prices.getRow("High");
        ValueSeries low = prices.getRow("Low"), close = prices.getRow("Close");
        ValueSeries out = new ValueSeries(n, name);
        for (int i = 2; i <= n; i++) {
            double c = close.getValue(i), o = open.getValue(i), h = high.getValue(i), l = low.getValue(i);
            double cy = close.getValue(i - 1), oy = open.getValue(i - 1);
            double a = Math.abs(h - cy), b = Math.abs(l - cy), hl = h - l, d = Math.abs(cy - oy);
            double r;
            if (a >= b && a >= hl)
                r = a - 0.5 * b + 0.25 * d;
            else if (b >= a && b >= hl)
                r = b - 0.5 * a + 0.25 * d;
            else
                r = hl + 0.25 * d;
            if (r != 0)
                out.values[i] = 50.0 * ((c - cy) + 0.5 * (c - o) + 0.25 * (cy - oy)) / r * Math.max(a, b) / limitMove;
        }
        return done(cursor, out);
    }

    /** Chande momentum over period changes: 100 * (ups - downs) / (ups + downs). */
    static ValueSeries chandeMomentum(ValueSeries source, int n, int period, String name) {
        ValueSeries out = new ValueSeries(n, name);
        for (int i = period + 1; i <= n; i++) {
            double up = 0, down = 0;
            for (int j = i - period + 1; j <= i; j++) {
                double change = source.getValue(j) - source.getValue(j - 1);
                if (change > 0)
                    up += change;
                else
                    down -= change;
            }
            if (up + down != 0)
                out.values[i] = 100.0 * (up - down) / (up + down);
        }
        return out;
    }

    public static boolean isPrime(long n) {
        if (n < 2)
            return false;
        for (long d = 2; d * d <= n; d++) {
            if (n % d == 0)
                return false;
        }
        return true;
    }

    /** Seconds from the second date to the first. */
    public static float secondsBetween(BarDate later, BarDate earlier) {
        return (later.getMillis() - earlier.getMillis()) / 1000f;
    }

    /** Start of the interval slot that holds the date, counted within the next larger unit. */
    public static BarDate alignToPeriod(BarDate date, TimeInterval interval) {
        int n = interval.amount;
        DateTime t = date.toDateTime();
        switch (interval.unit) {
        case 1:
            t = t.secondOfMinute().roundFloorCopy();
            t = t.minusSeconds(t.getSecondOfMinute() % n);
            break;
        case 2:
            t = t.minuteOfHour().roundFloorCopy();
            t = t.minusMinutes(t.getMinuteOfHour() % n);
            break;
        case 3:
            t = t.hourOfDay().roundFloorCopy();
            t = t.minusHours(t.getHourOfDay() % n);
            break;
        case 4:
            t = t.withTimeAtStartOfDay();
            break;
        case 5:
            t = t.withTimeAtStartOfDay().withDayOfWeek(1);
            break;
        case 6:
            t = t.monthOfYear().roundFloorCopy();
            t = t.minusMonths((t.getMonthOfYear() - 1) % n);
            break;
        default:
            t = t.year().roundFloorCopy();
            t = t.minusYears(t.getYear() % n);
            break;
        }
        return date.withInstant(t.getMillis());
    }

    public static PointF midpoint(PointF a, PointF b) {
        return new PointF((a.x + b.x) / 2f, (a.y + b.y) / 2f);
    }

    public static boolean isSamePoint(PointF p, PointF q) {
        return Math.hypot(p.x - q.x, p.y - q.y) <= TOUCH_RADIUS * ChartView2.density;
    }

    /** Whether p lies within the touch radius of the segment from a to b. */
    public static boolean isNearSegment(PointF p, PointF a, PointF b) {
        float dx = b.x - a.x, dy = b.y - a.y;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return isSamePoint(p, new PointF(a.x + t * dx, a.y + t * dy));
    }

    /** Whether p lies inside the rectangle of the two corners, widened by the touch radius. */
    public static boolean isNearRectangle(PointF p, PointF corner1, PointF corner2) {
        float r = TOUCH_RADIUS * ChartView2.density;
        return p.x >= Math.min(corner1.x, corner2.x) - r && p.x <= Math.max(corner1.x, corner2.x) + r
                && p.y >= Math.min(corner1.y, corner2.y) - r && p.y <= Math.max(corner1.y, corner2.y) + r;
    }
}
