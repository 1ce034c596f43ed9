/*
 * Computes a stochastic-momentum style indicator from the High, Low and Close rows of its input.
 * It produces a %K row and, when dPeriod exceeds 1, a smoothed %D row. reset validates the rows,
 * periods and smoothing types, then rebuilds output from scratch. It takes the highest high and
 * lowest low over kPeriod, derives the range and the close's distance from the range midpoint, and
 * smooths both twice. The ratio of the two gives %K, which is then smoothed into %D. Series
 * positions are 1-based and run from 1 to the input length.
 */
package app.chart;

import android.util.Log;

public final class StochasticMomentumIndex extends Indicator {


    /**
     * Each period must be nonzero and no larger than the inherited period. Both smoothing types
     * must pass Indicator.isValidType and select one of the seven averages in the switches below.
     */
    public int kPeriod;
    public int kSmoothPeriod;
    public int doubleSmoothPeriod;
    public int dPeriod;
    public int firstSmoothingType;
    public int dSmoothingType;

    /**
     * Names for the output rows, %K first and then %D.
     */
    @Override
    public String[] getSeriesNames() {
        return new String[]{"%K", "%D"};
    }

    /**
     * Any failed check logs an error and returns without assigning output.
     */
    @Override
    public void reset() {
        super.reset();
        // Rows are looked up by name in the order High, Low, Close, so only the first missing one
        // is logged.
        if (this.input.getRow("High") == null) {
            Log.e("TAStochasticMomentumIndex", "Data series 'High' not found.");
            return;
        } else if (this.input.getRow("Low") == null) {
            Log.e("TAStochasticMomentumIndex", "Data series 'Low' not found.");
            return;
        } else if (this.input.getRow("Close") == null) {
            Log.e("TAStochasticMomentumIndex", "Data series 'Close' not found.");
            return;
        } else if (this.kPeriod == 0 || this.kPeriod > this.period) {
            IndicatorUtils.logError("Invalid %K Period value ", this.kPeriod, "TAStochasticMomentumIndex");
            return;
        } else if (this.kSmoothPeriod == 0 || this.kSmoothPeriod > this.period) {
            IndicatorUtils.logError("Invalid %K Smoothing Period value ", this.kSmoothPeriod, "TAStochasticMomentumIndex");
            return;
        } else if (this.doubleSmoothPeriod == 0 || this.doubleSmoothPeriod > this.period) {
            IndicatorUtils.logError("Invalid %D Double Smoothing Periods value ", this.doubleSmoothPeriod, "TAStochasticMomentumIndex");
            return;
        } else if (this.dPeriod == 0 || this.dPeriod > this.period) {
            IndicatorUtils.logError("Invalid %D Period value ", this.dPeriod, "TAStochasticMomentumIndex");
            return;
        } else if (!Indicator.isValidType(this.firstSmoothingType)) {
            IndicatorUtils.logError("Invalid moving average type ", this.firstSmoothingType, "TAStochasticMomentumIndex");
            return;
        } else if (!Indicator.isValidType(this.dSmoothingType)) {
            IndicatorUtils.logError("Invalid moving average type ", this.dSmoothingType, "TAStochasticMomentumIndex");
            return;
        } else {
            SeriesTable result = new SeriesTable();
            // The first smoothing pass runs over one more period than configured
            int kSmoothing = this.kSmoothPeriod + 1;
            // Every average takes parameters as its first argument, and its length sets the length
            // of every series built here.
            CharSegment points = this.parameters;
            int count = points.length;
            ValueSeries valueSeries = new ValueSeries(count, "%K");
            // HHV and LLV are copied out of their tables into plain series so the loops below can
            // read them by index.
            SeriesTable highestHigh = TechnicalIndicators.highestHigh(points, input.getRow("High"), this.kPeriod, "HHV");
            ValueSeries valueSeries2 = new ValueSeries(count, "HHV");
            highestHigh.copyValuesTo(valueSeries2, "HHV");
            SeriesTable lowestLow = TechnicalIndicators.lowestLow(points, input.getRow("Low"), this.kPeriod, "LLV");
            ValueSeries valueSeries3 = new ValueSeries(count, "LLV");
            lowestLow.copyValuesTo(valueSeries3, "LLV");
            // HHLL holds the full high-low range per bar, so HHV 110 and LLV 90 give 20.
            ValueSeries valueSeries4 = new ValueSeries(count, "HHLL");
            double d = 0.0;
            // Indices run from 1 through count inclusive, and a write that falls outside the value
            // array is skipped by the empty catch.
            for (int i3 = 1; i3 != count + 1; i3++) {
                d = valueSeries2.getValue(i3) - valueSeries3.getValue(i3);
                try {
                    valueSeries4.values[i3] = d;
                } catch (Exception e) {
                }
            }
            // CHHLL is the close minus the range midpoint, so a close of 105 against 110 and 90
            // gives 105 - 100 = 5.
            ValueSeries valueSeries5 = new ValueSeries(count, "CHHLL");
            for (int i4 = 1; i4 != count + 1; i4++) {
                d = input.getValue(i4, "Close") - (0.5d * (valueSeries2.getValue(i4) + valueSeries3.getValue(i4)));
                try {
                    valueSeries5.values[i4] = d;
                } catch (Exception e2) {
                }
            }
            // Each smoothed table is copied back into the series it came from, so the second pass
            // works on values the first pass already smoothed. Case 4 takes no period argument.
            if (kSmoothing > 1) {
                SeriesTable simpleMovingAverage;
                switch (this.firstSmoothingType) {
                    case 1:
                        simpleMovingAverage = TechnicalIndicators.simpleMovingAverage(points, valueSeries5, kSmoothing, "CHHLL");
                        break;
                    case 2:
                        simpleMovingAverage = TechnicalIndicators.exponentialMovingAverage(points, valueSeries5, kSmoothing, "CHHLL");
                        break;
                    case 3:
                        simpleMovingAverage = TechnicalIndicators.timeSeriesMovingAverage(points, valueSeries5, kSmoothing, "CHHLL");
                        break;
                    case 4:
                        simpleMovingAverage = TechnicalIndicators.variableMovingAverage(points, valueSeries5, "CHHLL");
                        break;
                    case 5:
                        simpleMovingAverage = TechnicalIndicators.triangularMovingAverage(points, valueSeries5, kSmoothing, "CHHLL");
                        break;
                    case 6:
                        simpleMovingAverage = TechnicalIndicators.weightedMovingAverage(points, valueSeries5, kSmoothing, "CHHLL");
                        break;
                    case 7:
                        simpleMovingAverage = TechnicalIndicators.variableIndexDynamicAverage(points, valueSeries5, kSmoothing, 0.65d, "CHHLL");
                        break;
                    default:
                        simpleMovingAverage = null;
                        break;
                }
                simpleMovingAverage.copyValuesTo(valueSeries5, "CHHLL");
            }
            // Second pass over CHHLL, using doubleSmoothPeriod, skipped when that period is 1.
            if (this.doubleSmoothPeriod > 1) {
                SeriesTable simpleMovingAverage2;
                switch (this.firstSmoothingType) {
                    case 1:
                        simpleMovingAverage2 = TechnicalIndicators.simpleMovingAverage(points, valueSeries5, this.doubleSmoothPeriod, "CHHLL");
                        break;
                    case 2:
                        simpleMovingAverage2 = TechnicalIndicators.exponentialMovingAverage(points, valueSeries5, this.doubleSmoothPeriod, "CHHLL");
                        break;
                    case 3:
                        simpleMovingAverage2 = TechnicalIndicators.timeSeriesMovingAverage(points, valueSeries5, this.doubleSmoothPeriod, "CHHLL");
                        break;
                    case 4:
                        simpleMovingAverage2 = TechnicalIndicators.variableMovingAverage(points, valueSeries5, "CHHLL");
                        break;
                    case 5:
                        simpleMovingAverage2 = TechnicalIndicators.triangularMovingAverage(points, valueSeries5, this.doubleSmoothPeriod, "CHHLL");
                        break;
                    case 6:
                        simpleMovingAverage2 = TechnicalIndicators.weightedMovingAverage(points, valueSeries5, this.doubleSmoothPeriod, "CHHLL");
                        break;
                    case 7:
                        simpleMovingAverage2 = TechnicalIndicators.variableIndexDynamicAverage(points, valueSeries5, this.doubleSmoothPeriod, 0.65d, "CHHLL");
                        break;
                    default:
                        simpleMovingAverage2 = null;
                        break;
                }
                simpleMovingAverage2.copyValuesTo(valueSeries5, "CHHLL");
            }
            // HHLL gets the same two passes with the same type and periods as CHHLL, so the
            // numerator and denominator of %K are smoothed alike.
            if (kSmoothing > 1) {
                SeriesTable simpleMovingAverage3;
                switch (this.firstSmoothingType) {
                    case 1:
                        simpleMovingAverage3 = TechnicalIndicators.simpleMovingAverage(points, valueSeries4, kSmoothing, "HHLL");
                        break;
                    case 2:
                        simpleMovingAverage3 = TechnicalIndicators.exponentialMovingAverage(points, valueSeries4, kSmoothing, "HHLL");
                        break;
                    case 3:
                        simpleMovingAverage3 = TechnicalIndicators.timeSeriesMovingAverage(points, valueSeries4, kSmoothing, "HHLL");
                        break;
                    case 4:
                        simpleMovingAverage3 = TechnicalIndicators.variableMovingAverage(points, valueSeries4, "HHLL");
                        break;
                    case 5:
                        simpleMovingAverage3 = TechnicalIndicators.triangularMovingAverage(points, valueSeries4, kSmoothing, "HHLL");
                        break;
                    case 6:
                        simpleMovingAverage3 = TechnicalIndicators.weightedMovingAverage(points, valueSeries4, kSmoothing, "HHLL");
                        break;
                    case 7:
                        simpleMovingAverage3 = TechnicalIndicators.variableIndexDynamicAverage(points, valueSeries4, kSmoothing, 0.65d, "HHLL");
                        break;
                    default:
                        simpleMovingAverage3 = null;
                        break;
                }
                simpleMovingAverage3.copyValuesTo(valueSeries4, "HHLL");
            }
            if (this.doubleSmoothPeriod > 1) {
                SeriesTable simpleMovingAverage4;
                switch (this.firstSmoothingType) {
                    case 1:
                        simpleMovingAverage4 = TechnicalIndicators.simpleMovingAverage(points, valueSeries4, this.doubleSmoothPeriod, "HHLL");
                        break;
                    case 2:
                        simpleMovingAverage4 = TechnicalIndicators.exponentialMovingAverage(points, valueSeries4, this.doubleSmoothPeriod, "HHLL");
                        break;
                    case 3:
                        simpleMovingAverage4 = TechnicalIndicators.timeSeriesMovingAverage(points, valueSeries4, this.doubleSmoothPeriod, "HHLL");
                        break;
                    case 4:
                        simpleMovingAverage4 = TechnicalIndicators.variableMovingAverage(points, valueSeries4, "HHLL");
                        break;
                    case 5:
                        simpleMovingAverage4 = TechnicalIndicators.triangularMovingAverage(points, valueSeries4, this.doubleSmoothPeriod, "HHLL");
                        break;
                    case 6:
                        simpleMovingAverage4 = TechnicalIndicators.weightedMovingAverage(points, valueSeries4, this.doubleSmoothPeriod, "HHLL");
                        break;
                    case 7:
                        simpleMovingAverage4 = TechnicalIndicators.variableIndexDynamicAverage(points, valueSeries4, this.doubleSmoothPeriod, 0.65d, "HHLL");
                        break;
                    default:
                        simpleMovingAverage4 = null;
                        break;
                }
                simpleMovingAverage4.copyValuesTo(valueSeries4, "HHLL");
            }
            // Where the ratio is undefined the previous value is carried forward
            for (int i10 = this.kPeriod + 1; i10 != count + 1; i10++) {
                // %K is the smoothed distance divided by half the smoothed range, times 100, so 5
                // and 20 give 5 / 10 × 100 = 50. Positions up to kPeriod are not written.
                double value = valueSeries5.getValue(i10);
                double halfRange = valueSeries4.getValue(i10) * 0.5d;
                if (halfRange != 0.0d) {
                    d = value / halfRange * 100.0d;
                }
                try {
                    valueSeries.values[i10] = d;
                } catch (Exception e3) {
                }
            }
            // %D is built from %K into a separate series, so this step leaves %K itself
            // unsmoothed.
            if (this.dPeriod > 1) {
                SeriesTable simpleMovingAverage5;
                switch (this.dSmoothingType) {
                    case 1:
                        simpleMovingAverage5 = TechnicalIndicators.simpleMovingAverage(points, valueSeries, this.dPeriod, "%D");
                        break;
                    case 2:
                        simpleMovingAverage5 = TechnicalIndicators.exponentialMovingAverage(points, valueSeries, this.dPeriod, "%D");
                        break;
                    case 3:
                        simpleMovingAverage5 = TechnicalIndicators.timeSeriesMovingAverage(points, valueSeries, this.dPeriod, "%D");
                        break;
                    case 4:
                        simpleMovingAverage5 = TechnicalIndicators.variableMovingAverage(points, valueSeries, "%D");
                        break;
                    case 5:
                        simpleMovingAverage5 = TechnicalIndicators.triangularMovingAverage(points, valueSeries, this.dPeriod, "%D");
                        break;
                    case 6:
                        simpleMovingAverage5 = TechnicalIndicators.weightedMovingAverage(points, valueSeries, this.dPeriod, "%D");
                        break;
                    case 7:
                        simpleMovingAverage5 = TechnicalIndicators.variableIndexDynamicAverage(points, valueSeries, this.dPeriod, 0.65d, "%D");
                        break;
                    default:
                        simpleMovingAverage5 = null;
                        break;
                }
                ValueSeries valueSeries6 = new ValueSeries(count, "%D");
                simpleMovingAverage5.copyValuesTo(valueSeries6, "%D");
                result.addRow(valueSeries6);
            }
            // When %D exists it is added first, so output holds %D before %K.
            result.addRow(valueSeries);
            this.output = result;
        }
    }

    /**
     * The int goes straight to Indicator's constructor.
     */
    public StochasticMomentumIndex(int i) {
        super(i);
    }
}
