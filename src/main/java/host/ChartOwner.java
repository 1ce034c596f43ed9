package host;

import app.chart.ChartLayout;
import app.chart.EventDispatcher;

/** The view that shows an IndicatorChartView's chart. */
public interface ChartOwner {
    void setEventBus(EventDispatcher eventBus);

    void setPresenter(ChartLayout presenter);
}
