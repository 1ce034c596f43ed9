/*
 * Handles the result message of an authentication attempt, either for the login screen (kind 0) or
 * for the two-factor screen (any other kind). A successful result does nothing here. A failed one
 * closes the progress dialog kept in BaseActivity's static field and clears that field. It then
 * asks the screen to handle the failure and redraw.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.TwoFAActivity;

public final class AuthResultHandler implements Handler.Callback {
  public final int kind;
  public final BaseActivity owner;
  public AuthResultHandler(BaseActivity owner, int kind) { this.kind = kind; this.owner = owner; }
  @Override public boolean handleMessage(Message msg) {
    switch (kind) {
      case 0:
      {
      LoginActivity a = (LoginActivity) owner;
      // getBoolean returns false when "success" is absent, so a message without that key counts as
      // a failure.
      if (!msg.getData().getBoolean("success")) {
          BaseActivity.progressDialog.dismiss();
          BaseActivity.progressDialog = null;

          a.handleFailure();
          a.refreshUi();
      }
      }
      break;
      default:
      {
      TwoFAActivity a = (TwoFAActivity) owner;
      if (!msg.getData().getBoolean("success")) {
          BaseActivity.progressDialog.dismiss();
          BaseActivity.progressDialog = null;

          a.handleFailure();
          a.refreshUi();
      }
      }
    }
    // Returning true tells the Handler that the message was consumed, so the Handler's own
    // handleMessage is not called.
    return true;
  }
}
