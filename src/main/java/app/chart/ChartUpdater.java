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
        IndicatorRow row = gc.dataStore;
        CandleData prev = row.axis;
        ChartLayout cv = gc.theme;
        if (prev == null) {
            ArrayList items = gc.data.items;
            cv.timeFormat = timeFmt;
            cv.numberFormat = numFmt;
            ChartModel cr = cv.model;
            ChartPanel plot = (ChartPanel) cr.cache.get(0);
            HashMap pm = cr.cache;
            if (plot == null) {
                plot = new ChartPanel();
                cr.series.add(plot);
                pm.put(plot.id, plot);
                plot.header = cr.chartData;
                plot.renderer = cr;
                plot.legend = cr.eventDispatcher;
            }
            if (pm.size() == 1) {
                ChartPanel current = (ChartPanel) pm.get(plot.id);
                if (current != null) {
                    cr.renderer = current;
                }
            }
            row.plot = plot;
            plot.items.add(row);
            // Pass a fresh event to the panel's handler, restoring the event's state afterwards.
            EventDispatcher legend = plot.legend;
            RefreshEvent event = new RefreshEvent();
            if (event.released) {
                event.released = false;
                event.source = null;
            }
            Object previous = event.source;
            event.source = null;
            try {
                legend.handler.handle(event);
            } finally {
                if (previous == null) {
                    event.released = true;
                    event.source = null;
                } else {
                    event.source = previous;
                }
            }
            cv.series.add(row);
            cv.items = items;
            cv.listView.update(items);
            items.size();
            CandleData src = gc.data;
            IndicatorRow dst = gc.dataStore;
            dst.axis = src;
            ChartLayerAdapter r = gc.renderer;
            dst.addSeries("timeseries.output.open", src.items2, r);
            dst.addSeries("timeseries.output.high", src.high, r);
            dst.addSeries("timeseries.output.low", src.low, r);
            dst.addSeries("timeseries.output.last", src.last, r);
            gc.chartView.setPresenter(cv);
        }
        ArrayList items2 = new ArrayList<>(gc.data.items);
        cv.timeFormat = timeFmt;
        cv.numberFormat = numFmt;
        cv.items.clear();
        cv.items.addAll(items2);
        cv.listView.update(items2);
        cv.items.size();
        int span = cv.model.bounds.end / 12;
        if (cv.items.size() - span < 0) {
            cv.setVisibleRange(0, cv.items.size());
        } else if (span > cv.items.size()) {
            cv.setVisibleRange(0, cv.items.size());
        } else {
            cv.setVisibleRange(cv.items.size() - span, span);
        }
    }

    public ChartUpdater(IndicatorChartView gc, int prec, int timeUnit, String name) {
        chart = gc;
        precision = prec;
        this.timeUnit = timeUnit;
    }
}
