/*
 * Sets up one indicator chart and forwards its load events to the UI thread. The constructor
 * stores the cell size and sets retries to 3. It builds the theme and a ChartLayerAdapter whose
 * renderer is a CandleRenderer of that size. It then creates a SeriesData store, finds the
 * ChartOwner view by id and gives it a new EventDispatcher. Both callbacks wrap their arguments in
 * a task and post it with runOnUiThread.
 */
package app.chart;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Locale;

import host.ChartOwner;

public final class IndicatorChartView extends ChartLoader {
    public final ChartOwner chartView;
    public final ChartLayerAdapter chartAdapter;
    public final SeriesData dataStore;
    public final ChartLayout theme;
    /** Size of one chart cell. */
    public int width;
    public int height;

    public IndicatorChartView(Activity activity, int viewId, String symbol, int indicatorCode, int chartWidth, int chartHeight) {
        // The base class receives the indicator code and the code plus one; for example, 5 is
        // passed as both 5 and 6.
        super(activity, viewId, symbol, indicatorCode, indicatorCode + 1);

        int cellWidth = chartWidth;
        int cellHeight = chartHeight;

        width = cellWidth;
        height = cellHeight;
        this.retries = 3;

        this.theme = new ChartLayout();
        new ChartLayoutA();
        new ChartPaint();
        new AxisPaint();
        new ChartLayoutA();

        // true only when the default locale's language code is exactly zh.
        boolean isChinese = Locale.getDefault().getLanguage().equals("zh");
        new ChartDefaults2(isChinese);

        new ChartLayoutA();
        new ChartDefaults2();
        this.chartAdapter = new ChartLayerAdapter();

        new Paint();
        new Paint();
        
        Color.rgb(151, 255, 254);
        Color.rgb(151, 255, 254);
        Color.rgb(151, 255, 254);

        ChartLayerAdapter adapter = this.chartAdapter;

        // The renderer uses the same cell width and height stored above.
        CandleRenderer renderer = new CandleRenderer(cellWidth, cellHeight);
        EventDispatcher eventBus = new EventDispatcher();

        this.dataStore = new SeriesData();
        // The cast throws ClassCastException if the view is not a ChartOwner. A missing view gives
        // null, and the setEventBus call below then throws.
        this.chartView = (ChartOwner) activity.findViewById(viewId);

        adapter.renderer = renderer;
        this.chartView.setEventBus(eventBus);
    }

    @Override
    public final void onDataReady(int first, int second, String barType) {
        // ChartUpdater receives second before first, in that order.
        ChartUpdater task = new ChartUpdater(this, second, first, barType);
        this.activity.runOnUiThread(task);
    }

    @Override
    public final void onResult(XmlEventForwarder forwarder) {
        // The forwarder and the constant 1 go into the task, which runs later on the UI thread.
        DataLoadTask task = new DataLoadTask(this, forwarder, 1);
        this.activity.runOnUiThread(task);
    }

    @Override
    public final void setup() {
    }
}
