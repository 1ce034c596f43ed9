package app.chart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The technical-analysis engine, filled and run the way the chart indicators do it: price rows
 * copied in by ChartIndicator.copySeriesValues, the settings set, reset(), then the output rows
 * read by the names getSeriesNames() gives. Expected values come from the textbook definitions
 * written out below, not from the engine's helpers. Prices are multiples of 0.25, so the chart's
 * float series carry them exactly. Rows are 1-based, as in the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorTest {
    static final double[] OPEN = {44, 44, 44.25, 44.5, 43.75, 44.5, 45, 45.5, 45.25, 46, 46.5, 46.25, 46.75, 46.5, 46,
            46.75, 47, 46.5, 46.25, 45.75, 45.5, 45, 44.5, 44.75, 45.25, 45, 44.25, 43.75, 44, 44.5};
    static final double[] HIGH = {44.5, 45, 44.75, 44.25, 45.25, 45.25, 46, 46, 46.25, 47, 47, 47, 47, 46.75, 47,
            47.5, 47.25, 46.5, 46.25, 46.25, 45.25, 45, 45.5, 45.5, 45.5, 45, 44, 44.5, 45.25, 45.5};
    static final double[] LOW = {43.5, 44, 43.75, 43.25, 44, 44.75, 44.75, 44.75, 45.5, 46.25, 45.5, 46.25, 46, 45.75,
            46, 46.5, 46, 46, 45, 45, 44.5, 44.25, 44, 44.75, 44.5, 44, 43, 43.5, 44, 45};
    static final double[] CLOSE = {44, 44.25, 44.5, 43.75, 44.5, 45, 45.5, 45.25, 46, 46.5, 46.25, 46.75, 46.5, 46,
            46.75, 47, 46.5, 46.25, 45.75, 45.5, 45, 44.5, 44.75, 45.25, 45, 44.25, 43.75, 44, 44.5, 45.25};
    static final int N = CLOSE.length;
    static final double[] H = oneBased(HIGH), L = oneBased(LOW), C = oneBased(CLOSE);

    @Test
    public void movingAveragesAreTheSimpleExponentialAndWeightedMeans() {
        TaIndicator simple = source(new TaIndicator(N, 13), CLOSE);
        simple.period3 = 5;
        simple.reset();
        TaIndicator exponential = source(new TaIndicator(N, 5), CLOSE);
        exponential.period3 = 5;
        exponential.reset();
        DirectionalMovementCalc weighted = source(new DirectionalMovementCalc(N, 12), CLOSE);
        weighted.period = 5;
        weighted.reset();

        // by hand: (44 + 44.25 + 44.5 + 43.75 + 44.5) / 5; the EMA starts there and moves a third
        // of the way to 45; weights 1..5 give 663.5 / 15
        assertEquals(44.2, row(simple, 0)[5], 1e-12);
        assertEquals(44.2, row(exponential, 0)[5], 1e-12);
        assertEquals(44.2 + (45 - 44.2) / 3, row(exponential, 0)[6], 1e-12);
        assertEquals(663.5 / 15, row(weighted, 0)[5], 1e-12);
        assertRow(sma(C, 1, 5), row(simple, 0), 5);
        assertRow(ema(C, 1, 5), row(exponential, 0), 5);
        assertRow(wma(C, 5), row(weighted, 0), 5);
    }

    @Test
    public void bollingerBandsLieTwoPopulationDeviationsAroundTheSimpleAverage() {
        BandsIndicator bands = source(new BandsIndicator(N, 0), CLOSE);
        bands.period4 = 10;
        bands.deviations = 2;
        bands.type = 1;
        bands.reset();

        double[] median = sma(C, 1, 10), top = new double[N + 1], bottom = new double[N + 1];
        for (int i = 10; i <= N; i++) {
            double sum = 0;
            for (int j = i - 9; j <= i; j++)
                sum += (C[j] - median[i]) * (C[j] - median[i]);
            top[i] = median[i] + 2 * Math.sqrt(sum / 10);
            bottom[i] = median[i] - 2 * Math.sqrt(sum / 10);
        }
        assertEquals(Arrays.asList("Bollinger Band Top", "Bollinger Band Median", "Bollinger Band Bottom"),
                Arrays.asList(bands.getSeriesNames()));
        assertRow(median, row(bands, 1), 10);
        // bar 10 has the average but no bands yet; the chart starts these rows at bar 11
        assertRow(top, row(bands, 0), 11);
        assertRow(bottom, row(bands, 2), 11);
    }

    @Test
    public void rsiIsWildersRelativeStrength() {
        DirectionalMovementCalc rsi = source(new DirectionalMovementCalc(N, 9), CLOSE);
        rsi.period = 14;
        rsi.reset();

        // by hand: the first 14 changes gain 4.75 and lose 2.0 in all
        assertEquals(100 - 100 / (1 + 4.75 / 2.0), row(rsi, 0)[15], 1e-9);
        double gain = 0, loss = 0;
        double[] expected = new double[N + 1];
        for (int i = 2; i <= N; i++) {
            double up = Math.max(C[i] - C[i - 1], 0), down = Math.max(C[i - 1] - C[i], 0);
            if (i <= 15) {
                gain += up / 14;
                loss += down / 14;
            } else {
                gain = (13 * gain + up) / 14;
                loss = (13 * loss + down) / 14;
            }
            expected[i] = 100 - 100 / (1 + gain / loss);
        }
        assertRow(expected, row(rsi, 0), 15);
    }

    @Test
    public void macdIsTheShortMinusTheLongEmaWithAnEmaSignal() {
        CycleIndicator macd = source(new CycleIndicator(N, 0), CLOSE);
        macd.shortCycle = 3;
        macd.longCycle = 6;
        macd.cyclePeriod = 4;
        macd.signalCycle = 2;
        macd.reset();

        double[] fast = ema(C, 1, 3), slow = ema(C, 1, 6), line = new double[N + 1];
        for (int i = 6; i <= N; i++)
            line[i] = fast[i] - slow[i];
        assertRow(line, row(macd, 0), 6);
        // the signal begins with the average of the first four MACD values, at bar 9
        double[] signal = ema(line, 6, 4), histogram = new double[N + 1];
        assertRow(signal, row(macd, 1), 9);

        VolatilityIndicator histogramIndicator = prices(new VolatilityIndicator(N, 1));
        histogramIndicator.secondParam = 3;
        histogramIndicator.thirdParam = 6;
        histogramIndicator.firstParam = 4;
        histogramIndicator.reset();
        for (int i = 9; i <= N; i++)
            histogram[i] = line[i] - signal[i];
        assertRow(histogram, row(histogramIndicator, 0), 9);
    }

    @Test
    public void stochasticIsTheSlowedKAndItsAverage() {
        StochasticOscillator stochastic = prices(new StochasticOscillator(N));
        stochastic.kPeriod = 5;
        stochastic.slowing = 3;
        stochastic.dPeriod = 3;
        stochastic.smoothingType = 1;
        stochastic.reset();

        double[] fastK = new double[N + 1];
        for (int i = 5; i <= N; i++) {
            double highest = H[i], lowest = L[i];
            for (int j = i - 4; j < i; j++) {
                highest = Math.max(highest, H[j]);
                lowest = Math.min(lowest, L[j]);
            }
            fastK[i] = 100 * (C[i] - lowest) / (highest - lowest);
        }
        // by hand: bars 1-5 range 43.25..45.25 and close at 44.5
        assertEquals(62.5, fastK[5], 1e-12);
        double[] slowK = sma(fastK, 5, 3);
        assertEquals(Arrays.asList("%K", "%D"), Arrays.asList(stochastic.getSeriesNames()));
        assertRow(slowK, row(stochastic, 0), 7);
        assertRow(sma(slowK, 7, 3), row(stochastic, 1), 9);
    }

    @Test
    public void parabolicSarFollowsWildersRules() {
        ParabolicSarIndicator sar = prices(new ParabolicSarIndicator(N));
        sar.minAcceleration = 0.02f;
        sar.maxAcceleration = 0.2f;
        sar.reset();

        double[] actual = row(sar, 0);
        // by hand: starts long under the first low; the low of bar 4 breaks it and SAR turns to
        // the highest high so far, 45; the high of bar 5 turns it back to the lowest low, 43.25
        assertEquals(43.5, actual[2], 1e-6);
        assertEquals(45, actual[4], 1e-6);
        assertEquals(43.25, actual[5], 1e-6);
        assertRow(wilderSar(H, L, N, 0.2), actual, 2, 1e-6);
    }

    @Test
    public void adxIsWildersDirectionalMovement() {
        DirectionalMovementCalc dmi = prices(new DirectionalMovementCalc(N, 2));
        dmi.period = 5;
        dmi.reset();

        int p = 5;
        double[] plusDi = new double[N + 1], minusDi = new double[N + 1], adx = new double[N + 1];
        double tr = 0, plusDm = 0, minusDm = 0, dxSum = 0;
        for (int i = 2; i <= N; i++) {
            double up = H[i] - H[i - 1], down = L[i - 1] - L[i];
            double range = Math.max(H[i], C[i - 1]) - Math.min(L[i], C[i - 1]);
            double plus = up > down && up > 0 ? up : 0, minus = down > up && down > 0 ? down : 0;
            // Wilder's running sums: the first p values added, then each time 1/p taken off
            tr = i <= p + 1 ? tr + range : tr - tr / p + range;
            plusDm = i <= p + 1 ? plusDm + plus : plusDm - plusDm / p + plus;
            minusDm = i <= p + 1 ? minusDm + minus : minusDm - minusDm / p + minus;
            if (i < p + 1)
                continue;
            plusDi[i] = 100 * plusDm / tr;
            minusDi[i] = 100 * minusDm / tr;
            double dx = 100 * Math.abs(plusDi[i] - minusDi[i]) / (plusDi[i] + minusDi[i]);
            if (i < 2 * p)
                dxSum += dx;
            else
                adx[i] = i == 2 * p ? (dxSum + dx) / p : (adx[i - 1] * (p - 1) + dx) / p;
        }
        assertEquals(Arrays.asList("ADX", "DI+", "DI-"), Arrays.asList(dmi.getSeriesNames()));
        assertRow(adx, row(dmi, 0), 10);
        assertRow(plusDi, row(dmi, 1), 6);
        assertRow(minusDi, row(dmi, 2), 6);
    }

    @Test
    public void parabolicSarAccelerationStopsAtTheMaximum() {
        // fifteen bars, each with a new high: the factor reaches 0.2 at bar 10 and must stay there
        double[] highs = new double[15], lows = new double[15];
        for (int i = 0; i < 15; i++) {
            highs[i] = 11 + i;
            lows[i] = 10.5 + i;
        }
        ParabolicSarIndicator sar = new ParabolicSarIndicator(15);
        copy(sar, "High", highs);
        copy(sar, "Low", lows);
        sar.minAcceleration = 0.02f;
        sar.maxAcceleration = 0.2f;
        sar.reset();

        assertRow(wilderSar(oneBased(highs), oneBased(lows), 15, 0.2), row(sar, 0), 2, 1e-6);
    }

    @Test
    public void periodLongerThanTheSeriesOrRefusedSettingsGiveNaNNotACrash() {
        double[] five = Arrays.copyOf(CLOSE, 5);
        TaIndicator simple = source(new TaIndicator(5, 13), five);
        simple.period3 = 10;
        simple.reset();
        assertNull(simple.output);
        // the chart turns the missing output into gaps
        SimpleMovingAverage chartSide = new SimpleMovingAverage();
        chartSide.buildResultSeries(simple, 9, 9, series(five));
        SortedDataSeries shown = (SortedDataSeries) chartSide.resultSeries.get(0);
        assertEquals(5, shown.size());
        for (int i = 0; i < 5; i++)
            assertTrue(Float.isNaN(shown.yAt(i)));

        TaIndicator exponential = source(new TaIndicator(5, 5), five);
        exponential.period3 = 10;
        DirectionalMovementCalc weighted = source(new DirectionalMovementCalc(5, 12), five);
        weighted.period = 10;
        DirectionalMovementCalc rsi = source(new DirectionalMovementCalc(5, 9), five);
        rsi.period = 14;
        DirectionalMovementCalc adx = prices(new DirectionalMovementCalc(5, 2), 5);
        adx.period = 14;
        BandsIndicator bands = source(new BandsIndicator(5, 0), five);
        bands.period4 = 20;
        bands.deviations = 2;
        bands.type = 1;
        CycleIndicator macd = source(new CycleIndicator(5, 0), five);
        macd.shortCycle = 12;
        macd.longCycle = 26;
        macd.cyclePeriod = 9;
        macd.signalCycle = 2;
        StochasticOscillator stochastic = prices(new StochasticOscillator(5), 5);
        stochastic.kPeriod = 14;
        stochastic.slowing = 3;
        stochastic.dPeriod = 3;
        stochastic.smoothingType = 1;
        // refused settings: more than 10 deviations, equal cycles, no acceleration
        BandsIndicator wideBands = source(new BandsIndicator(N, 0), CLOSE);
        wideBands.period4 = 10;
        wideBands.deviations = 11;
        wideBands.type = 1;
        CycleIndicator equalCycles = source(new CycleIndicator(N, 0), CLOSE);
        equalCycles.shortCycle = 6;
        equalCycles.longCycle = 6;
        equalCycles.cyclePeriod = 4;
        equalCycles.signalCycle = 2;
        ParabolicSarIndicator still = prices(new ParabolicSarIndicator(N));
        still.maxAcceleration = 0.2f;
        for (Indicator refused : new Indicator[] {exponential, weighted, rsi, adx, bands, macd, stochastic, wideBands,
                equalCycles, still}) {
            refused.reset();
            assertNull(refused.getClass().getSimpleName(), refused.output);
        }

        // a single bar has no SAR: the chart leaves its first two bars out anyway
        ParabolicSarIndicator oneBar = prices(new ParabolicSarIndicator(1), 1);
        oneBar.minAcceleration = 0.02f;
        oneBar.maxAcceleration = 0.2f;
        oneBar.reset();
        assertEquals(1, oneBar.output.getRow("Indicator").size);
    }

    @Test
    public void qstickIsTheAverageOfCloseMinusOpen() {
        BearPowerIndicator qstick = prices(new BearPowerIndicator(N, 1));
        qstick.firstPeriod = 5;
        qstick.secondPeriod = 1;
        qstick.reset();
        double[] body = new double[N + 1];
        for (int i = 1; i <= N; i++)
            body[i] = C[i] - OPEN[i - 1];
        assertRow(sma(body, 1, 5), row(qstick, 0), 5);
    }

    @Test(timeout = 20000)
    public void cciOnFewerBarsThanTwoPeriodsAndPrimesOfPricesUnderOneFinish() {
        TaIndicator cci = prices(new TaIndicator(20, 3), 20);
        cci.period3 = 14;
        cci.reset();
        double[] cents = {0.75, 0.5, 0.25, 0.5, 0.75};
        source(new PriceIndicator(5, 3), cents).reset();
        TechnicalIndicator primeBands = new TechnicalIndicator(5, 3);
        copy(primeBands, "High", cents);
        copy(primeBands, "Low", cents);
        primeBands.reset();
        assertEquals(5, primeBands.output.getRow(primeBands.getSeriesNames()[0]).size);
    }

    // ---- textbook definitions (arrays 1-based; index 0 unused) ----

    /** Mean of the p values ending at each bar, from the first full window after bar first. */
    static double[] sma(double[] x, int first, int p) {
        double[] out = new double[x.length];
        for (int i = first + p - 1; i < x.length; i++) {
            double sum = 0;
            for (int j = i - p + 1; j <= i; j++)
                sum += x[j];
            out[i] = sum / p;
        }
        return out;
    }

    /** Exponential average with k = 2 / (p + 1), started with the simple mean of its first p values. */
    static double[] ema(double[] x, int first, int p) {
        double[] out = sma(x, first, p);
        for (int i = first + p; i < x.length; i++)
            out[i] = out[i - 1] + 2.0 / (p + 1) * (x[i] - out[i - 1]);
        return out;
    }

    /** Weights 1 (oldest) to p (latest), divided by their sum. */
    static double[] wma(double[] x, int p) {
        double[] out = new double[x.length];
        for (int i = p; i < x.length; i++) {
            double sum = 0;
            for (int w = 1; w <= p; w++)
                sum += w * x[i - p + w];
            out[i] = sum / (p * (p + 1) / 2.0);
        }
        return out;
    }

    /**
     * Wilder's parabolic SAR for a series that starts rising: SAR under the first low with the
     * first high as extreme point; each bar SAR += AF * (EP - SAR), kept out of the two previous
     * bars' range; a new extreme raises AF by 0.02 up to maxAf; a bar through SAR turns it to the
     * old extreme point, with the bar's extreme as the new one and AF back at 0.02.
     */
    static double[] wilderSar(double[] high, double[] low, int n, double maxAf) {
        double[] out = new double[n + 1];
        boolean rising = true;
        double sar = low[1], ep = high[1], af = 0.02;
        for (int i = 2; i <= n; i++) {
            sar += af * (ep - sar);
            int before = Math.max(i - 2, 1);
            if (rising) {
                sar = Math.min(sar, Math.min(low[i - 1], low[before]));
                if (low[i] < sar) {
                    rising = false;
                    sar = ep;
                    ep = low[i];
                    af = 0.02;
                } else if (high[i] > ep) {
                    ep = high[i];
                    af = Math.min(af + 0.02, maxAf);
                }
            } else {
                sar = Math.max(sar, Math.max(high[i - 1], high[before]));
                if (high[i] > sar) {
                    rising = true;
                    sar = ep;
                    ep = high[i];
                    af = 0.02;
                } else if (low[i] < ep) {
                    ep = low[i];
                    af = Math.min(af + 0.02, maxAf);
                }
            }
            out[i] = sar;
        }
        return out;
    }

    // ---- filling and reading the engine as the chart does ----

    static double[] oneBased(double[] values) {
        double[] out = new double[values.length + 1];
        System.arraycopy(values, 0, out, 1, values.length);
        return out;
    }

    static SortedDataSeries series(double[] values) {
        ArrayList<WeightedPoint> points = new ArrayList<>();
        for (int i = 0; i < values.length; i++)
            points.add(new WeightedPoint(new BarDate(86_400_000L * i), (float) values[i]));
        return new SortedDataSeries(points);
    }

    static void copy(Indicator indicator, String name, double[] values) {
        ChartIndicator.copySeriesValues(series(values), indicator, name);
    }

    /** Like a series-based chart indicator: one row named "Source". */
    static <T extends Indicator> T source(T indicator, double[] values) {
        copy(indicator, "Source", values);
        return indicator;
    }

    /** Like ChartIndicator.buildOhlcSeries: Open, High, Low and Close rows, the first bars bars of them. */
    static <T extends Indicator> T prices(T indicator, int bars) {
        copy(indicator, "Open", Arrays.copyOf(OPEN, bars));
        copy(indicator, "High", Arrays.copyOf(HIGH, bars));
        copy(indicator, "Low", Arrays.copyOf(LOW, bars));
        copy(indicator, "Close", Arrays.copyOf(CLOSE, bars));
        return indicator;
    }

    static <T extends Indicator> T prices(T indicator) {
        return prices(indicator, N);
    }

    /** The output row the chart reads for its series k. */
    static double[] row(Indicator indicator, int k) {
        return indicator.output.getRow(indicator.getSeriesNames()[k]).values;
    }

    static void assertRow(double[] expected, double[] actual, int from) {
        assertRow(expected, actual, from, 1e-9);
    }

    static void assertRow(double[] expected, double[] actual, int from, double delta) {
        assertEquals(expected.length, actual.length);
        for (int i = from; i < expected.length; i++)
            assertEquals("bar " + i, expected[i], actual[i], delta);
    }
}
