package store;

import app.listeners.TaskRunnable;

import com.lannevio.android.app.service.FxMobileTraderService;

/**
 * What of the account the server has sent since log-in. Once all of it is in, the log-in is
 * complete and the service moves the screens to the start page.
 */
public final class LoadStatus {
    public static final LoadStatus instance = new LoadStatus();

    public boolean accountLoaded;
    public boolean workingOrdersLoaded;
    public boolean pendingOrdersLoaded;
    public boolean tradesLoaded;
    public boolean ordersLoaded;
    public boolean complete;

    public synchronized void update(FxMobileTraderService service) {
        if (!complete && accountLoaded && workingOrdersLoaded && pendingOrdersLoaded && tradesLoaded && ordersLoaded) {
            complete = true;
            service.handler.post(new TaskRunnable(service, 9));
        }
    }

    /** Forgets what was loaded, for the next log-in. */
    public synchronized void clear() {
        accountLoaded = workingOrdersLoaded = pendingOrdersLoaded = tradesLoaded = ordersLoaded = complete = false;
    }
}
