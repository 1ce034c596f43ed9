/*
 * One indicator class whose behaviour is set by type: 0 is a variable moving average, 1 a volume
 * oscillator, 2 Welles Wilder smoothing, and any other value Williams %R. initParameters builds
 * the editable parameter list for that type. calculateValues reads those parameters back by name
 * and builds the calculator. It then fills the calculator with input data, resets it, publishes
 * the result series and updates the panel. calculateValues looks up names that initParameters
 * adds, such as Period, ShortTerm and Symbol.
 */
package app.chart;

import android.graphics.Color;

import java.util.ArrayList;

public final class IndicatorPreset extends ChartIndicator {
    public final int type;

    public IndicatorPreset(int type2) {
        this.type = type2;
    }

    @Override
    public final void initParameters() {
        switch (this.type) {
            case 0: {
                this.title = "Variable Moving Average";
                IndexedSeries ds = this.chart.getMasterDataSerie();
                // Types 0 and 2 default to the chart's first panel, while type 1 and the default
                // type pass a null panel.
                ChartLayer panel = (ChartLayer) this.chart.getChartPanels().panels.get(0);
                this.parameters = new ArrayList<>();
                this.parameters.add(Property.ofSeries(ds));
                // The period defaults to 14 for every type that has one.
                IndicatorUtils.addItem("Period", 14, this.parameters);
                this.parameters.add(Property.ofPanel(panel));
                this.parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, this.parameters);
                return;
            }
            case 1: {
                this.title = "Volume Oscillator";
                IndexedSeries ds = this.chart.getMasterDataSerie();
                this.parameters = new ArrayList<>();
                this.parameters.add(Property.ofSeries(ds));
                IndicatorUtils.addItem("ShortTerm", 9, this.parameters);
                IndicatorUtils.addItem("LongTerm", 21, this.parameters);
                // The flag starts false, which calculateValues reads as points rather than
                // percent.
                this.parameters.add(new Property("Points Or Percent", 3, Boolean.FALSE));
                this.parameters.add(Property.ofPanel(null));
                this.parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, this.parameters);
                return;
            }
            case 2: {
                this.title = "Welles Wilder Smoothing";
                IndexedSeries ds = this.chart.getMasterDataSerie();
                ChartLayer panel = (ChartLayer) this.chart.getChartPanels().panels.get(0);
                this.parameters = new ArrayList<>();
                this.parameters.add(Property.ofSeries(ds));
                IndicatorUtils.addItem("Period", 14, this.parameters);
                this.parameters.add(Property.ofPanel(panel));
                this.parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, this.parameters);
                return;
            }
            default: {
                // Williams %R takes a symbol instead of a series and defaults to the chart's
                // master symbol.
                String sym = this.chart.getMasterSymbol();
                this.title = "Williams %R";
                this.parameters = new ArrayList<>();
                ChartUtils.addIntItem("Symbol", 7, sym, this.parameters);
                IndicatorUtils.addItem("Period", 14, this.parameters);
                this.parameters.add(Property.ofPanel(null));
                this.parameters.add(Property.ofColor(Color.RED, "Color"));
                ChartUtils.addFloatItem("Line Width", 2.0f, this.parameters);
                return;
            }
        }
    }

    @Override
    public final void calculateValues() {
        switch (this.type) {
            case 0: {
                int period = (Integer) findParameter("Period").value;
                // For example, period 14 gives the name VMA(14).
                this.seriesName = String.format("VMA(%d)", Integer.valueOf(period));
                IndexedSeries ds = (IndexedSeries) findParameter("Series").value;
                int n = ds.size();
                DirectionalMovementCalc ind = new DirectionalMovementCalc(n, 11);
                copySeriesValues(ds, ind, "Source");
                ind.period = period;
                ind.reset();
                // Twice the period is passed as both length arguments to buildResultSeries, so
                // period 14 gives 28.
                int len = period * 2;
                buildResultSeries(ind, len, len, ds);
                updatePanel();
                return;
            }
            case 1: {
                int shortTermValue = (Integer) findParameter("ShortTerm").value;
                int longTermValue = (Integer) findParameter("LongTerm").value;
                // The casts expect the stored values to be an Integer and a Boolean, as
                // initParameters creates them.
                boolean usePercent = (Boolean) findParameter("Points Or Percent").value;
                // Ptc means percent and Pt means points, so the defaults 9, 21 and false give Vol
                // Osc(9, 21, Pt).
                String pointsDesc = usePercent ? "Ptc" : "Pt";
                this.seriesName = String.format("Vol Osc(%d, %d, %s)", Integer.valueOf(shortTermValue), Integer.valueOf(longTermValue), pointsDesc);
                IndexedSeries ds = (IndexedSeries) findParameter("Series").value;
                int n = ds.size();
                VolumeOscillator ind = new VolumeOscillator(n);
                copySeriesValues(ds, ind, "Source");
                ind.longTerm = longTermValue;
                ind.shortTerm = shortTermValue;
                ind.percentage = usePercent;
                ind.reset();
                // The longer of the two periods sets the lengths, so the defaults 9 and 21 give
                // 21.
                int len = Math.max(longTermValue, shortTermValue);
                buildResultSeries(ind, len, len, ds);
                updatePanel();
                return;
            }
            case 2: {
                int period = (Integer) findParameter("Period").value;
                this.seriesName = String.format("Welles Wilder Smoothing(%d)", Integer.valueOf(period));
                IndexedSeries ds = (IndexedSeries) findParameter("Series").value;
                int n = ds.size();
                TaIndicator ind = new TaIndicator(n, 17);
                copySeriesValues(ds, ind, "Source");
                // This branch sets period3 on the calculator, not period, before reset.
                ind.period3 = period;
                ind.reset();
                int len = period * 2;
                buildResultSeries(ind, len, len, ds);
                updatePanel();
                return;
            }
            default: {
                int period = (Integer) findParameter("Period").value;
                // %% prints a literal percent sign, so period 14 gives Will %R(14).
                this.seriesName = String.format("Will %%R(%d)", Integer.valueOf(period));
                String symbol = findParameter("Symbol").value.toString();
                // The input is this symbol's price series rather than a series parameter.
                // buildOhlcSeries fills the calculator from that symbol, and the symbol's series
                // sets the result size.
                SortedDataSeries symbolSeries = this.chart.findPriceSeries(4, symbol);
                int n = symbolSeries.size();
                TaIndicator ind = new TaIndicator(n, 18);
                buildOhlcSeries(symbol, ind);
                ind.period3 = period;
                ind.reset();
                int len = period * 2;
                buildResultSeries(ind, len, len, symbolSeries);
                updatePanel();
                return;
            }
        }
    }
}
