/*
 * Computes one technical-analysis series table, chosen by the final type code fixed at
 * construction. reset runs that calculation over the inherited input table, the parameters range
 * cursor, the inherited period and the secondary window period3, and stores the result in output.
 * Every branch calls super.reset() first, then checks required rows and period3, and on a failed
 * check only logs. The branches either delegate to TechnicalIndicators or IndicatorFactory or fill
 * ValueSeries arrays by 1-based bar index in local loops, and several of them move
 * parameters.offset as a cursor and set it back when done. getSeriesNames reports row names that
 * match the multi-row branches.
 */
package app.chart;

import android.util.Log;

/**
 * type and period3 are the only state this subclass adds. input, parameters, period and output,
 * which reset reads and writes, are inherited.
 */
public final class TaIndicator extends Indicator {
    /**
     * Selects the branch in both reset and getSeriesNames. Codes 0 to 17 have their own case, and
     * any other value runs the default branch.
     */
    public final int type;

    /**
     * Window length for the selected calculation. Left at 0, it fails the period check of every
     * branch, so it must be assigned before reset. Every branch also rejects a value above the
     * inherited period.
     */
    public int period3 = 0;
    @Override
    public final void reset() {

        // Each case logs under its own tag and returns or breaks without touching output on
        // failure, so output keeps whatever super.reset() left there.
        switch (type) {
            case 0:
                super.reset();
                // The four rows are looked up by name in a fixed order, and only the first missing
                // one is logged.
                if (input.getRow("Open") == null) {
                    Log.e("TAAroonOscillator", "Data series 'Open' not found.");
                } else if (input.getRow("High") == null) {
                    Log.e("TAAroonOscillator", "Data series 'High' not found.");
                } else if (input.getRow("Low") == null) {
                    Log.e("TAAroonOscillator", "Data series 'Low' not found.");
                } else if (input.getRow("Close") == null) {
                    Log.e("TAAroonOscillator", "Data series 'Close' not found.");
                } else if (period3 == 0 || period3 > period) { // Invalid period value
                    Log.e("TAAroonOscillator", "Invalid period value "+period3);
                } else {
                    // The whole calculation is delegated. getSeriesNames reports Aroon Up and
                    // Aroon Down for this type.
                    output = IndicatorFactory.aroonOscillator(this.parameters, this.input, period3);
                }
                break;

            case 1:
                super.reset();
                if (period3 == 0 || period3 > period) { // Invalid period value
                    Log.e("TACenterOfGravity","Invalid period value "+period3);
                } else {
                    // Only the first row of the input table is used, whatever its name.
                    ValueSeries input2 = input.getRow(input.getFirstName());
                    CharSegment parameters = this.parameters;

                    SeriesTable retVal = new SeriesTable();
                    int i = 0, j = 0, weight;
                    double tmp = 0, sum = 0;
                    ValueSeries output2 = new ValueSeries(parameters.length, "Indicator");

                    // Bars are 1-based. i runs from period3+1 to parameters.length inclusive, so
                    // bars 1..period3 are never written by this loop.
                    for (i = period3 + 1; i < parameters.length + 1; i++) {
                        tmp = 0;
                        sum = 0;
                        // weights start at 2 for the most recent value
                        weight = 1;
                        // The window excludes bar i-period3, so it holds period3-1 bars. For
                        // period3=3 and i=4, j takes 3 (weight 2) and 2 (weight 3). With values 10
                        // and 20, tmp=80 and sum=30.
                        for (j = i - 1; j > i - period3; j--) {
                            weight++;
                            tmp += weight * input2.getValue(j);
                            sum += input2.getValue(j);
                        }
                        // Continuing the example, -80/30 gives about -2.67. A window summing to 0
                        // makes this NaN or infinite under double division rather than throwing.
                        double value = -1 * tmp / sum;
                        // A write that throws, such as one outside the values array, is swallowed,
                        // and that bar is simply left unwritten.
                        try {
                            output2.values[i] = value;
                        } catch (Exception ignored) { }
                    }

                    retVal.addRow(output2);
                    output = retVal;
                }
                break;
            case 2:
                super.reset();
                if ((period3 == 0) || (period3 > period)) {
                    Log.e("TAChandeForecastOscillator","Invalid period value "+period3);
                } else {
                    // As in the other single-series branches, the first input row is the price fed
                    // to the regression.
                    ValueSeries p = input.getRow(input.getFirstName());
                    CharSegment parameters = this.parameters;

                    SeriesTable out = new SeriesTable();
                    int n = parameters.length;
                    ValueSeries cmo = new ValueSeries(n, "Indicator");

                    // get linear regression of input signal
                    SeriesTable linreg = IndicatorFactory.linearRegression(parameters, p, period3);
                    // The Forecast row supplies the fitted value that is subtracted from the price
                    // below.
                    ValueSeries slope = linreg.getRow("Forecast");

                    for (int k = 1; k < n + 1; k += 1) {
                        // Percentage gap between price and forecast. A price of 50 against a
                        // forecast of 48 gives 4.0. A price of 0 yields an infinite or NaN value.
                        double value = (p.getValue(k) - slope.getValue(k)) / p.getValue(k) * 100;
                        try {
                            cmo.values[k] = value;
                        } catch (Exception ignored) { }
                    }

                    //need to manually set the first elements to 0
                    for (int l = 1; l < period3 + 1; l += 1) {
                        // Runs after the main loop, so bars 1..period3 end up 0 regardless of what
                        // the loop computed there.
                        try {
                            cmo.values[l] = 0;
                        } catch (Exception ignored) { }
                    }

                    out.addRow(cmo);
                    output = out;
                }
                break;
            case 3:
                // errMsg is declared once here, but the switch body is one scope, so later cases
                // reuse it. Each of them assigns it on every error path before the Log.e that
                // reads it, which keeps definite assignment valid.
                String errMsg;
                super.reset();
                if (input.getRow("Open") == null) {
                    errMsg = ("Data series 'Open' not found.");
                } else if (input.getRow("High") == null) {
                    errMsg =("Data series 'High' not found.");
                } else if (input.getRow("Low") == null) {
                    errMsg =("Data series 'Low' not found.");
                } else if (input.getRow("Close") == null) {
                    errMsg =("Data series 'Close' not found.");
                } else if ((period3 == 0) || (period3 > period)) {
                    errMsg =("Invalid period value "+period3);
                } else {
                    CharSegment parameters = this.parameters;

                    SeriesTable inputTable = this.input;
                    SeriesTable retVal = new SeriesTable();
                    String targetName = "Indicator"; // OUTPUT

                    String chosenName = null;
                    if ((targetName == null) || targetName.equals("")) {
                        chosenName = "CCI";
                    } else {
                        chosenName = targetName;
                    }

                    // targetName is the constant Indicator, so the result row is always named
                    // Indicator.
                    ValueSeries results = new ValueSeries(parameters.length, chosenName);
                    long l;
                    int i;
                    double absTP = 0.0;

                    // TP is the typical-price row and TPMA is its period3 simple moving average.
                    // Both rows are fetched by name again on every read below.
                    SeriesTable TP = TechnicalIndicators.typicalPrice(parameters, inputTable, "TP");
                    SeriesTable TPMA = TechnicalIndicators.simpleMovingAverage(parameters, TP.getRow("TP"), period3, "TPMA");

                    // Bars 1..2*period3 start at 0. The loop stops on equality, so the bound must
                    // be reached exactly, which holds for period3 of 1 or more.
                    for (i = 1; i != period3 * 2 + 1; i++) {
                        try {
                            results.values[i] = 0.0;
                        } catch (Exception ignored) { }
                    }
                    // The main loop starts at 2*period3, so it rewrites the last of the bars
                    // zeroed above.
                    for (i = period3 * 2; i < parameters.length + 1; i++) {
                        absTP = 0.0;
                        // The deviation window spans l = i-period3 through i, which is period3+1
                        // bars. Each bar is measured against the average at bar i, not at l. For
                        // period3=2 and i=4, bars 2, 3 and 4 are compared with TPMA at 4.
                        for (l = i - period3; l != i + 1; l++) {
                            absTP += Math.abs(TP.getRow("TP").getValue((int) l) - TPMA.getRow("TPMA").getValue(i));
                        }

                        // absTP is divided by period3 although period3+1 terms were summed. For
                        // example, with TP 106, TPMA 100, period3 3 and absTP 120, the mean
                        // deviation is 40 and the value is 6/(0.015*40) = 10.
                        double value = (TP.getRow("TP").getValue(i) - TPMA.getRow("TPMA").getValue(i)) / ((0.015) * (absTP / (double) period3));
                        try {
                            results.values[i] = value;
                        } catch (Exception ignored) { }
                    }
                    // The shared cursor is left at 1 before returning, as the other branches that
                    // move it also do at their end.
                    parameters.offset = 1;
                    retVal.addRow(results);
                    output= retVal;
                    // Returning on success skips the Log.e after the if chain. Only the error
                    // paths fall through to it with errMsg set.
                    return;
                }
                Log.e("TACommodityChannelIndex", errMsg);
                break;
            case 4:
                super.reset();
                if (input.getRow("Open") == null) {
                    errMsg =("Data series 'Open' not found.");
                } else if (input.getRow("High") == null) {
                    errMsg =("Data series 'High' not found.");
                } else if (input.getRow("Low") == null) {
                    errMsg =("Data series 'Low' not found.");
                } else if (input.getRow("Close") == null) {
                    errMsg =("Data series 'Close' not found.");
                } else if ((period3 == 0) || (period3 > period)) {
                    errMsg =("Invalid period value "+period3);
                } else {
                    CharSegment parameters = this.parameters;

                    SeriesTable inputTable = this.input;
                    SeriesTable retVal = new SeriesTable();
                    // This local period shadows the inherited field from here on, and it holds the
                    // bar count, not a window length.
                    int period = parameters.length;
                    int averageperiod = period3;
                    // period3 is only rejected when it equals 0, so a negative value passes the
                    // check above and falls back to a window of 10 here.
                    if (averageperiod <= 0) {
                        averageperiod = 10;
                    }
                    double currentvalue = 0;
                    double value2 = 0;
                    double preFisher = 0;
                    double fish = 0;
                    double maxh = 0;
                    double minl = 0;

                    ValueSeries fish_TA, price, postFisher;
                    fish_TA = new ValueSeries(period, "Indicator");
                    postFisher = new ValueSeries(period, "Indicator Trigger");

                    // The median price, not Close, is the signal normalised and transformed below.
                    SeriesTable priceTable = TechnicalIndicators.medianPrice(parameters, inputTable, "price");
                    price = priceTable.getRow("price");

                    // The highest and lowest values are taken from the median-price row itself,
                    // not from the High and Low rows, and they bound the normalisation range.
                    SeriesTable HighestHigh = TechnicalIndicators.highestHigh(parameters, price, averageperiod, "maxh");
                    SeriesTable LowestLow = TechnicalIndicators.lowestLow(parameters, price, averageperiod, "minl");

                    ValueSeries maxSeries = HighestHigh.getRow("maxh");
                    ValueSeries minSeries = LowestLow.getRow("minl");

                    for (int i = 1; i < period + 1; i += 1) {

                        maxh = maxSeries.getValue(i);
                        minl = minSeries.getValue(i);
                        // A flat window would divide by zero. It forces value2 to 0 instead, which
                        // also clears the smoothing carried into the next bar.
                        if (maxh != minl) {
                            // The price is mapped to its position in the range minus 0.5, scaled
                            // by 0.66, and blended with 0.67 of the previous bar's value. A price
                            // at the top of the range with a previous value of 0 gives 0.5*0.66 =
                            // 0.33.
                            value2 = ((price.getValue(i) - minl) / (maxh - minl) - 0.5) * 0.66 + 0.67
                                    * currentvalue;
                        } else {
                            value2 = 0;
                        }
                        // Values beyond ±0.99 are pinned to ±0.999. This keeps 1-value2 and
                        // value2+1 positive, so the logarithm below stays finite.
                        if (value2 > 0.99) {
                            value2 = 0.999;
                        }
                        if (value2 < -0.99) {
                            value2 = -0.999;
                        }
                        // currentvalue and fish carry from one bar to the next, so bars must be
                        // processed in ascending order starting from 0.
                        currentvalue = value2;
                        preFisher = fish;
                        // Uses a base-10 logarithm plus half the previous fish. For value2=0.33
                        // and a previous fish of 0, this gives 0.5*log10(1.33/0.67), about 0.149.
                        fish = 0.5
                                * (Math.log10((value2 + 1) / (1 - value2))) + 0.5
                                * preFisher;

                        try {
                            fish_TA.values[i] = fish;
                        } catch (Exception ignored) { }

                        try {
                            // The trigger row holds the fish of the previous bar, so bar 1 gets 0.
                            postFisher.values[i] = preFisher;
                        } catch (Exception ignored) { }
                    }

                    retVal.addRow(fish_TA);
                    retVal.addRow(postFisher);
                    output=retVal;
                    return;
                }
                Log.e("TAEhlerFisherTransform", errMsg);
                break;
            case 5:
                super.reset();
                if ((period3 == 0) || (period3 > period)) {
                    Log.e("TAExponentialMovingAverage","Invalid period value "+period3);
                } else {
                    ValueSeries p = input.getRow(input.getFirstName());
                    CharSegment parameters = this.parameters;

                    output = TechnicalIndicators.exponentialMovingAverage(parameters, p,period3, "Indicator");
                }
                break;
            case 6:
                super.reset();
                if (input.getRow("High") == null) {
                    errMsg =("Data series 'High' not found.");
                } else if (input.getRow("Low") == null) {
                    errMsg =("Data series 'Low' not found.");
                } else if ((period3 == 0) || (period3 > period)) {
                    errMsg =("Invalid period value "+period3);
                } else {
                    CharSegment parameters = this.parameters;

                    SeriesTable inputTable = this.input;
                    SeriesTable retVal = new SeriesTable();
                    int n = parameters.length;
                    String targetName = "Indicator"; // OUTPUT

                    String chosenName = null;
                    if ((targetName == null) || targetName.equals("")) {
                        chosenName = "Fractal Chaos Oscillator";
                    } else {
                        chosenName = targetName;
                    }

                    // Only High and Low are read, so Open and Close are not required for this
                    // type.
                    ValueSeries HS = inputTable.getRow("High");
                    ValueSeries LS = inputTable.getRow("Low");

                    ValueSeries fractalSeries = new ValueSeries(n, "FR");

                    double H4 = 0, H3 = 0, H2 = 0, H1 = 0;
                    double L4 = 0, L3 = 0, L2 = 0, L1 = 0;

                    int len = parameters.length;
                    // All eight arrays are indexed by bar up to len and start zero-filled by Java.
                    // Entries below 5 stay 0 because the copy loop starts at 5.
                    double[] L5s = new double[len + 1];
                    double[] L4s = new double[len + 1];
                    double[] L3s = new double[len + 1];
                    double[] L2s = new double[len + 1];
                    double[] H5s = new double[len + 1];
                    double[] H4s = new double[len + 1];
                    double[] H3s = new double[len + 1];
                    double[] H2s = new double[len + 1];
                    String[] L4Names = new String[len + 1];
                    String[] L3Names = new String[len + 1];
                    String[] L2Names = new String[len + 1];
                    String[] L1Names = new String[len + 1];
                    String[] H4Names = new String[len + 1];
                    String[] H3Names = new String[len + 1];
                    String[] H2Names = new String[len + 1];
                    String[] H1Names = new String[len + 1];

                    // For each bar i, the arrays record the four preceding bars. H5s and L5s hold
                    // bar i-4, H4s and L4s hold i-3, H3s and L3s hold i-2, and H2s and L2s hold
                    // i-1.
                    for (int i = 5; i < len + 1; i++) {

                        H4 = HS.getValue(i - 4);
                        try {
                            H5s[i] = H4;
                        } catch (Exception ignored) { }

                        L4 = LS.getValue(i - 4);
                        try {
                            L5s[i] = L4;
                        } catch (Exception ignored) { }

                        H3 = HS.getValue(i - 3);
                        try {
                            H4s[i] = H3;
                        } catch (Exception ignored) { }

                        L3 = LS.getValue(i - 3);
                        try {
                            L4s[i] = L3;
                        } catch (Exception ignored) { }

                        H2 = HS.getValue(i - 2);
                        try {
                            H3s[i] = H2;
                        } catch (Exception ignored) { }

                        L2 = LS.getValue(i - 2);
                        try {
                            L3s[i] = L2;
                        } catch (Exception ignored) { }

                        H1 = HS.getValue(i - 1);
                        try {
                            H2s[i] = H1;
                        } catch (Exception ignored) { }

                        L1 = LS.getValue(i - 1);
                        try {
                            L2s[i] = L1;
                        } catch (Exception ignored) { }
                    }

                    // For i below 5 every compared array entry is 0, so the strict tests fail and
                    // no fractal is marked there.
                    for (int i = 2; i < len + 1; i++) {

                        // up fractal: the high two bars back tops its neighbours
                        H2 = -1;
                        // The -1 stays only if the read throws. Indices here run up to len, inside
                        // the len+1 arrays.
                        try {
                            H2 = H3s[i];
                        } catch (Exception ignored) { }

                        H4 = -1;
                        try {
                            H4 = H5s[i];
                        } catch (Exception ignored) { }

                        // The middle bar i-2 must be strictly above bars i-4 and i-3, and at least
                        // equal to bars i-1 and i. For example, highs 3, 4, 7, 5, 6 over bars
                        // i-4..i mark bar i with 1.
                        if (H2 > H4) {
                            H3 = -1;
                            try {
                                H3 = H4s[i];
                            } catch (Exception ignored) { }

                            if (H2 > H3) {
                                H1 = -1;
                                try {
                                    H1 = H2s[i];
                                } catch (Exception ignored) { }

                                // The mark is written at bar i, the last bar of the five, not at
                                // the peak bar i-2.
                                if (H2 >= H1 && H2 >= HS.getValue(i)) {
                                    try {
                                        fractalSeries.values[i] = 1;
                                    } catch (Exception ignored) { }
                                }
                            }
                        }

                        // down fractal: the low two bars back lies under its neighbours
                        L2 = -1;
                        try {
                            L2 = L3s[i];
                        } catch (Exception ignored) { }

                        L4 = -1;
                        try {
                            L4 = L5s[i];
                        } catch (Exception ignored) { }

                        // The down test mirrors the up test: bar i-2 must be strictly below bars
                        // i-4 and i-3, and no higher than bars i-1 and i.
                        if (L2 < L4) {
                            L3 = -1;
                            try {
                                L3 = L4s[i];
                            } catch (Exception ignored) { }

                            if (L2 < L3) {
                                L1 = -1;
                                try {
                                    L1 = L2s[i];
                                } catch (Exception ignored) { }

                                if (L2 <= L1 && L2 <= LS.getValue(i)) {
                                    try {
                                        // This write comes after the up test, so a bar that
                                        // qualifies both ways ends up -1.
                                        fractalSeries.values[i] = -1;
                                    } catch (Exception ignored) { }
                                }
                            }
                        }
                    }

                    // The row is built under the name FR and renamed only here, just before it is
                    // added.
                    fractalSeries.name = chosenName;
                    retVal.addRow(fractalSeries);
                    output=retVal;
                    return;
                }
                Log.e("TAFractalChaosOscillator", errMsg);
                break;
            case 7:
                super.reset();
                if (input.getRow("High") == null) {
                    errMsg =("Data series 'High' not found.");
                } else if (input.getRow("Low") == null) {
                    errMsg =("Data series 'Low' not found.");
                } else if (input.getRow("Close") == null) {
                    errMsg =("Data series 'Close' not found.");
                } else if (period3 < 6 || period3 > period) {
                    errMsg = ("Invalid period value " + period3 + ". Minimum value should be 6.");
                } else {
                    CharSegment parameters = this.parameters;
                    SeriesTable retVal = new SeriesTable();

                    SeriesTable outHigh, outLow, outMed;
                    // Second bound, this time against the cursor length rather than the inherited
                    // period. If it fails, output is set to null, not left as it was.
                    if (period3 >= 6 && period3 <= parameters.length) {
                        outHigh = TechnicalIndicators.variableIndexDynamicAverage(parameters, input.getRow("High"), period3, 0.8, "High Low Bands Top");
                        // The median band uses half the window with integer division, so period3 =
                        // 7 gives 3. All three bands pass the same 0.8 argument.
                        outMed = TechnicalIndicators.variableIndexDynamicAverage(parameters, input.getRow("Close"), period3 / 2, 0.8, "High Low Bands Median");
                        outLow = TechnicalIndicators.variableIndexDynamicAverage(parameters, input.getRow("Low"), period3, 0.8, "High Low Bands Bottom");

                        // Each call returns a table, and only its named row is copied into the
                        // result. Rows are added in the order top, median, bottom.
                        retVal.addRow(outHigh.getRow("High Low Bands Top"));
                        retVal.addRow(outMed.getRow("High Low Bands Median"));
                        retVal.addRow(outLow.getRow("High Low Bands Bottom"));
                        parameters.offset = 1;
                    } else {
                        System.out.println("Bands.HighLowBands: Invalid Periods");
                        retVal = null;
                    }
                    output= retVal;
                    return;
                }
                Log.e("TAHighLowBands", errMsg);
                break;
            case 8: // Linear Regression Intercept
                super.reset();
                // Intercept needs at least two bars. The call is identical to the one in case 9,
                // and only the minimum window and the name from getSeriesNames differ.
                if ((period3 < 2) || (period3 > period)) {
                    Log.e("TALinearRegressionIntercept","Invalid period value "+period3+". Value minimum should be 2");
                } else {
                    ValueSeries p = input.getRow(input.getFirstName());
                    CharSegment parameters = this.parameters;
                    output = IndicatorFactory.linearRegression(parameters, p,period3);
                }
                break;
            case 9:
                super.reset();
                if ((period3 == 0) || (period3 > period)) {
                    Log.e("TALinearRegressionSlope","Invalid period value "+period3);
                } else {
                    ValueSeries p = input.getRow(input.getFirstName());
                    CharSegment parameters = this.parameters;
                    // The full regression table becomes output. getSeriesNames reports Slope for
                    // this type.
                    output = IndicatorFactory.linearRegression(parameters, p, period3);
                }
                break;
            case 10: // Pretty good oscillator
                super.reset();
                if (input.getRow("Open") == null) {
                    errMsg =("Data series 'Open' not found.");
                } else if (input.getRow("High") == null) {
                    errMsg =("Data series 'High' not found.");
                } else if (input.getRow("Low") == null) {
                    errMsg =("Data series 'Low' not found.");
                } else if (input.getRow("Close") == null) {
                    errMsg =("Data series 'Close' not found.");
                } else if ((period3 == 0) || (period3 > period)) {
                    errMsg = ("Invalid Period value " + period3);
                } else {
                    CharSegment parameters = this.parameters;

                    SeriesTable inputTable = this.input;
                    SeriesTable retVal = new SeriesTable();
                    int n = parameters.length;

                    ValueSeries PGO = new ValueSeries(n, "Indicator");
                    ValueSeries v1 = inputTable.getRow("Close");
                    double[] pgoValues = new double[n + 1];
                    String[] pgoNames = new String[n + 1];

                    ValueSeries v3 = null;
                    // create temp table for sma
                    SeriesTable tempTable = TechnicalIndicators.simpleMovingAverage(parameters, inputTable.getRow("Close"), period3, "x");

                    // v3 is the period3 simple moving average of Close.
                    v3 = tempTable.getRow("x");
                    // v4 is the period3 exponential moving average of the true range. Both
                    // temporary rows are named x, which is safe because each lives in its own
                    // table.
                    ValueSeries v4 = TechnicalIndicators.exponentialMovingAverage(parameters,
                            IndicatorFactory.trueRange(parameters, inputTable, "x").getRow("x"), period3, "x").getRow("x");

                    // For example, a close of 105 against an average of 100 with v4 of 2.5 gives
                    // 2.0. A v4 of 0 yields an infinite or NaN value.
                    for (int i = 2; (i < n + 1); i++) {
                        double value = (v1.getValue(i) - v3.getValue(i)) / v4.getValue(i);
                        try {
                            PGO.values[i] = value;
                        } catch (Exception ignored) { }
                    }

                    // Runs last, so bars 1..period3 read 0 whatever the loop above wrote.
                    for (int i = 1; (i < period3 + 1); i++) {
                        try {
                            PGO.values[i] = 0;
                        } catch (Exception ignored) { }
                    }

                    retVal.addRow(PGO);
                    output = retVal;
                    return;
                }
                Log.e("TAPrettyGoodOscillator", errMsg);
                break;
            case 11:
                super.reset();
                if ((period3 == 0) || (period3 > period)) {
                    Log.e("TAPriceROC","Invalid period value "+period3);
                } else {
                    ValueSeries p = input.getRow(input.getFirstName());
                    CharSegment parameters = this.parameters;

                    output = TechnicalIndicators.priceRateOfChange(parameters, p, period3,"Indicator");
                }
                break;
            case 12:
                super.reset();
                if (input.getRow("Open") == null) {
                    errMsg =("Data series 'Open' not found.");
                } else if (input.getRow("High") == null) {
                    errMsg =("Data series 'High' not found.");
                } else if (input.getRow("Low") == null) {
                    errMsg =("Data series 'Low' not found.");
                } else if (input.getRow("Close") == null) {
                    errMsg =("Data series 'Close' not found.");
                } else if ((period3 == 0) || (period3 > period)) {
                    errMsg = ("Invalid Period value " + period3);
                } else {
                    CharSegment parameters = this.parameters;

                    SeriesTable inputTable = this.input;
                    SeriesTable retVal = new SeriesTable();
                    int n = parameters.length;

                    ValueSeries rwiHigh = null;
                    ValueSeries rwiLow = null;

                    ValueSeries highArray = inputTable.getRow("High");
                    ValueSeries lowArray = inputTable.getRow("Low");

                    // create temp table for sma
                    SeriesTable tempTable = IndicatorFactory.trueRange(parameters, inputTable, "x");
                    // generate average true range for the period
                    ValueSeries atr = TechnicalIndicators.simpleMovingAverage(parameters, tempTable.getRow("x"), period3, "x").getRow("x");
                    // Two output rows whose names match what getSeriesNames reports for type 12.
                    rwiHigh = new ValueSeries(n, "Indicator High");
                    rwiLow = new ValueSeries(n, "Indicator Low");

                    // Bars before period3 are not computed. With period3 = 1 the inner loop is
                    // empty, so no bar is written.
                    for (int i = period3; i < n + 1; i++) {
                        // Looks back over bars i-1 down to i-period3+1, which is period3-1 bars.
                        for (int j = i - 1; j > i - period3; j--) {
                            // The range is scaled by the average true range at the earlier bar j
                            // and by the root of the distance. For example, High[i]=110,
                            // Low[j]=100, atr[j]=5 and i-j=4 give 10/(5*2) = 1.0.
                            double highValue = (highArray.getValue(i) - lowArray.getValue(j)) / (atr.getValue(j) * Math.sqrt((float) (i - j)));
                            try {
                                // The first lookback (j = i-1) always overwrites, which seeds the
                                // running maximum, so earlier contents of the entry never win.
                                if (j == i - 1 || highValue > rwiHigh.values[i]) {
                                    rwiHigh.values[i] = highValue;
                                }
                            } catch (Exception ignored) { }
                            // The low index mirrors the high one, using the earlier bar's High
                            // against this bar's Low.
                            double lowValue = (highArray.getValue(j) - lowArray.getValue(i)) / (atr.getValue(j) * Math.sqrt((float) (i - j)));
                            try {
                                if (j == i - 1 || lowValue > rwiLow.values[i]) {
                                    rwiLow.values[i] = lowValue;
                                }
                            } catch (Exception ignored) { }
                        }
                    }
                    // Bars 1..2*period3-1 are zeroed after the loop, overriding the early values
                    // it wrote.
                    for (int i = 1; (i < period3 * 2); i++) {
                        try {
                            rwiHigh.values[i] = 0;
                        } catch (Exception ignored) { }
                        try {
                           rwiLow.values[i] = 0;
                        } catch (Exception ignored) { }
                    }

                    retVal.addRow(rwiHigh);
                    retVal.addRow(rwiLow);
                    output = retVal;
                    return;
                }
                Log.e("TARandomWalkIndex", errMsg);
                break;
            case 13:
                super.reset();
                if ((period3 == 0) || (period3 > period)) {
                    Log.e("TASimpleMovingAverageIndicator","Invalid period value "+period3);
                } else {
                    ValueSeries p = input.getRow(input.getFirstName());
                    CharSegment parameters = this.parameters;
                    output = TechnicalIndicators.simpleMovingAverage(parameters, p, period3, "Indicator");
                }
                break;
            case 14:
                super.reset();
                if ((period3 == 0) || (period3 > period)) {
                    Log.e("TATRIX","Invalid Period value "+period3);
                } else {
                    ValueSeries p = input.getRow(input.getFirstName());
                    CharSegment parameters = this.parameters;

                    SeriesTable out = new SeriesTable();
                    int n = parameters.length;
                    ValueSeries trix = new ValueSeries(n , "Indicator");

                    //first ema
                    String candidate1 = "EMA1";
                    String candidate2 = "EMA2";
                    String candidate3 = "EMA3";
                    TechnicalIndicators.exponentialMovingAverage(parameters, p, period3, candidate1);
                    // The three EMAs are chained, each smoothing the previous one over period3,
                    // with distinct row names so each can be fetched from its own table.
                    SeriesTable first_ema = TechnicalIndicators.exponentialMovingAverage(parameters, p, period3, candidate1);
                    SeriesTable second_ema = TechnicalIndicators.exponentialMovingAverage(parameters, first_ema.getRow(candidate1), period3, candidate2);
                    SeriesTable third_ema = TechnicalIndicators.exponentialMovingAverage(parameters, second_ema.getRow(candidate2), period3, candidate3);

                    ValueSeries third_ema_val = third_ema.getRow(candidate3);
                    // From here the loop uses parameters.offset, not i, as the bar position. Reads
                    // and the trix write both follow the cursor as retreat and advance move it.
                    parameters.offset = 2;
                    for (int i = 2; i < n + 1; i++) {

                        parameters.retreat();
                        // price1 is read one step behind the cursor, and price2 at the cursor
                        // after advancing back.
                        double price1 = third_ema_val.getValue(parameters.offset);

                        parameters.advance();

                        // A zero previous value skips the bar instead of dividing by zero.
                        if (price1 != 0) {
                            double price2 = third_ema_val.getValue(parameters.offset);
                            try {
                                // Percentage change of the triple-smoothed series. Going from 100
                                // to 101 gives 1.0.
                                trix.values[parameters.offset] = (price2 - price1) / (price1) * 100.0;
                            } catch (Exception ignored) { }
                        }
                        parameters.advance();
                    }

                    // The cursor is put back to 1 so that later users of parameters start from the
                    // first bar.
                    parameters.offset = 1;
                    out.addRow(trix);
                    output= out;
                }
                break;
            case 15:
                super.reset();
                if ((period3 == 0) || (period3 > period)) {
                    Log.e("TATriangularMovingAverage","Invalid Period value "+period3);
                } else {
                    ValueSeries p = input.getRow(input.getFirstName());
                    CharSegment parameters = this.parameters;
                    output = TechnicalIndicators.triangularMovingAverage(parameters, p, period3, "Indicator");
                }
                break;
            case 16:
                super.reset();
                if ((period3 == 0) || (period3 > period)) {
                    Log.e("TAVerticalHorizontalFilter","Invalid Period value "+period3);
                } else {
                    ValueSeries p = input.getRow(input.getFirstName());
                    CharSegment parameters = this.parameters;

                    SeriesTable out = new SeriesTable();
                    int n = parameters.length;
                    ValueSeries vhf = new ValueSeries(n, "Indicator");

                    double absSum, highc, lowc;
                    if(period3 + 2 > 0)
                        parameters.offset = period3 + 2;
                    // i runs from period3+2 to n+1. Since i-period3 is then at least 2, the offset
                    // guards below always hold.
                    for(int i=period3+2;i<n+2;i++) {
                        // lowc is seeded from the first bar of the window. highc always restarts
                        // at 0.
                        if(i-period3 > 0)
                            parameters.offset =  i - period3;
                        // The window starts at bar i-period3 and spans period3 bars read through
                        // the cursor.
                        lowc = p.getValue(parameters.offset);
                        highc = 0;
                        for(int j=1;j<period3+1;j++) {
                            // Because of the else, a bar that lowers lowc is not tested as a new
                            // high.
                            if(p.getValue(parameters.offset) < lowc)
                                lowc = p.getValue(parameters.offset);
                            else {
                                if(p.getValue(parameters.offset) > highc) {
                                    highc = p.getValue(parameters.offset);
                                }
                            }
                            parameters.advance();
                        }
                        if(i-period3 > 0)
                            parameters.offset=i - period3;
                        absSum = 0;
                        // Each step's absolute change reaches one bar before the current cursor,
                        // so the first term uses the bar just before the window.
                        for(int j=1;j<period3+1;j++) {
                            absSum += Math.abs(p.getValue(parameters.offset) - p.getValue(parameters.offset-1));
                            parameters.advance();
                        }
                        // Steps back onto the last bar of the window, which is where the value is
                        // stored.
                        parameters.retreat();
                        int index = parameters.offset;
                        // The span of the window is divided by the total path length. For example,
                        // lowc 10, highc 14 and absSum 8 give 0.5. A flat window makes absSum 0
                        // and the value NaN or infinite.
                        double value = Math.abs(highc - lowc) / absSum;
                        try {
                            vhf.values[index] = value;
                        } catch (Exception ignored) { }
                      parameters.advance();
                    }
                    // The cursor is restored to 1 after the loop moved it across all windows.
                    parameters.offset = 1;
                    out.addRow(vhf);
                    output= out;
                }
                break;
            case 17:
                super.reset();
                if ((period3 == 0) || (period3 > period)) {
                    Log.e("TAWellesWilderSmoothing","Invalid Period value "+period3);
                } else {
                    ValueSeries p = input.getRow(input.getFirstName());

                    // Unlike the other branches, the range cursor is not passed, only the series
                    // and period3.
                    output = TechnicalIndicators.wildersSmoothing(p, period3, "Indicator");
                }
                break;
            // Any type without its own case lands here. The window walk mirrors case 16, but it
            // reads High, Low and Close.
            default:
                super.reset();
                if (input.getRow("High") == null) {
                    errMsg =("Data series 'High' not found.");
                } else if (input.getRow("Low") == null) {
                    errMsg =("Data series 'Low' not found.");
                } else if (input.getRow("Close") == null) {
                    errMsg =("Data series 'Close' not found.");
                } else if ((period3 == 0) || (period3 > period)) {
                    errMsg = ("Invalid Period value " + period3);
                } else {
                    CharSegment parameters = this.parameters;

                    SeriesTable inputTable = this.input;
                    SeriesTable retVal = new SeriesTable();
                    int n = parameters.length;

                    ValueSeries Williams_pctR = new ValueSeries(n, "Indicator");

                    double maxHigh, minLow;
                    if(period3 + 2 > 0) {
                        parameters.offset = period3 + 2;
                    }
                    for (int n1 = period3 + 2; n1 < n + 2; n1++) {
                        if(n1 - period3 > 0) {
                            parameters.offset = n1 - period3;
                        }
                        // minLow is seeded from the first Low of the window, while maxHigh starts
                        // at 0.0 and is raised by the scan.
                        minLow = inputTable.getRow("Low").getValue(parameters.offset);
                        maxHigh = 0.0;
                        for (int d=1;d<period3+1;d++) {
                            if(inputTable.getRow("High").getValue(parameters.offset) > maxHigh) {
                                maxHigh = inputTable.getRow("High").getValue(parameters.offset);
                            }
                            if(inputTable.getRow("Low").getValue(parameters.offset) < minLow) {
                                minLow = inputTable.getRow("Low").getValue(parameters.offset);
                            }
                            parameters.advance();
                        }
                        parameters.retreat();
                        int index = parameters.offset;
                        // For example, max 110, min 100 and close 105 give (110-105)/10 * -100 =
                        // -50. A close inside the range keeps the value between 0 and -100, and a
                        // flat window gives NaN or infinity.
                        double value = (maxHigh - inputTable.getRow("Close").getValue(parameters.offset)) / (maxHigh - minLow) * -100.0;
                        try {
                           Williams_pctR.values[index] = value;
                        }
                        catch (Exception ignored) {
                        }
                        parameters.advance();
                    }

                    // The cursor is restored to 1 before the table is published.
                    parameters.offset = 1;
                    retVal.addRow(Williams_pctR);
                    output = retVal;
                    return;
                }
                Log.e("TAWilliamsPctR", errMsg);
                break;
        }
    }

    /**
     * p is passed straight to the superclass constructor and type is fixed for the object's life.
     * period3 must still be set before reset is called.
     */
    public TaIndicator(int p, int type) {
        super(p);
        this.type = type;
    }

    /**
     * Names are listed only for types 0, 4, 7, 8, 9 and 12, and every other code falls back to the
     * superclass. The lists for 4 and 12 match the rows their reset branches add, and 7 lists the
     * same three band names as its branch.
     */
    @Override
    public final String[] getSeriesNames() {
        switch (type) {
            case 0:
                return new String[]{"Aroon Up", "Aroon Down"};
            case 4:
                return new String[]{"Indicator", "Indicator Trigger"};
            case 7:
                return new String[]{"High Low Bands Median", "High Low Bands Top", "High Low Bands Bottom"};
            case 8:
                return new String[]{"Intercept"};
            case 9:
                return new String[]{"Slope"};
            case 12:
                return new String[]{"Indicator High", "Indicator Low"};
            default:
                return super.getSeriesNames();
        }
    }
}
