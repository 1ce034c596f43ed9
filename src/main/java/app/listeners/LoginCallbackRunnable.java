/*
 * Hands an HttpGetTask's responseText to a login result callback when run. The text is read at run
 * time, so this must run after the task has stored its response.
 */
package app.listeners;

import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.HttpGetTask;

public final class LoginCallbackRunnable implements Runnable {
  public final HttpGetTask source;
  public final LoginActivity.LoginResultCallback callback;
  public LoginCallbackRunnable(HttpGetTask source, LoginActivity.LoginResultCallback callback) { this.source = source; this.callback = callback; }
  @Override public void run() {
    String result = source.responseText;
    callback.onResult(result);
  }
}
