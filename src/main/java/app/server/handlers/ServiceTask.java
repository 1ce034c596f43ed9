package app.server.handlers;

import app.support.Message2;

import com.lannevio.android.app.service.FxMobileTraderService;

public abstract class ServiceTask implements Runnable {
    public final String name;
    public FxMobileTraderService service;
    public Message2 response;

    public abstract void onResponse(Message2 res);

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
