package com.lannevio.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevio.android.app.bo.authserver.SignInStandIn;
import com.lannevio.android.app.service.FxMobileTraderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import state.AppState;
import stubserver.ReplacementServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would, in Robolectric: the replacement server on free ports, the settings
 * pointed at it, the app's service bound, and each screen a screen starts opened in turn.
 */
public final class AppFlow implements AutoCloseable {
    public final ReplacementServer server;
    public final FxMobileTraderService service;
    public Activity activity;
    private ActivityController<? extends Activity> front;

    public AppFlow() throws Exception {
        // The app starts as a new process would: no log-in state or dialog left by an earlier run.
        BaseActivity.progressDialog = null;
        BaseActivity.pendingAlert = null;
        LoginActivity.lockedOut = LoginActivity.sameUser = LoginActivity.useSavedCredentials = false;
        LoginActivity.failures = 0;
        AppState.instance.timeOut = -1;
        AppState.instance.sessionController.limited = false;
        server = new ReplacementServer(0, 0, 0, 0, 0);
        server.start();
        String http = "127.0.0.1:" + server.httpPort();
        AppSettings.servers.setProperty("primary.example", http);
        AppSettings.servers.setProperty("backup.example", http);
        AppSettings.servers.setProperty("contentserver.example", http);
        AppSettings.servers.setProperty("trade.demo", "127.0.0.1:" + server.tradeServer.port());
        AppSettings.servers.setProperty("trade.live", "127.0.0.1:" + server.tradeServer.port());
        AppSettings.proxyAddress = "127.0.0.1:" + server.priceAgent.port();
        service = Robolectric.buildService(FxMobileTraderService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FxMobileTraderService.class), service.onBind(null));
    }

    /** Opens a screen directly, as its launcher would. */
    public <T extends Activity> T open(Class<T> screen) {
        activity = show(Robolectric.buildActivity(screen));
        return screen.cast(activity);
    }

    /** A new flow logged in to the server's demo account, where most tests start. */
    public static AppFlow loggedIn() throws Exception {
        AppFlow flow = new AppFlow();
        flow.logIn("demo01", "demo123");
        return flow;
    }

    /** Logs in to the server's demo account through the log-in screen; waits for the start page. */
    public void logIn(String user, String password) throws Exception {
        MobileTraderApplication.instance.applyCompanyInfo(SignInStandIn.getCompanyInfo("BROKER01"));
        submitLogIn(open(LoginActivity.class), user, password);
        waitFor(() -> activity instanceof DashboardActivity);
    }

    /** Sends a log-in to the demo platform from this log-in screen. */
    public static void submitLogIn(LoginActivity login, String user, String password) {
        login.findViewById(R.id.llPlatformB).performClick();
        login.userIdField.setText(user);
        login.passwordField.setText(password);
        login.loginButton.performClick();
    }

    /** Lets the app run: the main looper turns, and a screen that was started opens. */
    public void run(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            step();
        }
    }

    /** Runs until the condition holds, at most 15 s; fails the test otherwise. */
    public void waitFor(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            step();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Shows a new screen; the one in front goes to the background (paused, then stopped), as on a device. */
    private Activity show(ActivityController<? extends Activity> next) {
        ActivityController<? extends Activity> previous = front;
        if (previous != null) {
            previous.pause();
        }
        front = next;
        Activity shown = next.setup().get();
        if (previous != null) {
            previous.stop();
        }
        // The task's top screen, as a device tells the app (the slide menu asks).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = shown.getComponentName();
        shadowOf((ActivityManager) shown.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        return shown;
    }

    /** Home: the screen in front goes to the background (paused, then stopped). */
    public void home() {
        front.pause().stop();
    }

    /** The app is brought back: the screen in front restarts. */
    public void returnToApp() {
        front.restart().resume();
    }

    /** Runs until this screen shows; returns it. */
    public <T extends Activity> T waitFor(Class<T> screen) throws Exception {
        waitFor(() -> screen.isInstance(activity));
        return screen.cast(activity);
    }

    /** For tests without screens: turns the main looper until the condition holds, at most 15 s; fails the test otherwise. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The message of the dialog shown last. */
    public static String alert() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /** The text of this view of a row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The shown price-list row of the contract; null while it is not shown. */
    public static View priceRow(ContractListActivity list, String contract) {
        for (int i = 0; i < list.priceList.getChildCount(); i++) {
            View row = list.priceList.getChildAt(i);
            if (contract.equals(((model.QuoteRate) row.findViewById(R.id.llAsk).getTag()).symbol)) {
                return row;
            }
        }
        return null;
    }

    /** Opens the price list and taps this view (bid, ask or flag) of the contract's row. */
    public void tapPrice(String contract, int view) throws Exception {
        ContractListActivity list = navigate(5, ContractListActivity.class);
        waitFor(() -> priceRow(list, contract) != null);
        priceRow(list, contract).findViewById(view).performClick();
    }

    /** The text of this view of the list's row at position, as its adapter makes the row. */
    public static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** A price as the app shows the server's two-decimal contracts. */
    public static String price(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = activity == null ? null : shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            activity = show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next));
        }
        Thread.sleep(20);
    }

    /** Opens a page through the service, as the menus do; waits for its screen. */
    public <T extends Activity> T navigate(int page, Class<T> screen) throws Exception {
        ((BaseActivity) activity).navigateTo(page);
        waitFor(() -> screen.isInstance(activity));
        return screen.cast(activity);
    }

    /** The user leaves the screen in front with the back key; it finishes and is destroyed, as on a device. */
    public void leave() {
        activity.onBackPressed();
        front.pause().stop().destroy();
    }

    /** Presses the button of the dialog shown last; its listener runs (it is posted to the main looper). */
    public void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void confirm() {
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    public void close() throws Exception {
        server.stop();
    }
}
