/*
 * Service task that, when it has a response, copies the message's msg1 property into the
 * application's newsContent and then sends code 66 to the service's clients; a null response
 * changes nothing.
 */
package app.server.handlers;

import app.support.ProtocolMessage;

import com.lannevio.android.app.service.FxMobileTraderService;

/**
 * This class represents a msg1 Task that implements the Runnable Interface from Java.
 */
@SuppressWarnings("WeakerAccess")
public final class Msg1Handler extends ServiceTask {

    public Msg1Handler(FxMobileTraderService service) {
        super(service);
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void onResponse(ProtocolMessage msg) {
        if (msg != null) {
            FxMobileTraderService service = this.service;
            service.application.appState.newsContent = msg.get("msg1");

            service.sendToClients(66, null);
        }
    }
}
