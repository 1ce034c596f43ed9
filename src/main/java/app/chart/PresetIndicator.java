/*
 * Implements a family of chart indicators in one ChartIndicator subclass and picks its behaviour
 * from the final kind field. initParameters gives the chosen kind a title and a fresh parameter
 * list. calculateValues looks up those same entries by name and feeds a calculator object. That
 * input is either OHLC data found by symbol or the chosen IndexedSeries, and the filled calculator
 * goes to buildResultSeries before updatePanel. getLineWidth, getSeriesName and getPlotColor read
 * widths and colors from that list by name, and names are built from the seriesName that
 * calculateValues last assigned. Entry names and value types therefore have to agree across all
 * four methods.
 */
package app.chart;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

/**
 * One class covers thirty preset indicators, chosen by kind. initParameters and calculateValues
 * handle kinds 0 to 28 explicitly. Every other value, including negatives, falls through to the
 * VIDYA moving average. getLineWidth, getSeriesName and getPlotColor special-case only the
 * multi-line kinds 1, 5, 9, 11, 14, 16, 22, 23 and 25, and hand every other kind to ChartIndicator.
 */
public final class PresetIndicator extends ChartIndicator {

    /**
     * Selects which indicator the object acts as, and every overridden method branches on it with
     * an if/else chain. Because it is final it cannot change after construction, so the entries
     * initParameters builds always belong to the same kind that calculateValues and the per-line
     * getters later handle.
     */
    public final int kind;

    /**
     * Sets title and replaces parameters with a new list for the current kind, so any earlier
     * entries are dropped. Each entry name added here is looked up again, spelled exactly the
     * same, by calculateValues or by the per-line getters. Renaming an entry on one side only
     * breaks that lookup. Value types matter too: integer items are later cast to Integer, float
     * items to Float.
     */
    @Override
    public final void initParameters() {
        // Holds the master symbol for the kinds that add a Symbol entry; the branches built on a
        // series never assign or read it.
        String ticker;
        // Accumulative Swing Index reads OHLC data by symbol. LimitMoveValue is added as a float
        // item because calculateValues casts it to Float, so turning it into an integer item would
        // make that cast throw.
        if (kind == 0) {
            ticker = chart.getMasterSymbol();
            title = "Accumulative Swing Index";
            parameters = new ArrayList<>();
            // Symbol defaults to the chart's master symbol. calculateValues later calls toString()
            // on the stored value and uses the result to find the price series and to fill the
            // calculator.
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters);
            ChartUtils.addFloatItem("LimitMoveValue", 12f, parameters);
            // The panel entry is null here, as in most kinds. Kinds 3, 9, 12, 15, 16, 27, 28 and
            // the final else branch pass the chart's first panel instead.
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 1) {
            ticker = chart.getMasterSymbol();
            title = "Aroon Oscillator";
            parameters = new ArrayList<>();
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters);
            // IndicatorUtils.addItem stores Period as an integer item. calculateValues reads it
            // with an (Integer) cast, so the default of 14 must stay an int value.
            IndicatorUtils.addItem("Period", 14, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Up Color"));
            ChartUtils.addFloatItem("Up Line Width", 2f, parameters);
            parameters.add(Property.ofColor(Color.GREEN, "Down Color"));
            ChartUtils.addFloatItem("Down Line Width", 2f, parameters);
        } else if (kind == 2) {
            // Kinds built on one series store the chart's master data series itself as the Series
            // entry. calculateValues casts that entry back to IndexedSeries and copies its values
            // into the calculator as Source.
            title = "Center Of Gravity";
            IndexedSeries series = chart.getMasterDataSerie();
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 14, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 3) {
            title = "Chande Forecast Oscillator";
            IndexedSeries series = chart.getMasterDataSerie();
            // The first chart panel is cast to ChartLayer, so this branch throws
            // ClassCastException if that panel is of another type. The same cast appears in every
            // branch that passes a panel rather than null.
            ChartLayer panel = (ChartLayer) chart.getChartPanels().panels.get(0);
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 14, parameters);
            parameters.add(Property.ofPanel(panel));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 4) {
            // Coppock Curve has no period entry. calculateValues reads only Series and passes
            // fixed counts of 0 and 0.
            title = "Coppock Curve";
            IndexedSeries series = chart.getMasterDataSerie();
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 5) {
            // Directional Movement System draws three lines, ADX, DI+ and DI-, at series index 0,
            // 1 and 2 in the per-line getters. Its default widths are 1 rather than the 2 used by
            // the other kinds.
            ticker = chart.getMasterSymbol();
            title = "Directional Movement System";
            parameters = new ArrayList<>();
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters);
            IndicatorUtils.addItem("Period", 14, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "ADX Color"));
            ChartUtils.addFloatItem("ADX Line Width", 1f, parameters);
            parameters.add(Property.ofColor(Color.GREEN, "DI+ Color"));
            ChartUtils.addFloatItem("DI+ Line Width", 1f, parameters);
            parameters.add(Property.ofColor(Color.BLUE, "DI- Color"));
            ChartUtils.addFloatItem("DI- Line Width", 1f, parameters);
        } else if (kind == 6) {
            // Bear Power adds Period first, then an MA Type index defaulting to 1, then Symbol.
            // calculateValues turns that index into a display name through
            // ChartIndicator.getMaName.
            title = "Elder Ray Bear Power";
            ticker = chart.getMasterSymbol();
            parameters = new ArrayList<>();
            IndicatorUtils.addItem("Period", 14, parameters);
            parameters.add(Property.ofIndex(1, "MA Type"));
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 7) {
            title = "Elder Thermometer";
            // The list is created inside the argument list. Java evaluates getMasterSymbol()
            // first, then assigns the new list to parameters, and only then runs addIntItem, so
            // the following lines extend the same list that now holds Symbol.
            ChartUtils.addIntItem("Symbol", 7, chart.getMasterSymbol(), parameters = new ArrayList<>());
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 8) {
            // Fractal Chaos Oscillator defaults its period to 10, unlike the 14 used by most kinds
            // here, and calculateValues uses that period for both counts.
            title = "Fractal Chaos Oscillator";
            ChartUtils.addIntItem("Symbol", 7, chart.getMasterSymbol(), parameters = new ArrayList<>());
            IndicatorUtils.addItem("Period", 10, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 9) {
            // High/Low Bands goes on the first panel and has three lines. All three per-line
            // getters map series index 0 to Median, 1 to Top and 2 to Bottom.
            ticker = chart.getMasterSymbol();
            ChartLayer panel = (ChartLayer) chart.getChartPanels().panels.get(0);
            title = "High/Low Bands";
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters = new ArrayList<>());
            IndicatorUtils.addItem("Period", 14, parameters);
            parameters.add(Property.ofPanel(panel));
            parameters.add(Property.ofColor(Color.RED, "Median Color"));
            ChartUtils.addFloatItem("Median Line Width", 2f, parameters);
            parameters.add(Property.ofColor(Color.GREEN, "Top Color"));
            ChartUtils.addFloatItem("Top Line Width", 2f, parameters);
            parameters.add(Property.ofColor(Color.BLUE, "Bottom Color"));
            ChartUtils.addFloatItem("Bottom Line Width", 2f, parameters);
        } else if (kind == 10) {
            // Historical Volatility adds three integer items, Period 30, BarHistory 365 and
            // StandardDev 2. calculateValues reads each of them with an (Integer) cast.
            title = "Historical Volatility";
            IndexedSeries series = chart.getMasterDataSerie();
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 30, parameters);
            IndicatorUtils.addItem("BarHistory", 365, parameters);
            IndicatorUtils.addItem("StandardDev", 2, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 11) {
            ticker = chart.getMasterSymbol();
            // Keltner Channel takes OHLC data by symbol, a float Shift of 1.1 and an MA Type
            // index. calculateValues passes Shift to deviations and the index to type.
            title = "Keltner Channel";
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters = new ArrayList<>());
            IndicatorUtils.addItem("Period", 14, parameters);
            ChartUtils.addFloatItem("Shift", 1.1f, parameters);
            parameters.add(Property.ofIndex(1, "MA Type"));
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Top Color"));
            ChartUtils.addFloatItem("Top Line Width", 2f, parameters);
            parameters.add(Property.ofColor(Color.GREEN, "Bottom Color"));
            ChartUtils.addFloatItem("Bottom Line Width", 2f, parameters);
        } else if (kind == 12) {
            // Both linear regression kinds default to a period of 9. Intercept is placed on the
            // first panel, while Slope in the next branch passes a null panel.
            title = "Linear Regression Intercept";
            IndexedSeries series = chart.getMasterDataSerie();
            ChartLayer panel = (ChartLayer) chart.getChartPanels().panels.get(0);
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 9, parameters);
            parameters.add(Property.ofPanel(panel));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 13) {
            title = "Linear Regression Slope";
            IndexedSeries series = chart.getMasterDataSerie();
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 9, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 14) {
            // MACD defaults SignalPeriod to 12, the same value as ShortCycle. Its MA Type entry is
            // added after the panel entry, whereas every other kind with an MA Type adds it before
            // the panel.
            IndexedSeries series = chart.getMasterDataSerie();
            title = "MACD";
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("SignalPeriod", 12, parameters);
            IndicatorUtils.addItem("ShortCycle", 12, parameters);
            IndicatorUtils.addItem("LongCycle", 26, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofIndex(1, "MA Type"));
            // These colors come from IndicatorUtils.addColorItem with three numeric components
            // rather than a Color constant. getPlotColor still reads them with an (int) cast, so
            // the stored value has to be an Integer.
            IndicatorUtils.addColorItem(180, 0, 0, "MACD Color", parameters);
            ChartUtils.addFloatItem("MACD Line Width", 2f, parameters);
            IndicatorUtils.addColorItem(0, 180, 0, "Signal Color", parameters);
            ChartUtils.addFloatItem("Signal Line Width", 2f, parameters);
        } else if (kind == 15) {
            // Median Price has no period. It needs only the symbol and is placed on the first
            // panel.
            ticker = chart.getMasterSymbol();
            ChartLayer panel = (ChartLayer) chart.getChartPanels().panels.get(0);
            title = "Median Price";
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters = new ArrayList<>());
            parameters.add(Property.ofPanel(panel));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 16) {
            // Moving Average Envelope works on a series rather than a symbol. Its Shift defaults
            // to 5 and later goes to deviations, and its Top and Bottom entries map to series
            // index 0 and 1.
            IndexedSeries series = chart.getMasterDataSerie();
            ChartLayer panel = (ChartLayer) chart.getChartPanels().panels.get(0);
            title = "Moving Average Envelope";
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 14, parameters);
            parameters.add(Property.ofIndex(1, "MA Type"));
            ChartUtils.addFloatItem("Shift", 5f, parameters);
            parameters.add(Property.ofPanel(panel));
            parameters.add(Property.ofColor(Color.RED, "Top Color"));
            ChartUtils.addFloatItem("Top Line Width", 2f, parameters);
            parameters.add(Property.ofColor(Color.GREEN, "Bottom Color"));
            ChartUtils.addFloatItem("Bottom Line Width", 2f, parameters);
        } else if (kind == 17) {
            // Performance Index, like Coppock Curve and Prime Number Oscillator, declares only the
            // series, the panel and one color and width.
            title = "Performance Index";
            IndexedSeries series = chart.getMasterDataSerie();
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 18) {
            // Pretty Good Oscillator works from the symbol with a period of 14. calculateValues
            // derives both of its counts as period + 1.
            title = "Pretty Good Oscillator";
            ChartUtils.addIntItem("Symbol", 7, chart.getMasterSymbol(), parameters = new ArrayList<>());
            IndicatorUtils.addItem("Period", 14, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 19) {
            // Price ROC defaults to a period of 12, which calculateValues uses as both counts.
            title = "Price ROC";
            IndexedSeries series = chart.getMasterDataSerie();
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 12, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 20) {
            // Prime Number Oscillator takes no numeric settings, so its calculation depends only
            // on the chosen series.
            title = "Prime Number Oscillator";
            IndexedSeries series = chart.getMasterDataSerie();
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 21) {
            // RAVI adds LongCycle, default 14, before ShortCycle, default 8. calculateValues reads
            // both by name and derives its counts from the larger one.
            IndexedSeries series = chart.getMasterDataSerie();
            title = "RAVI";
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("LongCycle", 14, parameters);
            IndicatorUtils.addItem("ShortCycle", 8, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 22) {
            // Random Walk Index draws a High line at series index 0 and a Low line at index 1,
            // each with its own color and width.
            ticker = chart.getMasterSymbol();
            title = "Random Walk Index";
            parameters = new ArrayList<>();
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters);
            IndicatorUtils.addItem("Period", 14, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "High Color"));
            ChartUtils.addFloatItem("High Line Width", 2f, parameters);
            parameters.add(Property.ofColor(Color.GREEN, "Low Color"));
            ChartUtils.addFloatItem("Low Line Width", 2f, parameters);
        } else if (kind == 23) {
            // STARC declares the same entries as Keltner Channel: Symbol, Period, Shift 1.1, MA
            // Type, a null panel, and Top and Bottom styles. calculateValues fills the same
            // BandsIndicator fields for it.
            ticker = chart.getMasterSymbol();
            title = "STARC";
            parameters = new ArrayList<>();
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters);
            IndicatorUtils.addItem("Period", 14, parameters);
            ChartUtils.addFloatItem("Shift", 1.1f, parameters);
            parameters.add(Property.ofIndex(1, "MA Type"));
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Top Color"));
            ChartUtils.addFloatItem("Top Line Width", 2f, parameters);
            parameters.add(Property.ofColor(Color.GREEN, "Bottom Color"));
            ChartUtils.addFloatItem("Bottom Line Width", 2f, parameters);
        } else if (kind == 24) {
            // StandardDev is an integer item defaulting to 2. calculateValues reads it back with
            // an (Integer) cast and includes it in the series name.
            title = "Standard Deviation";
            IndexedSeries series = chart.getMasterDataSerie();
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 14, parameters);
            IndicatorUtils.addItem("StandardDev", 2, parameters);
            parameters.add(Property.ofIndex(1, "MA Type"));
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 25) {
            // The entry names PctKPeriod, PtcKSlowing and PtcDPeriod are spelled exactly as
            // calculateValues looks them up. The three periods default to 9, 3 and 9.
            ticker = chart.getMasterSymbol();
            title = "Stochastic Oscillator";
            parameters = new ArrayList<>();
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters);
            IndicatorUtils.addItem("PctKPeriod", 9, parameters);
            IndicatorUtils.addItem("PtcKSlowing", 3, parameters);
            IndicatorUtils.addItem("PtcDPeriod", 9, parameters);
            parameters.add(Property.ofIndex(1, "MA Type"));
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "%K Color"));
            ChartUtils.addFloatItem("%K Line Width", 2f, parameters);
            parameters.add(Property.ofColor(Color.GREEN, "%D Color"));
            ChartUtils.addFloatItem("%D Line Width", 2f, parameters);
        } else if (kind == 26) {
            // TRIX defaults to a period of 8, which calculateValues multiplies by four for both
            // counts.
            title = "TRIX";
            IndexedSeries series = chart.getMasterDataSerie();
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 8, parameters);
            parameters.add(Property.ofPanel(null));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 27) {
            // Triangular Moving Average is placed on the first panel with a default period of 14.
            title = "Triangular Moving Average";
            IndexedSeries series = chart.getMasterDataSerie();
            ChartLayer panel = (ChartLayer) chart.getChartPanels().panels.get(0);
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 14, parameters);
            parameters.add(Property.ofPanel(panel));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else if (kind == 28) {
            // Typical Price, like Median Price, needs only the symbol and draws on the first
            // panel.
            ticker = chart.getMasterSymbol();
            ChartLayer panel = (ChartLayer) chart.getChartPanels().panels.get(0);
            title = "Typical Price";
            ChartUtils.addIntItem("Symbol", 7, ticker, parameters = new ArrayList<>());
            parameters.add(Property.ofPanel(panel));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        } else {
            // R2Scale is a float item defaulting to 0.65, and calculateValues reads it with a
            // (Float) cast. The VIDYA line is placed on the first panel.
            title = "VIDYA Moving Average";
            IndexedSeries series = chart.getMasterDataSerie();
            ChartLayer panel = (ChartLayer) chart.getChartPanels().panels.get(0);
            parameters = new ArrayList<>();
            parameters.add(Property.ofSeries(series));
            IndicatorUtils.addItem("Period", 14, parameters);
            ChartUtils.addFloatItem("R2Scale", 0.65f, parameters);
            parameters.add(Property.ofPanel(panel));
            parameters.add(Property.ofColor(Color.RED, "Color"));
            ChartUtils.addFloatItem("Line Width", 2f, parameters);
        }
    }

    /**
     * Recomputes the current kind's output from its parameter entries. Every branch sets
     * seriesName and finds its input, either a price series by symbol or the Series entry. It then
     * sizes a calculator to that input's length and fills it. Next it assigns the calculator's
     * fields and calls reset() before buildResultSeries, and it calls updatePanel() last.
     */
    @Override
    public final void calculateValues() {
        if (kind == 0) {
            float limitMove = (Float) findParameter("LimitMoveValue").value;
            // %f prints six decimals using the default locale, so the default value 12 gives "Acc
            // Swing Idx(12.000000)", and some locales print a comma instead of a point.
            seriesName = String.format("Acc Swing Idx(%f)", limitMove);
            String symbol = findParameter("Symbol").value.toString();
            // Every symbol-based branch uses findPriceSeries(4, symbol). The calculator is sized
            // from this series, and buildOhlcSeries fills it using the same symbol string.
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            AccumulativeSwingIndex indicatorSeries = new AccumulativeSwingIndex(length);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.limitMove = limitMove;
            indicatorSeries.reset();
            // Counts of 0 and 0 are passed because this kind has no lookback entry, and
            // pricesSeries is given as the source series.
            buildResultSeries(indicatorSeries, 0, 0, pricesSeries);
            updatePanel();
        } else if (kind == 1) {
            int period = (Integer) findParameter("Period").value;
            // With the default period the name is "Arron Osc(14)". getSeriesName later combines it
            // with .Up or .Down for the two lines.
            seriesName = String.format("Arron Osc(%d)", period);
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            // TaIndicator serves twelve kinds here, and each passes its own second constructor
            // argument, 0 in this case. The period always goes into period3.
            TaIndicator indicatorSeries = new TaIndicator(length, 0);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            // Both counts equal the period, so they are 14 and 14 by default.
            buildResultSeries(indicatorSeries, period, period, pricesSeries);
            updatePanel();
        } else if (kind == 2) {
            int period = (Integer) findParameter("Period").value;
            seriesName = String.format("Center Of Gravity(%d)", period);
            // The Series entry is cast to IndexedSeries. By default it holds the chart's master
            // data series stored by initParameters.
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            TaIndicator indicatorSeries = new TaIndicator(length, 1);
            // copySeriesValues fills the calculator from seriesData under the name Source.
            // Branches built on one series use it in place of buildOhlcSeries.
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period, period, seriesData);
            updatePanel();
        } else if (kind == 3) {
            int period = (Integer) findParameter("Period").value;
            seriesName = String.format("Chande Forecast Osc(%d)", period);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            TaIndicator indicatorSeries = new TaIndicator(length, 2);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period, period, seriesData);
            updatePanel();
        } else if (kind == 4) {
            seriesName = "Coppock Curve";
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            // The calculator is declared as Indicator. No kind-specific fields are set, so only
            // the constructor argument and the copied Source values configure it.
            Indicator indicatorSeries = new TechnicalIndicator(length, 0);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, 0, 0, seriesData);
            updatePanel();
        } else if (kind == 5) {
            int period = (Integer) findParameter("Period").value;
            // The default name is "Dir Mov Sys(14)", which getSeriesName extends for the ADX, DI+
            // and DI- lines.
            seriesName = String.format("Dir Mov Sys(%d)", period);
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            DirectionalMovementCalc indicatorSeries = new DirectionalMovementCalc(length, 2);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.period = period;
            indicatorSeries.reset();
            // The first count is 2 * period - 1, which is 27 for the default of 14, while the
            // second count stays at the period, 14.
            buildResultSeries(indicatorSeries, 2 * period - 1, period, pricesSeries);
            updatePanel();
        } else if (kind == 6) {
            int period = (Integer) findParameter("Period").value;
            // MA Type holds an integer index, and getMaName turns it into the text placed in the
            // series name.
            int maType = (Integer) findParameter("MA Type").value;
            String maName = ChartIndicator.getMaName(maType);
            seriesName = String.format("Bear Power(%d, %s)", period, maName);
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            BearPowerIndicator indicatorSeries = new BearPowerIndicator(length, 0);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.firstPeriod = period;
            // The MA Type index is stored in secondPeriod, next to the period in firstPeriod.
            indicatorSeries.secondPeriod = maType;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period, period, pricesSeries);
            updatePanel();
        } else if (kind == 7) {
            // Elder Thermometer has no period entry, so both of its counts are the constant 7.
            seriesName = "Elder Thermometer";
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            Indicator indicatorSeries = new TechnicalIndicator(length, 1);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, 7, 7, pricesSeries);
            updatePanel();
        } else if (kind == 8) {
            int period = (Integer) findParameter("Period").value;
            seriesName = String.format("Fractal Chaos Osc(%d)", period);
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            TaIndicator indicatorSeries = new TaIndicator(length, 6);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period, period, pricesSeries);
            updatePanel();
        } else if (kind == 9) {
            int period = (Integer) findParameter("Period").value;
            seriesName = String.format("High/Low Bands(%d)", period);
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            // A single calculator supplies all three lines, which getSeriesName labels Median, Top
            // and Bottom.
            TaIndicator indicatorSeries = new TaIndicator(length, 7);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period, period, pricesSeries);
            updatePanel();
        } else if (kind == 10) {
            int period = (Integer) findParameter("Period").value;
            int barHistory = (Integer) findParameter("BarHistory").value;
            int standardDev = (Integer) findParameter("StandardDev").value;
            // With defaults the name is "Historical Volatility(30, 365, 2)".
            seriesName = String.format("Historical Volatility(%d, %d, %d)", period, barHistory, standardDev);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            VolatilityIndicator indicatorSeries = new VolatilityIndicator(length, 0);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.firstParam = period;
            indicatorSeries.secondParam = barHistory;
            indicatorSeries.thirdParam = standardDev;
            indicatorSeries.reset();
            // Only Period feeds the counts, so changing BarHistory or StandardDev leaves them at
            // 30 and 30 by default.
            buildResultSeries(indicatorSeries, period, period, seriesData);
            updatePanel();
        } else if (kind == 11) {
            int period = (Integer) findParameter("Period").value;
            float shift = (Float) findParameter("Shift").value;
            int maType = (Integer) findParameter("MA Type").value;
            String maName = ChartIndicator.getMaName(maType);
            // %f prints the float shift with six decimals, so 1.1f shows as 1.100000 and the
            // default name begins "Keltner Channel(14, 1.100000, ".
            seriesName = String.format("Keltner Channel(%d, %f, %s)", period, shift, maName);
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            BandsIndicator indicatorSeries = new BandsIndicator(length, 1);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.period4 = period;
            indicatorSeries.deviations = shift;
            indicatorSeries.type = maType;
            indicatorSeries.reset();
            // The counts are period + 1, which is 15 for the default of 14. Pretty Good Oscillator
            // and STARC use the same formula.
            buildResultSeries(indicatorSeries, period + 1, period + 1, pricesSeries);
            updatePanel();
        } else if (kind == 12) {
            int period = (Integer) findParameter("Period").value;
            // With the default of 9 the name is "Intercept(9)"; the Slope branch below follows the
            // same pattern with "Slope(9)".
            seriesName = String.format("Intercept(%d)", period);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            TaIndicator indicatorSeries = new TaIndicator(length, 8);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period, period, seriesData);
            updatePanel();
        } else if (kind == 13) {
            int period = (Integer) findParameter("Period").value;
            seriesName = String.format("Slope(%d)", period);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            TaIndicator indicatorSeries = new TaIndicator(length, 9);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period, period, seriesData);
            updatePanel();
        } else if (kind == 14) {
            int signalPeriod = (Integer) findParameter("SignalPeriod").value;
            int shortCycle = (Integer) findParameter("ShortCycle").value;
            int longCycle = (Integer) findParameter("LongCycle").value;
            int maType = (Integer) findParameter("MA Type").value;
            String maName = ChartIndicator.getMaName(maType);
            // The name lists LongCycle, ShortCycle and SignalPeriod, in that order, which differs
            // from the entry order. Defaults give "MACD (26, 12, 12, " followed by the MA name.
            seriesName = String.format("MACD (%d, %d, %d, %s)", longCycle, shortCycle, signalPeriod, maName);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int seriesSize = seriesData.size();
            CycleIndicator indicatorSeries = new CycleIndicator(seriesSize, 0);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            // SignalPeriod goes to cyclePeriod and the MA Type index goes to signalCycle. The long
            // and short cycles go to fields of the same names.
            indicatorSeries.cyclePeriod = signalPeriod;
            indicatorSeries.longCycle = longCycle;
            indicatorSeries.shortCycle = shortCycle;
            indicatorSeries.signalCycle = maType;
            indicatorSeries.reset();
            // The two counts differ for MACD. With defaults of 26 and 12, the first is
            // max(26, 12) = 26 and the second is (int)(26 * 2.25f) = (int)58.5 = 58, since the
            // cast truncates.
            buildResultSeries(indicatorSeries, Math.max(longCycle, shortCycle), (int) (Math.max(longCycle, shortCycle) * 2.25f), seriesData);
            updatePanel();
        } else if (kind == 15) {
            seriesName = "Median Price";
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            // PriceIndicator serves kinds 15, 17, 20 and 28 with arguments 1, 2, 3 and 4. None of
            // them set further fields, and all pass counts of 0 and 0.
            Indicator indicatorSeries = new PriceIndicator(length, 1);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, 0, 0, pricesSeries);
            updatePanel();
        } else if (kind == 16) {
            int period = (Integer) findParameter("Period").value;
            float shift = (Float) findParameter("Shift").value;
            int maType = (Integer) findParameter("MA Type").value;
            String maName = ChartIndicator.getMaName(maType);
            // Unlike Keltner and STARC, this name puts the MA name before the shift. Defaults give
            // "Envelope(14, " then the MA name, then ", 5.000000)".
            seriesName = String.format("Envelope(%d, %s, %f)", period, maName, shift);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            EnvelopeIndicator indicatorSeries = new EnvelopeIndicator(length);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            // Period, Shift and MA Type go to maPeriod, deviations and maType.
            indicatorSeries.maPeriod = period;
            indicatorSeries.deviations = shift;
            indicatorSeries.maType = maType;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period, period, seriesData);
            updatePanel();
        } else if (kind == 17) {
            seriesName = "Performance Idx";
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            Indicator indicatorSeries = new PriceIndicator(length, 2);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, 0, 0, seriesData);
            updatePanel();
        } else if (kind == 18) {
            int period = (Integer) findParameter("Period").value;
            seriesName = String.format("Pretty Good Osc(%d)", period);
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            TaIndicator indicatorSeries = new TaIndicator(length, 10);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            // Counts are period + 1, so 15 and 15 with the default of 14.
            buildResultSeries(indicatorSeries, period + 1, period + 1, pricesSeries);
            updatePanel();
        } else if (kind == 19) {
            int period = (Integer) findParameter("Period").value;
            seriesName = String.format("Price ROC(%d)", period);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            TaIndicator indicatorSeries = new TaIndicator(length, 11);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period, period, seriesData);
            updatePanel();
        } else if (kind == 20) {
            seriesName = "Prime Num Osc";
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            Indicator indicatorSeries = new PriceIndicator(length, 3);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, 0, 0, seriesData);
            updatePanel();
        } else if (kind == 21) {
            int longCycle = (Integer) findParameter("LongCycle").value;
            int shortCycle = (Integer) findParameter("ShortCycle").value;
            // The name lists ShortCycle before LongCycle even though LongCycle is read first, so
            // defaults give "RAVI(8, 14)".
            seriesName = String.format("RAVI(%d, %d)", shortCycle, longCycle);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            OscillatorIndicator indicatorSeries = new OscillatorIndicator(length, 2);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.longPeriod = longCycle;
            indicatorSeries.shortPeriod = shortCycle;
            indicatorSeries.reset();
            // Both counts are twice the larger cycle, so 14 and 8 give 2 * 14 = 28. Swapping the
            // two entry values would leave the counts unchanged.
            buildResultSeries(indicatorSeries, Math.max(longCycle, shortCycle) * 2, Math.max(longCycle, shortCycle) * 2, seriesData);
            updatePanel();
        } else if (kind == 22) {
            int period = (Integer) findParameter("Period").value;
            // The default name is "Random Walk Idx High(14)". getSeriesName uses this one base
            // name for both the High and Low lines.
            seriesName = String.format("Random Walk Idx High(%d)", period);
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            TaIndicator indicatorSeries = new TaIndicator(length, 12);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            // Counts are period * 2, so 28 and 28 with the default of 14.
            buildResultSeries(indicatorSeries, period * 2, period * 2, pricesSeries);
            updatePanel();
        } else if (kind == 23) {
            int period = (Integer) findParameter("Period").value;
            float shift = (Float) findParameter("Shift").value;
            int maType = (Integer) findParameter("MA Type").value;
            String maName = ChartIndicator.getMaName(maType);
            seriesName = String.format("STARC(%d, %f, %s)", period, shift, maName);
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            // The LevelSetting object is held in a BandsIndicator variable and receives the same
            // three fields as Keltner's calculator: period4, deviations and type.
            BandsIndicator indicatorSeries = new LevelSetting(length);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.period4 = period;
            indicatorSeries.deviations = shift;
            indicatorSeries.type = maType;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period + 1, period + 1, pricesSeries);
            updatePanel();
        } else if (kind == 24) {
            int period = (Integer) findParameter("Period").value;
            int standardDev = (Integer) findParameter("StandardDev").value;
            int maType = (Integer) findParameter("MA Type").value;
            String maName = ChartIndicator.getMaName(maType);
            // With defaults the name is "Std Div(14, 2, " followed by the MA name.
            seriesName = String.format("Std Div(%d, %d, %s)", period, standardDev, maName);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            VolatilityIndicator indicatorSeries = new VolatilityIndicator(length, 2);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            // Field use differs from Historical Volatility. Here secondParam takes StandardDev and
            // thirdParam takes the MA Type index, while kind 10 puts BarHistory and StandardDev
            // there.
            indicatorSeries.firstParam = period;
            indicatorSeries.thirdParam = maType;
            indicatorSeries.secondParam = standardDev;
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, period, period, seriesData);
            updatePanel();
        } else if (kind == 25) {
            int pctKPeriod = (Integer) findParameter("PctKPeriod").value;
            int ptcKSlowing = (Integer) findParameter("PtcKSlowing").value;
            int ptcDPeriod = (Integer) findParameter("PtcDPeriod").value;
            int maType = (Integer) findParameter("MA Type").value;
            String maName = ChartIndicator.getMaName(maType);
            // The three periods appear in entry order, so defaults give "Stochastic Osc(9, 3, 9, "
            // followed by the MA name.
            seriesName = String.format("Stochastic Osc(%d, %d, %d, %s)", pctKPeriod, ptcKSlowing, ptcDPeriod, maName);
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            StochasticOscillator indicatorSeries = new StochasticOscillator(length);
            buildOhlcSeries(symbol, indicatorSeries);
            // PctKPeriod, PtcKSlowing, PtcDPeriod and MA Type fill kPeriod, slowing, dPeriod and
            // smoothingType.
            indicatorSeries.kPeriod = pctKPeriod;
            indicatorSeries.slowing = ptcKSlowing;
            indicatorSeries.dPeriod = ptcDPeriod;
            indicatorSeries.smoothingType = maType;
            indicatorSeries.reset();
            // %K needs PctKPeriod bars and PtcKSlowing raw values, %D then PtcDPeriod slowed
            // values. With defaults the counts are 10 and 18.
            buildResultSeries(indicatorSeries, pctKPeriod + ptcKSlowing - 2, pctKPeriod + ptcKSlowing + ptcDPeriod - 3, pricesSeries);
            updatePanel();
        } else if (kind == 26) {
            int period = (Integer) findParameter("Period").value;
            seriesName = String.format("TRIX(%d)", period);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            TaIndicator indicatorSeries = new TaIndicator(length, 14);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            // TRIX uses period * 4 for both counts, which is 8 * 4 = 32 with the default.
            buildResultSeries(indicatorSeries, period * 4, period * 4, seriesData);
            updatePanel();
        } else if (kind == 27) {
            int period = (Integer) findParameter("Period").value;
            seriesName = String.format("TMA(%d)", period);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            TaIndicator indicatorSeries = new TaIndicator(length, 15);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.period3 = period;
            indicatorSeries.reset();
            // Counts are period * 2, so 28 and 28 with the default of 14.
            buildResultSeries(indicatorSeries, period * 2, period * 2, seriesData);
            updatePanel();
        } else if (kind == 28) {
            seriesName = "Typical Price";
            String symbol = findParameter("Symbol").value.toString();
            SortedDataSeries pricesSeries = chart.findPriceSeries(4, symbol);
            int length = pricesSeries.size();
            Indicator indicatorSeries = new PriceIndicator(length, 4);
            buildOhlcSeries(symbol, indicatorSeries);
            indicatorSeries.reset();
            buildResultSeries(indicatorSeries, 0, 0, pricesSeries);
            updatePanel();
        } else {
            int period = (Integer) findParameter("Period").value;
            float r2Scale = (Float) findParameter("R2Scale").value;
            // %f prints 0.65f with six decimals, so the default name is "VIDYA(14, 0.650000)".
            seriesName = String.format("VIDYA(%d, %f)", period, r2Scale);
            IndexedSeries seriesData = (IndexedSeries) findParameter("Series").value;
            int length = seriesData.size();
            TavidyaMovingAverage indicatorSeries = new TavidyaMovingAverage(length);
            copySeriesValues(seriesData, indicatorSeries, "Source");
            indicatorSeries.vidyaPeriod = period;
            indicatorSeries.r2Scale = r2Scale;
            indicatorSeries.reset();
            // Counts are period * 2, which is 28 by default, the same as for Random Walk Index and
            // Triangular Moving Average.
            buildResultSeries(indicatorSeries, period * 2, period * 2, seriesData);
            updatePanel();
        }
    }

    /**
     * Returns the width of one plotted line for a multi-line kind by mapping the series index to
     * its width entry. The (float) cast on the stored value unboxes through Float, so these
     * entries must hold Float values, as addFloatItem adds them. An index outside the kind's lines
     * logs an error under a per-kind tag and returns 0f instead of throwing.
     */
    @Override
    public final float getLineWidth(int aSeriesIndex) {
        if (kind == 1) {
            if (aSeriesIndex == 0) {
                return (float) findParameter("Up Line Width").value;
            }
            if (aSeriesIndex == 1) {
                return (float) findParameter("Down Line Width").value;
            }
            // Both lines of Aroon Oscillator are covered above, so any index other than 0 or 1
            // reaches this log and gets a width of zero.
            Log.e("SCXAroonOscillatorIndicator", "aPlot index is out of range");
            return 0f;
        } else if (kind == 5) {
            if (aSeriesIndex == 0) {
                return (float) findParameter("ADX Line Width").value;
            }
            if (aSeriesIndex == 1) {
                return (float) findParameter("DI+ Line Width").value;
            }
            if (aSeriesIndex == 2) {
                return (float) findParameter("DI- Line Width").value;
            }
            Log.e("SCXDirectionalMovementSystemIndicator", "aPlot index is out of range");
            return 0f;
        } else if (kind == 9) {
            if (aSeriesIndex == 0) {
                return (float) findParameter("Median Line Width").value;
            }
            if (aSeriesIndex == 1) {
                return (float) findParameter("Top Line Width").value;
            }
            if (aSeriesIndex == 2) {
                return (float) findParameter("Bottom Line Width").value;
            }
            Log.e("SCXHighLowBandsIndicator", "aPlot index is out of range");
            return 0f;
        } else if (kind == 11) {
            if (aSeriesIndex == 0) {
                return (float) findParameter("Top Line Width").value;
            }
            if (aSeriesIndex == 1) {
                return (float) findParameter("Bottom Line Width").value;
            }
            Log.e("SCXKeltnerChannelIndicator", "aPlot index is out of range");
            return 0f;
        } else if (kind == 14) {
            if (aSeriesIndex == 0) {
                return (float) findParameter("MACD Line Width").value;
            }
            if (aSeriesIndex == 1) {
                return (float) findParameter("Signal Line Width").value;
            }
            Log.e("SCXMACDIndicator", "aPlot index is out of range");
            return 0f;
        } else if (kind == 16) {
            if (aSeriesIndex == 0) {
                return (float) findParameter("Top Line Width").value;
            }
            if (aSeriesIndex == 1) {
                return (float) findParameter("Bottom Line Width").value;
            }
            Log.e("SCXMovingAverageEnvelopeIndicator", "aPlot index is out of range");
            return 0f;
        } else if (kind == 22) {
            if (aSeriesIndex == 0) {
                return (float) findParameter("High Line Width").value;
            }
            if (aSeriesIndex == 1) {
                return (float) findParameter("Low Line Width").value;
            }
            Log.e("SCXRandomWalkIndexIndicator", "aPlot index is out of range");
            return 0f;
        } else if (kind == 23) {
            if (aSeriesIndex == 0) {
                return (float) findParameter("Top Line Width").value;
            }
            if (aSeriesIndex == 1) {
                return (float) findParameter("Bottom Line Width").value;
            }
            Log.e("SCXSTARCIndicator", "aPlot index is out of range");
            return 0f;
        } else if (kind == 25) {
            if (aSeriesIndex == 0) {
                return (float) findParameter("%K Line Width").value;
            }
            if (aSeriesIndex == 1) {
                return (float) findParameter("%D Line Width").value;
            }
            Log.e("SCXStochasticOscillatorIndicator", "aPlot index is out of range");
            return 0f;
        }
        // Single-line kinds, including kind 0, take their width from ChartIndicator.
        return super.getLineWidth(aSeriesIndex);
    }

    /**
     * Builds the label of one line by passing a fresh StringBuilder, seriesName and a fixed suffix
     * such as .Up to ChartUtils.appendPair. seriesName is assigned in calculateValues, so labels
     * follow the last calculation. An out-of-range index logs an error and returns the empty
     * string.
     */
    @Override
    public final String getSeriesName(int aSeriesIndex) {
        if (kind == 1) {
            if (aSeriesIndex == 0) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Up");
            }
            if (aSeriesIndex == 1) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Down");
            }
            Log.e("SCXAroonOscillatorIndicator", "aPlot index is out of range");
            return "";
        } else if (kind == 5) {
            // The Directional Movement System suffixes .ADX, .DI+ and .DI- follow the same 0, 1, 2
            // order as its widths and colors.
            if (aSeriesIndex == 0) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".ADX");
            }
            if (aSeriesIndex == 1) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".DI+");
            }
            if (aSeriesIndex == 2) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".DI-");
            }
            Log.e("SCXDirectionalMovementSystemIndicator", "aPlot index is out of range");
            return "";
        } else if (kind == 9) {
            if (aSeriesIndex == 0) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Median");
            }
            if (aSeriesIndex == 1) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Top");
            }
            if (aSeriesIndex == 2) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Bottom");
            }
            Log.e("SCXHighLowBandsIndicator", "aPlot index is out of range");
            return "";
        } else if (kind == 11) {
            if (aSeriesIndex == 0) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Top");
            }
            if (aSeriesIndex == 1) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Bottom");
            }
            Log.e("SCXKeltnerChannelIndicator", "aPlot index is out of range");
            return "";
        } else if (kind == 14) {
            if (aSeriesIndex == 0) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".MACD");
            }
            if (aSeriesIndex == 1) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Signal");
            }
            Log.e("SCXMACDIndicator", "aPlot index is out of range");
            return "";
        } else if (kind == 16) {
            if (aSeriesIndex == 0) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Top");
            }
            if (aSeriesIndex == 1) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Bottom");
            }
            Log.e("SCXMovingAverageEnvelopeIndicator", "aPlot index is out of range");
            return "";
        } else if (kind == 22) {
            if (aSeriesIndex == 0) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".High");
            }
            if (aSeriesIndex == 1) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Low");
            }
            Log.e("SCXRandomWalkIndexIndicator", "aPlot index is out of range");
            return "";
        } else if (kind == 23) {
            if (aSeriesIndex == 0) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Top");
            }
            if (aSeriesIndex == 1) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".Bottom");
            }
            Log.e("SCXSTARCIndicator", "aPlot index is out of range");
            return "";
        } else if (kind == 25) {
            if (aSeriesIndex == 0) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".%K");
            }
            if (aSeriesIndex == 1) {
                return ChartUtils.appendPair(new StringBuilder(), seriesName, ".%D");
            }
            Log.e("SCXStochasticOscillatorIndicator", "aPlot index is out of range");
            return "";
        }
        // Single-line kinds take their name from ChartIndicator.
        return super.getSeriesName(aSeriesIndex);
    }

    /**
     * Maps a series index to its color entry for the multi-line kinds. The (int) cast unboxes
     * through Integer, which matches the int colors from Color constants and addColorItem. For an
     * index out of range it logs and returns 0, which as an Android color int is
     * Color.TRANSPARENT.
     */
    @Override
    public final int getPlotColor(int aSeriesIndex) {
        if (kind == 1) {
            if (aSeriesIndex == 0) {
                return (int) findParameter("Up Color").value;
            }
            if (aSeriesIndex == 1) {
                return (int) findParameter("Down Color").value;
            }
            Log.e("SCXAroonOscillatorIndicator", "aPlot index is out of range");
            return 0;
        } else if (kind == 5) {
            if (aSeriesIndex == 0) {
                return (int) findParameter("ADX Color").value;
            }
            if (aSeriesIndex == 1) {
                return (int) findParameter("DI+ Color").value;
            }
            if (aSeriesIndex == 2) {
                return (int) findParameter("DI- Color").value;
            }
            Log.e("SCXDirectionalMovementSystemIndicator", "aPlot index is out of range");
            return 0;
        } else if (kind == 9) {
            if (aSeriesIndex == 0) {
                return (int) findParameter("Median Color").value;
            }
            if (aSeriesIndex == 1) {
                return (int) findParameter("Top Color").value;
            }
            if (aSeriesIndex == 2) {
                return (int) findParameter("Bottom Color").value;
            }
            Log.e("SCXHighLowBandsIndicator", "aPlot index is out of range");
            return 0;
        } else if (kind == 11) {
            if (aSeriesIndex == 0) {
                return (int) findParameter("Top Color").value;
            }
            if (aSeriesIndex == 1) {
                return (int) findParameter("Bottom Color").value;
            }
            Log.e("SCXKeltnerChannelIndicator", "aPlot index is out of range");
            return 0;
        } else if (kind == 14) {
            if (aSeriesIndex == 0) {
                return (int) findParameter("MACD Color").value;
            }
            if (aSeriesIndex == 1) {
                return (int) findParameter("Signal Color").value;
            }
            Log.e("SCXMACDIndicator", "aPlot index is out of range");
            return 0;
        } else if (kind == 16) {
            if (aSeriesIndex == 0) {
                return (int) findParameter("Top Color").value;
            }
            if (aSeriesIndex == 1) {
                return (int) findParameter("Bottom Color").value;
            }
            Log.e("SCXMovingAverageEnvelopeIndicator", "aPlot index is out of range");
            return 0;
        } else if (kind == 22) {
            if (aSeriesIndex == 0) {
                return (int) findParameter("High Color").value;
            }
            if (aSeriesIndex == 1) {
                return (int) findParameter("Low Color").value;
            }
            Log.e("SCXRandomWalkIndexIndicator", "aPlot index is out of range");
            return 0;
        } else if (kind == 23) {
            if (aSeriesIndex == 0) {
                return (int) findParameter("Top Color").value;
            }
            if (aSeriesIndex == 1) {
                return (int) findParameter("Bottom Color").value;
            }
            Log.e("SCXSTARCIndicator", "aPlot index is out of range");
            return 0;
        } else if (kind == 25) {
            if (aSeriesIndex == 0) {
                return (int) findParameter("%K Color").value;
            }
            if (aSeriesIndex == 1) {
                return (int) findParameter("%D Color").value;
            }
            Log.e("SCXStochasticOscillatorIndicator", "aPlot index is out of range");
            return 0;
        }
        // Single-line kinds take their color from ChartIndicator.
        return super.getPlotColor(aSeriesIndex);
    }

    /**
     * kind is assigned only after super() returns. Anything the ChartIndicator constructor calls on
     * this object therefore still sees kind as 0 and takes the kind 0 branches.
     */
    public PresetIndicator(int kind) {
        super();
        // No range check is made, so any int is accepted, and a value outside 0 to 28 selects the
        // final else branches in initParameters and calculateValues.
        this.kind = kind;
    }
}
