package com.lannevio.android.app;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;

import state.AppState;
import stubserver.ReplacementServer;

import static com.lannevio.android.app.AppFlow.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ReplacementServer server;

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void applicationStartLoadsTheTwoDefaultContracts() {
        assertEquals(Arrays.asList("GOLD", "SILVER"), AppState.instance.symbols);
        assertEquals("SILVERUSD", app.support.NumberUtils.symbolMap.get("SILVER"));
    }

    @Test
    public void servedContractListReplacesTheDefaults() throws Exception {
        server = new ReplacementServer(0, 0, 0, 0, 0);
        server.start();
        pointServersAt(server.httpPort());
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        idleUntil(() -> AppState.instance.symbols.size() == 3);
        assertEquals(Arrays.asList("GOLD", "SILVER", "OIL"), AppState.instance.symbols);
        assertEquals(View.GONE, activity.serverErrorView.getVisibility());
    }

    @Test
    public void unreachableServerShowsTheErrorView() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        pointServersAt(closedPort);
        InitialActivity activity = Robolectric.buildActivity(InitialActivity.class).setup().get();
        idleUntil(() -> activity.serverErrorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(Arrays.asList("GOLD", "SILVER"), AppState.instance.symbols);
    }

    private static void pointServersAt(int port) {
        AppSettings.servers.setProperty("primary.example", "127.0.0.1:" + port);
        AppSettings.servers.setProperty("backup.example", "127.0.0.1:" + port);
    }
}
