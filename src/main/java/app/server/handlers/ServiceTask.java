/*
 * Base for service tasks: run calls prepare, passes the stored response (null if none was set) to
 * onResponse, then recycles and clears a non-null response and notifies one thread waiting on this
 * task's monitor. An exception anywhere is printed and skips the notify.
 */
package app.server.handlers;

import app.support.ProtocolMessage;

import com.lannevio.android.app.service.FxMobileTraderService;

public abstract class ServiceTask implements Runnable {
    public final String name;
    public FxMobileTraderService service;
    public ProtocolMessage response;

    public abstract void onResponse(ProtocolMessage res);

    @SuppressWarnings("WeakerAccess")
    public ServiceTask(FxMobileTraderService service) {
        this.service = service;
        this.name = getClass().getSimpleName();
    }

    public abstract void prepare();

    @Override
    public final void run() {
        try {
            prepare();
            onResponse(response);
            if (response != null) {
                response.recycle();
                this.response = null;
            }
            synchronized (this) {
                notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
