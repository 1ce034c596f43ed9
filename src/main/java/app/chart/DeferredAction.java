/*
 * Runnable that runs one of three chart follow-ups chosen by kind. Kinds 0 and 1 call the refresh
 * listener reached through a data load task or a chart loader. Any other kind re-lays out a stock
 * chart controller's panels and requests a redraw. target must be of the type its kind expects,
 * because each branch casts it.
 */
package app.chart;

import java.util.ArrayList;
import app.chart.RefreshListener;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(Object target2, int opKindDo) {
        this.kind = opKindDo;
        this.target = target2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // A null refresh listener makes kinds 0 and 1 do nothing.
                RefreshListener listener = ((DataLoadTask) this.target).loader.refreshListener;
                if (listener != null) {
                    listener.refresh();
                    return;
                }
                return;
            case 1:
                RefreshListener listener2 = ((ChartLoader) this.target).refreshListener;
                if (listener2 != null) {
                    listener2.refresh();
                    return;
                }
                return;
            default:
                StockChartController stockChartController = (StockChartController) this.target;
                // The view's layout flag is cleared before the panels are rescaled and the redraw
                // is requested.
                stockChartController.chartView.setNeedsLayout(false);
                int i = 0;
                for (ChartLayer panel : (ArrayList<ChartLayer>) stockChartController.chartView.getChartPanels().panels) {
                    // every panel except the first one gets its y axis rescaled
                    if (i != 0) {
                        YAxisRenderer axisMap = panel.yMapper;
                        // autoRange runs before updateScale so the scale is rebuilt from the new
                        // range, and then the axis's own layout flag is cleared.
                        axisMap.autoRange();
                        axisMap.updateScale();
                        axisMap.needsLayout = false;
                    }
                    i++;
                }
                stockChartController.chartView.requestRedraw();
                return;
        }
    }
}
