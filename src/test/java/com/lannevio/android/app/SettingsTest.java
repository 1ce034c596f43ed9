package com.lannevio.android.app;

import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannevio.android.app.bo.authserver.SignInStandIn;
import com.lannevio.android.app.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import state.AppState;

import static com.lannevio.android.app.AppFlow.alert;
import static com.lannevio.android.app.AppFlow.submitLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsAreKeptAndTheNextLogInUsesThem() throws Exception {
        try (AppFlow flow = AppFlow.loggedIn()) {
            SettingActivity settings = flow.navigate(31, SettingActivity.class);
            choose(settings.startPageButton, settings.startPagePopup.wheel, 1, settings.startPagePopup.commitButton);
            choose(settings.contractButton, settings.contractPopup.contractWheel, 1, settings.contractPopup.commitButton);
            settings.lotButton.performClick();
            turn(settings.lotPopup.wheels, 0, 5, 0);
            settings.lotPopup.commitButton.performClick();
            settings.oneClickToggle.toggle.performClick();
            choose(settings.timeoutButton, settings.timeoutPopup.wheel, 1, settings.timeoutPopup.commitButton);
            settings.refreshTimeButton.performClick();
            turn(settings.refreshTimePopup.wheels, 1, 5);
            settings.refreshTimePopup.commitButton.performClick();
            settings.okButton.performClick();
            assertTrue(settings.isFinishing());

            SettingActivity again = flow.open(SettingActivity.class);
            assertEquals("Prices", again.startPageButton.getText().toString());
            assertEquals("Silver", again.contractButton.getText().toString());
            assertEquals("0.5", again.lotButton.getText().toString());
            assertTrue(again.oneClickToggle.isOn());
            assertEquals("30 mins", again.timeoutButton.getText().toString());
            assertEquals("15", again.refreshTimeButton.getText().toString());
            assertTrue(again.refreshTimeButton.isShown() && again.oneClickToggle.toggle.isShown());
            assertNewDeal(flow, "Silver", "0.5");

            BaseActivity.clearSession((BaseActivity) flow.activity);
            submitLogIn(flow.waitFor(LoginActivity.class), "demo01", "demo123");
            ContractListActivity prices = flow.waitFor(ContractListActivity.class);
            assertEquals("0.5", prices.defaultLotText.getText().toString());
            flow.waitFor(() -> prices.adapter.active);
            prices.priceList.getChildAt(AppState.instance.contractIds.indexOf("SILVER")).findViewById(R.id.llAsk).performClick();
            String oneClick = alert();
            assertTrue(oneClick, oneClick.contains("Silver") && oneClick.contains("0.5"));
            flow.answerDialog(DialogInterface.BUTTON_NEGATIVE);
            assertNewDeal(flow, "Silver", "0.5");
        }
    }

    @Test
    public void aDefaultContractSavedBeforePicksTheDealsContractUnlessNoLongerOffered() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            prefs().edit().putString("DEFAULT_CONTRACT", "SILVER").commit();
            flow.logIn("demo01", "demo123");
            assertNewDeal(flow, "Silver", "0.01");
            flow.navigate(5, ContractListActivity.class);
            prefs().edit().putString("DEFAULT_CONTRACT", "COPPER").commit();
            assertNewDeal(flow, "Gold", "0.01");
        }
    }

    @Test
    public void lotTimeOutAndRefreshTimeFollowTheirRules() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            SettingActivity settings = flow.open(SettingActivity.class);
            settings.lotButton.performClick();
            turn(settings.lotPopup.wheels, 0, 0, 0);
            settings.lotPopup.commitButton.performClick();
            assertEquals("The lot must be at least 0.01.", ShadowToast.getTextOfLatestToast());
            assertEquals("0.01", settings.lotButton.getText().toString());
            assertFalse(prefs().contains("DEFAULT_LOT"));

            settings.refreshTimeButton.performClick();
            turn(settings.refreshTimePopup.wheels, 0, 0);
            settings.refreshTimePopup.commitButton.performClick();
            assertEquals(1, prefs().getInt("GENERAL_INFO", 0));
            settings.refreshTimeButton.performClick();
            turn(settings.refreshTimePopup.wheels, 6, 7);
            settings.refreshTimePopup.commitButton.performClick();
            assertEquals(60, prefs().getInt("GENERAL_INFO", 0));

            choose(settings.timeoutButton, settings.timeoutPopup.wheel, 4, settings.timeoutPopup.commitButton);
            assertEquals(-1L, prefs().getLong("TIMEOUT", 0));
            choose(settings.timeoutButton, settings.timeoutPopup.wheel, 0, settings.timeoutPopup.commitButton);
            assertEquals(15 * 60000L, prefs().getLong("TIMEOUT", 0));
            flow.logIn("demo01", "demo123");
            flow.waitFor(() -> MobileTraderApplication.instance.autoLogoutTimer != null);
            long left = MobileTraderApplication.instance.autoLogoutTimer.remainingMs;
            assertTrue(String.valueOf(left), left <= 15 * 60000L && left > 14 * 60000L);
        }
    }

    @Test
    public void simplifiedChineseAndBackToEnglish() throws Exception {
        try (AppFlow flow = AppFlow.loggedIn()) {
            SettingActivity settings = flow.navigate(31, SettingActivity.class);
            assertEquals("English", settings.languageButton.getText().toString());
            choose(settings.languageButton, settings.languagePopup.wheel, 2, settings.languagePopup.commitButton);
            DashboardActivity dashboard = flow.waitFor(DashboardActivity.class);
            assertEquals("报价", firstTileText(dashboard));
            assertEquals("关于", ((TextView) dashboard.findViewById(R.id.btnAbout)).getText().toString());
            settings = flow.navigate(31, SettingActivity.class);
            assertEquals("设置", ((TextView) settings.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("简体", settings.languageButton.getText().toString());

            choose(settings.languageButton, settings.languagePopup.wheel, 0, settings.languagePopup.commitButton);
            dashboard = flow.waitFor(DashboardActivity.class);
            assertEquals("Prices", firstTileText(dashboard));
            assertEquals("About", ((TextView) dashboard.findViewById(R.id.btnAbout)).getText().toString());
        }
    }

    @Test
    public void fingerprintLogInTurnsOnWithAScanAndOffAgain() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            ShadowFingerprintManager sensor = fingerprintDevice(true, true, 1);
            MobileTraderApplication.instance.applyCompanyInfo(SignInStandIn.getCompanyInfo("BROKER01"));
            LoginActivity login = flow.open(LoginActivity.class);
            login.findViewById(R.id.llSaveLogin).performClick();
            submitLogIn(login, "demo01", "demo123");
            flow.waitFor(DashboardActivity.class);
            SettingIDActivity fingerprint = flow.navigate(78, SettingIDActivity.class);
            fingerprint.submitButton.performClick();
            assertEquals("Touch the fingerprint sensor.", alert());
            sensor.authenticationSucceeds();
            flow.waitFor(() -> "Deactivate".contentEquals(fingerprint.submitButton.getText()));
            assertTrue(prefs().getBoolean("SETTING_SAVE_TOUCH_ID", false));
            assertEquals("Fingerprint log-in is on.", ((TextView) fingerprint.findViewById(R.id.txt_id)).getText().toString());

            fingerprint.submitButton.performClick();
            flow.confirm();
            flow.waitFor(() -> "Activate".contentEquals(fingerprint.submitButton.getText()));
            assertFalse(prefs().getBoolean("SETTING_SAVE_TOUCH_ID", true));
        }
    }

    @Test
    public void fingerprintStaysOffWithoutSensorLockFingerprintSavedPasswordOrGoodScan() throws Exception {
        try (AppFlow flow = new AppFlow()) {
            SettingIDActivity fingerprint = flow.open(SettingIDActivity.class);
            String[] expected = { "This device has no fingerprint sensor.", "Set a screen lock on this device first.",
                    "No fingerprint is enrolled on this device.", "Your password is not saved. Log in once with your log-in details saved first." };
            ShadowFingerprintManager sensor = null;
            for (int step = 0; step < expected.length; step++) {
                sensor = fingerprintDevice(step > 0, step > 1, step > 2 ? 1 : 0);
                fingerprint.submitButton.performClick();
                assertEquals(expected[step], alert());
                flow.answerDialog(DialogInterface.BUTTON_NEGATIVE);
            }
            prefs().edit().putBoolean("SETTING_SAVE_LOGIN_INFO", true).commit();
            fingerprint.submitButton.performClick();
            sensor.authenticationFails();
            flow.waitFor(() -> "Fingerprint not recognised.".equals(alert()));
            flow.answerDialog(DialogInterface.BUTTON_NEGATIVE);
            assertFalse(prefs().getBoolean("SETTING_SAVE_TOUCH_ID", false));
            assertEquals("Activate", fingerprint.submitButton.getText().toString());
        }
    }

    @Test
    public void aboutFromTheMenuShowsTheVersion() throws Exception {
        try (AppFlow flow = AppFlow.loggedIn()) {
            flow.activity.findViewById(R.id.btnAbout).performClick();
            PopupWindow about = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(about.isShowing());
            assertEquals("Application Version : 1.20261216", ((TextView) about.getContentView().findViewById(R.id.tvVersion)).getText().toString());
            about.getContentView().findViewById(R.id.btnClose).performClick();
            assertFalse(about.isShowing());
        }
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens a one-wheel popup with its button, turns the wheel to the item and commits. */
    private static void choose(View button, WheelView wheel, int item, View commit) {
        button.performClick();
        wheel.setCurrentItem(item);
        commit.performClick();
    }

    private static void turn(WheelView[] wheels, int... items) {
        for (int i = 0; i < items.length; i++) {
            wheels[i].setCurrentItem(items[i]);
        }
    }

    /** The dashboard's "New order" (page 17): the order screen's contract and lot. */
    private static void assertNewDeal(AppFlow flow, String contract, String lot) throws Exception {
        OrderActivity order = flow.navigate(17, OrderActivity.class);
        assertEquals(contract, order.sessionText.getText().toString());
        assertEquals(lot, order.lotField.getText().toString());
    }

    private static String firstTileText(DashboardActivity dashboard) {
        android.widget.GridView grid = dashboard.findViewById(R.id.gvItem);
        return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvDesc)).getText().toString();
    }

    /** The device's fingerprint sensor and screen lock (the platform's, shadowed). */
    private static ShadowFingerprintManager fingerprintDevice(boolean sensor, boolean screenLock, int fingerprints) {
        ShadowFingerprintManager device = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        device.setIsHardwareDetected(sensor);
        device.setDefaultFingerprints(fingerprints);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(screenLock);
        return device;
    }
}
