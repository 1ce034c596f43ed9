package com.lannevio.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.lannevio.android.app.service.FxMobileTraderService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import model.QuoteRate;
import state.AppState;
import stubserver.ReplacementServer;

import static com.lannevio.android.app.AppFlow.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private ReplacementServer server;
    private Messenger service;
    private final List<Bundle> answers = new ArrayList<>();

    @Before
    public void startServerAndService() throws Exception {
        server = new ReplacementServer(0, 0, 0, 0, 0);
        server.start();
        AppSettings.proxyAddress = "127.0.0.1:" + server.priceAgent.port();
        AppState.instance.quotes.clear();
        AppState.instance.contracts.clear();
        AppState.instance.accountSnapshot = null;
        MobileTraderApplication.instance.addDemoHosts("{\"server_conn\":[{\"ip\":\"127.0.0.1\",\"port\":\"" + server.tradeServer.port() + "\"}]}");
        FxMobileTraderService created = Robolectric.buildService(FxMobileTraderService.class).create().get();
        service = new Messenger(created.onBind(new Intent()));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void pricesOfEveryContractArriveAndMove() throws Exception {
        idleUntil(() -> AppState.instance.quotes.keySet().containsAll(List.of("GOLD", "SILVER", "OIL")));
        double[] first = prices();
        idleUntil(() -> {
            double[] now = prices();
            for (int i = 0; i < now.length; i++) {
                if (now[i] != first[i]) {
                    return true;
                }
            }
            return false;
        });
        QuoteRate gold = AppState.instance.findQuote("GOLD");
        assertEquals(0.5, gold.ask - gold.bid, 1e-9);
    }

    @Test
    public void logInWithAServerAccountLoadsItsSnapshot() throws Exception {
        logIn("demo01", "demo123");
        idleUntil(() -> answers.size() == 1 && AppState.instance.accountSnapshot != null);
        assertTrue(answers.get(0).getBoolean("success"));
        assertEquals("D10001", AppState.instance.accountSnapshot.accountId);
        assertEquals(100000.0, AppState.instance.accountSnapshot.balance, 1e-9);
    }

    @Test
    public void wrongPasswordOrUnknownAccountIsRefused() throws Exception {
        logIn("demo01", "wrong");
        idleUntil(() -> answers.size() == 1);
        logIn("nobody", "demo123");
        idleUntil(() -> answers.size() == 2);
        assertFalse(answers.get(0).getBoolean("success"));
        assertFalse(answers.get(1).getBoolean("success"));
        assertEquals(null, AppState.instance.accountSnapshot);
    }

    private void logIn(String id, String password) throws Exception {
        Message request = Message.obtain(null, 2);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper(), answer -> answers.add(answer.getData())));
        request.getData().putString("ptype", "DEMO");
        request.getData().putString("login_id", id);
        request.getData().putString("password", password);
        request.getData().putInt("connidx", 0);
        service.send(request);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static double[] prices() {
        List<QuoteRate> rates = AppState.instance.getRates();
        double[] prices = new double[rates.size()];
        for (int i = 0; i < prices.length; i++) {
            prices[i] = rates.get(i).bid;
        }
        return prices;
    }
}
