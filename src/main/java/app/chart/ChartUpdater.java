/*
 * Keeps a chart in step with its candle data: on the first run it wires the data store into a
 * panel of the layout's root model and registers the open, high, low and close series, and on
 * every run it refreshes the formats, the item list and the visible window. All state lives in the
 * chart view passed in, so the one-time setup is skipped once the data store's axis is set.
 */
package app.chart;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class ChartUpdater implements Runnable {
    public final IndicatorChartView chart;
    public final int precision;
    public final int timeUnit;

    @Override
    public void run() {
        // Builds the number pattern from precision, e.g. precision 3 gives "0.000" and precision 0
        // or less gives "0".
        StringBuilder sb = new StringBuilder("0");
        int decimals = precision;
        if (decimals > 0) {
            sb.append(".");
            for (int i = 0; i < decimals; i++) {
                sb.append("0");
            }
        }
        DecimalFormat numFmt = new DecimalFormat(sb.toString());
        SimpleDateFormat timeFmt = null;
        // Time-unit codes 1, 6, 7 and 8 show hours and minutes, 2 and 10 show the hour, and 3, 4
        // and 5 show month and day; any other code leaves the date format null.
        switch (timeUnit) {
            case 1: timeFmt = new SimpleDateFormat("HH:mm", Locale.ENGLISH); break;
            case 2: timeFmt = new SimpleDateFormat("HH", Locale.ENGLISH); break;
            case 3: timeFmt = new SimpleDateFormat("MM/dd", Locale.ENGLISH); break;
            case 4: timeFmt = new SimpleDateFormat("MM/dd", Locale.ENGLISH); break;
            case 5: timeFmt = new SimpleDateFormat("MM/dd", Locale.ENGLISH); break;
            case 6: timeFmt = new SimpleDateFormat("HH:mm", Locale.ENGLISH); break;
            case 7: timeFmt = new SimpleDateFormat("HH:mm", Locale.ENGLISH); break;
            case 8: timeFmt = new SimpleDateFormat("HH:mm", Locale.ENGLISH); break;
            case 10: timeFmt = new SimpleDateFormat("HH", Locale.ENGLISH); break;
        }
        IndicatorChartView gc = chart;
        SeriesData row = gc.dataStore;
        CandleData prev = row.axis;
        ChartLayout cv = gc.theme;
        // A null axis means setup has not run yet; setting it further down makes later runs skip
        // this block.
        if (prev == null) {
            ArrayList items = gc.data.entries;
            cv.dateFormat = timeFmt;
            cv.decimalFormat = numFmt;
            ChartModel cr = cv.rootModel;
            ChartPanel plot = (ChartPanel) cr.cache.get(0);
            HashMap pm = cr.cache;
            // Creates and registers a panel only when the cache holds nothing under key 0, linking
            // it to the root model's chart data, the model itself and its event dispatcher.
            if (plot == null) {
                plot = new ChartPanel();
                cr.series.add(plot);
                pm.put(plot.id, plot);
                plot.header = cr.chartData;
                plot.renderer = cr;
                plot.legend = cr.eventDispatcher;
            }
            // With exactly one cached panel, that panel becomes the root model's renderer.
            if (pm.size() == 1) {
                ChartPanel current = (ChartPanel) pm.get(plot.id);
                if (current != null) {
                    cr.renderer = current;
                }
            }
            row.panel = plot;
            plot.items.add(row);
            // Pass a fresh event to the panel's handler, restoring the event's state afterwards.
            EventDispatcher legend = plot.legend;
            Defaults event = new Defaults();
            if (event.consumed) {
                event.consumed = false;
                event.p = null;
            }
            Object previous = event.p;
            event.p = null;
            try {
                legend.registry.dispatch(event);
            } finally {
                if (previous == null) {
                    event.consumed = true;
                    event.p = null;
                } else {
                    event.p = previous;
                }
            }
            cv.layers.add(row);
            cv.pendingItems = items;
            cv.labelFormatter.setDates(items);
            items.size();
            // Attaches the candle data as the axis and adds the four price arrays under their
            // series keys, all through the chart's layer adapter.
            CandleData src = gc.data;
            SeriesData dst = gc.dataStore;
            dst.axis = src;
            ChartLayerAdapter r = gc.chartAdapter;
            dst.addSeries("timeseries.output.open", src.opens, r);
            dst.addSeries("timeseries.output.high", src.highs, r);
            dst.addSeries("timeseries.output.low", src.lows, r);
            dst.addSeries("timeseries.output.last", src.closes, r);
            gc.chartView.setPresenter(cv);
        }
        // The copy must be taken before the clear below, because after the first run pendingItems
        // is the same list as the data's entries and clearing it would otherwise empty the source.
        ArrayList items2 = new ArrayList<>(gc.data.entries);
        cv.dateFormat = timeFmt;
        cv.decimalFormat = numFmt;
        cv.pendingItems.clear();
        cv.pendingItems.addAll(items2);
        cv.labelFormatter.setDates(items2);
        cv.pendingItems.size();
        // Integer division: the visible span is one item per 12 units of the root model's top
        // bound, e.g. top 600 gives 50.
        int span = cv.rootModel.bounds.top / 12;
        // Fewer items than the span, or a span of zero or less, shows everything from index 0;
        // otherwise the window covers the last span items, e.g. 200 items and span 50 give
        // setVisibleRange(150, 50).
        if (cv.pendingItems.size() - span < 0) {
            cv.setVisibleRange(0, cv.pendingItems.size());
        } else if (span <= 0 || span > cv.pendingItems.size()) {
            cv.setVisibleRange(0, cv.pendingItems.size());
        } else {
            cv.setVisibleRange(cv.pendingItems.size() - span, span);
        }
    }

    /**
     * The name argument is not stored.
     */
    public ChartUpdater(IndicatorChartView gc, int prec, int timeUnit, String name) {
        chart = gc;
        precision = prec;
        this.timeUnit = timeUnit;
    }
}
