/*
 * Delayed task for a BaseActivity, chosen by kind: 0 refreshes its data, 1 hides its loading view,
 * and any other kind vibrates the device for 1000 ms.
 */
package app.listeners;

import android.view.View;

import com.lannevio.android.app.BaseActivity;

public final class MainDelayedRunnable implements Runnable {
  public final int kind;
  public final BaseActivity owner;
  public MainDelayedRunnable(BaseActivity owner, int kind) { this.kind = kind; this.owner = owner; }
  @Override public void run() {
    switch (kind) {
      case 0:
        owner.refreshData();
      break;
      case 1:
        // A loading view id of 0 or below is skipped, and the null check covers an id that is not
        // in the current layout.
        if(owner.getLoadingViewId() > 0) {
            if(owner.findViewById(owner.getLoadingViewId()) != null) {
                owner.findViewById(owner.getLoadingViewId()).setVisibility(View.INVISIBLE);
            }
        }
      break;
      default:
      owner.vibrator.vibrate(1000);
    }
  }
}
