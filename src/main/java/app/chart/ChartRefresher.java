/*
 * Rebuilds a stock chart after its data or settings change, run as a Runnable against a
 * StockChartController. It installs the '.close' series as the master data, sets price label
 * precision on the first panel, and picks a date-axis ratio from its own period code. It then
 * re-applies the controller's draw mode and sets the visible date window: either a calendar span
 * chosen by the controller's period, or the last 51 bars. Finally it requests a redraw, posts a
 * deferred action 10 ms later on the current thread's Looper, and notifies the refresh listener.
 */
package app.chart;

import android.os.Handler;

import app.chart.BarDate;
import app.chart.RefreshListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChartRefresher implements Runnable {
   /**
    * Holds the state read and written here: the series map, chart view, draw mode, period, chart
    * type and refresh listener.
    */
   public final StockChartController controller;
   /**
    * Bar-interval code used only by the date-scale ratio switch; the visible window follows
    * controller.period instead.
    */
   public final int period;
   /**
    * Fraction digits applied as both minimum and maximum, so price labels and the grid-line price
    * format show exactly this many.
    */
   public final int decimals;

   @Override
   public final void run() {
      // Drawings and first-panel y labels are dropped only when the controller has flagged a
      // pending clear.
      if (this.controller.pendingClear) {
         this.controller.clearDrawings();
         ((ChartLayer)this.controller.chartView.getChartPanels().panels.get(0)).yMapper.labels.clear();
      }

      // A '.close' series must be registered, since is.size() below dereferences it.
      IndexedSeries is = (IndexedSeries)this.controller.seriesByName.get(".close");
      // The master data list holds only the close series.
      ArrayList ds = new ArrayList();
      ds.add(is);
      this.controller.chartView.setMasterDataSeries(ds);
      ((ChartLayer)this.controller.chartView.getChartPanels().panels.get(0)).yMapper.formatter.setMaximumFractionDigits(this.decimals);
      ((ChartLayer)this.controller.chartView.getChartPanels().panels.get(0)).yMapper.formatter.setMinimumFractionDigits(this.decimals);
      ((ChartRenderer)((ChartLayer)this.controller.chartView.getChartPanels().panels.get(0)).yMapper.gridLines.get(0)).priceFormat.setMinimumFractionDigits(this.decimals);
      ((ChartRenderer)((ChartLayer)this.controller.chartView.getChartPanels().panels.get(0)).yMapper.gridLines.get(0)).priceFormat.setMaximumFractionDigits(this.decimals);
      // Codes 1 to 8 and 10 each pick a TimeInterval amount and unit, e.g. code 7 gives
      // TimeInterval(15, 2); any other code, such as 0 or 9, leaves ti null and the date scale
      // gets a null ratio.
      TimeInterval ti = null;
      switch(this.period) {
      case 1:
         ti = new TimeInterval(1, 2);
         break;
      case 2:
         ti = new TimeInterval(1, 3);
         break;
      case 3:
         ti = new TimeInterval(1, 4);
         break;
      case 4:
         ti = new TimeInterval(1, 5);
         break;
      case 5:
         ti = new TimeInterval(1, 6);
         break;
      case 6:
         ti = new TimeInterval(5, 2);
         break;
      case 7:
         ti = new TimeInterval(15, 2);
         break;
      case 8:
         ti = new TimeInterval(30, 2);
         break;
      case 10:
         ti = new TimeInterval(4, 3);
      }

      this.controller.chartView.getDateScale().ratio = ti;
      // The last close value becomes the zoom value of the first grid-line renderer, and the first
      // panel's series list is then emptied.
      float last = is.yAt(is.size() - 1);
      ((ChartRenderer)((ChartLayer)this.controller.chartView.getChartPanels().panels.get(0)).yMapper.gridLines.get(0)).zoom = last;
      ((ChartLayer)this.controller.chartView.getChartPanels().panels.get(0)).seriesList.clear();
      // Re-applies the controller's current draw mode after the first panel's series list was
      // emptied above.
      this.controller.setDrawMode(this.controller.drawMode);
      this.controller.period = this.controller.period;
      BarDate end;
      BarDate start;
      IndexedSeries price;
      // Periods other than 0 and 1 show a calendar span ending at the last bar, while 0 and 1 show
      // the last 51 bars; with no bars, this branch leaves the date scale and panel flags
      // untouched.
      if (this.controller.period != 0 && this.controller.period != 1) {
         price = (IndexedSeries)this.controller.seriesByName.get(".close");
         if (price.size() != 0) {
            end = price.timeAt(price.size() - 1);
            // The period is made zero-based and mapped to a span, e.g. mapped case 5 puts start
            // one month before the last bar; unmapped cases leave start null, so minVisible
            // becomes null.
            switch(EnumSwitchMaps.periodSwitchMap[IndicatorUtils.toZeroBased(this.controller.period)]) {
            case 1:
               start = end.plusDays(-1);
               break;
            case 2:
               start = end.plusDays(-4);
               break;
            case 3:
               start = end.plusWeeks(-1);
               break;
            case 4:
               start = end.plusWeeks(-2);
               break;
            case 5:
               start = end.plusMonths(-1);
               break;
            case 6:
               start = end.plusMonths(-3);
               break;
            case 7:
               start = end.plusMonths(-6);
               break;
            case 8:
               start = end.plusYears(-1);
               break;
            case 9:
               start = end.plusYears(-3);
               break;
            case 10:
               start = end.plusYears(-5);
               break;
            case 11:
               start = end.plusYears(-8);
               break;
            default:
               start = null;
            }

            // Pads the end past the last bar by an amount chosen by chart type, leaving room on
            // the right; e.g. mapped case 6 adds 15 minutes, and types mapping to no case keep end
            // at the last bar's time.
            switch(EnumSwitchMaps.typeSwitchMap[IndicatorUtils.toZeroBased(this.controller.chartType)]) {
            case 1:
               end = end.plusHours(3);
               break;
            case 2:
               end = end.plusDays(3);
               break;
            case 3:
               end = end.plusWeeks(3);
               break;
            case 4:
               end = end.plusMonths(3);
               break;
            case 5:
               end = end.plusMinutes(3);
               break;
            case 6:
               end = end.plusMinutes(15);
               break;
            case 7:
               end = end.plusHours(12);
            }

            // mark the date axis and every panel's y axis for recalculation
            this.controller.chartView.dateScale.needsRefresh = true;
            Iterator layers = this.controller.chartView.chartPanels.panels.iterator();
            while (layers.hasNext()) {
               ((ChartLayer)layers.next()).yMapper.needsLayout = true;
            }
            this.controller.chartView.getDateScale().needsRefresh = false;
            this.controller.chartView.getDateScale().minVisible = start;
            this.controller.chartView.getDateScale().maxVisible = end;
         }
      } else {
         // Unlike the branch above, the layout flags are set even when the series is empty; the
         // bounds are set only when at least one bar exists.
         price = (IndexedSeries)this.controller.seriesByName.get(".close");
         // mark the date axis and every panel's y axis for recalculation
         this.controller.chartView.dateScale.needsRefresh = true;
         Iterator layers = this.controller.chartView.chartPanels.panels.iterator();
         while (layers.hasNext()) {
            ((ChartLayer)layers.next()).yMapper.needsLayout = true;
         }
         this.controller.chartView.getDateScale().needsRefresh = false;
         if (price.size() != 0) {
            end = price.timeAt(price.size() - 1);
            // Same chart-type padding as the other branch.
            switch(EnumSwitchMaps.typeSwitchMap[IndicatorUtils.toZeroBased(this.controller.chartType)]) {
            case 1:
               end = end.plusHours(3);
               break;
            case 2:
               end = end.plusDays(3);
               break;
            case 3:
               end = end.plusWeeks(3);
               break;
            case 4:
               end = end.plusMonths(3);
               break;
            case 5:
               end = end.plusMinutes(3);
               break;
            case 6:
               end = end.plusMinutes(15);
               break;
            case 7:
               end = end.plusHours(12);
            }

            // Example: 120 bars start at index 69. With fewer than 51 bars the start is the first
            // bar.
            int spanStart = price.size() - 1 - 50 < 0 ? 0 : price.size() - 1 - 50;
            this.controller.chartView.getDateScale().minVisible = price.timeAt(spanStart);
            this.controller.chartView.getDateScale().maxVisible = end;
         }
      }

      // The redraw is requested before the deferred action, which runs 10 ms later through a
      // Handler bound to the current thread's Looper; the no-argument Handler constructor throws
      // on a thread without one, so run must execute on a Looper thread such as the main thread.
      this.controller.chartView.requestRedraw();
      Handler h = new Handler();
      byte n = 10;
      StockChartController cr = this.controller;
      Runnable showPopup = new DeferredAction(cr, 2);
      h.postDelayed((Runnable)showPopup, (long)n);
      // The listener is read once and called only when set, after the redraw and the posting.
      RefreshListener r = this.controller.refreshListener;
      if (r != null) {
         r.notifyRefreshed();
      }

   }

   /**
    * p is the controller to refresh, t the bar-interval code for the ratio switch and d the price
    * fraction digits.
    */
   public ChartRefresher(StockChartController p, int t, int d) {
      this.controller = p;
      this.period = t;
      this.decimals = d;
   }
}
