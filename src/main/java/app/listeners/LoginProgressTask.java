/*
 * Runs login UI steps posted as a Runnable: it shows the forgot-password dialog, shows a
 * please-wait dialog, or dismisses that dialog and clears app.alerting.
 */
package app.listeners;

import android.app.ProgressDialog;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.R;

public final class LoginProgressTask implements Runnable {
	
	public final int action;	
	public final LoginActivity activity;
		
	public LoginProgressTask(LoginActivity a, int i) {
		action = i;
		activity = a;
	}
	
	public final void run() {
		switch (action) {
		case 0:
			activity.forgotPasswordDialog.finder.show();
			break;
			
		case 1:
			// Shows a dialog only when the static field is empty, so repeated posts don't stack
			// dialogs.
			if (BaseActivity.progressDialog == null) {
				BaseActivity.progressDialog = ProgressDialog.show(activity, "", activity.resources.getString(R.string.please_wait), true);
			}
			break;
			
		default:	
			BaseActivity.progressDialog.dismiss();
			BaseActivity.progressDialog = null;
			// Clearing alerting lets LoginButtonListener accept a new login submission.
			activity.app.alerting = false;
		}
	}
	
}
