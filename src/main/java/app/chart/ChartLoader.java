/*
 * Abstract base that loads candle data for a symbol on a background thread and hands it to
 * subclasses. load records the symbol and mode, pauses the panel updater's subscription and starts
 * a DataLoadTask. That task calls loadInto, which fetches a fresh series through a new DataLoader
 * and copies it into data. cancel detaches the feed listener and stops the loader's selector loop.
 * Subclasses supply setup, onDataReady and onResult.
 */
package app.chart;

import android.app.Activity;

import app.chart.RefreshListener;

public abstract class ChartLoader {
    public FeedClient panelUpdater;
    public DataLoader seriesLoader;
    public RefreshListener refreshListener;
    public int code;
    public int startIndex;
    public int endIndex;
    public CandleData data = null;
    public int maxRetries = 3;
    public int retries = 0;
    public int loadMode = 7;
    public boolean symbolChanged = false;
    public String currentSymbol = "";
    public final Activity activity;
    public final String symbol;
    public final int interval;
    public final int mode;

    /**
     * Called from the base constructor, before subclass field initializers run, so implementations
     * cannot rely on their own initialized fields; any exception is printed and swallowed.
     */
    public abstract void setup();

    public abstract void onDataReady(int code, int dataSize, String symbol);

    public abstract void onResult(XmlEventForwarder xmlEventForwarder);

    /**
     * Each half is guarded on its own, so a failure while detaching the feed still lets the series
     * loader stop. For the loader, the loop is flagged stopped, its handler's listener is closed,
     * the handler is marked finished and not started, and the loader is marked as not waiting.
     */
    public void cancel() {
        if (this.panelUpdater != null) {
            try {
                network.Connection session = this.panelUpdater.session;
                if (session != null) {
                    session.setListener(null);
                }
            } catch (Exception unused) {
            }
        }
        if (this.seriesLoader != null) {
            try {
                SelectorLoop worker = this.seriesLoader.selectorLoop;
                worker.stopped = true;
                MessageProcessor adpSymbTxnEntryBlock = worker.handler;
                if (adpSymbTxnEntryBlock.listener != null) {
                    adpSymbTxnEntryBlock.listener.close();
                }
                if (!adpSymbTxnEntryBlock.finished) {
                    adpSymbTxnEntryBlock.finished = true;
                }
                adpSymbTxnEntryBlock.started = false;
                this.seriesLoader.waiting = false;
            } catch (Exception unused2) {
            }
        }
    }

    public ChartLoader(Activity activity, int mode, String symbol, int interval, int code) {
        this.activity = activity;
        this.symbol = symbol;
        this.interval = interval;
        this.mode = mode;
        try {
            setup();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null symbol or a mode of 0 is ignored. symbolChanged is true only when the symbol differs
     * from the one given on the previous call. The fetch runs on a new thread, so this returns
     * before data is loaded. If anything here throws, DeferredAction kind 1 is posted to the UI
     * thread instead.
     */
    public final void load(String symbol, int mode) {
        if (symbol == null || mode == 0) return;
        try {
            if (symbol.equals(this.currentSymbol)) {
                this.symbolChanged = false;
            } else {
                this.symbolChanged = true;
            }
            this.currentSymbol = symbol;
            this.loadMode = mode;
            // The derived code, not mode itself, is what DataLoadTask passes to loadInto.
            this.code = chart.ChartUtils.timeScaleCode(mode);
            if (this.panelUpdater != null) {
                // The subscription stays off during the fetch; DataLoadTask turns it back on only
                // when data arrives with entries.
                this.panelUpdater.subscribed = false;
                this.panelUpdater.filterSymbol = symbol;
            }
            new Thread(new DataLoadTask(this, symbol, 0)).start();
        } catch (Exception ex) {
            ex.printStackTrace();
            DeferredAction runnable = new DeferredAction(this, 1);
            this.activity.runOnUiThread(runnable);
        }
    }

    /**
     * Runs on the worker thread and replaces seriesLoader with a new DataLoader each time. On the
     * first load the new series object becomes data. Later loads keep the same data object and
     * overwrite its fields and lists in place, so anything holding the data reference sees the new
     * values.
     */
    public static void loadInto(ChartLoader loader, String symbol, int mode) {
        DataLoader seriesLoader2 = new DataLoader(loader.symbol, loader.interval);
        loader.seriesLoader = seriesLoader2;
        CandleData current = loader.data;
        CandleData newSeries = seriesLoader2.getSeries(mode, symbol);
        if (current == null) {
            loader.data = newSeries;
            return;
        }
        loader.data.symbol = newSeries.symbol;
        loader.data.first = newSeries.first;
        loader.data.dataSize = newSeries.dataSize;
        // Each list is cleared before addAll, so no entries from the previous series remain.
        loader.data.dates.clear();
        loader.data.dates.addAll(newSeries.dates);
        loader.data.opens.clear();
        loader.data.opens.addAll(newSeries.opens);
        loader.data.highs.clear();
        loader.data.highs.addAll(newSeries.highs);
        loader.data.lows.clear();
        loader.data.lows.addAll(newSeries.lows);
        loader.data.closes.clear();
        loader.data.closes.addAll(newSeries.closes);
        loader.data.entries.clear();
        loader.data.entries.addAll(newSeries.entries);
    }
}
