/*
 * Handles the login screen's buttons, choosing the behaviour by the action code fixed at
 * construction. The codes toggle saved credentials, pick platform B, submit the login, dismiss the
 * PIN picker, start login, send a password reset request, or switch the locale to English or
 * Simplified Chinese. Submitting checks the fields, resets the shared LoginState flags and runs
 * LoginRunnable2 on a new thread. app.alerting is set for the duration and blocks repeat
 * submissions until it is cleared.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.chart.StringEncoder;
import app.support.NumberUtils;
import com.lannevio.android.app.AppConstants;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.R;
import com.lannevio.android.app.HttpGetTask;
import state.LoginState;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class LoginButtonListener implements View.OnClickListener {
	
	public final int action;
	public final LoginActivity activity;
	
	public LoginButtonListener(LoginActivity la, int i) {
		action = i;
		activity = la;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
		case 0:
			// Flips the saved-login setting and stores it. When turning on, it saves the user ID,
			// the report group and the password encoded by StringEncoder with a key built from
			// PASSWORD_KEY. When turning off, it removes those three keys. The checkbox icon and
			// label colour follow the new state.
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
			// commit writes synchronously, so the values are stored before the handler returns.
			editor.commit();
			break;
			
		case 1:
			// Marks platform B selected and A unselected and stores SETTING_PLATFORM_TYPE as true;
			// LoginClickListener code 1 does the reverse with false.
			activity.platformImageB.setImageResource(R.drawable.btn_tag_selected);
			activity.platformTextB.setTextColor(activity.resources.getColor(R.color.theme_text));
			activity.platformImageA.setImageResource(R.drawable.btn_tag);
			activity.platformTextA.setTextColor(Color.WHITE);
			final SharedPreferences.Editor edi = activity.prefs.edit();
			edi.putBoolean("SETTING_PLATFORM_TYPE", true);
			edi.commit();
			break;
			
		case 2:
			 // Check if no view has focus
		    final View view = activity.getCurrentFocus();
		    if (view != null) {
		        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		    }

			// Nothing happens while app.alerting is set, so repeated taps cannot start a second
			// login or lockout wait.
			if (!activity.app.alerting) {					
				// When locked out, a blocking please-wait dialog is shown and LockoutTask runs
				// once after 60000 ms, one minute; the Timer is cancelled in finally so its thread
				// ends even if the task throws.
				if (LoginActivity.lockedOut) {
					activity.progressDialog = ProgressDialog.show(activity, "", 
						activity.resources.getString(R.string.please_wait), true);
					final Timer tm = new Timer();
					final TimerTask lockoutTask = activity.new LockoutTask();
					tm.schedule(new TimerTask() {
						@Override
						public void run() {
							try {
								lockoutTask.run();
							} finally {
								tm.cancel();
							}
						}
					}, 60000L);
				} else {
					// A changed user ID clears the static sameUser flag; lastUserId then takes the
					// field's text for the next comparison.
					if (!activity.lastUserId.equals(activity.userIdField.getEditableText().toString())) {
						LoginActivity.sameUser = false;
					}
					
					activity.lastUserId = activity.userIdField.getEditableText().toString();
					// An empty user ID or password sends state 42 with a MESSAGE bundle instead of
					// logging in; the user ID is checked first, so when both are empty only its
					// message is sent.
					if ("".equals(activity.userIdField.getEditableText().toString())) {
						
						// User ID empty
						Bundle bundle = new Bundle();
						bundle.putString("MESSAGE", (String)activity.resources.getText(R.string.msg_empty_username));
						activity.sendStateWithData(42, bundle);
					} else if ("".equals(activity.passwordField.getEditableText().toString())) {
						// Password empty
						Bundle bundle = new Bundle();
						bundle.putString("MESSAGE", (String)activity.resources.getText(R.string.msg_empty_password));
						activity.sendStateWithData(42, bundle);
					} else {
						// alerting is set before the worker thread starts, so later taps are
						// ignored until LoginProgressTask's dismiss step clears it.
						activity.app.alerting = true;
						
						// Reset login state flags
						LoginState ls = LoginState.instance;
						ls.flagA = false;
						ls.flagB = false;
						ls.flagC = false;
						ls.flagD = false;
						ls.flagE = false;
						ls.flagF = false;
						ls.flagG = false;
						
						// Any earlier login timer is cancelled before a new one replaces it, so
						// the activity holds only one live timer.
						if (activity.loginTimer != null) {
							activity.loginTimer.cancel();
						}
						activity.loginTimer = new Timer();
						new Thread(new LoginRunnable2(activity)).start();
					}
				}
			}
			break; 
			
		case 3:
			activity.pinPicker.finder.dismiss();
			break;
			
		case 5:
			activity.startLogin();
			break;
			
		case 6:
			// A null request from the dialog means nothing is sent. Otherwise a please-wait dialog
			// is shown and HttpGetTask runs on its own thread, with PasswordResetCallback code 1
			// taking the reply.
			if (activity.forgotPasswordDialog.buildRequest() != null) {
				BaseActivity.progressDialog = ProgressDialog.show(activity, "", activity.resources.getString(R.string.please_wait), true);
				final String prID = activity.forgotPasswordDialog.buildRequest(); 
				final HttpGetTask holder = new HttpGetTask(activity, new PasswordResetCallback(activity, 1), prID);
				final Thread launcher = new Thread(holder);
				launcher.start();
			}
			break;
			
		case 7:
			// Hides the overlay, sets the label and swaps the base context to English through
			// localeConsumer, then recreates the activity so its resources load in the new locale.
			activity.overlay.setVisibility(View.INVISIBLE);
			activity.setLanguageLabel("English");
			activity.localeConsumer.accept(Locale.ENGLISH);
			activity.recreate();		
			break;
			
		default:
			// Code 4 and any code above 7 reach here and select Simplified Chinese in the same
			// steps as code 7.
			activity.overlay.setVisibility(View.INVISIBLE);
			activity.setLanguageLabel("简体");
			activity.localeConsumer.accept(Locale.SIMPLIFIED_CHINESE);
			activity.recreate();
		}
	}
}
