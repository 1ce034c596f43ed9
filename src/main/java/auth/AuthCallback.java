package auth;

import android.os.CancellationSignal;

/** Lets a fingerprint scan (fingerprint.DialogHolder.authenticate) be stopped. */
public final class AuthCallback {
  public final CancellationSignal signal = new CancellationSignal();

  public void cancel() {
    signal.cancel();
  }
}
