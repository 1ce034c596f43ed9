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
        owner.performMainTask();
      break;
      case 1:
        if(owner.getHideableViewId() > 0) {
            if(owner.findViewById(owner.getHideableViewId()) != null) {
                owner.findViewById(owner.getHideableViewId()).setVisibility(View.INVISIBLE);
            }
        }
      break;
      default:
      owner.vibrator.vibrate(1000);
    }
  }
}
