/*
 * One indicator class covering three studies, chosen by the variant given at construction. Variant
 * 0 is the Vertical Horizontal Filter, 1 is Weighted Close, and any other value is Williams
 * Accumulation Distribution. initParameters builds the editable parameter list for the chosen
 * study. calculateValues reads those parameters back by name, runs a calculator object and turns
 * its output into the plotted series. initParameters must therefore run first, and the names used
 * in both methods must match.
 */
package app.chart;

import android.graphics.Color;

import java.util.ArrayList;

public final class SwitchedIndicator extends ChartIndicator {
   public final int variant;

   @Override
   public final void initParameters() {
      ChartLayer panel;
      String symbol;
      IndexedSeries masterSeries;
      switch(this.variant) {
      case 0:
         this.title = "Vertical Horizontal Filter";
         masterSeries = this.chart.getMasterDataSerie();
         this.parameters = new ArrayList();
         this.parameters.add(Property.ofSeries(masterSeries));
         IndicatorUtils.addItem("Period", 14, this.parameters);
         // This study gets a null panel, while Weighted Close uses the first chart panel.
         panel = null;
         this.parameters.add(Property.ofPanel(panel));
         this.parameters.add(Property.ofColor(Color.RED, "Color"));
         ChartUtils.addFloatItem("Line Width", 2.0F, this.parameters);
         return;
      case 1:
         this.title = "Weighted Close";
         symbol = this.chart.getMasterSymbol();
         panel = (ChartLayer)this.chart.getChartPanels().panels.get(0);
         // The Symbol parameter defaults to the master symbol; calculateValues reads it back with
         // toString.
         ChartUtils.addIntItem("Symbol", 7, symbol, this.parameters = new ArrayList());
         this.parameters.add(Property.ofPanel(panel));
         this.parameters.add(Property.ofColor(Color.RED, "Color"));
         ChartUtils.addFloatItem("Line Width", 2.0F, this.parameters);
         return;
      default:
         symbol = this.chart.getMasterSymbol();
         this.title = "Williams Accumulation Distribution";
         ChartUtils.addIntItem("Symbol", 7, symbol, this.parameters = new ArrayList());
         this.parameters.add(Property.ofPanel((ChartLayer)null));
         this.parameters.add(Property.ofColor(Color.RED, "Color"));
         ChartUtils.addFloatItem("Line Width", 2.0F, this.parameters);
      }
   }

   @Override
   public final void calculateValues() {
      int period;
      int count;
      IndexedSeries source;
      SortedDataSeries ohlc;
      String symbol;
      switch(this.variant) {
      case 0:
         period = (Integer)this.findParameter("Period").value;
         // With the default period of 14 the series is named Ver Hor Filter(14).
         this.seriesName = String.format("Ver Hor Filter(%d)", period);
         source = (IndexedSeries)this.findParameter("Series").value;
         count = source.size();
         TaIndicator filter = new TaIndicator(count, 16);
         // The source values are copied into the calculator under the name Source. reset then
         // computes with the period set just below, and the same period is passed twice to
         // buildResultSeries.
         ChartIndicator.copySeriesValues(source, filter, "Source");
         filter.period3 = period;
         filter.reset();
         this.buildResultSeries(filter, period, period, source);
         this.updatePanel();
         return;
      case 1:
         this.seriesName = "Weighted Close";
         symbol = this.findParameter("Symbol").value.toString();
         ohlc = this.chart.findPriceSeries(4, symbol);
         count = ohlc.size();
         PriceIndicator weightedClose = new PriceIndicator(count, 5);
         // The symbol's price data is loaded into the calculator before reset, which computes from
         // it. ohlc is passed to buildResultSeries with zeros for both numeric arguments.
         this.buildOhlcSeries(symbol, weightedClose);
         weightedClose.reset();
         this.buildResultSeries(weightedClose, 0, 0, ohlc);
         this.updatePanel();
         return;
      default:
         this.seriesName = "Will Acc Distribution";
         symbol = this.findParameter("Symbol").value.toString();
         ohlc = this.chart.findPriceSeries(4, symbol);
         count = ohlc.size();
         TechnicalIndicator distribution = new TechnicalIndicator(count, 5);
         this.buildOhlcSeries(symbol, distribution);
         distribution.reset();
         this.buildResultSeries(distribution, 0, 0, ohlc);
         this.updatePanel();
      }
   }

   public SwitchedIndicator(int variant) {
      this.variant = variant;
   }
}
