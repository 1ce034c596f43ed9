/*
 * Handles the two buttons of the two-factor screen. Kind 0 closes the screen. Any other kind shows
 * a request-sent notice, runs ActionRunnable kind 5 on the UI thread and sends a resend request.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import com.lannevio.android.app.R;
import com.lannevio.android.app.TwoFAActivity;

public final class TwoFaClickListener implements View.OnClickListener {
  public final int kind;
  public final TwoFAActivity activity;
  public TwoFaClickListener(TwoFAActivity activity, int kind) { this.kind = kind; this.activity = activity; }
  @Override public void onClick(View v) {
    switch (kind) {
      case 0: {
        activity.finish();
        break;
      }
      default: {
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE", (String) activity.resources.getText(R.string.msg_request_sent));
        // The notice is sent as state 42 with the message under "MESSAGE" before the request goes
        // out.
        activity.sendStateWithData(42, bundle);
        activity.runOnUiThread(new ActionRunnable(activity,5));

        // The literal "<--Resend-->" is what this path passes to sendRequest.
        activity.sendRequest("<--Resend-->");
        break;
      }
    }
  }
}
