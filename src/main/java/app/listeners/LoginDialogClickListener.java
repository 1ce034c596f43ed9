/*
 * Handles the login screen's dialog buttons by index: 0 logs in, 1 applies any pending locale and
 * closes the screen, and any other index cancels the dialog and shows the login form again.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lannevio.android.app.LoginActivity;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {

	public final int index;
	public final LoginActivity activity;

	public LoginDialogClickListener(final LoginActivity activity, final int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Handle login dialog buttons
		switch (index) {
		case 0:
			activity.doLogin();
			break;
		case 1:
			LoginActivity a = activity;
			
			// Apply the pending locale, if any
			if(a.getNextLocale() != null)
			{
				a.setNextLocale(a.getNextLocale());
				
				// Reset settings
				final LoginActivity log = activity;
				// Writing null for NEXT_LOCALE removes the key. commit writes it synchronously, so
				// the pending locale is cleared before the screen finishes.
				final SharedPreferences.Editor editor = log.prefs.edit();
				editor.putString("NEXT_LOCALE", null);
				editor.commit();
			}
			
			a.app.paused = true;
			a.finish();
			break;
		default:
			dialog.cancel();
			activity.showLoginForm();
			break;
		}
	}
}
