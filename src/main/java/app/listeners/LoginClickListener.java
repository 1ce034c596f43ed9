/*
 * Handles more login-screen controls by action code: the saved-login toggle, platform A,
 * fingerprint login, registration, PIN request submission, starting login, the language overlay
 * and Traditional Chinese. The fingerprint path checks hardware, then a secure lock screen, then
 * enrolled fingerprints. It shows an explaining dialog at the first check that fails, or starts
 * authentication with a fresh AuthCallback when all pass. Code 6 posts LoginRunnable to the
 * activity's handler rather than running it inline.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import app.chart.StringEncoder;
import app.support.NumberUtils;
import auth.AuthCallback;
import com.lannevio.android.app.AppConstants;
import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.R;
import com.lannevio.android.app.HttpGetTask;
import fingerprint.DialogHolder;
import state.AppState;

import java.util.Locale;

public final class LoginClickListener implements View.OnClickListener {

	public final int action;
	public final LoginActivity activity;
		
	public LoginClickListener(LoginActivity la, int i) {
		action = i;
		activity = la;
	}
	
	@Override
	public final void onClick(View v) {
		switch (action) {
		case 0:
			// Same saved-login toggle as LoginButtonListener code 0: it stores or removes the user
			// ID, encoded password and report group, and updates the checkbox and label.
			activity.saveLogin = !activity.saveLogin;
			final SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putBoolean("SETTING_SAVE_LOGIN_INFO", activity.saveLogin);
			if (activity.saveLogin) {
				
				editor.putString("SETTING_USER_ID", activity.userIdField.getEditableText().toString());
				final StringEncoder helper = new StringEncoder();
				helper.setKey(NumberUtils.toKey(AppConstants.PASSWORD_KEY));
				editor.putString("SETTING_USER_PASSWORD", 
						helper.encode(activity.passwordField.getEditableText().toString()));
				editor.putString("report_group", activity.reportGroupField.getEditableText().toString());
				activity.saveLoginCheck.setImageResource(R.drawable.icon_checkedbox);
				activity.saveLoginLabel.setTextColor(activity.resources.getColor(R.color.theme_text));
			} else {
				
				editor.remove("SETTING_USER_ID");
				editor.remove("SETTING_USER_PASSWORD");
				editor.remove("report_group");
				activity.saveLoginCheck.setImageResource(R.drawable.icon_checkbox);
				activity.saveLoginLabel.setTextColor(Color.WHITE);
			}
			editor.commit();	
			break;
		case 1:
			// Selects platform A, clears platform B, and stores SETTING_PLATFORM_TYPE as false.
			activity.platformImageA.setImageResource(R.drawable.btn_tag_selected);
			activity.platformTextA.setTextColor(activity.resources.getColor(R.color.theme_text));
			activity.platformImageB.setImageResource(R.drawable.btn_tag);
			activity.platformTextB.setTextColor(Color.WHITE);
			final SharedPreferences.Editor edi = activity.prefs.edit();
			edi.putBoolean("SETTING_PLATFORM_TYPE", false);
			edi.commit();
			break;
		
		case 2:
		{
			final int theme = AppSettings.dialogTheme;
			// The builder and a new DialogHolder are stored on the activity; the enrolled branch
			// below replaces this builder with a new one titled from resources.
			activity.fingerprintDialogBuilder = new AlertDialog.Builder(activity, theme);
			activity.fingerprintDialogBuilder.setTitle("Finger Print");
			final Context applicationContext = activity.getApplicationContext();
			activity.fingerprintHelper = new DialogHolder(applicationContext);
			final FingerprintManager manager = DialogHolder.getFingerprintManager(applicationContext);
			
			// pick the message and cancel handler for the reason fingerprint login is unavailable
			AlertDialog.Builder builder;
			String cancelText;
			DialogInterface.OnClickListener listener;
			// A missing FingerprintManager or no detected hardware gives the id_not_support
			// message with FingerprintDialogListener code 0.
			if (!(manager != null && manager.isHardwareDetected())) {
				builder = activity.fingerprintDialogBuilder.setMessage(activity.resources.getString(R.string.id_not_support)).setCancelable(false);
				cancelText = activity.resources.getString(R.string.btn_cancel);
				listener = new FingerprintDialogListener(activity, 0);
			} else if (!((KeyguardManager)activity.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure()) {
				// Hardware is present but the keyguard is not secure: id_no_passcode with
				// LoginDialogClickListener code 2.
				builder = activity.fingerprintDialogBuilder.setMessage(activity.resources.getString(R.string.id_no_passcode)).setCancelable(false);
				cancelText = activity.resources.getString(R.string.btn_cancel);
				listener = new LoginDialogClickListener(activity, 2);
			} else {
				// The manager is fetched again from the helper's context. With enrolled
				// fingerprints a scanning dialog is shown and authentication starts, and the break
				// skips the shared dialog code below.
				final FingerprintManager enrolledManager = DialogHolder.getFingerprintManager(activity.fingerprintHelper.context);
				if (enrolledManager != null && enrolledManager.hasEnrolledFingerprints()) {
					activity.fingerprintDialogBuilder = new AlertDialog.Builder(activity, theme);
					activity.fingerprintDialogBuilder.setTitle(activity.resources.getString(R.string.db_setting_id));
					activity.fingerprintDialogBuilder.setMessage(activity.resources.getString(R.string.id_scaning)).setCancelable(false)
							.setNegativeButton(activity.resources.getString(R.string.btn_cancel), new FingerprintDialogListener(activity, 2));
					activity.fingerprintDialog = activity.fingerprintDialogBuilder.create();
					activity.fingerprintDialog.show();
					// A new AuthCallback is stored on the activity and passed with authListener to
					// authenticate, so each attempt gets its own callback.
					final AuthCallback callback = activity.authCallback = new AuthCallback();
					activity.fingerprintHelper.authenticate(callback, activity.authListener);
					break;
				}
				// Hardware and a secure lock screen are present but no fingerprint is enrolled:
				// id_no_fingerprint with FingerprintDialogListener code 1.
				builder = activity.fingerprintDialogBuilder.setMessage(activity.resources.getString(R.string.id_no_fingerprint)).setCancelable(false);
				cancelText = activity.resources.getString(R.string.btn_cancel);
				listener = new FingerprintDialogListener(activity, 1);
			}
			// The three failure branches end here: the cancel button is attached, and the dialog
			// is created, stored on the activity and shown.
			builder.setNegativeButton(cancelText, listener);
			activity.fingerprintDialog = activity.fingerprintDialogBuilder.create();
			activity.fingerprintDialog.show();
			break;
		}
			
		case 3:
			// Page 73 opens only if registrationUrls has an entry for the current locale, EN, SC
			// or TC. Locales are compared with the Locale constants by reference. In every other
			// case, including a null map, the PIN picker is shown.
			if ((AppState.registrationUrls != null) 
					&& ((activity.getLocale() == Locale.ENGLISH && AppState.registrationUrls.containsKey("EN")) 
						|| (activity.getLocale() == Locale.SIMPLIFIED_CHINESE && AppState.registrationUrls.containsKey("SC"))
						|| (activity.getLocale() == Locale.TRADITIONAL_CHINESE && AppState.registrationUrls.containsKey("TC")))) {
				activity.navigateTo(73);
			} else {
				activity.pinPicker.finder.show();
			} 
			break;
			
		case 4:
			// Like the password reset request, but the request comes from the PIN picker and
			// RegisterResultListener handles the reply.
			if (activity.pinPicker.buildRequest() != null) {
				
				BaseActivity.progressDialog = ProgressDialog.show(activity, "", activity.resources.getString(R.string.please_wait), true);
				final String prID = activity.pinPicker.buildRequest(); 
				final HttpGetTask holder = new HttpGetTask(activity, new RegisterResultListener(activity), prID);
				final Thread launcher = new Thread(holder);
				launcher.start();
			}
			break;
			
		case 5:
			activity.startLogin();
			break;
			
		case 7:
			// Shows the language overlay; code 8 and the default hide it again.
			activity.overlay.setVisibility(View.VISIBLE);
			break;
			
		case 8:
			// Selects Traditional Chinese in the same steps as the other language choices: hide
			// the overlay, set the label, swap the base context, then recreate.
			activity.overlay.setVisibility(View.INVISIBLE);
			activity.setLanguageLabel("繁體");
			activity.localeConsumer.accept(Locale.TRADITIONAL_CHINESE);
			activity.recreate();		
			break;
		
		case 6:
			// LoginRunnable code 1 runs later on the handler's looper thread, not inside this
			// click.
			activity.handler.post(new LoginRunnable(activity, 1));
			break;
			
		default:
			activity.overlay.setVisibility(View.INVISIBLE);
		}
	}
}
