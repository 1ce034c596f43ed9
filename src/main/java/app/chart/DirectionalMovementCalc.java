package app.chart;

import android.util.Log;

/**
 * Thirteen period-based indicators chosen by kind: 0 Aroon oscillator, 1 Chande momentum
 * oscillator, 2 directional movement system (ADX, DI+, DI-), 3 fractal chaos bands, 4
 * Gopalakrishnan range index, 5 linear regression forecast, 6 linear regression R-squared, 7 mass
 * index, 8 momentum oscillator, 9 relative strength index, 10 time series, 11 variable and 12
 * weighted moving average. Kinds 0, 2, 3, 4 and 7 read the High, Low and Close rows; the others
 * read the first row. period (which hides the bar count of Indicator) is the indicator period.
 */
public final class DirectionalMovementCalc extends Indicator {
    public final int kind;
    public int period;

    public DirectionalMovementCalc(int size, int kind) {
        super(size);
        this.kind = kind;
    }

    @Override
    public final String[] getSeriesNames() {
        switch (kind) {
        case 2: return new String[] {"ADX", "DI+", "DI-"};
        case 3: return new String[] {"Fractal High", "Fractal Low"};
        default: return super.getSeriesNames();
        }
    }

    @Override
    public final void reset() {
        super.reset();
        int p = period;
        if (p <= 0 || p > super.period) {
            Log.e("TADirectionalMovement", "Invalid period value " + p);
            return;
        }
        CharSegment cursor = parameters;
        int n = cursor.length;
        ValueSeries source = input.getRow(input.getFirstName());
        ValueSeries high = input.getRow("High"), low = input.getRow("Low"), close = input.getRow("Close");
        switch (kind) {
        case 0: {
            SeriesTable aroon = IndicatorFactory.aroonOscillator(cursor, input, p);
            ValueSeries out = new ValueSeries(n, "Indicator");
            for (int i = p + 1; i <= n; i++)
                out.values[i] = aroon.getValue(i, "Aroon Up") - aroon.getValue(i, "Aroon Down");
            output = TechnicalIndicators.table(out);
            break;
        }
        case 1:
            output = TechnicalIndicators.table(TechnicalIndicators.chandeMomentum(source, n, p, "Indicator"));
            break;
        case 2:
            output = directionalMovement(n, p, high, low, close);
            break;
        case 3:
            output = fractalChaosBands(n, p, high, low);
            break;
        case 4: {
            ValueSeries hh = TechnicalIndicators.highestHigh(cursor, high, p, "HH").getRow("HH");
            ValueSeries ll = TechnicalIndicators.lowestLow(cursor, low, p, "LL").getRow("LL");
            ValueSeries out = new ValueSeries(n, "Indicator");
            for (int i = p; i <= n; i++) {
                double range = hh.getValue(i) - ll.getValue(i);
                if (range > 0 && p > 1)
                    out.values[i] = Math.log(range) / Math.log(p);
            }
            output = TechnicalIndicators.table(out);
            break;
        }
        case 5:
        case 6: {
            ValueSeries out = IndicatorFactory.linearRegression(cursor, source, p).getRow(kind == 5 ? "Forecast" : "RSquared");
            out.name = "Indicator";
            output = TechnicalIndicators.table(out);
            break;
        }
        case 7:
            output = massIndex(cursor, n, p, high, low);
            break;
        case 8: {
            ValueSeries out = new ValueSeries(n, "Indicator");
            for (int i = p + 1; i <= n; i++)
                out.values[i] = source.getValue(i) / source.getValue(i - p) * 100.0;
            output = TechnicalIndicators.table(out);
            break;
        }
        case 9:
            output = relativeStrength(n, p, source);
            break;
        case 10:
            output = TechnicalIndicators.timeSeriesMovingAverage(cursor, source, p, "Indicator");
            break;
        case 11:
            output = TechnicalIndicators.variableMovingAverage(cursor, source, "Indicator");
            break;
        default:
            output = TechnicalIndicators.weightedMovingAverage(cursor, source, p, "Indicator");
            break;
        }
        cursor.offset = 1;
    }

    /** Wilder's DI+ and DI- from bar p + 1 and ADX, their smoothed DX, from bar 2p. */
    static SeriesTable directionalMovement(int n, int p, ValueSeries high, ValueSeries low, ValueSeries close) {
        ValueSeries adx = new ValueSeries(n, "ADX");
        ValueSeries diPlus = new ValueSeries(n, "DI+");
        ValueSeries diMinus = new ValueSeries(n, "DI-");
        double tr = 0, plusDm = 0, minusDm = 0, dxSum = 0, adxValue = 0;
        for (int i = 2; i <= n; i++) {
            double upMove = high.getValue(i) - high.getValue(i - 1);
            double downMove = low.getValue(i - 1) - low.getValue(i);
            double plus = upMove > downMove && upMove > 0 ? upMove : 0;
            double minus = downMove > upMove && downMove > 0 ? downMove : 0;
            double range = Math.max(high.getValue(i), close.getValue(i - 1)) - Math.min(low.getValue(i), close.getValue(i - 1));
            if (i <= p + 1) {
                tr += range;
                plusDm += plus;
                minusDm += minus;
            } else {
                tr += range - tr / p;
                plusDm += plus - plusDm / p;
                minusDm += minus - minusDm / p;
            }
            if (i < p + 1 || tr == 0)
                continue;
            double dip = 100.0 * plusDm / tr, dim = 100.0 * minusDm / tr;
            diPlus.values[i] = dip;
            diMinus.values[i] = dim;
            double dx = dip + dim == 0 ? 0 : 100.0 * Math.abs(dip - dim) / (dip + dim);
            if (i < 2 * p) {
                dxSum += dx;
            } else {
                adxValue = i == 2 * p ? (dxSum + dx) / p : (adxValue * (p - 1) + dx) / p;
                adx.values[i] = adxValue;
            }
        }
        return TechnicalIndicators.table(adx, diPlus, diMinus);
    }

    /**
     * A fractal high is a high above the two bars before it and not below the two after it; it is
     * known two bars later. Each band is the extreme of the fractals known within the last p
     * bars, and holds its value while none is.
     */
    static SeriesTable fractalChaosBands(int n, int p, ValueSeries high, ValueSeries low) {
        ValueSeries top = new ValueSeries(n, "Fractal High");
        ValueSeries bottom = new ValueSeries(n, "Fractal Low");
        double up = 0, down = 0;
        for (int i = p; i <= n; i++) {
            double maxFractal = Double.NaN, minFractal = Double.NaN;
            for (int j = Math.max(3, i - p - 1); j <= i - 2; j++) {
                double h = high.getValue(j), l = low.getValue(j);
                if (h > high.getValue(j - 1) && h > high.getValue(j - 2) && h >= high.getValue(j + 1) && h >= high.getValue(j + 2)
                        && !(h <= maxFractal))
                    maxFractal = h;
                if (l < low.getValue(j - 1) && l < low.getValue(j - 2) && l <= low.getValue(j + 1) && l <= low.getValue(j + 2)
                        && !(l >= minFractal))
                    minFractal = l;
            }
            if (!Double.isNaN(maxFractal))
                up = maxFractal;
            if (!Double.isNaN(minFractal))
                down = minFractal;
            top.values[i] = up;
            bottom.values[i] = down;
        }
        return TechnicalIndicators.table(top, bottom);
    }

    /** Sum over p bars of EMA(high - low) / EMA(EMA(high - low)), all averages of p bars. */
    static SeriesTable massIndex(CharSegment cursor, int n, int p, ValueSeries high, ValueSeries low) {
        ValueSeries range = new ValueSeries(n, "Range");
        for (int i = 1; i <= n; i++)
            range.values[i] = high.getValue(i) - low.getValue(i);
        ValueSeries single = TechnicalIndicators.exponentialMovingAverage(cursor, range, p, "EMA").getRow("EMA");
        double k = 2.0 / (p + 1), doubleEma = 0, sum = 0;
        double[] ratio = new double[n + 1];
        ValueSeries out = new ValueSeries(n, "Indicator");
        for (int i = p; i <= n; i++) {
            // the second average starts once the first has p values
            if (i < 2 * p - 1) {
                doubleEma += single.getValue(i);
                continue;
            }
            doubleEma = i == 2 * p - 1 ? (doubleEma + single.getValue(i)) / p : doubleEma + k * (single.getValue(i) - doubleEma);
            ratio[i] = doubleEma == 0 ? 0 : single.getValue(i) / doubleEma;
            sum += ratio[i];
            if (i >= 3 * p - 1)
                sum -= ratio[i - p];
            if (i >= 3 * p - 2)
                out.values[i] = sum;
        }
        return TechnicalIndicators.table(out);
    }

    /** Wilder's RSI: 100 - 100 / (1 + average gain / average loss), from bar p + 1. */
    static SeriesTable relativeStrength(int n, int p, ValueSeries source) {
        ValueSeries out = new ValueSeries(n, "Indicator");
        double gain = 0, loss = 0;
        for (int i = 2; i <= n; i++) {
            double change = source.getValue(i) - source.getValue(i - 1);
            double up = Math.max(change, 0), down = Math.max(-change, 0);
            if (i <= p + 1) {
                gain += up / p;
                loss += down / p;
            } else {
                gain = (gain * (p - 1) + up) / p;
                loss = (loss * (p - 1) + down) / p;
            }
            if (i >= p + 1)
                out.values[i] = loss == 0 ? 100.0 : 100.0 - 100.0 / (1 + gain / loss);
        }
        return TechnicalIndicators.table(out);
    }
}
