package com.lannevio.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;

import com.lannevio.android.app.bo.authserver.SignInStandIn;

import org.json.JSONObject;

import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import popup.ViewFinder;
import state.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppFlow flow;

    @Before
    public void start() throws Exception {
        flow = new AppFlow();
    }

    @After
    public void stop() throws Exception {
        flow.close();
    }

    @Test
    public void continueFromTheStartOpensTheBrokerageCodeScreen() throws Exception {
        flow.open(InitialActivity.class);
        flow.waitFor(LoginBrokerageCodeActivity.class);
    }

    @Test
    public void languageButtonsSwitchTheLanguage() throws Exception {
        LoginBrokerageCodeActivity code = flow.open(LoginBrokerageCodeActivity.class);
        code.languageButton.performClick();
        assertEquals(View.VISIBLE, code.languageBackground.getVisibility());
        code.traditionalButton.performClick();
        assertEquals("繁體", code.prefs.getString("LANGUAGE", null));
        LoginBrokerageCodeActivity again = flow.open(LoginBrokerageCodeActivity.class);
        assertEquals("繁", again.languageButton.getText().toString());
        assertEquals("Eng", again.englishButton.getText().toString());
    }

    @Test
    public void knownBrokerageCodeLeadsToTheLogInAndTheDashboard() throws Exception {
        LoginBrokerageCodeActivity code = flow.open(LoginBrokerageCodeActivity.class);
        code.brokerageCodeInput.setText("broker01");
        code.nextButton.performClick();
        LoginActivity login = flow.waitFor(LoginActivity.class);
        AppFlow.submitLogIn(login, "demo01", "demo123");
        flow.waitFor(DashboardActivity.class);
        assertEquals("D10001", AppState.instance.accountSnapshot.accountId);
    }

    @Test
    public void unknownOrEmptyBrokerageCodeIsRefused() throws Exception {
        LoginBrokerageCodeActivity code = flow.open(LoginBrokerageCodeActivity.class);
        code.brokerageCodeInput.setText("NOSUCH");
        code.nextButton.performClick();
        assertEquals(code.getString(R.string.msg_broker_code_invalid), lastAlert());
        ShadowDialog.reset();
        code.brokerageCodeInput.setText("  ");
        code.nextButton.performClick();
        assertEquals(code.getString(R.string.msg_broker_code_invalid), lastAlert());
        flow.run(300);
        assertTrue(flow.activity == code);
    }

    @Test
    public void editBrokerageCodeShowsTheCodeAndTakesOnlyAKnownOne() throws Exception {
        openLogIn().findViewById(R.id.tvBrokerageCode).performClick();
        EditBrokerageCodeActivity edit = flow.waitFor(EditBrokerageCodeActivity.class);
        assertEquals("BROKER01", edit.brokerageCodeText.getText().toString());
        edit.brokerageCodeText.setText("NOSUCH");
        edit.nextButton.performClick();
        assertEquals(edit.getString(R.string.msg_broker_code_invalid), lastAlert());
        assertFalse(edit.isFinishing());
        edit.brokerageCodeText.setText("broker01");
        edit.nextButton.performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void emptyFieldsWrongPasswordAndUnknownAccountAreRefused() throws Exception {
        LoginActivity login = openLogIn();
        login.passwordField.setText("demo123");
        login.loginButton.performClick();
        flow.waitFor(() -> login.getString(R.string.msg_empty_username).equals(lastAlert()));
        login.userIdField.setText("demo01");
        login.passwordField.setText("");
        login.loginButton.performClick();
        flow.waitFor(() -> login.getString(R.string.msg_empty_password).equals(lastAlert()));

        String[][] refused = { { "demo01", "wrong" }, { "nobody", "demo123" } };
        for (String[] user : refused) {
            login.userIdField.setText(user[0]);
            login.passwordField.setText(user[1]);
            login.loginButton.performClick();
            flow.waitFor(() -> login.getString(R.string.msg_login_fail).equals(lastAlert()));
            assertEquals("", login.passwordField.getText().toString());
            flow.confirm();
            ShadowDialog.reset();
        }
        // A demo account is not known on the live platform.
        login.findViewById(R.id.llPlatformA).performClick();
        login.userIdField.setText("demo01");
        login.passwordField.setText("demo123");
        login.loginButton.performClick();
        flow.waitFor(() -> login.getString(R.string.msg_login_fail).equals(lastAlert()));
        flow.run(300);
        assertTrue(flow.activity == login);
    }

    @Test
    public void threeRefusalsLockTheLogInForAMinute() throws Exception {
        LoginActivity login = openLogIn();
        for (int i = 1; i <= 3; i++) {
            login.userIdField.setText("demo01");
            login.passwordField.setText("wrong" + i);
            login.loginButton.performClick();
            int expected = i < 3 ? R.string.msg_login_fail : R.string.msg_login_locked;
            flow.waitFor(() -> login.getString(expected).equals(lastAlert()));
            flow.confirm();
            ShadowDialog.reset();
        }
        long locked = System.currentTimeMillis();
        login.passwordField.setText("demo123");
        login.loginButton.performClick();
        assertTrue(BaseActivity.progressDialog.isShowing());
        // Home during the lock-out: its end finds the wait dialog gone with the screen.
        flow.home();
        for (long end = locked + 70000; LoginActivity.lockedOut && System.currentTimeMillis() < end; ) {
            flow.run(500);
            assertTrue(flow.activity == login);
        }
        assertTrue(System.currentTimeMillis() - locked >= 59000);
        flow.run(300);
        assertEquals(null, BaseActivity.progressDialog);
        flow.returnToApp();
        login.loginButton.performClick();
        flow.waitFor(DashboardActivity.class);
    }

    @Test
    public void savedLogInKeepsThePasswordEncipheredAndFillsTheForm() throws Exception {
        LoginActivity login = openLogIn();
        login.userIdField.setText("demo01");
        login.passwordField.setText("demo123");
        login.findViewById(R.id.llSaveLogin).performClick();
        String kept = login.prefs.getString("SETTING_USER_PASSWORD", "");
        assertFalse(kept.isEmpty());
        assertFalse(kept.contains("demo123"));

        LoginActivity again = flow.open(LoginActivity.class);
        assertEquals("demo01", again.userIdField.getText().toString());
        assertEquals("demo123", again.passwordField.getText().toString());
        again.loginButton.performClick();
        flow.waitFor(DashboardActivity.class);

        LoginActivity third = flow.open(LoginActivity.class);
        third.findViewById(R.id.llSaveLogin).performClick();
        assertFalse(third.prefs.contains("SETTING_USER_PASSWORD"));
        assertEquals("", flow.open(LoginActivity.class).passwordField.getText().toString());
    }

    @Test
    public void fingerprintLogInUsesTheSavedLogIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        LoginActivity login = openLogIn();
        login.userIdField.setText("demo01");
        login.passwordField.setText("demo123");
        login.findViewById(R.id.llSaveLogin).performClick();
        login.prefs.edit().putBoolean("SETTING_SAVE_TOUCH_ID", true).commit();

        LoginActivity again = flow.open(LoginActivity.class);
        assertEquals(View.VISIBLE, again.fingerprintButton.getVisibility());
        again.passwordField.setText("typo");
        again.fingerprintButton.performClick();
        assertTrue(again.fingerprintDialog.isShowing());
        sensor.authenticationSucceeds();
        flow.waitFor(DashboardActivity.class);
    }

    @Test
    public void forgotPasswordIsAnsweredByTheServer() throws Exception {
        LoginActivity login = openLogIn();
        login.findViewById(R.id.tvForgotPassword).performClick();
        ViewFinder popup = login.forgotPasswordDialog.finder;
        assertTrue(popup.popupWindow.isShowing());
        submit(popup, "nobody", "demo01@example.com");
        flow.waitFor(() -> login.getString(R.string.msg_reset_password_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(popup.popupWindow.isShowing());

        submit(popup, "demo01", "demo01@example.com");
        flow.waitFor(() -> login.getString(R.string.msg_reset_password_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(popup.popupWindow.isShowing());
        assertNotEquals("demo123", account("demo01").getString("password"));
    }

    @Test
    public void registrationOpensTheBrokersPageOrTheRegisterPopup() throws Exception {
        LoginActivity login = openLogIn();
        login.findViewById(R.id.tvRegister).performClick();
        DemoRegistrationActivity page = flow.waitFor(DemoRegistrationActivity.class);
        WebView web = page.findViewById(R.id.wvReport);
        assertEquals(AppState.registrationUrls.get("EN"), shadowOf(web).getLastLoadedUrl());
        // A page whose certificate does not check out is not loaded when the dialog's OK is pressed.
        StringBuilder answer = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answer.append("proceed"); }
            @Override public void cancel() { answer.append("cancel"); }
        };
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", answer.toString());

        // A broker without a registration page: the popup opens the demo account.
        AppState.registrationUrls.clear();
        login.findViewById(R.id.tvRegister).performClick();
        ViewFinder popup = login.pinPicker.finder;
        assertTrue(popup.popupWindow.isShowing());
        submit(popup, "newuser", "newuser@example.com");
        flow.waitFor(() -> login.getString(R.string.msg_register_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("DEMO", account("newuser").getString("platform"));
        login.findViewById(R.id.tvRegister).performClick();
        submit(popup, "newuser", "other@example.com");
        flow.waitFor(() -> login.getString(R.string.msg_register_account_in_used).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void twoFactorAccountNeedsTheCodeItWasSent() throws Exception {
        LoginActivity login = openLogIn();
        login.userIdField.setText("demo02");
        login.passwordField.setText("demo234");
        login.loginButton.performClick();
        TwoFAActivity twoFa = flow.waitFor(TwoFAActivity.class);
        String first = flow.server.tradeServer.codes.get("demo02");
        assertFalse(twoFa.tvResend.isEnabled());

        twoFa.otpInput.setText("000000".equals(first) ? "111111" : "000000");
        twoFa.findViewById(R.id.btnSubmit).performClick();
        flow.waitFor(() -> twoFa.getString(R.string.msg_otp_fail).equals(lastAlert()));
        assertTrue(twoFa.tvResend.isEnabled());

        twoFa.tvResend.performClick();
        flow.waitFor(() -> !twoFa.tvResend.isEnabled());
        String second = flow.server.tradeServer.codes.get("demo02");
        assertNotEquals(first, second);
        twoFa.otpInput.setText(first);
        twoFa.findViewById(R.id.btnSubmit).performClick();
        flow.waitFor(() -> twoFa.getString(R.string.msg_otp_fail).equals(lastAlert()));
        flow.confirm();

        twoFa.otpInput.setText(second);
        twoFa.findViewById(R.id.btnSubmit).performClick();
        flow.waitFor(DashboardActivity.class);
        assertEquals("D10002", AppState.instance.accountSnapshot.accountId);
    }

    @Test
    public void changedPasswordCountsAtTheNextLogIn() throws Exception {
        flow.logIn("demo01", "demo123");
        DashboardActivity dashboard = (DashboardActivity) flow.activity;
        ChangePasswordActivity change = changePasswordFromTheMenu(dashboard);
        String[][] forms = { { "", "new456", "new456", "402" }, { "demo123", "", "", "411" },
                { "demo123", "new456", "new789", "444" }, { "demo123", "demo123", "demo123", "414" } };
        for (String[] form : forms) {
            change.oldPasswordField.setText(form[0]);
            change.newPasswordField.setText(form[1]);
            change.confirmPasswordField.setText(form[2]);
            change.findViewById(R.id.btnSubmit).performClick();
            assertEquals(app.support.LocalizedStrings.getMessage(change.resources, form[3], change.getLocale()), lastAlert());
        }
        change.oldPasswordField.setText("wrong");
        change.newPasswordField.setText("new456");
        change.confirmPasswordField.setText("new456");
        change.findViewById(R.id.btnSubmit).performClick();
        flow.waitFor(() -> change.getString(R.string.msg_change_password_fail).equals(lastAlert()));
        change.oldPasswordField.setText("demo123");
        change.findViewById(R.id.btnSubmit).performClick();
        flow.waitFor(() -> change.getString(R.string.msg_change_password_success).equals(lastAlert()));
        flow.confirm();
        LoginActivity login = flow.waitFor(LoginActivity.class);

        AppFlow.submitLogIn(login, "demo01", "demo123");
        flow.waitFor(() -> login.getString(R.string.msg_login_fail).equals(lastAlert()));
        flow.confirm();
        login.passwordField.setText("new456");
        login.loginButton.performClick();
        flow.waitFor(DashboardActivity.class);
    }

    @Test
    public void changePasswordFromTheMenuGoesBackToItsScreenWithTheSessionOpen() throws Exception {
        flow.logIn("demo01", "demo123");
        DashboardActivity dashboard = (DashboardActivity) flow.activity;
        ChangePasswordActivity change = changePasswordFromTheMenu(dashboard);
        change.findViewById(R.id.btnBack).performClick();
        flow.run(300);
        assertTrue(change.isFinishing());
        assertFalse(dashboard.isFinishing() || flow.service.closed);
    }

    @Test
    public void startPageOpenedAgainFromTheDashboardGoesBackToIt() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("DEFAULT_PAGE", 30).commit();
        AppFlow.submitLogIn(openLogIn(), "demo01", "demo123");
        OpenPositionSummaryActivity start = flow.waitFor(OpenPositionSummaryActivity.class);
        flow.waitFor(() -> start.findViewById(R.id.llNavChrome).getVisibility() == View.VISIBLE);
        start.findViewById(R.id.btnHome).performClick();
        flow.waitFor(DashboardActivity.class);
        OpenPositionSummaryActivity again = flow.navigate(30, OpenPositionSummaryActivity.class);
        ShadowDialog.reset();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void twentyRefusedLogInsLeaveNoUncaughtException() throws Exception {
        List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        LoginActivity login = openLogIn();
        for (int i = 0; i < 20; i++) {
            // Another user each time, so no lock-out comes.
            AppFlow.submitLogIn(login, "nobody" + i, "demo123");
            flow.waitFor(() -> login.getString(R.string.msg_login_fail).equals(lastAlert()));
            flow.confirm();
            ShadowDialog.reset();
        }
        flow.run(300);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(List.of(), uncaught);
    }

    @Test
    public void limitedAccountLandsOnChangePasswordWithoutTradingAndItsBackLogsOut() throws Exception {
        AppFlow.submitLogIn(openLogIn(), "demo03", "demo345");
        ChangePasswordActivity change = flow.waitFor(ChangePasswordActivity.class);
        DealActivity deal = flow.navigate(14, DealActivity.class);
        assertEquals(View.GONE, deal.findViewById(R.id.dealocoll1).getVisibility());
        change.findViewById(R.id.btnBack).performClick();
        flow.waitFor(LoginActivity.class);
        assertTrue(flow.service.closed);
    }

    @Test
    public void serverSessionTimeOutIsShownLockedThenWarnsAndLogsOut() throws Exception {
        flow.logIn("demo04", "demo456");
        SettingActivity settings = flow.navigate(31, SettingActivity.class);
        assertEquals("2mins", settings.timeoutButton.getText().toString());
        assertFalse(settings.timeoutButton.isEnabled());
        flow.navigate(4, DashboardActivity.class).onBackPressed();
        flow.confirm();
        LoginActivity login = flow.waitFor(LoginActivity.class);

        account("demo04").put("sessionTimeout", 2);
        AppFlow.submitLogIn(login, "demo04", "demo456");
        flow.waitFor(DashboardActivity.class);
        flow.waitFor(() -> login.getString(R.string.lb_time_out).equals(lastAlert()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        flow.waitFor(() -> flow.activity instanceof LoginActivity && flow.activity != login);
        assertTrue(flow.service.closed);
    }

    @Test
    public void quitLogsOutOfTheDashboardAndClosesTheLogIn() throws Exception {
        LoginActivity live = openLogIn();
        live.findViewById(R.id.llPlatformA).performClick();
        live.userIdField.setText("live01");
        live.passwordField.setText("live123");
        live.loginButton.performClick();
        flow.waitFor(DashboardActivity.class);
        assertEquals("L20001", AppState.instance.accountSnapshot.accountId);
        assertTrue(flow.service.application.sessionOpen);
        flow.activity.onBackPressed();
        assertEquals(flow.activity.getString(R.string.msg_quit), lastAlert());
        flow.confirm();
        LoginActivity login = flow.waitFor(LoginActivity.class);
        assertTrue(flow.service.closed);
        assertFalse(flow.service.application.sessionOpen);

        // The log-in's quit: "no" stays; "yes" applies the language chosen for the next start and closes.
        login.prefs.edit().putString("NEXT_LOCALE", "简体").commit();
        login.onBackPressed();
        flow.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(login.isFinishing());
        login.onBackPressed();
        flow.confirm();
        assertTrue(login.isFinishing());
        assertEquals("简体", login.prefs.getString("LANGUAGE", null));
        assertFalse(login.prefs.contains("NEXT_LOCALE"));
    }

    @Test
    public void logInOpensEachStartPageOfTheSettingsWithTheMenuAndBackAsksToQuit() throws Exception {
        LoginActivity login = openLogIn();
        for (int page : new int[] { 5, 6, 30, 16 }) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("DEFAULT_PAGE", page).commit();
            AppFlow.submitLogIn(login, "demo01", "demo123");
            flow.waitFor(() -> flow.activity instanceof BaseActivity && ((BaseActivity) flow.activity).getPageId() == page);
            BaseActivity start = (BaseActivity) flow.activity;
            flow.waitFor(() -> start.findViewById(R.id.llNavChrome).getVisibility() == View.VISIBLE);
            start.findViewById(R.id.btnTab4).performClick();
            assertEquals(View.VISIBLE, start.findViewById(R.id.llSlideMenu).getVisibility());
            start.onBackPressed();
            assertEquals(start.getString(R.string.msg_quit), lastAlert());
            flow.confirm();
            login = flow.waitFor(LoginActivity.class);
            assertFalse(flow.service.application.sessionOpen);
        }
    }

    @Test
    public void idleSessionIsLoggedOutAfterTheTimeOut() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("TIMEOUT", 2000L).commit();
        flow.logIn("demo01", "demo123");
        DashboardActivity dashboard = (DashboardActivity) flow.activity;
        flow.waitFor(() -> dashboard.getString(R.string.lb_alert_time_out).equals(lastAlert()));
        assertTrue(dashboard.timeOutDialog.isShowing());
        flow.confirm();
        flow.waitFor(LoginActivity.class);
        assertEquals(null, flow.service.application.autoLogoutTimer);
        assertTrue(flow.service.closed);
    }

    /** Fills the popup's ID and e-mail and submits it. */
    private static void submit(ViewFinder popup, String id, String email) {
        ((EditText) popup.findView(R.id.etID)).setText(id);
        ((EditText) popup.findView(R.id.etEmail)).setText(email);
        popup.findView(R.id.btnSubmit).performClick();
    }

    /** More, then Change password, in the slide menu of the Dashboard. */
    private ChangePasswordActivity changePasswordFromTheMenu(DashboardActivity dashboard) throws Exception {
        flow.waitFor(() -> dashboard.findViewById(R.id.llNavChrome).getVisibility() == View.VISIBLE);
        dashboard.findViewById(R.id.btnTab4).performClick();
        ((ViewGroup) dashboard.findViewById(R.id.llSlideMenuItems)).getChildAt(4).performClick();
        return flow.waitFor(ChangePasswordActivity.class);
    }

    /** The log-in screen of the demo platform, after the brokerage code BROKER01. */
    private LoginActivity openLogIn() {
        MobileTraderApplication.instance.applyCompanyInfo(SignInStandIn.getCompanyInfo("BROKER01"));
        LoginActivity login = flow.open(LoginActivity.class);
        login.findViewById(R.id.llPlatformB).performClick();
        return login;
    }

    private JSONObject account(String login) throws Exception {
        for (int i = 0; i < flow.server.tradeServer.accounts.length(); i++) {
            if (login.equals(flow.server.tradeServer.accounts.getJSONObject(i).getString("login"))) {
                return flow.server.tradeServer.accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static String lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }
}
