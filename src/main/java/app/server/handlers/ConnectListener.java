/*
 * Callback that sets the application busy flag on the first message only, guarded by an atomic
 * getAndSet so concurrent calls set it once, and forwards each message not of type code 9 to
 * FxMobileTraderService.dispatch.
 */
package app.server.handlers;

import app.support.ProtocolMessage;

import com.lannevio.android.app.service.FxMobileTraderService;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectListener implements MessageCallback {
    public final ConnectTask task;
    public final AtomicBoolean responded;

    public ConnectListener(ConnectTask task) {
        this.task     = task;
        this.responded = new AtomicBoolean(false);
    }

    @Override
    public final void onMessage(ProtocolMessage msg) {
        if (!responded.getAndSet(true)) {
            task.service.application.busy.set(true);
        }
        if (msg.typeCode != 9) {
            FxMobileTraderService.dispatch(msg);
        }
    }
}
