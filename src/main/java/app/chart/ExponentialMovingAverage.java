/*
 * Chart indicator for an exponential moving average. initParameters sets up the Series, Period,
 * panel, Color and Line Width parameters, and calculateValues looks up Series and Period by name.
 * So initParameters must run first. calculateValues copies the input into a TaIndicator, sets its
 * period, runs reset, builds the result series and refreshes the panel.
 */
package app.chart;

import java.util.ArrayList;

public final class ExponentialMovingAverage extends ChartIndicator {

    public ExponentialMovingAverage() {
        super();
    }

    @Override
    public void calculateValues() {
        final Property inputParameter = this.findParameter("Period");
        final int period = (Integer) inputParameter.value;
        // With the default period of 10 the series is named EMA(10).
        this.seriesName = String.format("EMA(%d)", period);
        final IndexedSeries inputData = (IndexedSeries) this.findParameter("Series").value;
        final int inputSize = inputData.size();
        final TaIndicator sa = new TaIndicator(inputSize, 5);
        ChartIndicator.copySeriesValues(inputData, sa, "Source");
        sa.period3 = period;
        sa.reset();
        // The period is passed twice, once in each of two argument positions.
        this.buildResultSeries(sa, period, period, inputData);
        this.updatePanel();
    }

    @Override
    public void initParameters() {
        this.title = "Exponential Moving Average";
        final IndexedSeries masterSource = this.chart.getMasterDataSerie();
        // The indicator is placed on the chart's first panel.
        final ChartLayer mainPanel = (ChartLayer) this.chart.getChartPanels().panels.get(0);
        (this.parameters = new ArrayList()).add(Property.ofSeries(masterSource));
        IndicatorUtils.addItem("Period", 10, this.parameters);
        this.parameters.add(Property.ofPanel(mainPanel));
        IndicatorUtils.addColorItem(153, 0, 153, "Color", this.parameters);
        ChartUtils.addFloatItem("Line Width", 2.0f, this.parameters);
    }
}
