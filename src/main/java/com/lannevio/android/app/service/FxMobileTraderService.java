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

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.MobileTraderApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.CharBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chart.Connection;
import app.chart.SocketConnection;
import app.server.handlers.ConnectTask;
import app.server.handlers.Msg1Handler;
import app.server.handlers.ReplyHandler;
import app.server.handlers.ServerMessageHandler;
import app.server.handlers.ServiceTask;
import app.service.processor.MessageProcessor;
import app.service.processor.TradeMessageProcessor;
import app.support.AccountHelper;
import app.support.LocalizedStrings;
import app.support.ProtocolMessage;
import model.OrderStatusMessage;
import model.Position;
import model.QuoteRate;
import store.LoadStatus;

/**
 * The in-process trading service. It holds the two links to the trading server: the price link
 * (ConnectTask: handshake, then frames read by a FrameReader) and the trade link (connection: one
 * ProtocolMessage.build(true) line per message). Screens bind to it and send requests as Messages:
 * each request code has a MessageProcessor, a few are handled here (log-in, deal, liquidation,
 * password, two-factor code), and any other code is a page request, answered to the screens as it
 * is. What goes to the screens reaches those that registered (BaseActivity.REGISTER).
 * Server messages go, by their type, to the handler tasks that update AppState.
 */
public class FxMobileTraderService extends Service {
    public static FxMobileTraderService instance;

    /** Requests handled here rather than by a processor. */
    public static final int LOGIN = 2, DEAL = 8, LIQUIDATION = 12, CHANGE_PASSWORD = 81, TWO_FACTOR = 82;

    public MobileTraderApplication application;
    public Context context;
    public Resources resources;
    public final List<Messenger> clients = new ArrayList<Messenger>();
    public final HashMap<Integer, MessageProcessor> processors = new HashMap<Integer, MessageProcessor>();
    public Connection connection;
    /** Requests waiting for the server's answer, by the message type they went out as. */
    public final HashMap<String, Message> asked = new HashMap<String, Message>();
    public boolean closed = false;
    public boolean loading = false;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == BaseActivity.REGISTER && message.replyTo != null && !clients.contains(message.replyTo)) {
                clients.add(message.replyTo);
            }
            switch (message.what) {
                case LOGIN:
                    login(message);
                    return;
                case DEAL:
                    sendOrder(message, 4, 2);
                    return;
                case LIQUIDATION:
                    sendOrder(message, 4, 3);
                    return;
                case CHANGE_PASSWORD:
                    ask(message, 1, 4);
                    return;
                case TWO_FACTOR:
                    ask(message, 1, 5);
                    return;
            }
            MessageProcessor processor = processors.get(message.what);
            if (processor != null) {
                processor.process(message, FxMobileTraderService.this);
            } else {
                answerPage(message);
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
        registerProcessors();
        new Thread(new ConnectTask(this)).start();
    }

    /** Request code -> the processor that handles it. */
    private void registerProcessors() {
        chart.ChartUtils.putProcessor(10, processors, 4, 0);
        chart.ChartUtils.putProcessor(19, processors, 5, 0);
        app.chart.ChartUtils.putEntry(15, processors, 6, 0);
        app.chart.ChartUtils.putEntry(7, processors, 7, 0);
        chart.ChartUtils.putProcessor(9, processors, 9, 0);
        app.chart.ChartUtils.putEntry(9, processors, 14, 0);
        app.chart.ChartUtils.putEntry(12, processors, 15, 0);
        chart.ChartUtils.putProcessor(18, processors, 17, 0);
        app.chart.ChartUtils.putEntry(19, processors, 18, 0);
        app.chart.ChartUtils.putEntry(0, processors, 19, 0);
        chart.ChartUtils.putProcessor(12, processors, 20, 0);
        chart.ChartUtils.putProcessor(4, processors, 21, 0);
        app.chart.ChartUtils.putEntry(11, processors, 22, 0);
        app.chart.ChartUtils.putEntry(16, processors, 30, 0);
        app.chart.ChartUtils.putEntry(2, processors, BaseActivity.LOGOUT_PAGE, 0);
        app.chart.ChartUtils.putEntry(13, processors, 40, 0);
        app.chart.ChartUtils.putEntry(5, processors, 67, 0);
        app.chart.ChartUtils.putEntry(10, processors, 68, 0);
        chart.ChartUtils.putProcessor(2, processors, 69, 0);
        chart.ChartUtils.putProcessor(3, processors, 70, 0);
        chart.ChartUtils.putProcessor(16, processors, LoginActivity.PAGE_ID, 0);
        app.chart.ChartUtils.putEntry(4, processors, 76, 0);
        chart.ChartUtils.putProcessor(1, processors, AccountHelper.EXECUTED_ORDERS, 0);
        chart.ChartUtils.putProcessor(1, processors, AccountHelper.CANCELLED_ORDERS, 0);
        app.chart.ChartUtils.putEntry(3, processors, AccountHelper.LIQUIDATION_HISTORY, 0);
        app.chart.ChartUtils.putEntry(1, processors, AccountHelper.CASH_MOVEMENT_HISTORY, 0);
        chart.ChartUtils.putProcessor(24, processors, BaseActivity.UNREGISTER, 0);
    }

    /**
     * Page requests answered with another screen code than their own: pages whose id is also the
     * code of something else the screens get (10, 24, 26, 31, 66), and the details (33-39)
     * answered to their list.
     */
    private static final int[][] ANSWERS = {
        { 10, 12 }, { 24, 14 }, { 26, 13 }, { 31, 55 }, { 66, 61 },
        { 33, 23 }, { 34, 24 }, { 35, 25 }, { 36, 26 }, { 37, 27 }, { 38, 28 }, { 39, 29 },
    };

    /** A page request: the code of the screen that answers it goes to the screens, with its data. */
    private void answerPage(Message request) {
        int answer = request.what;
        for (int[] pair : ANSWERS) {
            if (pair[0] == request.what) {
                answer = pair[1];
            }
        }
        Bundle data = request.getData();
        if (request.what == 34) {
            application.setCurrentContract(data.getString("contract"));
            application.sessionId = data.getString("b/s");
        }
        sendToClients(answer, data);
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

    /** Keeps the status of an order request under its request id (pid), for the screens and the answers. */
    public final void addOrderStatus(OrderStatusMessage status) {
        synchronized (application.appState.transactionMap) {
            application.appState.transactionMap.put(status.instrumentName, status);
        }
    }

    /** Takes the status of a request out, before it is kept again under a new id. */
    public final OrderStatusMessage popStatusMessage(String pid) {
        synchronized (application.appState.transactionMap) {
            return application.appState.transactionMap.remove(pid);
        }
    }

    /** Works out the floating profit of every open position at the current prices. */
    public final void refreshTrades() {
        for (Position position : new ArrayList<Position>(application.appState.positions.values())) {
            try {
                position.calculateProfit();
            } catch (RuntimeException e) {
                Log.w("FxMobileTraderService", "no profit for " + position.getKey(), e);
            }
        }
    }

    /** Sends a message on the trade link. */
    public static void send(ProtocolMessage message) {
        instance.connection.send(message.build(true));
    }

    /** Hands a message from the server to the task that handles its type, on the main thread. */
    public static void dispatch(ProtocolMessage message) {
        FxMobileTraderService service = instance;
        ServiceTask task = service.taskFor(message.getType());
        if (task == null) {
            service.handler.post(() -> service.answer(message));
            return;
        }
        task.response = message;
        service.handler.post(task);
    }

    private ServiceTask taskFor(String type) {
        switch (type) {
            case "7|4":
            case "7|7":
                return new ServerMessageHandler(this, 4);
            case "1|3":
                return new ServerMessageHandler(this, 5);
            case "2|47":
                return new ServerMessageHandler(this, 0);
            case "2|32":
                return new ServerMessageHandler(this, 1);
            case "2|64":
                return new ServerMessageHandler(this, 2);
            case "6|3":
                return new ServerMessageHandler(this, 3);
            case "2|51":
                return new ReplyHandler(this, 0);
            case "2|63":
                return new ReplyHandler(this, 2);
            case "2|10":
                return new ReplyHandler(this, 5);
            case "5|1":
                return new Msg1Handler(this);
        }
        if (type.startsWith("3|")) {
            return new ReplyHandler(this, Integer.parseInt(type.substring(2)));
        }
        return null;
    }

    /**
     * Log-in (ptype, login_id, password, connidx): opens the trade link to the demo or live server
     * the index names and sends the account's credentials. The answer goes to the request's replyTo.
     */
    private void login(Message request) {
        Bundle data = request.getData();
        boolean demo = "DEMO".equals(data.getString("ptype"));
        ArrayList<MobileTraderApplication.HostPort> hosts = demo ? application.demoHosts : application.liveHosts;
        application.sessionOpen = false;
        application.demoPlatform = demo;
        LoadStatus.instance.clear();
        try {
            MobileTraderApplication.HostPort host = hosts.get(data.getInt("connidx") % hosts.size());
            openTradeLink(new InetSocketAddress(host.host, Integer.parseInt(host.port)));
            ask(request, 1, 1);
        } catch (Exception e) {
            Log.e("FxMobileTraderService", "log-in failed", e);
            reply(request, false, LocalizedStrings.getMessage(resources, "317", application.getLocale()));
        }
    }

    /** Sends a request that the server answers, and keeps it until the answer comes. */
    private void ask(Message request, int type, int sub) {
        asked.put(type + "|" + sub, Message.obtain(request));
        try {
            send(request.getData(), type, sub);
        } catch (RuntimeException e) {
            asked.remove(type + "|" + sub);
            reply(request, false, LocalizedStrings.getMessage(resources, "317", application.getLocale()));
        }
    }

    /**
     * The server's answer to a request kept by ask(): status 0 is success. It goes to the request's
     * replyTo, with the request's code. A refused log-in closes the trade link; a good one opens the
     * session (application.sessionOpen, on either platform) and the
     * account's data follows, or, when the server asks for a two-factor code ("otp"), the
     * two-factor screen opens. The log-in's answer also says whether the session is limited (its
     * password must be changed) and the session's time-out in seconds ("timeout"), if it has one.
     */
    private void answer(ProtocolMessage answer) {
        Message request = asked.remove(answer.getType());
        if (request == null) {
            return;
        }
        boolean success = "0".equals(answer.get("status"));
        if (!success && request.what == LOGIN) {
            connection.close();
        }
        if (request.what == LOGIN) {
            application.sessionOpen = success;
            application.appState.sessionController.limited = "1".equals(answer.get("limited"));
            application.appState.timeOut = answer.get("timeout") == null ? -1 : Integer.parseInt(answer.get("timeout"));
        }
        reply(request, success, answer.get("msg"));
        if (success && request.what == LOGIN && "1".equals(answer.get("otp"))) {
            new TradeMessageProcessor(22).process(request, this);
        }
    }

    private void reply(Message request, boolean success, String text) {
        Message answer = Message.obtain(null, request.what);
        answer.getData().putBoolean("success", success);
        answer.getData().putString("MESSAGE", text);
        try {
            request.replyTo.send(answer);
        } catch (RemoteException | NullPointerException e) {
            Log.w("FxMobileTraderService", "answer not delivered", e);
        }
    }

    /**
     * A deal or a liquidation: its status is kept under its request id (pid) until the server's
     * answer, then the request goes out with the bundle's values.
     */
    private void sendOrder(Message request, int type, int sub) {
        Bundle data = request.getData();
        String pid = data.getString("pid");
        String contract = data.getString("contract");
        QuoteRate quote = application.appState.findQuote(contract);
        OrderStatusMessage status = new OrderStatusMessage(pid, String.valueOf(data.get(data.containsKey("lt") ? "lt" : "am")), contract,
                application.appState.accountSnapshot == null ? "" : application.appState.accountSnapshot.accountId, data.getString("bs"),
                data.getDouble("rr"), 0, LocalizedStrings.getMessage(context, "917", application.getLocale()), 923, 923, 0,
                data.containsKey("lt") ? Double.parseDouble(data.getString("lt")) * data.getInt("cs") : data.getDouble("am"), quote);
        status.reasonCode = "917";
        // Sent and not answered yet: the deal screen waits while the status is 917.
        status.quantityFilled = 917;
        addOrderStatus(status);
        try {
            send(data, type, sub);
        } catch (RuntimeException e) {
            // Not sent: the status ends as a refused one, and the screen in front says so.
            status.reasonCode = "317";
            status.quantityFilled = 918;
            Bundle alert = new Bundle();
            alert.putString("MESSAGE", LocalizedStrings.getMessage(resources, "317", application.getLocale()));
            application.activity.sendStateWithData(42, alert);
            sendToClients(0, null);
        }
    }

    /** Sends the bundle's values, as text, in a message of the given type on the trade link. */
    private void send(Bundle data, int type, int sub) {
        ProtocolMessage message = ProtocolMessage.create(type, sub);
        for (String key : data.keySet()) {
            message.put(key, String.valueOf(data.get(key)));
        }
        try {
            connection.send(message.build(true));
        } catch (RuntimeException e) {
            Log.e("FxMobileTraderService", "not sent: " + message.build(false), e);
            throw e;
        }
    }

    /**
     * Opens the trade link: a line connection served by its own selector thread, whose lines are
     * read as messages and dispatched like those of the price link.
     */
    private void openTradeLink(InetSocketAddress address) throws IOException {
        if (connection != null) {
            connection.close();
        }
        Selector selector = Selector.open();
        SocketConnection link;
        try {
            link = new SocketConnection(address, selector);
            if (link.key == null) {
                throw new IOException("cannot connect to " + address);
            }
        } catch (IOException | RuntimeException e) {
            selector.close();
            throw e;
        }
        connection = link;
        closed = false;
        Thread reader = new Thread(() -> readTradeLink(link, selector), "trade-link");
        reader.setDaemon(true);
        reader.start();
    }

    private void readTradeLink(SocketConnection link, Selector selector) {
        try {
            while (!link.closed && selector.isOpen()) {
                selector.select(100);
                for (SelectionKey key : selector.selectedKeys()) {
                    if (key.isValid() && key.isWritable()) {
                        link.flush();
                    }
                    if (key.isValid() && key.isReadable() && link.read() < 0) {
                        link.close();
                    }
                }
                selector.selectedKeys().clear();
                link.flush2();
                while (link.hasLine()) {
                    dispatch(parseLine(link.readLine()));
                }
            }
        } catch (IOException | CancelledKeyException e) {
            link.close();
        } finally {
            try {
                selector.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A line as read (one char per byte) -> the message: "type|sub", a tab, then the body. */
    private static ProtocolMessage parseLine(String line) {
        byte[] bytes = new byte[line.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) line.charAt(i);
        }
        String text = new String(bytes, StandardCharsets.UTF_8);
        int tab = text.indexOf('\t');
        String[] type = text.substring(0, tab).split("\\|");
        ProtocolMessage message = new ProtocolMessage(Integer.parseInt(type[0]), Integer.parseInt(type[1]));
        message.parse(CharBuffer.wrap(text, tab + 1, text.length()), true);
        message.setHeld(false);
        return message;
    }
}
