/*
 * Builds the server list from settings and opens the price connection. onResponse parses the
 * host:port list into ServerList.servers, stores an endless cycle over it in app.endpointIterator
 * and calls connect(false). connect installs a new Socket in app.activeSocket only when none is
 * open, connects it, then submits a DhHandshake and a ResponseTask holding the handshake's Future
 * to app.priceExecutor. Any IOException there goes to closeAndReschedule, which clears app.busy
 * and schedules a retry 500 ms later.
 */
package app.server.handlers;

import com.google.common.collect.Iterators;
import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

import app.listeners.ActionRunnable;
import state.AppState;
import app.support.ProtocolMessage;
import app.support.ServerList;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class represents a connect Task that implements the Runnable Interface from Java.
 */
@SuppressWarnings("WeakerAccess")
public final class ConnectTask extends ServiceTask {

    public ConnectTask(FxMobileTraderService service) {
        super(service);
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void onResponse(ProtocolMessage msg) {
        String addrStr = AppSettings.proxyAddress;
        String aesStr  = AppSettings.appVersion;

        ArrayList<ServerList.ServerAddress> list = new ArrayList<>();
        Iterator<String> aes = Arrays.asList(aesStr.split(",")).iterator();

        // Entries are comma-separated host:port pairs; one without a colon is skipped, and one
        // whose port fails to parse or is out of range throws IllegalArgumentException and is
        // dropped, so "h1:9000,h2,h3:x" yields only h1:9000.
        for (String addr : addrStr.split(",")) {
            String[] addrPart = addr.split(":");
            if (addrPart.length < 2) {
                continue;
            }
            try {
                InetSocketAddress address = new InetSocketAddress(addrPart[0], Integer.parseInt(addrPart[1]));
                if (aes.hasNext()) {
                    aes.next();
                    list.add(new ServerList.ServerAddress(address));
                } else {
                    list.add(new ServerList.ServerAddress(address));
                }
            } catch (IllegalArgumentException ignored) {
            }
        }

        ServerList.servers = list;

        MobileTraderApplication app = this.service.application;

        boolean productionMode = AppSettings.productionMode;
        String baseUrl = app.baseUrl;

        // Iterators.cycle repeats the list endlessly; if no entry parsed, the cycle is empty and
        // its next() in connect throws NoSuchElementException, which the IOException handler there
        // does not catch.
        Iterator<ServerList.ServerAddress> cycle = Iterators.cycle(ServerList.servers);
        app.endpointIterator.set(cycle);

        this.connect(false);
    }

    /**
     * Connect to the configured Socket and start the handshake asynchronously
     */
    public final void connect(boolean pending) {
        FxMobileTraderService service = this.service;
        MobileTraderApplication app = service.application;

        if (app.priceExecutor.isShutdown()) {
            app.priceExecutor = MobileTraderApplication.createPriceExecutor();
        }

        Socket oldSocket = app.activeSocket.get();
        // An open socket means a connection is already live, so the call does nothing.
        if (oldSocket == null || oldSocket.isClosed()) {
            Socket newSocket = new Socket();
            AtomicReference<Socket> socketRef = app.activeSocket;

            // The loop sets newSocket only while app.activeSocket still holds oldSocket; if
            // another thread installed its own socket first, this call returns, so only one caller
            // opens the connection.
            boolean cas;
            while (true) {
                if (socketRef.compareAndSet(oldSocket, newSocket)) {
                    cas = true;
                    break;
                }
                if (socketRef.get() == oldSocket) {
                    continue;
                }
                cas = false;
                break;
            }
            if (!cas) {
                return;
            }

            try {
                try {
                    newSocket.setTcpNoDelay(true);
                } catch (SocketException ignored) {
                }
                try {
                    // The read timeout is half the refresh interval, e.g. 10000 ms gives 5000 ms;
                    // an interval of 0 or 1 gives 0, which means no timeout.
                    newSocket.setSoTimeout(app.refreshIntervalMs / 2);
                } catch (SocketException ignored) {
                }

                SocketAddress theSocketAddress;
                // A pending reconnect or a missing previous peer advances to the next server in
                // the cycle; otherwise the new socket reconnects to the old socket's remote
                // address.
                if (pending || oldSocket == null || oldSocket.getRemoteSocketAddress() == null) {
                    theSocketAddress = app.endpointIterator.get().next().address;
                } else {
                    theSocketAddress = oldSocket.getRemoteSocketAddress();
                }

                newSocket.connect(theSocketAddress);

                ReadableByteChannel reader = Channels.newChannel(newSocket.getInputStream());
                WritableByteChannel writer = Channels.newChannel(newSocket.getOutputStream());

                AppState appState = AppState.instance;

                // The contract set is copied as a snapshot; an empty set becomes Optional.empty,
                // which DhHandshake sends as ALL.
                Optional<Set<String>> subs = Optional.empty();
                if (appState.contracts.size() > 0) {
                    subs = Optional.of(new HashSet<>(appState.contracts));
                }

                // The handshake is submitted first so that ResponseTask can be given its Future.
                Future future = app.priceExecutor.submit(new DhHandshake(writer, reader, subs));

                app.priceExecutor.submit(new ResponseTask(this, future, newSocket, reader, writer));
            } catch (IOException ignored) {
                closeAndReschedule(newSocket);
            }
        }
    }

    public final void closeAndReschedule(Socket socket) {
        boolean closeFailed = false;
        boolean finished = false;
        try {
            socket.close();
            finished = true;
        } catch (IOException ignored) {
            closeFailed = true;
            finished = true;
        } finally {
            FxMobileTraderService service = this.service;
            MobileTraderApplication app = service.application;

            if (app.priceExecutor.isShutdown()) {
                // A shut-down executor is recreated only while the session is open.
                if (app.sessionOpen) {
                    app.priceExecutor = MobileTraderApplication.createPriceExecutor();
                }
            }

            app.busy.set(false);

            // A close that threw IOException schedules ActionRunnable with code 6; a normal close
            // schedules ReconnectTask with mode 0.
            if (closeFailed) {
                app.priceExecutor.schedule(new ActionRunnable(this, 6), 500L, TimeUnit.MILLISECONDS);
            } else {
                // A close that ended with an unchecked throwable is rescheduled with the other mode
                app.priceExecutor.schedule(new ReconnectTask(this, finished ? 0 : 1), 500L, TimeUnit.MILLISECONDS);
            }
        }
    }
}
