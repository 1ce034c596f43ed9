package app.listeners;

import android.content.DialogInterface;

import com.lannevio.android.app.LoginActivity;

/**
 * Buttons of the log-in screen's fingerprint dialogs: 0 the device has no reader, 1 no finger is
 * enrolled, 2 the scan is cancelled. Each closes the dialog and goes back to the form.
 */
public final class FingerprintDialogListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final LoginActivity activity;

  public FingerprintDialogListener(LoginActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (kind == 2) {
      activity.authCallback.cancel();
    }
    dialog.cancel();
    activity.showLoginForm();
  }
}
