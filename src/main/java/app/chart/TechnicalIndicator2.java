/*
 * Builds and computes one of thirty chart indicators, picked by the integer passed to the
 * constructor and kept in typeId. initParameters fills the parameters list with named, typed
 * defaults and sets the title. calculateValues later looks those names up again and loads either a
 * symbol's price series or a chosen data series into a per-kind calculator. It then sets the
 * calculator's periods, resets it, builds the result series with a lookback and refreshes the
 * panel. getPlotColor, getLineWidth and getSeriesName map a plot index to a color, width and name
 * suffix for the multi-plot kinds, and createPlot draws kind 14 as a histogram.
 */
package app.chart;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

/**
 * One indicator class that covers many indicator kinds, chosen by typeId. initParameters and
 * calculateValues handle every id, and any id outside 0 to 28 becomes the Ultimate Oscillator. The
 * per-plot getters override only kinds 1, 6, 8, 18, 20 and 25, and createPlot overrides only kind
 * 14. Every other kind defers to ChartIndicator.
 */
public final class TechnicalIndicator2 extends ChartIndicator {
    /**
     * Selects the branch taken in every switch of this class. It is fixed at construction, so
     * switching indicator kind needs a new instance. Values 0 to 28 each pick a named case, and
     * any other value takes the default branch in each switch.
     */
    public final int typeId;

    /**
     * Returns the color stored for plot i of a multi-plot kind. Kind 1 accepts indexes 0, 1 and 2,
     * for Median, Top and Bottom. Kinds 6, 8, 20 and 25 accept only 0 and 1. Any other index logs
     * an error and returns 0 in place of a color, and the caller cannot tell that apart from a
     * real value. The names looked up must match those added by initParameters, and each stored
     * value must be an Integer or the cast fails.
     */
    @Override
    public final int getPlotColor(int i) {
        String str;
        Integer num;
        switch (typeId) {
            case 1:
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            Log.e("SCXBollingerBandsIndicator", "aPlot index is out of range");
                            return 0;
                        }
                        str = "Bottom Color";
                    } else {
                        str = "Top Color";
                    }
                } else {
                    str = "Median Color";
                }
                // Every color read here was stored by initParameters through Property.ofColor or
                // IndicatorUtils.addColorItem and comes back as an Integer.
                num = (Integer) findParameter(str).value;
                break;
            case 6:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXEhlerFisherTransformIndicator", "aPlot index is out of range");
                        return 0;
                    }
                    str = "Trigger Color";
                } else {
                    str = "Main Color";
                }
                num = (Integer) findParameter(str).value;
                break;
            case 8:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXFractalChaosBandsIndicator", "aPlot index is out of range");
                        return 0;
                    }
                    str = "Low Color";
                } else {
                    str = "High Color";
                }
                num = (Integer) findParameter(str).value;
                break;
            case 18:
                // Pivot Points have a single Color entry, so every plot index gets the same color
                // and no index is rejected.
                num = (Integer) findParameter("Color").value;
                break;
            case 20:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXPrimeNumberBandsIndicator", "aPlot index is out of range");
                        return 0;
                    }
                    str = "Bottom Color";
                } else {
                    str = "Top Color";
                }
                num = (Integer) findParameter(str).value;
                break;
            case 25:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXStochasticMomentumIndexIndicator", "aPlot index is out of range");
                        return 0;
                    }
                    str = "%D Color";
                } else {
                    str = "%K Color";
                }
                num = (Integer) findParameter(str).value;
                break;
            // Kinds with no per-plot layout here use the base class lookup, and that includes kind
            // 14, whose histogram takes its color from this path.
            default:
                return super.getPlotColor(i);
        }
        // One unboxing serves every branch that breaks out of the switch. Out-of-range indexes
        // have already returned 0 before reaching it.
        return num.intValue();
    }

    /**
     * Only kind 14 gets a custom plot: a HistogramRenderer over the two given series that takes
     * this indicator's panel. Its fill pattern and up stroke style both use the color and width
     * for plot i. Because getPlotColor and getLineWidth do not handle kind 14, those values come
     * from the base class getters. Every other kind returns the base class plot unchanged.
     */
    @Override
    public final OhlcSeries createPlot(IndexedSeries dataSeries2, IndexedSeries dataSeries22, int i) {
        if (typeId != 14) {
            return super.createPlot(dataSeries2, dataSeries22, i);
        }
        HistogramRenderer histogramRenderer = new HistogramRenderer(dataSeries2, dataSeries22);
        histogramRenderer.panel = this.panel;
        FillStyle valueScale = new FillStyle(1);
        // The plot color is fetched once for the fill and again for the stroke below. Both calls
        // return the same value as long as the Color parameter is not changed between them.
        valueScale.color = getPlotColor(i);
        StrokeStyle strokeStyle = new StrokeStyle(getPlotColor(i), getLineWidth(i));
        histogramRenderer.fillPattern = valueScale;
        histogramRenderer.upStyle = strokeStyle;
        // The stroke style is stored as upStyle and also applied to the renderer's strokePaint, so
        // both carry the same color and width.
        strokeStyle.applyTo(histogramRenderer.strokePaint);
        return histogramRenderer;
    }

    /**
     * Replaces title and parameters with the defaults for the current kind. Each branch assigns a
     * fresh ArrayList, so any edited values in the old list are dropped on every call.
     * Symbol-based kinds start from chart.getMasterSymbol(), and series-based kinds start from
     * chart.getMasterDataSerie(). The entry names added here are the exact strings that
     * calculateValues and the plot getters pass to findParameter, so renaming one means renaming
     * it everywhere.
     */
    @Override
    public final void initParameters() {
        switch (typeId) {
            case 0: {
                String str = chart.getMasterSymbol();
                // Aroon keeps a 3.0 line width, wider than the 2.0 default most kinds use.
                title = "Aroon";
                parameters = new ArrayList<>();
                // The Symbol entry holds the master symbol. calculateValues reads it back with
                // toString() and hands that text to chart.findPriceSeries.
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.GREEN, "Color"));
                ChartUtils.addFloatItem("Line Width", 3.0f, parameters);
                return;
            }
            case 1: {
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                // The bands are tied to the chart's first panel, taken from
                // getChartPanels().panels at index 0 and cast to ChartLayer. Kinds 8, 12, 17, 18,
                // 20 and 27 do the same, and every other kind passes null to Property.ofPanel.
                ChartLayer chartPanel = (ChartLayer) chart.getChartPanels().panels.get(0);
                title = "Bollinger Bands";
                parameters = new ArrayList<>();
                // calculateValues casts this Series entry back to IndexedSeries and copies it into
                // the calculator as Source.
                parameters.add(Property.ofSeries(dataSeries));
                IndicatorUtils.addItem("Period", 20, parameters);
                ChartUtils.addFloatItem("StandardDev", 2.0f, parameters);
                // MA Type is stored as an index and read back as an Integer. calculateValues also
                // passes it to ChartIndicator.getMaName for the series label.
                parameters.add(Property.ofIndex(1, "MA Type"));
                parameters.add(Property.ofPanel(chartPanel));
                // Three color and width pairs follow, one per plot: Median, Top and Bottom,
                // matching plot indexes 0, 1 and 2 in the getters.
                IndicatorUtils.addColorItem(0, 0, 204, "Median Color", parameters);
                ChartUtils.addFloatItem("Median Line Width", 2.0f, parameters);
                parameters.add(Property.ofColor(0, "Top Color"));
                ChartUtils.addFloatItem("Top Line Width", 2.0f, parameters);
                IndicatorUtils.addColorItem(0, 0, 204, "Bottom Color", parameters);
                ChartUtils.addFloatItem("Bottom Line Width", 2.0f, parameters);
                return;
            }
            case 2: {
                title = "Chaikin Volatility";
                String str = chart.getMasterSymbol();
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                IndicatorUtils.addItem("Period", 14, parameters);
                // R2Scale is stored as a float item, so calculateValues must cast it to Float
                // before using it.
                ChartUtils.addFloatItem("R2Scale", 2.0f, parameters);
                parameters.add(Property.ofIndex(1, "MA Type"));
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 3: {
                title = "Chande Momentum Oscillator";
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                parameters = new ArrayList<>();
                parameters.add(Property.ofSeries(dataSeries));
                IndicatorUtils.addItem("Period", 9, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 4: {
                title = "Commodity Channel Index";
                String str = chart.getMasterSymbol();
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 5: {
                title = "Detrended Price Oscillator";
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                parameters = new ArrayList<>();
                parameters.add(Property.ofSeries(dataSeries));
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofIndex(1, "MA Type"));
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 6: {
                String str = chart.getMasterSymbol();
                title = "Ehler Fisher Transform";
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofPanel(null));
                // Main and Trigger map to plot indexes 0 and 1 in getPlotColor, getLineWidth and
                // getSeriesName. Their widths default to 1.0.
                parameters.add(Property.ofColor(Color.RED, "Main Color"));
                ChartUtils.addFloatItem("Main Line Width", 1.0f, parameters);
                parameters.add(Property.ofColor(Color.GREEN, "Trigger Color"));
                ChartUtils.addFloatItem("Trigger Line Width", 1.0f, parameters);
                return;
            }
            case 7: {
                title = "Elder Ray Bull Power";
                String str = chart.getMasterSymbol();
                parameters = new ArrayList<>();
                // Here Symbol is added after Period and MA Type, unlike the other symbol-based
                // kinds. Every read in this class goes by name, so the position does not change
                // what calculateValues receives.
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofIndex(1, "MA Type"));
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 8: {
                String str = chart.getMasterSymbol();
                ChartLayer chartPanel = (ChartLayer) chart.getChartPanels().panels.get(0);
                title = "Fractal Chaos Bands";
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofPanel(chartPanel));
                // High and Low map to plot indexes 0 and 1 in the three per-plot getters.
                parameters.add(Property.ofColor(Color.RED, "High Color"));
                ChartUtils.addFloatItem("High Line Width", 1.0f, parameters);
                parameters.add(Property.ofColor(Color.GREEN, "Low Color"));
                ChartUtils.addFloatItem("Low Line Width", 1.0f, parameters);
                return;
            }
            case 9: {
                title = "Gopalakrishnan Range Index";
                String str = chart.getMasterSymbol();
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 10: {
                title = "High Minus Low";
                String str = chart.getMasterSymbol();
                parameters = new ArrayList<>();
                // There is no Period entry for this kind, and calculateValues reads only Symbol
                // for it.
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 11: {
                String str = chart.getMasterSymbol();
                title = "Intraday Momentum Index";
                parameters = new ArrayList<>();
                // As with kind 10, only Symbol is read back for this kind, and its lookback in
                // calculateValues is a fixed 3.
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 12: {
                title = "Linear Regression Forecast";
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                ChartLayer chartPanel = (ChartLayer) chart.getChartPanels().panels.get(0);
                parameters = new ArrayList<>();
                parameters.add(Property.ofSeries(dataSeries));
                // Kinds 12 and 13 default to a period of 9. Most other single-period kinds use 14.
                IndicatorUtils.addItem("Period", 9, parameters);
                parameters.add(Property.ofPanel(chartPanel));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 13: {
                title = "Linear Regression R-Squared";
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                parameters = new ArrayList<>();
                parameters.add(Property.ofSeries(dataSeries));
                IndicatorUtils.addItem("Period", 9, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 14: {
                String str = chart.getMasterSymbol();
                title = "MACD Histogram";
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                // Three integer entries are added. With defaults 13, 13 and 26, calculateValues
                // computes a lookback of 26 + 13 + 1 = 40.
                IndicatorUtils.addItem("SignalPeriod", 13, parameters);
                IndicatorUtils.addItem("ShortCycle", 13, parameters);
                IndicatorUtils.addItem("LongCycle", 26, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 15: {
                String str = chart.getMasterSymbol();
                title = "Mass Index";
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                // Mass Index defaults to a period of 8, and calculateValues triples it to get a
                // lookback of 24.
                IndicatorUtils.addItem("Period", 8, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 16: {
                title = "Momentum Oscillator";
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                parameters = new ArrayList<>();
                parameters.add(Property.ofSeries(dataSeries));
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 17: {
                title = "Parabolic SAR";
                String str = chart.getMasterSymbol();
                ChartLayer chartPanel = (ChartLayer) chart.getChartPanels().panels.get(0);
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                // Both acceleration bounds are float items. calculateValues casts them to Float
                // and writes them into the SAR calculator before reset.
                ChartUtils.addFloatItem("MinAF", 0.02f, parameters);
                ChartUtils.addFloatItem("MaxAF", 0.2f, parameters);
                parameters.add(Property.ofPanel(chartPanel));
                IndicatorUtils.addColorItem(204, 204, 0, "Color", parameters);
                ChartUtils.addFloatItem("Line Width", 5.0f, parameters);
                return;
            }
            case 18: {
                title = "Pivot Points";
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                ChartLayer chartPanel = (ChartLayer) chart.getChartPanels().panels.get(0);
                parameters = new ArrayList<>();
                // Only Series, panel, color and width are stored. The pivot inputs are not
                // parameters; calculateValues reads them from bars already on the first panel.
                parameters.add(Property.ofSeries(dataSeries));
                parameters.add(Property.ofPanel(chartPanel));
                IndicatorUtils.addColorItem(204, 102, 0, "Color", parameters);
                ChartUtils.addFloatItem("Line Width", 1.0f, parameters);
                return;
            }
            case 19: {
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                title = "Price Oscillator";
                parameters = new ArrayList<>();
                parameters.add(Property.ofSeries(dataSeries));
                // LongCycle is added before ShortCycle. calculateValues takes the larger of the
                // two as its lookback, which is 22 with these defaults.
                IndicatorUtils.addItem("LongCycle", 22, parameters);
                IndicatorUtils.addItem("ShortCycle", 14, parameters);
                parameters.add(Property.ofIndex(1, "MA Type"));
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 20: {
                String str = chart.getMasterSymbol();
                ChartLayer chartPanel = (ChartLayer) chart.getChartPanels().panels.get(0);
                title = "Prime Number Bands";
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                parameters.add(Property.ofPanel(chartPanel));
                // Top and Bottom map to plot indexes 0 and 1 here. Kind 1 uses the same color
                // names but puts Top at index 1 and Bottom at 2.
                parameters.add(Property.ofColor(Color.RED, "Top Color"));
                ChartUtils.addFloatItem("Top Line Width", 2.0f, parameters);
                parameters.add(Property.ofColor(Color.GREEN, "Bottom Color"));
                ChartUtils.addFloatItem("Bottom Line Width", 2.0f, parameters);
                return;
            }
            case 21: {
                title = "QStick";
                String str = chart.getMasterSymbol();
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofIndex(1, "MA Type"));
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 22: {
                title = "Rainbow Oscillator";
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                parameters = new ArrayList<>();
                parameters.add(Property.ofSeries(dataSeries));
                // Levels is an integer item. calculateValues uses it both as the calculator's
                // first period and as the lookback, 8 by default.
                IndicatorUtils.addItem("Levels", 8, parameters);
                parameters.add(Property.ofIndex(1, "MA Type"));
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 23: {
                title = "Relative Strength Index";
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                parameters = new ArrayList<>();
                parameters.add(Property.ofSeries(dataSeries));
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofPanel(null));
                IndicatorUtils.addColorItem(180, 0, 0, "Color", parameters);
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 24: {
                String str = chart.getMasterSymbol();
                title = "Schaff Trend Cycle";
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                IndicatorUtils.addItem("Period", 14, parameters);
                IndicatorUtils.addItem("LongCycle", 16, parameters);
                IndicatorUtils.addItem("ShortCycle", 8, parameters);
                parameters.add(Property.ofIndex(1, "MA Type"));
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 25: {
                String str = chart.getMasterSymbol();
                title = "Stochastic Momentum Index";
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                // Four integer periods follow. calculateValues looks each one up by exactly these
                // strings, so the names must stay identical in both places.
                IndicatorUtils.addItem("PctKPeriod", 13, parameters);
                IndicatorUtils.addItem("PtcKSmooth", 25, parameters);
                IndicatorUtils.addItem("PtcKDblSmooth", 2, parameters);
                IndicatorUtils.addItem("PtcDPeriod", 9, parameters);
                // Both MA type entries default to index 2, where the other kinds use 1.
                parameters.add(Property.ofIndex(2, "MA Type"));
                parameters.add(Property.ofIndex(2, "PtcDMAType"));
                parameters.add(Property.ofPanel(null));
                // %K and %D map to plot indexes 0 and 1. Their widths are kept under the matching
                // %K and %D Line Width names.
                parameters.add(Property.ofColor(Color.RED, "%K Color"));
                ChartUtils.addFloatItem("%K Line Width", 2.0f, parameters);
                parameters.add(Property.ofColor(Color.GREEN, "%D Color"));
                ChartUtils.addFloatItem("%D Line Width", 2.0f, parameters);
                return;
            }
            case 26: {
                String str = chart.getMasterSymbol();
                title = "Swing Index";
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                // LimitMoveValue is a float, and the label built in calculateValues prints it with
                // six decimal places.
                ChartUtils.addFloatItem("LimitMoveValue", 12.0f, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 27: {
                title = "Time Series Moving Average";
                IndexedSeries dataSeries = chart.getMasterDataSerie();
                ChartLayer chartPanel = (ChartLayer) chart.getChartPanels().panels.get(0);
                parameters = new ArrayList<>();
                parameters.add(Property.ofSeries(dataSeries));
                IndicatorUtils.addItem("Period", 14, parameters);
                parameters.add(Property.ofPanel(chartPanel));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            case 28: {
                String str = chart.getMasterSymbol();
                title = "True Range";
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
            default: {
                String str = chart.getMasterSymbol();
                title = "Ultimate Oscillator";
                parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, str, parameters);
                // Three cycle lengths are added. calculateValues uses the largest of them, 28 with
                // these defaults, as its lookback.
                IndicatorUtils.addItem("Cycle1", 7, parameters);
                IndicatorUtils.addItem("Cycle2", 14, parameters);
                IndicatorUtils.addItem("Cycle3", 28, parameters);
                parameters.add(Property.ofPanel(null));
                parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, parameters);
                return;
            }
        }
    }

    /**
     * Works like getPlotColor but reads the width entries, logging and returning 0.0f for an index
     * outside the kind's range. The accepted indexes per kind are the same in getPlotColor,
     * getLineWidth and getSeriesName. Adding a plot to a kind therefore means extending all three
     * switches together with the entries in initParameters.
     */
    @Override
    public final float getLineWidth(int i) {
        String str;
        Float f;
        switch (typeId) {
            case 1:
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            Log.e("SCXBollingerBandsIndicator", "aPlot index is out of range");
                            return 0.0f;
                        }
                        str = "Bottom Line Width";
                    } else {
                        str = "Top Line Width";
                    }
                } else {
                    str = "Median Line Width";
                }
                // Widths are stored with ChartUtils.addFloatItem and must come back as Float for
                // this cast to succeed.
                f = (Float) findParameter(str).value;
                break;
            case 6:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXEhlerFisherTransformIndicator", "aPlot index is out of range");
                        return 0.0f;
                    }
                    str = "Trigger Line Width";
                } else {
                    str = "Main Line Width";
                }
                f = (Float) findParameter(str).value;
                break;
            case 8:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXFractalChaosBandsIndicator", "aPlot index is out of range");
                        return 0.0f;
                    }
                    str = "Low Line Width";
                } else {
                    str = "High Line Width";
                }
                f = (Float) findParameter(str).value;
                break;
            case 18:
                // Kind 18 returns at once for any i, just as it has a single color.
                return ((Float) findParameter("Line Width").value).floatValue();
            case 20:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXPrimeNumberBandsIndicator", "aPlot index is out of range");
                        return 0.0f;
                    }
                    str = "Bottom Line Width";
                } else {
                    str = "Top Line Width";
                }
                f = (Float) findParameter(str).value;
                break;
            case 25:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXStochasticMomentumIndexIndicator", "aPlot index is out of range");
                        return 0.0f;
                    }
                    str = "%D Line Width";
                } else {
                    str = "%K Line Width";
                }
                f = (Float) findParameter(str).value;
                break;
            default:
                // Kinds not listed above, including kind 14, use the base class width.
                return super.getLineWidth(i);
        }
        return f.floatValue();
    }

    /**
     * Recomputes the result for the current kind from its parameters. Every computing branch runs
     * the same sequence: read parameters, set seriesName, fetch the input, build a calculator
     * sized to the input length, load the data, assign settings, call reset(), call
     * buildResultSeries with a lookback, then updatePanel(). Symbol-based kinds load OHLC data
     * with buildOhlcSeries from chart.findPriceSeries, and series-based kinds copy the chosen
     * IndexedSeries in as Source. Only kind 18 can return without computing.
     */
    @Override
    public final void calculateValues() {
        switch (typeId) {
            case 0: {
                // Period becomes both the calculator period and both lookback arguments to
                // buildResultSeries. With the default 14, that call receives 14 and 14.
                int intValue = (Integer) findParameter("Period").value;
                seriesName = String.format("Arron(%d)", Integer.valueOf(intValue));
                String str = findParameter("Symbol").value.toString();
                // The symbol's price series supplies the length that sizes the calculator and is
                // also passed to buildResultSeries.
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                // DirectionalMovementCalc serves kinds 0, 3, 8, 9, 12, 13, 15, 16, 23 and 27. Each
                // kind passes its own second constructor argument: 0, 1, 3, 4, 5, 6, 7, 8, 9 and
                // 10 respectively.
                DirectionalMovementCalc calculator = new DirectionalMovementCalc(size, 0);
                // Input data is loaded before the period is set and before reset(), and this order
                // is kept in every branch.
                buildOhlcSeries(str, calculator);
                calculator.period = intValue;
                calculator.reset();
                buildResultSeries(calculator, intValue, intValue, symbolSeries);
                updatePanel();
                return;
            }
            case 1: {
                int intValue2 = (Integer) findParameter("Period").value;
                float floatValue = (Float) findParameter("StandardDev").value;
                int intValue = (Integer) findParameter("MA Type").value;
                // The label shows the period, the deviation to two decimals and the MA name, so
                // the defaults print 20 and 2.00 ahead of the name.
                seriesName = String.format("Bollinger Bands(%d, %.2f, %s)", Integer.valueOf(intValue2),
                        Float.valueOf(floatValue), ChartIndicator.getMaName(intValue));
                // The value was stored through Property.ofSeries. If it held any other type, this
                // cast would throw ClassCastException.
                IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                int size = dataSeries2.size();
                BandsIndicator calculator = new BandsIndicator(size, 0);
                // Source is the name used when a chosen series is copied into a calculator, and
                // every series-based kind uses it.
                copySeriesValues(dataSeries2, calculator, "Source");
                calculator.period4 = intValue2;
                calculator.deviations = floatValue;
                calculator.type = intValue;
                calculator.reset();
                buildResultSeries(calculator, intValue2, intValue2, dataSeries2);
                updatePanel();
                return;
            }
            case 2: {
                int intValue3 = (Integer) findParameter("Period").value;
                float floatValue = (Float) findParameter("R2Scale").value;
                int intValue = (Integer) findParameter("MA Type").value;
                seriesName = String.format("Chaikin Volatility(%d, %s)", Integer.valueOf(intValue3), ChartIndicator.getMaName(intValue));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                // IndicatorCalculator also serves kind 19 and the default branch, with second
                // arguments 1 and 2. Its period5, secondPeriod and thirdPeriod fields receive
                // different parameters in each of those kinds.
                IndicatorCalculator calculator = new IndicatorCalculator(symbolSeries.size(), 0);
                buildOhlcSeries(str, calculator);
                calculator.period5 = intValue3;
                calculator.secondPeriod = (int) floatValue;
                calculator.thirdPeriod = intValue;
                calculator.reset();
                buildResultSeries(calculator, intValue3, intValue3, symbolSeries);
                updatePanel();
                return;
            }
            case 3: {
                int intValue = (Integer) findParameter("Period").value;
                seriesName = String.format("Chande Momentum Osc(%d)", Integer.valueOf(intValue));
                IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                int size = dataSeries2.size();
                // Chande Momentum shares DirectionalMovementCalc with Aroon, but it copies the
                // chosen series rather than loading OHLC data by symbol.
                DirectionalMovementCalc calculator = new DirectionalMovementCalc(size, 1);
                copySeriesValues(dataSeries2, calculator, "Source");
                calculator.period = intValue;
                calculator.reset();
                buildResultSeries(calculator, intValue, intValue, dataSeries2);
                updatePanel();
                return;
            }
            case 4: {
                int intValue2 = (Integer) findParameter("Period").value;
                seriesName = String.format("CCI(%d)", Integer.valueOf(intValue2));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                // TaIndicator serves kinds 4 and 6, with second arguments 3 and 4, and both set
                // only period3.
                TaIndicator calculator = new TaIndicator(size, 3);
                buildOhlcSeries(str, calculator);
                calculator.period3 = intValue2;
                calculator.reset();
                // The lookback is 1.8 times Period, truncated toward zero by the int cast. Period
                // 14 gives 25.2, which is stored as 25.
                int lookback = (int) (intValue2 * 1.8f);
                buildResultSeries(calculator, lookback, lookback, symbolSeries);
                updatePanel();
                return;
            }
            case 5: {
                int intValue = (Integer) findParameter("Period").value;
                int intValue2 = (Integer) findParameter("MA Type").value;
                seriesName = String.format("Det Price Osc(%d, %s)", Integer.valueOf(intValue), ChartIndicator.getMaName(intValue2));
                IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                int size = dataSeries2.size();
                OscillatorIndicator calculator = new OscillatorIndicator(size, 0);
                copySeriesValues(dataSeries2, calculator, "Source");
                calculator.shortPeriod = intValue;
                calculator.longPeriod = intValue2;
                calculator.reset();
                // The lookback is twice Period, so 14 gives 28.
                int lookback = intValue * 2;
                buildResultSeries(calculator, lookback, lookback, dataSeries2);
                updatePanel();
                return;
            }
            case 6: {
                int intValue2 = (Integer) findParameter("Period").value;
                seriesName = String.format("Ehler Fisher Transform(%d)", Integer.valueOf(intValue2));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                TaIndicator calculator = new TaIndicator(size, 4);
                buildOhlcSeries(str, calculator);
                calculator.period3 = intValue2;
                calculator.reset();
                // The lookback adds two bars to Period, so 14 gives 16.
                int lookback = intValue2 + 2;
                buildResultSeries(calculator, lookback, lookback, symbolSeries);
                updatePanel();
                return;
            }
            case 7: {
                int intValue2 = (Integer) findParameter("Period").value;
                int intValue = (Integer) findParameter("MA Type").value;
                seriesName = String.format("Bull Power(%d, %s)", Integer.valueOf(intValue2), ChartIndicator.getMaName(intValue));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                // OscillatorIndicator is shared with kind 5, which passes 0 as the second
                // argument. This kind passes 1 and loads OHLC data by symbol instead of copying a
                // series.
                OscillatorIndicator calculator = new OscillatorIndicator(size, 1);
                buildOhlcSeries(str, calculator);
                calculator.shortPeriod = intValue2;
                calculator.longPeriod = intValue;
                calculator.reset();
                buildResultSeries(calculator, intValue2, intValue2, symbolSeries);
                updatePanel();
                return;
            }
            case 8: {
                int intValue2 = (Integer) findParameter("Period").value;
                seriesName = String.format("Fractal Chaos Band(%d)", Integer.valueOf(intValue2));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                // Kinds 8 and 9 both use Period as their lookback with no extra bars, so 14 gives
                // 14.
                DirectionalMovementCalc calculator = new DirectionalMovementCalc(size, 3);
                buildOhlcSeries(str, calculator);
                calculator.period = intValue2;
                calculator.reset();
                buildResultSeries(calculator, intValue2, intValue2, symbolSeries);
                updatePanel();
                return;
            }
            case 9: {
                int intValue2 = (Integer) findParameter("Period").value;
                seriesName = String.format("Gopalakrishnan Range Idx(%d)", Integer.valueOf(intValue2));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                DirectionalMovementCalc calculator = new DirectionalMovementCalc(size, 4);
                buildOhlcSeries(str, calculator);
                calculator.period = intValue2;
                calculator.reset();
                buildResultSeries(calculator, intValue2, intValue2, symbolSeries);
                updatePanel();
                return;
            }
            case 10: {
                String str = findParameter("Symbol").value.toString();
                seriesName = "High - Low";
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                // TechnicalIndicator serves kinds 10, 20 and 28, with second arguments 2, 3 and 4.
                // None of them sets a field before reset(), and all pass zero lookbacks.
                TechnicalIndicator calculator = new TechnicalIndicator(size, 2);
                buildOhlcSeries(str, calculator);
                calculator.reset();
                buildResultSeries(calculator, 0, 0, symbolSeries);
                updatePanel();
                return;
            }
            case 11: {
                seriesName = "Intraday Momentum Index";
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                PriceIndicator calculator = new PriceIndicator(size, 0);
                buildOhlcSeries(str, calculator);
                calculator.reset();
                // The lookback is a fixed 3, because no parameter feeds it for this kind.
                buildResultSeries(calculator, 3, 3, symbolSeries);
                updatePanel();
                return;
            }
            case 12: {
                int intValue2 = (Integer) findParameter("Period").value;
                seriesName = String.format("Forecast(%d)", Integer.valueOf(intValue2));
                IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                int size = dataSeries2.size();
                DirectionalMovementCalc calculator = new DirectionalMovementCalc(size, 5);
                copySeriesValues(dataSeries2, calculator, "Source");
                calculator.period = intValue2;
                calculator.reset();
                // Kinds 12 and 13 use Period as the lookback, so the default 9 gives 9.
                buildResultSeries(calculator, intValue2, intValue2, dataSeries2);
                updatePanel();
                return;
            }
            case 13: {
                int intValue = (Integer) findParameter("Period").value;
                seriesName = String.format("R-Squared(%d)", Integer.valueOf(intValue));
                IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                int size = dataSeries2.size();
                DirectionalMovementCalc calculator = new DirectionalMovementCalc(size, 6);
                copySeriesValues(dataSeries2, calculator, "Source");
                calculator.period = intValue;
                calculator.reset();
                buildResultSeries(calculator, intValue, intValue, dataSeries2);
                updatePanel();
                return;
            }
            case 14: {
                int intValue5 = (Integer) findParameter("SignalPeriod").value;
                int intValue6 = (Integer) findParameter("ShortCycle").value;
                int intValue = (Integer) findParameter("LongCycle").value;
                // The label lists LongCycle, ShortCycle and SignalPeriod, the reverse of the order
                // they are read in. The defaults print MACD Histogram(26, 13, 13).
                seriesName = String.format("MACD Histogram(%d, %d, %d)", Integer.valueOf(intValue),
                        Integer.valueOf(intValue6), Integer.valueOf(intValue5));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                VolatilityIndicator calculator = new VolatilityIndicator(size, 1);
                buildOhlcSeries(str, calculator);
                calculator.firstParam = intValue5;
                calculator.thirdParam = intValue;
                calculator.secondParam = intValue6;
                calculator.reset();
                // The lookback sums both cycles plus one, so the defaults give 26 + 13 + 1 = 40.
                // SignalPeriod does not enter it.
                int lookback = intValue + intValue6 + 1;
                buildResultSeries(calculator, lookback, lookback, symbolSeries);
                updatePanel();
                return;
            }
            case 15: {
                int intValue = (Integer) findParameter("Period").value;
                seriesName = String.format("Mass Idx(%d)", Integer.valueOf(intValue));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                DirectionalMovementCalc calculator = new DirectionalMovementCalc(size, 7);
                buildOhlcSeries(str, calculator);
                calculator.period = intValue;
                calculator.reset();
                // The lookback is three times Period, so 8 gives 24.
                int lookback = intValue * 3;
                buildResultSeries(calculator, lookback, lookback, symbolSeries);
                updatePanel();
                return;
            }
            case 16: {
                int intValue5 = (Integer) findParameter("Period").value;
                seriesName = String.format("Momentum Osc(%d)", Integer.valueOf(intValue5));
                IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                int size = dataSeries2.size();
                DirectionalMovementCalc calculator = new DirectionalMovementCalc(size, 8);
                copySeriesValues(dataSeries2, calculator, "Source");
                calculator.period = intValue5;
                calculator.reset();
                // The lookback is one bar beyond Period, so 14 gives 15. Kind 23 uses the same
                // rule.
                int lookback = intValue5 + 1;
                buildResultSeries(calculator, lookback, lookback, dataSeries2);
                updatePanel();
                return;
            }
            case 17: {
                float floatValue2 = (Float) findParameter("MinAF").value;
                float floatValue3 = (Float) findParameter("MaxAF").value;
                seriesName = String.format("Parabolic SAR(%.2f, %.2f)", Float.valueOf(floatValue2),
                        Float.valueOf(floatValue3));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                // The SAR calculator takes only the size. Its two acceleration fields are set from
                // MaxAF and MinAF before reset(), and its lookback is a fixed 2.
                ParabolicSarIndicator calculator = new ParabolicSarIndicator(size);
                buildOhlcSeries(str, calculator);
                calculator.maxAcceleration = floatValue3;
                calculator.minAcceleration = floatValue2;
                calculator.reset();
                buildResultSeries(calculator, 2, 2, symbolSeries);
                updatePanel();
                return;
            }
            case 18: {
                // Pivot levels are taken from the second-to-last bar of the main panel's first four series
                int intValue2 = ((IndexedSeries) ((SeriesRenderer) ((ChartLayer) chart.getChartPanels().panels.get(0)).seriesList.get(0)).getSeries().get(0)).size();
                // With fewer than two bars nothing is computed: seriesName keeps its previous
                // value and updatePanel is not called. Only the first series is checked, so
                // reading the other three at the same index relies on them being at least as long.
                if (intValue2 >= 2) {
                    IndexedSeries firstSeries = (IndexedSeries) ((SeriesRenderer) ((ChartLayer) chart.getChartPanels().panels.get(0)).seriesList.get(0)).getSeries().get(0);
                    // With 50 bars the index is 48, so the newest bar never feeds the levels.
                    int index = intValue2 - 2;
                    float yAt = firstSeries.yAt(index);
                    float yAt2 = ((IndexedSeries) ((SeriesRenderer) ((ChartLayer) chart.getChartPanels().panels.get(0)).seriesList.get(0)).getSeries().get(1)).yAt(index);
                    float yAt3 = ((IndexedSeries) ((SeriesRenderer) ((ChartLayer) chart.getChartPanels().panels.get(0)).seriesList.get(0)).getSeries().get(2)).yAt(index);
                    float yAt4 = ((IndexedSeries) ((SeriesRenderer) ((ChartLayer) chart.getChartPanels().panels.get(0)).seriesList.get(0)).getSeries().get(3)).yAt(index);
                    seriesName = "Pivot Points";
                    IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                    int size = dataSeries2.size();
                    // The four values are widened to double and passed in series order 0 to 3. The
                    // calculator is sized by the Series parameter, not by the panel series the
                    // levels came from.
                    PivotPoints calculator = new PivotPoints(new double[]{yAt, yAt2, yAt3, yAt4}, size);
                    copySeriesValues(dataSeries2, calculator, "Source");
                    calculator.reset();
                    buildResultSeries(calculator, 0, 0, dataSeries2);
                    updatePanel();
                }
                return;
            }
            case 19: {
                int intValue = (Integer) findParameter("LongCycle").value;
                int intValue2 = (Integer) findParameter("ShortCycle").value;
                int intValue3 = (Integer) findParameter("MA Type").value;
                seriesName = String.format("Price Osc(%d, %d, %s)", Integer.valueOf(intValue),
                        Integer.valueOf(intValue2), ChartIndicator.getMaName(intValue3));
                IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                int size = dataSeries2.size();
                IndicatorCalculator calculator = new IndicatorCalculator(size, 1);
                copySeriesValues(dataSeries2, calculator, "Source");
                calculator.thirdPeriod = intValue;
                calculator.secondPeriod = intValue2;
                calculator.period5 = intValue3;
                calculator.reset();
                // The lookback is the longer of the two cycles, so the defaults 22 and 14 give 22.
                int lookback = Math.max(intValue, intValue2);
                buildResultSeries(calculator, lookback, lookback, dataSeries2);
                updatePanel();
                return;
            }
            case 20: {
                seriesName = "Prime Num Bands";
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                TechnicalIndicator calculator = new TechnicalIndicator(size, 3);
                buildOhlcSeries(str, calculator);
                calculator.reset();
                buildResultSeries(calculator, 0, 0, symbolSeries);
                updatePanel();
                return;
            }
            case 21: {
                int intValue2 = (Integer) findParameter("Period").value;
                int intValue = (Integer) findParameter("MA Type").value;
                seriesName = String.format("QStick(%d, %s)", Integer.valueOf(intValue2), ChartIndicator.getMaName(intValue));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                // BearPowerIndicator serves kinds 21 and 22, with second arguments 1 and 2. Kind
                // 21 loads OHLC data by symbol, and kind 22 copies the chosen series.
                BearPowerIndicator calculator = new BearPowerIndicator(size, 1);
                buildOhlcSeries(str, calculator);
                calculator.firstPeriod = intValue2;
                calculator.secondPeriod = intValue;
                calculator.reset();
                buildResultSeries(calculator, intValue2, intValue2, symbolSeries);
                updatePanel();
                return;
            }
            case 22: {
                int intValue5 = (Integer) findParameter("Levels").value;
                int intValue = (Integer) findParameter("MA Type").value;
                seriesName = String.format("Rainbow Osc(%d, %s)", Integer.valueOf(intValue5), ChartIndicator.getMaName(intValue));
                IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                int size = dataSeries2.size();
                BearPowerIndicator calculator = new BearPowerIndicator(size, 2);
                copySeriesValues(dataSeries2, calculator, "Source");
                calculator.firstPeriod = intValue5;
                calculator.secondPeriod = intValue;
                calculator.reset();
                // Levels is both firstPeriod and the lookback, so the default 8 gives 8.
                buildResultSeries(calculator, intValue5, intValue5, dataSeries2);
                updatePanel();
                return;
            }
            case 23: {
                int intValue5 = (Integer) findParameter("Period").value;
                seriesName = String.format("RSI(%d)", Integer.valueOf(intValue5));
                IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                int size = dataSeries2.size();
                DirectionalMovementCalc calculator = new DirectionalMovementCalc(size, 9);
                copySeriesValues(dataSeries2, calculator, "Source");
                calculator.period = intValue5;
                calculator.reset();
                // The lookback is one bar beyond Period, as in kind 16, so 14 gives 15.
                int lookback = intValue5 + 1;
                buildResultSeries(calculator, lookback, lookback, dataSeries2);
                updatePanel();
                return;
            }
            case 24: {
                int intValue2 = (Integer) findParameter("Period").value;
                int intValue5 = (Integer) findParameter("LongCycle").value;
                int intValue7 = (Integer) findParameter("ShortCycle").value;
                int intValue = (Integer) findParameter("MA Type").value;
                seriesName = String.format("Schaff Trend Cycle(%d, %d, %d, %s)", Integer.valueOf(intValue2),
                        Integer.valueOf(intValue5), Integer.valueOf(intValue7), ChartIndicator.getMaName(intValue));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                // The lookback uses Period alone, 14 by default, and the two cycle lengths do not
                // add to it.
                CycleIndicator calculator = new CycleIndicator(size, 1);
                buildOhlcSeries(str, calculator);
                calculator.cyclePeriod = intValue2;
                calculator.longCycle = intValue5;
                calculator.shortCycle = intValue7;
                calculator.signalCycle = intValue;
                calculator.reset();
                buildResultSeries(calculator, intValue2, intValue2, symbolSeries);
                updatePanel();
                return;
            }
            case 25: {
                int intValue = (Integer) findParameter("PctKPeriod").value;
                int intValue2 = (Integer) findParameter("PtcKSmooth").value;
                int intValue5 = (Integer) findParameter("PtcKDblSmooth").value;
                int intValue6 = (Integer) findParameter("PtcDPeriod").value;
                int intValue3 = (Integer) findParameter("MA Type").value;
                int intValue8 = (Integer) findParameter("PtcDMAType").value;
                // The label lists the four periods and then the two MA names, so the defaults
                // print 13, 25, 2, 9 before the names.
                seriesName = String.format("Stochastic Momentum Idx(%d, %d, %d, %d, %s, %s)", Integer.valueOf(intValue),
                        Integer.valueOf(intValue2), Integer.valueOf(intValue5), Integer.valueOf(intValue6),
                        ChartIndicator.getMaName(intValue3), ChartIndicator.getMaName(intValue8));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                StochasticMomentumIndex calculator = new StochasticMomentumIndex(size);
                buildOhlcSeries(str, calculator);
                calculator.kPeriod = intValue;
                calculator.kSmoothPeriod = intValue2;
                calculator.doubleSmoothPeriod = intValue5;
                calculator.dPeriod = intValue6;
                calculator.firstSmoothingType = intValue3;
                calculator.dSmoothingType = intValue8;
                calculator.reset();
                // The lookback is twice PctKPeriod alone, so 13 gives 26. The smoothing and %D
                // periods do not add to it.
                int lookback = intValue * 2;
                buildResultSeries(calculator, lookback, lookback, symbolSeries);
                updatePanel();
                return;
            }
            case 26: {
                float floatValue4 = (Float) findParameter("LimitMoveValue").value;
                // %f prints six decimal places, so the default 12.0 appears with six digits after
                // the separator.
                seriesName = String.format("Swing Idx(%f)", Float.valueOf(floatValue4));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                SwingIndex calculator = new SwingIndex(size);
                buildOhlcSeries(str, calculator);
                calculator.limitMove = floatValue4;
                calculator.reset();
                buildResultSeries(calculator, 0, 0, symbolSeries);
                updatePanel();
                return;
            }
            case 27: {
                int intValue = (Integer) findParameter("Period").value;
                seriesName = String.format("TSMA(%d)", Integer.valueOf(intValue));
                IndexedSeries dataSeries2 = (IndexedSeries) findParameter("Series").value;
                int size = dataSeries2.size();
                DirectionalMovementCalc calculator = new DirectionalMovementCalc(size, 10);
                copySeriesValues(dataSeries2, calculator, "Source");
                calculator.period = intValue;
                calculator.reset();
                // The lookback is twice Period, so 14 gives 28.
                int lookback = intValue * 2;
                buildResultSeries(calculator, lookback, lookback, dataSeries2);
                updatePanel();
                return;
            }
            case 28: {
                seriesName = "TR";
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                TechnicalIndicator calculator = new TechnicalIndicator(size, 4);
                buildOhlcSeries(str, calculator);
                calculator.reset();
                buildResultSeries(calculator, 0, 0, symbolSeries);
                updatePanel();
                return;
            }
            default: {
                int intValue6 = (Integer) findParameter("Cycle1").value;
                int intValue2 = (Integer) findParameter("Cycle2").value;
                int intValue = (Integer) findParameter("Cycle3").value;
                seriesName = String.format("Ultimate Osc (%d, %d, %d)", Integer.valueOf(intValue6),
                        Integer.valueOf(intValue2), Integer.valueOf(intValue));
                String str = findParameter("Symbol").value.toString();
                SortedDataSeries symbolSeries = chart.findPriceSeries(4, str);
                int size = symbolSeries.size();
                IndicatorCalculator calculator = new IndicatorCalculator(size, 2);
                buildOhlcSeries(str, calculator);
                calculator.period5 = intValue6;
                calculator.secondPeriod = intValue2;
                calculator.thirdPeriod = intValue;
                calculator.reset();
                // The lookback is the largest of the three cycles, so the defaults 7, 14 and 28
                // give 28.
                int lookback = Math.max(Math.max(intValue6, intValue2), intValue);
                buildResultSeries(calculator, lookback, lookback, symbolSeries);
                updatePanel();
                return;
            }
        }
    }

    /**
     * Builds per-plot names by joining seriesName with a suffix such as .Top or .%K through
     * ChartUtils.appendPair. The accepted indexes per kind match getPlotColor and getLineWidth,
     * and an out-of-range index logs an error and returns an empty string. Kind 18 returns
     * seriesName as it is for any i, and unlisted kinds defer to the base class. This class sets
     * seriesName only in calculateValues, so names here reflect the latest run of that method.
     */
    @Override
    public final String getSeriesName(int i) {
        String str;
        switch (typeId) {
            case 1:
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            Log.e("SCXBollingerBandsIndicator", "aPlot index is out of range");
                            return "";
                        }
                        str = ".Bottom";
                    } else {
                        str = ".Top";
                    }
                } else {
                    str = ".Median";
                }
                // Kind 1 suffixes follow the plot order Median, Top and Bottom for indexes 0, 1
                // and 2.
                return ChartUtils.appendPair(new StringBuilder(), seriesName, str);
            case 6:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXEhlerFisherTransformIndicator", "aPlot index is out of range");
                        return "";
                    }
                    str = ".Trigger";
                } else {
                    str = ".Main";
                }
                return ChartUtils.appendPair(new StringBuilder(), seriesName, str);
            case 8:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXFractalChaosBandsIndicator", "aPlot index is out of range");
                        return "";
                    }
                    str = ".Low";
                } else {
                    str = ".High";
                }
                return ChartUtils.appendPair(new StringBuilder(), seriesName, str);
            case 18:
                // Pivot Points expose one name for every plot index, matching their single color
                // and width.
                return seriesName;
            case 20:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXPrimeNumberBandsIndicator", "aPlot index is out of range");
                        return "";
                    }
                    str = ".Bottom";
                } else {
                    str = ".Top";
                }
                return ChartUtils.appendPair(new StringBuilder(), seriesName, str);
            case 25:
                if (i != 0) {
                    if (i != 1) {
                        Log.e("SCXStochasticMomentumIndexIndicator", "aPlot index is out of range");
                        return "";
                    }
                    str = ".%D";
                } else {
                    str = ".%K";
                }
                return ChartUtils.appendPair(new StringBuilder(), seriesName, str);
            default:
                return super.getSeriesName(i);
        }
    }

    /**
     * Stores the kind only. title and parameters stay unset here until initParameters runs.
     */
    public TechnicalIndicator2(int i) {
        typeId = i;
    }
}
