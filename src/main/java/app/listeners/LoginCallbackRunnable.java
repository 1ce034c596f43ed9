package app.listeners;

import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.StatusHolder;

public final class LoginCallbackRunnable implements Runnable {
  public final StatusHolder source;
  public final LoginActivity.LoginResultCallback callback;
  public LoginCallbackRunnable(StatusHolder source, LoginActivity.LoginResultCallback callback) { this.source = source; this.callback = callback; }
  @Override public void run() {
    String result = source.status;
    callback.onResult(result);
  }
}
