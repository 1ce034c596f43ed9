/*
 * Routes taps from many screens, adapters and popups through one listener: the type given at
 * construction picks a branch, and that branch casts the owner to the class it expects. Most
 * branches read the tapped view's tag as a key, copy the matching record from the application's
 * shared appState into an application field, then post a numbered message through
 * AccountHelper.sendMessage, so the field is set before the send. Other branches finish an
 * activity, dismiss a popup, write preferences or build dialogs whose listeners do the follow-up
 * work. Three switches are tried in order and each matched branch returns, so any type not handled
 * by the first two and not listed in the third falls to the OrderListPage branch.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lannevio.android.app.AboutUsPopup;
import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.CancelledOrderAdapter;
import com.lannevio.android.app.CashMovementActivity;
import com.lannevio.android.app.CashMovementAdapter;
import com.lannevio.android.app.ChangePasswordActivity;
import com.lannevio.android.app.CheckableListAdapter;
import com.lannevio.android.app.CustomListPopup;
import com.lannevio.android.app.CustomizeListEditor;
import com.lannevio.android.app.DashboardActivity;
import com.lannevio.android.app.DatePopup;
import com.lannevio.android.app.EditBrokerageCodeActivity;
import com.lannevio.android.app.HistoryAdapter;
import com.lannevio.android.app.IdentityCheckActivity;
import com.lannevio.android.app.InitialActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.OrderListAdapter;
import com.lannevio.android.app.PriceListAdapter;
import com.lannevio.android.app.R;
import com.lannevio.android.app.SettingIDActivity;
import com.lannevio.android.app.TransactionListAdapter;
import com.lannevio.android.app.TwoFAActivity;
import com.lannevio.android.app.content.MasterListingActivitiy;
import com.lannevio.android.app.content.StrategyListingActivitiy;
import com.lannevio.android.app.widget.wheel.WheelView;

import fingerprint.DialogHolder;
import model.BaseRecord;
import model.OrderStatusMessage;
import model.Position;
import model.QuoteRate;
import auth.AuthCallback;
import app.support.AccountHelper;
import app.support.LocalizedStrings;
import app.ui.OrderListPage;
import app.ui.PositionDetailsPage;
import app.ui.SummaryPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * ClickDispatcher — a single OnClickListener whose behaviour is decided by an
 * integer type and an “owner” object.
 */
public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Selects the branch in onClick and is fixed for the listener's life, so each instance serves
     * one kind of control.
     */
    private final int type;
    /**
     * Cast to a different class in each branch, so it must match the type value or the first tap
     * throws ClassCastException.
     */
    private final Object owner;

    public ClickDispatcher(Object owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 6: {
                // Dashboard grid tap → navigate to the tapped page, or to page 31 when paused or without accounts.
                com.lannevio.android.app.DashboardActivity.GridAdapter dag =
                        (com.lannevio.android.app.DashboardActivity.GridAdapter) owner;
                BaseActivity host = dag.outer;
                MobileTraderApplication app = host.app;
                // With the app paused or no accounts loaded, every tile goes to page 31 and the
                // tag is not read. Otherwise the view tag must be a DashboardItem.
                int target = app.paused || app.appState.pairs.size() == 0
                        ? 31
                        : ((DashboardItem) v.getTag()).id;
                host.navigateTo(target);
                return;
            }
            case 17: {
                // Transaction row tap → select its order status and open it.
                TransactionListAdapter tla = (TransactionListAdapter) owner;
                // The tag must be set, since toString is called on it; its string form is the
                // contract id used as the lookup key.
                String contractId = v.getTag().toString();
                OrderStatusMessage msg;
                if (contractId == null) {
                    msg = Objects.equals(contractId, "")
                            ? tla.app.appState.getStatusMessage(contractId)
                            : null;
                } else {
                    msg = tla.app.appState.getStatusMessage(contractId);
                }
                // The status is stored on the application before message 36 is posted, so the
                // receiving side can read it.
                tla.app.orderStatus = msg;
                AccountHelper.sendMessage(tla.clientMessenger, tla.serverMessenger, 36, null);
                return;
            }
        }
        switch (type) {
            case 5: {
                CustomizeListEditor ed = (CustomizeListEditor) owner;
                // For each selected display name, every item is scanned and the symbol of each
                // item whose localized name equals it is collected, so the order follows the
                // selection list; selecting "N1" where item A1 has that name gives ["A1"].
                ArrayList<String> chosen = new ArrayList<>();
                for (int i = 0; i < ed.popup.selectedNames.size(); i++)
                    for (int j = 0; j < ed.allItems.size(); j++)
                        if (ed.popup.selectedNames.get(i)
                                .equals(ed.allItems.get(j).getName(ed.currentLocale)))
                            chosen.add(ed.allItems.get(j).symbol);
                ArrayList<String> names = chosen;
                String s = "";
                // Each symbol gets a trailing semicolon, so ["A1","B2"] becomes "A1;B2;".
                for (String n : names) s = s + n + ";";
                // An empty selection is stored as null rather than as an empty string.
                String out = !s.equals("") ? s : null;
                SharedPreferences.Editor e = ed.prefs.edit();
                e.putString("CUSTOMIZE_LIST", out);
                // commit writes synchronously, so the new value is saved before refreshData runs
                // and the popup closes.
                e.commit();
                ed.refreshData();
                ed.popup.popupWindow.dismiss();
                return;
            }
            case 14: {
                // Move the name under the wheel from the selected list back to the full list.
                CustomListPopup p = (CustomListPopup) owner;
                // Guards against an empty selected list, where the wheel index would not point at
                // any entry.
                if (p.selectedNames.size() > 0) {
                    WheelView wheel = p.rightWheel;
                    p.selectedNames.get(wheel.getCurrentItem());
                    System.out.println(p.selectedNames.get(wheel.getCurrentItem()));
                    // The name is appended to the full list before it is removed by index from the
                    // selected list; reading it after the remove would fetch the next entry
                    // instead, and refreshWheels then redraws both lists.
                    p.allNames.add(p.selectedNames.get(wheel.getCurrentItem()));
                    p.selectedNames.remove(wheel.getCurrentItem());
                    p.refreshWheels();
                }
                return;
            }
            case 15: {
                DatePopup p = (DatePopup) owner;
                // The tapped button is kept on the popup, and its text is split on hyphens, so a
                // label with two hyphens gives three parts for setSelectedDate.
                p.pendingButton = (Button) v;
                String[] parts = p.pendingButton.getText().toString().split("-");
                p.setSelectedDate(parts);
                return;
            }
        }

        // Simple dispatch table keyed by type.
        switch (type) {
            case 0: // open cancelled-order detail
                CancelledOrderAdapter coa = (CancelledOrderAdapter) owner;
                // The tag must be an Integer key of the cancelled orders (workingOrders).
                coa.app.currentRecord = coa.app.appState.workingOrders.get((Integer) v.getTag());
                // currentRecord is set before message 38 is posted so the detail screen can read
                // it.
                AccountHelper.sendMessage(coa.messenger, coa.replyMessenger, 38, null);
                return;

            case 1: // close cash movement page
                com.lannevio.android.app.CashMovementActivity cma =
                        (com.lannevio.android.app.CashMovementActivity) owner;
                cma.finish();
                return;

            case 2: // open cash movement details
                CashMovementAdapter hla = (CashMovementAdapter) owner;
                // String.valueOf turns the tag into the map key; a null tag becomes the key "null"
                // instead of throwing. Message 67 follows once the record is stored.
                hla.app.withdrawalHistory = hla.app.appState.withdrawals.get(String.valueOf(v.getTag()));
                AccountHelper.sendMessage(hla.messenger, hla.replyMessenger, 67, null);
                return;

            case 3: { // change-password button
                ChangePasswordActivity a = (ChangePasswordActivity) owner;
                // The ordinal of the state held by stateRef chooses the outcome: ordinals 1 to 4
                // each show a non-cancelable dialog with a localized message and a Yes button, and
                // any other ordinal, 0 included, sends the password change.
                switch (a.stateRef.get().ordinal()) {
                    case 1:
                        AlertDialog.Builder b1 = new AlertDialog.Builder(a, AppSettings.dialogTheme);
                        b1.setMessage(LocalizedStrings.getMessage(a.app.getResources(), "402", a.app.getLocale()))
                                .setCancelable(false)
                                .setPositiveButton(R.string.yes,
                                        new NoOpDialogListener(3))
                                .create().show();
                        break;
                    case 2:
                        AlertDialog.Builder b2 = new AlertDialog.Builder(a, AppSettings.dialogTheme);
                        b2.setMessage(LocalizedStrings.getMessage(a.app.getResources(), "411", a.app.getLocale()))
                                .setCancelable(false)
                                .setPositiveButton(R.string.yes,
                                        new NoOpDialogListener(3))
                                .create().show();
                        break;
                    case 3:
                        AlertDialog.Builder b3 = new AlertDialog.Builder(a, AppSettings.dialogTheme);
                        b3.setMessage(LocalizedStrings.getMessage(a.app.getResources(), "444", a.app.getLocale()))
                                .setCancelable(false)
                                .setPositiveButton(R.string.yes,
                                        new NoOpDialogListener(3))
                                .create().show();
                        break;
                    case 4:
                        AlertDialog.Builder b4 = new AlertDialog.Builder(a, AppSettings.dialogTheme);
                        b4.setMessage(LocalizedStrings.getMessage(a.app.getResources(), "414", a.app.getLocale()))
                                .setCancelable(false)
                                .setPositiveButton(R.string.yes,
                                        new NoOpDialogListener(3))
                                .create().show();
                        break;
                    default:
                        // A message with what 81 carries the old and new passwords under "opwd"
                        // and "npwd"; replyTo routes the answer back to the activity's reply
                        // messenger.
                        Message m = Message.obtain(null, 81);
                        m.replyTo = a.replyMessenger;
                        m.getData().putString("opwd", a.oldPassword);
                        m.getData().putString("npwd", a.newPassword);
                        try {
                            a.messenger.send(m);
                        } catch (RemoteException ex) {
                            // A failed send is only logged, and the tap has no other visible
                            // effect.
                            Log.e("BaseActivity", "Unable to send login message", ex.fillInStackTrace());
                        }
                        break;
                }
                return;
            }

            case 4: // select product (trading instrument)
                PriceListAdapter pla = (PriceListAdapter) owner;
                // The tag must be a QuoteRate; its symbol goes under "contract" in message 7.
                QuoteRate qr = (QuoteRate) v.getTag();
                Bundle ctrBundle = new Bundle();
                ctrBundle.putString("contract", qr.symbol);
                AccountHelper.sendMessage(pla.messenger, pla.replyMessenger, 7, ctrBundle);
                return;

            case 7: // close brokerage code editor
                EditBrokerageCodeActivity ticket = (EditBrokerageCodeActivity) owner;
                ticket.finish();
                return;

            case 8: // open order detail
                OrderListAdapter dup = (OrderListAdapter) owner;
                // The tag must be an Integer key of the executed orders (pendingOrders).
                dup.app.currentRecord = dup.app.appState.pendingOrders.get((Integer) v.getTag());
                AccountHelper.sendMessage(dup.messenger, dup.replyMessenger, 39, null);
                return;

            case 9: // close identity check page
                IdentityCheckActivity ica = (IdentityCheckActivity) owner;
                ica.finish();
                return;

            case 10: // initial-activity run loader
                InitialActivity ia = (InitialActivity) owner;
                // Every tap starts another thread running the same loader, so repeated taps run it
                // more than once.
                new Thread(ia.loader).start();
                return;

            case 11: // open order history details
                HistoryAdapter ha = (HistoryAdapter) owner;
                // Like the cash movement branch, the tag's string form is the history key, and
                // message 37 follows once the record is stored.
                ha.app.currentClosedPosition = ha.app.appState.history.get(String.valueOf(v.getTag()));
                AccountHelper.sendMessage(ha.messenger, ha.replyMessenger, 37, null);
                return;

            case 12: { // toggle a row's check state, or open the tapped contract
                CheckableListAdapter cha = (CheckableListAdapter) owner;
                Integer idx = (Integer) v.getTag();
                // In multi-select mode, a logged-out user can keep at most one row checked: every
                // other entry is set false before the tapped row is flipped. With states {0:true,
                // 2:false}, tapping row 2 gives {0:false, 2:true}. The tapped index must already
                // be a key, because unboxing a missing value throws.
                if (cha.multiSelect) {
                    if (!cha.app.loggedIn) {
                        HashMap<Integer, Boolean> checked = cha.checkedStates;
                        for (Map.Entry<Integer, Boolean> en : checked.entrySet())
                            if (en.getKey().compareTo(idx) != 0) en.setValue(Boolean.FALSE);
                    }
                    cha.checkedStates.put(
                            (Integer) v.getTag(),
                            !cha.checkedStates.get((Integer) v.getTag()));
                    cha.notifyDataSetChanged();
                } else {
                    // Outside multi-select mode the tap picks the contract at that index, then
                    // message 33 is posted.
                    cha.app.selectContract((Integer) v.getTag());
                    AccountHelper.sendMessage(cha.messenger, cha.replyMessenger, 33, null);
                }
                return;
            }

            case 13: // dismiss about-us popup
                AboutUsPopup aboutPopup = (AboutUsPopup) owner;
                aboutPopup.viewFinder.dismiss();
                return;

            case 16: { // fingerprint ID setting
                SettingIDActivity sid = (SettingIDActivity) owner;
                // When the feature is on, the user is asked to confirm deactivation; the listener
                // codes tell the dialog handlers which prompt a button came from.
                if (sid.touchIdEnabled) {
                    (sid.dialogBuilder = new AlertDialog.Builder(sid, AppSettings.dialogTheme))
                            .setTitle(sid.resources.getString(R.string.db_setting_id));
                    sid.dialogBuilder.setMessage(sid.resources.getString(R.string.Deactivate) + "?").setCancelable(false)
                            .setPositiveButton(sid.resources.getString(R.string.btn_ok), new SettingIdDialogListener(sid, 2))
                            .setNegativeButton(sid.resources.getString(R.string.btn_cancel), new SettingIdDialogClickListener(sid, 2));
                    (sid.progressDialog = sid.dialogBuilder.create()).show();
                } else {
                    (sid.dialogBuilder = new AlertDialog.Builder(sid, AppSettings.dialogTheme))
                            .setTitle(sid.resources.getString(R.string.db_setting_id));
                    // When turning the feature on, the checks run in order: hardware present,
                    // device lock secured, fingerprints enrolled, login info saved. The first
                    // check that fails shows its message with only a Cancel button.
                    sid.touchIdManager = new DialogHolder(sid);
                    FingerprintManager manager = DialogHolder.getFingerprintManager(sid);
                    // A null manager is handled the same way as missing hardware.
                    if (manager == null || !manager.isHardwareDetected()) {
                        sid.dialogBuilder.setMessage(sid.resources.getString(R.string.id_not_support)).setCancelable(false)
                                .setNegativeButton(sid.resources.getString(R.string.btn_cancel), new SettingIdDialogListener(sid, 0));
                        (sid.progressDialog = sid.dialogBuilder.create()).show();
                    } else if (!((KeyguardManager) sid.getSystemService("keyguard")).isKeyguardSecure()) {
                        sid.dialogBuilder.setMessage(sid.resources.getString(R.string.id_no_passcode)).setCancelable(false)
                                .setNegativeButton(sid.resources.getString(R.string.btn_cancel), new SettingIdDialogClickListener(sid, 0));
                        (sid.progressDialog = sid.dialogBuilder.create()).show();
                    } else {
                        FingerprintManager enrolledManager = DialogHolder.getFingerprintManager(sid.touchIdManager.context);
                        if (enrolledManager == null || !enrolledManager.hasEnrolledFingerprints()) {
                            sid.dialogBuilder.setMessage(sid.resources.getString(R.string.id_no_fingerprint)).setCancelable(false)
                                    .setNegativeButton(sid.resources.getString(R.string.btn_cancel), new SettingIdDialogListener(sid, 1));
                            (sid.progressDialog = sid.dialogBuilder.create()).show();
                        } else if (sid.prefs.getBoolean("SETTING_SAVE_LOGIN_INFO", false)) {
                            // Only when every check passes does the scanning prompt appear and
                            // authentication start.
                            sid.dialogBuilder.setMessage(sid.resources.getString(R.string.id_scaning)).setCancelable(false)
                                    .setNegativeButton(sid.resources.getString(R.string.btn_cancel), new SettingIdDialogListener(sid, 3));
                            (sid.progressDialog = sid.dialogBuilder.create()).show();
                            // The new AuthCallback is stored in pendingTask as well as passed to
                            // authenticate along with the activity's dialogCallback.
                            AuthCallback signal = sid.pendingTask = new AuthCallback();
                            sid.touchIdManager.authenticate(signal, sid.dialogCallback);
                        } else {
                            sid.dialogBuilder.setMessage(sid.resources.getString(R.string.id_not_save_password)).setCancelable(false)
                                    .setNegativeButton(sid.resources.getString(R.string.btn_cancel), new SettingIdDialogClickListener(sid, 1));
                            (sid.progressDialog = sid.dialogBuilder.create()).show();
                        }
                    }
                }
                // Runs on every path, right after whichever dialog was shown.
                sid.refreshData();
                return;
            }

            case 18: { // submit OTP
                com.lannevio.android.app.TwoFAActivity a = (com.lannevio.android.app.TwoFAActivity) owner;
                // Only an exactly empty entry is rejected, with state 42 and a message;
                // whitespace-only input is submitted.
                if ("".equals(a.otpInput.getEditableText().toString())) {
                    Bundle err = new Bundle();
                    err.putString("MESSAGE",
                            (String) a.resources.getText(R.string.msg_empty_otp));
                    a.sendStateWithData(42, err);
                } else {
                    // TaskRunnable code 8 is posted to the UI thread before submitOtp is called
                    // with the entered text.
                    a.runOnUiThread(new TaskRunnable(a, 8));
                    a.submitOtp(a.otpInput.getEditableText().toString());
                }
                return;
            }

            case 19: { // advance the master listing counter and reload
                MasterListingActivitiy mla = (MasterListingActivitiy) owner;
                MobileTraderApplication app = mla.app;
                // Each tap advances the shared counter by one, then calls onResume directly to
                // reload the listing.
                app.masterPageIndex++;
                mla.onResume();
                return;
            }

            case 20: // advance the strategy listing counter and reload
                StrategyListingActivitiy sla = (StrategyListingActivitiy) owner;
                MobileTraderApplication sapp = sla.app;
                // Same pattern as the master listing, using chartIndex.
                sapp.chartIndex++;
                sla.onResume();
                return;

            case 21: { // close the matching position, or open an opposite-side order
                PositionDetailsPage a = (PositionDetailsPage) owner;
                Bundle b = new Bundle();
                Position p = a.application.currentPosition;
                // If a record matches the position's key, message 20 is sent with that record's id
                // under "ref". Otherwise message 17 asks for a new order on the opposite side: "B"
                // becomes "S" and any other side becomes "B".
                BaseRecord rec = a.findPosition(0, p.getKey());
                // This local shadows the type field for the rest of this branch.
                int type;
                if (rec != null) {
                    b.putInt("ref", rec.id);
                    type = 20;
                } else {
                    b.putString("contract", p.rate.symbol);
                    b.putString("bs", "B".equals(p.side) ? "S" : "B");
                    b.putInt("l/s", 0);
                    b.putInt("did", p.index);
                    type = 17;
                }
                AccountHelper.sendMessage(a.messenger, a.replyMessenger, type, b);
                // The dialog is dismissed only after the message has been posted.
                a.dialog.dismiss();
                return;
            }

            case 22: { // open a ticket for the current contract
                SummaryPage a = (SummaryPage) owner;
                Bundle b = new Bundle();
                // The "b/s" entry carries the session id, and "fs" is always true in this branch.
                b.putString("b/s", a.application.sessionId);
                b.putString("contract", a.application.currentContract.symbol);
                b.putBoolean("fs", true);
                AccountHelper.sendMessage(a.messenger, a.replyMessenger, 6, b);
                a.dialog.dismiss();
                return;
            }

            default: { // confirm before acting on the selected record
                OrderListPage page = (OrderListPage) owner;
                MobileTraderApplication app = page.application;
                // When isBusy returns false, a localized toast is shown and no dialog opens.
                if (!app.isBusy()) {
                    Toast.makeText(page.context,
                                    LocalizedStrings.getMessage(
                                            page.resources, "307", app.getLocale()),
                                    Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // The order number is saved on the page before the dialog, so the confirm listener
                // can use it.
                page.orderType = app.currentRecord.id;
                AlertDialog dlg = new AlertDialog.Builder(page.context, AppSettings.dialogTheme).create();
                dlg.setMessage(page.resources.getText(R.string.are_you_sure));
                // Yes passes code 13 to DialogClickListener, which also gets the page; No uses
                // NoOpDialogListener.
                dlg.setButton(DialogInterface.BUTTON_POSITIVE,
                        page.resources.getText(R.string.yes),
                        new DialogClickListener(page, 13));
                dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                        page.resources.getText(R.string.no),
                        new NoOpDialogListener(13));
                dlg.show();
                return;
            }
        }
    }
}
