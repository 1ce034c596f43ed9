/*
 * Sets up the weighted moving average study. initParameters registers a source series, a period of
 * 10, the first chart panel, the color 0,153,153 and a line width of 2. calculateValues copies the
 * source into a calculator, runs it with the chosen period and builds the plotted series, named
 * like WMA(10).
 */
package app.chart;

import java.util.ArrayList;

public final class WeightedMovingAverage extends ChartIndicator {
   @Override
   public final void initParameters() {
      this.title = "Weighted Moving Average";
      IndexedSeries masterSeries = this.chart.getMasterDataSerie();
      ChartLayer panel = (ChartLayer)this.chart.getChartPanels().panels.get(0);
      this.parameters = new ArrayList();
      this.parameters.add(Property.ofSeries(masterSeries));
      IndicatorUtils.addItem("Period", 10, this.parameters);
      this.parameters.add(Property.ofPanel(panel));
      IndicatorUtils.addColorItem(0, 153, 153, "Color", this.parameters);
      ChartUtils.addFloatItem("Line Width", 2.0F, this.parameters);
   }

   @Override
   public final void calculateValues() {
      int period = ((Integer)this.findParameter("Period").value).intValue();
      this.seriesName = String.format("WMA(%d)", new Object[]{Integer.valueOf(period)});
      IndexedSeries source = (IndexedSeries)this.findParameter("Series").value;
      int count = source.size();
      DirectionalMovementCalc average = new DirectionalMovementCalc(count, 12);
      ChartIndicator.copySeriesValues(source, average, "Source");
      average.period = period;
      average.reset();
      // Twice the period, 20 for the default of 10, is passed for both numeric arguments of
      // buildResultSeries.
      int skip = period * 2;
      this.buildResultSeries(average, skip, skip, source);
      this.updatePanel();
   }
}
