/*
 * Chart indicator for a simple moving average. initParameters registers the master series, a
 * Period of 10, the first chart panel, colour 204, 0, 0 and a line width of 1. calculateValues
 * reads Period and Series back, copies the source into a TaIndicator, runs it and builds the
 * result series before updating the panel.
 */
package app.chart;

import java.util.ArrayList;

public final class SimpleMovingAverage extends ChartIndicator {
    @Override
    public final void initParameters() {
        this.title = "Simple Moving Average";
        IndexedSeries masterDataSerie = this.chart.getMasterDataSerie();
        // The output goes to the first chart panel, so at least one panel must exist.
        ChartLayer panel = (ChartLayer) this.chart.getChartPanels().panels.get(0);
        this.parameters = new ArrayList<>();
        this.parameters.add(Property.ofSeries(masterDataSerie));
        IndicatorUtils.addItem("Period", 10, this.parameters);
        this.parameters.add(Property.ofPanel(panel));
        IndicatorUtils.addColorItem(204, 0, 0, "Color", this.parameters);
        ChartUtils.addFloatItem("Line Width", 1.0f, this.parameters);
    }

    @Override
    public final void calculateValues() {
        int period = (int)this.findParameter("Period").value;
        // The series name carries the period, for example SMA(10).
        this.seriesName = String.format("SMA(%d)", Integer.valueOf(period));
        IndexedSeries inputSeries = (IndexedSeries)this.findParameter("Series").value;
        int length = inputSeries.size();
        TaIndicator taIndicator = new TaIndicator(length, 13);
        ChartIndicator.copySeriesValues(inputSeries, taIndicator, "Source");
        taIndicator.period3 = period;
        taIndicator.reset();
        // The first period - 1 bars lack a full window, so with period 10 the offset passed on is
        // 9.
        int indicatorSize = period - 1;
        this.buildResultSeries(taIndicator, indicatorSize, indicatorSize, inputSeries);
        this.updatePanel();
    }
}
