/*
 * Runnable that ChartLoader starts on a new thread, with kind selecting the job. Kind 0 loads the
 * symbol held in payload. When data with entries arrives, it turns the feed subscription back on
 * and calls onDataReady. An empty or null result posts DeferredAction kind 0, and an exception
 * posts ListenerNotifier, both to the UI thread.
 */
package app.chart;

import host.ChartOwner;

import java.util.Objects;

public final class DataLoadTask implements Runnable {
    public final int kind;
    public final ChartLoader loader;
    public final Object payload;

    public DataLoadTask(ChartLoader loader, Object payload, int kind) {
        this.kind = kind;
        this.loader = loader;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                try {
                    ChartLoader.loadInto(this.loader, (String)this.payload, this.loader.code);
                    CandleData data = this.loader.data;
                    // A null data object and an empty entry list both take the fallback path
                    // below.
                    if (data != null && data.entries.size() > 0) {
                        if (this.loader.panelUpdater != null) {
                            this.loader.panelUpdater.subscribed = true;
                        }
                        String sym = (String)this.payload;
                        // Called on the worker thread, so any UI work in onDataReady has to be
                        // posted to the UI thread by the subclass.
                        this.loader.onDataReady(this.loader.code, this.loader.data.dataSize, sym);
                        return;
                    }

                    DeferredAction runnable = new DeferredAction(this, 0);
                    this.loader.activity.runOnUiThread(runnable);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.loader.activity.runOnUiThread(new ListenerNotifier(this));
                }

                return;
            default:
                // This branch needs loader to be an IndicatorChartView and payload an
                // XmlEventForwarder, or the casts throw.
                ChartOwner chartView = ((IndicatorChartView)this.loader).chartView;
                Double.valueOf((String)((XmlEventForwarder)this.payload).delegate).doubleValue();
                Objects.requireNonNull(chartView);
                throw null;
        }
    }
}
