/*
 * For every kind, a button press cancels the dialog and then tells the login activity it was
 * closed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lannevio.android.app.LoginActivity;

public final class LoginDialogClickListener2 implements DialogInterface.OnClickListener {
  public final int kind;
  public final LoginActivity activity;
  public LoginDialogClickListener2(LoginActivity activity, int kind) { this.kind = kind; this.activity = activity; }
  @Override public void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
          // cancel() rather than dismiss() also fires any cancel listener set on the dialog.
          dialog.cancel();
          activity.onDialogClosed();
      break;
      case 1:
          dialog.cancel();
          activity.onDialogClosed();
          break;
      default:
          dialog.cancel();
          activity.onDialogClosed();
    }
  }
}
