/*
 * Base for chart indicators whose settings are a list of named Property objects. buildOhlcSeries
 * copies price series into an Indicator's input table. buildResultSeries turns the Indicator's
 * output rows into one point series per result name. updatePanel then places one renderer per
 * result series, plus a title overlay, on the panel chosen by the "Panel" parameter. ownedItems
 * remembers those renderers so that updatePanel and removeFromPanel can take them off again;
 * updatePanel reads resultSeries, so buildResultSeries must run first.
 */
package app.chart;

import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public abstract class ChartIndicator
{
   /**
    * Holds the Property objects that findParameter searches. It starts as null, so it must be
    * filled before any lookup.
    */
   public ArrayList parameters = null ;
   public String seriesName = null;

   /**
    * Renderers this indicator has added to its panel, kept so they can be removed later.
    */
   public ArrayList ownedItems = null;
   /**
    * Kept between builds so buildResultSeries can reuse the series objects while the number of
    * result names stays the same.
    */
   public ArrayList resultSeries = null ;
   public ChartLayer panel = null ;
   public TextElement overlay = null ;
   public String title;
   /**
    * createPlot compares this to "PSAR", while the constructor assigns a random UUID string.
    */
   public String uuid = null  ;
   public ChartView2 chart = null ;

   //Requires overrides
   public abstract void initParameters();
   public abstract void calculateValues();

   //Can be overridden
   public int getPlotColor(int aPlotIndex)
   {
     // Only plot index 0 is handled: a higher index logs and yields 0. Otherwise the "Color"
     // parameter must exist and hold an Integer.
     if (aPlotIndex > 0) {
       Log.e("SCXIndicator", "aPlotIndex is out of range.");
       return 0;
     }
     return (Integer)findParameter("Color").value;
   }

   public float getLineWidth(int aPlotIndex)
   {
     // Same rule as getPlotColor, reading a Float from "Line Width" and returning 0 for higher
     // indexes.
     if (aPlotIndex > 0) {
       Log.e("SCXIndicator", "aPlotIndex is out of range.");
       return 0.0F;
     }
     return (Float)findParameter("Line Width").value;
   }

   public String getSeriesName(int aSeriesIndex) {
     // Index 0 gives seriesName; any higher index logs and gives null.
     if (aSeriesIndex > 0) {
       Log.e("SCXIndicator", "aSeriesIndex is out of range.");
       return null;
     }
     return this.seriesName;
   }

   /**
    * Builds the renderer for one result series, drawn against the master series. Normally this is
    * a line renderer stroked with the plot's color and width; for "PSAR" it is a dot renderer
    * whose dots are filled with that style.
    */
   public OhlcSeries createPlot(IndexedSeries series, IndexedSeries master, int seriesIndex) {
     if (!uuid.equals("PSAR"))
     {
       LineSeriesRenderer r = new LineSeriesRenderer(series, master);
       r.panel = this.panel;
       float lw = getLineWidth(seriesIndex);
       int color = getPlotColor(seriesIndex);
       new StrokeStyle(color, lw).applyTo(r.paint);
       return r;
     }
     DotRenderer r = new DotRenderer(series, master);
     r.panel = this.panel;
     float lw = getLineWidth(seriesIndex);
     int color = getPlotColor(seriesIndex);
     r.dotStyle = new StrokeStyle(color, lw);
     r.dotStyle.applyTo(r.dotPaint);
     r.dotPaint.setStyle(Paint.Style.FILL);
     return r;
   }

   /**
    * Adds a column named columnName, sized by a.period, to a's input table. On a fresh Indicator
    * it first creates the table and a CharSegment over it, whose length is the size of the table's
    * first-named row and whose offset is 1.
    */
   public static void copySeriesValues(IndexedSeries series, Indicator a, String columnName) {
     if (series == null) {
       Log.e("SCXIndicator", "Invalid indicator source series");
       throw new NullPointerException("Invalid indicator source series");
     }
     ValueSeries newRow = new ValueSeries(a.period, columnName);
     if (a.input != null)
       a.input.addRow(newRow);
     else {
       a.input = new SeriesTable();
       a.parameters = new CharSegment(0);
       a.input.addRow(newRow);
       a.parameters.data = a.input;
       String qualifier = a.input.getFirstName();
       a.parameters.length = a.input.getRow(qualifier).size;
       a.parameters.offset = 1;
     }

     // Values are stored one slot later than their index. For example, a 3-point series fills
     // values[1], values[2] and values[3] and leaves values[0] untouched.
     for (int i = 0; i < series.size(); i++) {
       double y = series.yAt(i);
       ValueSeries table = a.input.getRow(columnName);
       if (table != null) {
         try {
           // Any exception from this write, such as an index past the column's array, is swallowed
           // and that point is skipped.
           table.values[(i + 1)] = y;
         }
         catch (Exception localException)
         {
         }
       }
     }
   }

   /**
    * Price series 1 to 4 are copied in Open, High, Low, Close order. On a fresh Indicator, the
    * Open call creates the table and sets the segment length.
    */
   public final void buildOhlcSeries(String aSymbol, Indicator a)
   {
     copySeriesValues(chart.findPriceSeries(1, aSymbol), a, "Open");
     copySeriesValues(chart.findPriceSeries(2, aSymbol), a, "High");
     copySeriesValues(chart.findPriceSeries(3, aSymbol), a, "Low");
     copySeriesValues(chart.findPriceSeries(4, aSymbol), a, "Close");
   }

   public final void buildResultSeries(Indicator a, int k1, int k2, IndexedSeries series)
   {
     // Nothing changes when a.period differs from the source size, or when no result names come
     // back.
     int period = a.period;
     if (period != series.size())
     {
       Log.e("SCXIndicator", "Indicator has differnet number of records than source data series.");
       return;
     }
     String[] result = a.getSeriesNames();
     if (result.length == 0)
     {
       Log.e("SCXIndicator:[getResultDataSeriesOfIndicator]", "Indicator did not provide result data series names.");
       return;
     }
     ArrayList reuseSeries = this.resultSeries;
     // The previous list is reused only when it holds exactly one series per result name;
     // otherwise a new list is filled.
     if ((reuseSeries == null) || (reuseSeries.size() != result.length))
       reuseSeries = new ArrayList(result.length);
     for (int i = 0; i < result.length; i++) {
       String name = result[i];
       ArrayList values = new ArrayList(period);
       SortedDataSeries data;
       if (i < reuseSeries.size()) {
         data = (SortedDataSeries)reuseSeries.get(i);
         data.items.clear();
         // A reused series is emptied, and both bounds are set back to Integer.MAX_VALUE before
         // its items list is replaced.
         data.minIndex = (data.maxIndex = Integer.MAX_VALUE);
         data.items = values;
       }
       else {
         data = new SortedDataSeries(values, 0);
         reuseSeries.add(data);
       }
       data.name = getSeriesName(i);

       // The first name is shifted by k1 and the rest by k2. For example, with period 5 and k1 2,
       // points 0 and 1 stay NaN, and points 2 to 4 take getValue(3) to getValue(5) while k is
       // below the column size.
       int shift = i == 0 ? k1 : k2;
       for (int k = 0; k < period; k++) {
         BarDate x = series.timeAt(k);
         float y = Float.NaN;
         if ((k >= shift) && (a.output != null)) {
           ValueSeries column = a.output.getRow(name);
           if ((column != null) && (k < Integer.MAX_VALUE) && (k < column.size)) {
             y = (float)column.getValue(k + 1);
           }
         }
         WeightedPoint value = new WeightedPoint(x, y);
         values.add(value);
       }
     }
     this.resultSeries = reuseSeries;
   }

   /**
    * Old renderers must come off the old panel first, before this.panel is replaced, or they would
    * stay on it.
    */
   public final void updatePanel() {
     ArrayList currentItems = this.ownedItems;
     Iterator localIterator = currentItems.iterator();
     while (localIterator.hasNext())
     {
       SeriesRenderer item = (SeriesRenderer)localIterator.next();
       this.panel.seriesList.remove(item);
     }
     currentItems.clear();
     // A null "Panel" parameter asks the chart for a new panel, which is stored back so later
     // calls reuse it. If adding the panel fails, the trace is printed and selectedPanel stays
     // null.
     ChartLayer selectedPanel = (ChartLayer)findParameter("Panel").value;
     if (selectedPanel == null)
     {
       try
       {
         selectedPanel = this.chart.addPanel();
         findParameter("Panel").value = selectedPanel;
       } catch (Exception e) {
         e.printStackTrace();
       }
     }
     // When the panel changes, the overlay leaves the old panel, and the old panel is removed if
     // it has no series left.
     if (selectedPanel != this.panel) {
       if (this.overlay != null) {
         this.panel.renderer.children.remove(this.overlay);
         this.overlay = null;
       }
       if ((this.panel != null) && (this.panel.seriesList.size() == 0)) {
         this.chart.getChartPanels().removePanel(this.panel);
       }
     }
     this.panel = selectedPanel;
     int color = getPlotColor(0);
     // An existing overlay is only recolored and retitled; a new one takes its text size from the
     // chart's y scale style.
     if (this.overlay != null) {
       this.overlay.textStyle.color = color;
       this.overlay.text = this.seriesName;
     } else {
       TextStyle textStyle = new TextStyle();
       textStyle.color = color;
       textStyle.textSizeVal = this.chart.getYScale().style.textSizeVal;
       this.overlay = new TextElement(this.seriesName, textStyle);
       this.panel.renderer.children.add(this.overlay);
     }
     // Every renderer is drawn against the first master data series.
     IndexedSeries series = (IndexedSeries)this.chart.getMasterDataSeries().get(0);
     ArrayList itemsList = this.resultSeries;
     for (int i = 0; i < itemsList.size(); i++) {
       SeriesRenderer renderer = createPlot((IndexedSeries)itemsList.get(i), series, i);

       this.panel.seriesList.add(renderer);
       currentItems.add(renderer);
     }
   }

   /**
    * Linear scan that returns the first Property whose name equals key exactly, or null if none
    * does. With duplicate names, the earliest one wins.
    */
   public final Property findParameter(String key)
   {
     Iterator localIterator = this.parameters.iterator();
     while (localIterator.hasNext()) {
       Property p = (Property)localIterator.next();
       if (p.name.compareTo(key) == 0) {
         return p;
       }
     }
     return null;
   }

   /**
    * Maps codes 1 to 7 to fixed names, for example 3 to "TSMA"; any other code gives an empty
    * string.
    */
   public static String getMaName(int a)
   {
     if (1 == a)
       return "SMA";
     if (2 == a)
       return "EMA";
     if (5 == a)
       return "TMA";
     if (3 == a)
       return "TSMA";
     if (4 == a)
       return "VMA";
     if (7 == a)
       return "VIDYA";
     if (6 == a) {
       return "WMA";
     }
     return "";
   }

   public ChartIndicator()
   {
     // A fresh indicator owns no renderers, so its first updatePanel has nothing to remove.
     this.ownedItems = new ArrayList();
     new ArrayList();
     if (this.chart != null) {
       initParameters();
     }
     this.uuid = UUID.randomUUID().toString();
   }

   /**
    * Takes the overlay and the owned renderers off the current panel, and removes the panel once
    * it has no series. ownedItems and panel keep their values.
    */
   public final void removeFromPanel()
   {
     if (this.panel != null) {
       ChartLayer parent = this.panel;
       if (this.overlay != null) {
         parent.renderer.children.remove(this.overlay);
         this.overlay = null;
       }
       Iterator localIterator = this.ownedItems.iterator();
       while (localIterator.hasNext()) {
         SeriesRenderer item = (SeriesRenderer)localIterator.next();
         parent.seriesList.remove(item);
       }
       if (parent.seriesList.size() == 0)
         this.chart.getChartPanels().removePanel(parent);
     }
   }

}
