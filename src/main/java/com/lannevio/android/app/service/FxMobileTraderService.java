package com.lannevio.android.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.lannevio.android.app.MobileTraderApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.service.processor.MessageProcessor;
import model.OrderStatusMessage;

/**
 * The in-process trading service. Screens bind to it and send requests as Messages; each request
 * code has a MessageProcessor, and every screen that sent a request gets the answers the
 * processors send to the clients.
 */
public class FxMobileTraderService extends Service {
    public static FxMobileTraderService instance;

    public MobileTraderApplication application;
    public Context context;
    public Resources resources;
    public final List<Messenger> clients = new ArrayList<Messenger>();
    public final HashMap<Integer, MessageProcessor> processors = new HashMap<Integer, MessageProcessor>();
    public final HashMap<String, OrderStatusMessage> orderStatus = new HashMap<String, OrderStatusMessage>();
    public network.Connection connection;
    public boolean closed = false;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.replyTo != null && !clients.contains(message.replyTo)) {
                clients.add(message.replyTo);
            }
            MessageProcessor processor = processors.get(message.what);
            if (processor != null) {
                processor.process(message, FxMobileTraderService.this);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        application = (MobileTraderApplication) getApplication();
        context = this;
        resources = getResources();
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Messenger(handler).getBinder();
    }

    /** Sends what, with data, to every bound screen; a screen that is gone is dropped. */
    public final void sendToClients(int what, Bundle data) {
        for (Messenger client : new ArrayList<Messenger>(clients)) {
            Message message = Message.obtain(null, what);
            if (data != null) {
                message.setData(data);
            }
            try {
                client.send(message);
            } catch (RemoteException e) {
                Log.w("FxMobileTraderService", "client gone", e);
                clients.remove(client);
            }
        }
    }

    /** Keeps the status of an order sent, under its request id, until the server answers it. */
    public final void addOrderStatus(OrderStatusMessage status) {
        synchronized (orderStatus) {
            orderStatus.put(status.instrumentName, status);
        }
    }
}
