/*
 * Runs one of three login-screen steps, picked by the action code. Action 0 builds and sends the
 * login request. It reads the id, group and password from the form, may replace them with saved
 * credentials, and may save the form to preferences. It then sends a message to the service, with
 * replies handled on the main looper. Action 1 dismisses the fingerprint dialog. Any other code
 * dismisses and clears the shared progress dialog and resets the app's alerting flag.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.AppConstants;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.R;
import app.chart.StringEncoder;
import app.support.NumberUtils;

import java.text.DecimalFormat;

public final class LoginRunnable implements Runnable {
    public final LoginActivity activity;
    public final int action;

    public LoginRunnable(LoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final int i = this.action;
        final LoginActivity view = this.activity;

        switch (i) {
            case 0:

                String userId  = view.userIdField.getEditableText().toString();
                String group     = view.reportGroupField.getEditableText().toString();
                String password   = view.passwordField.getEditableText().toString();
                String group2       = group.concat("_");

                // A non-empty group is stored with a trailing underscore; an empty group leaves
                // the earlier pendingAction in place.
                if ( group.length() > 0 ) {
                    AppSettings.pendingAction = group2;
                }

                view.prefs.edit().commit();

                Message message = Message.obtain( null, 2 );
                // Replies are handled on the main thread by an AuthResultHandler with action 0 for
                // this screen.
                message.replyTo = new Messenger( new Handler( Looper.getMainLooper(), new AuthResultHandler(view, 0) ) );

                boolean debugMode = AppSettings.debugMode;
                // Demo mode is read from the platform label's colour: it counts as demo when the
                // label's text colour equals theme_text.
                boolean demoMode = view.platformTextB.getCurrentTextColor() == view.context.getColor(R.color.theme_text);
                message.getData().putString( "ptype", demoMode ? "DEMO" : "PRODUCTION" );

                // With saved credentials, the typed id and password are replaced by the stored id
                // and the decrypted stored password before anything is sent.
                if (LoginActivity.useSavedCredentials) {
                    StringEncoder accountHelper = new StringEncoder();
                    DecimalFormat decimalFormat = NumberUtils.decimalFormat;
                    accountHelper.setKey( NumberUtils.toKey( AppConstants.PASSWORD_KEY ) );

                    userId  = view.prefs.getString("SETTING_USER_ID", "");
                    password   = accountHelper.decrypt(view.prefs.getString("SETTING_USER_PASSWORD", ""));
                }

                if (view.saveLogin) {
                    SharedPreferences.Editor editor = view.prefs.edit();
                    editor.putBoolean( "SETTING_SAVE_LOGIN_INFO", view.saveLogin );
                    editor.putString( "SETTING_USER_ID", view.userIdField.getEditableText().toString() );

                    StringEncoder accountHelper = new StringEncoder();
                    DecimalFormat decimalFormat = NumberUtils.decimalFormat;
                    accountHelper.setKey( NumberUtils.toKey( AppConstants.PASSWORD_KEY ) );

                    // The password is written only when the form's own password is in use; with
                    // saved credentials the stored encoded value is left as it is.
                    if (!LoginActivity.useSavedCredentials && view.passwordField.getEditableText().toString() != null) {
                        editor.putString("SETTING_USER_PASSWORD", accountHelper.encode(view.passwordField.getEditableText().toString()));
                    }

                    editor.putString( "report_group", view.reportGroupField.getEditableText().toString() );
                    // apply writes in the background, unlike the commit calls used elsewhere in
                    // these listeners.
                    editor.apply();
                }

                message.getData().putString( "login_id", userId );
                message.getData().putString( "password", password );
                // connidx comes from demoHostIndex in demo mode and from liveHostIndex otherwise.
                message.getData().putInt( "connidx", demoMode ? view.app.demoHostIndex : view.app.liveHostIndex );

                try {
                    // A RemoteException from this block is only logged; no retry or message to the
                    // user follows.
                    view.app.appState.prepareMessage( message );
                    view.messenger.send( message );
                } catch ( RemoteException e ) {
                    Log.e( "BaseActivity", "Unable to send login message", e.fillInStackTrace() );
                }

                return;

            case  1:
                view.fingerprintDialog.dismiss();
                return;

            default:
                boolean forceInternetRequired = LoginActivity.forceInternetRequired;
                // Expects BaseActivity.progressDialog to be set. It is dismissed and then cleared,
                // so later code sees no dialog.
                BaseActivity.progressDialog.dismiss();
                BaseActivity.progressDialog = null;
                view.app.alerting = false;
                return;

        }
    }
}
