package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import auth.AuthCallback;

/**
 * Stand-in for the fingerprint helper the app used: it runs a scan on the platform's
 * FingerprintManager (the device's sensor; under Robolectric its shadow) and tells the result to
 * a DialogCallback.
 */
public final class DialogHolder {
  public final Context context;

  public DialogHolder(Context context) {
    this.context = context;
  }

  /** The device's fingerprint manager, null when it has none. */
  public static FingerprintManager getFingerprintManager(Context context) {
    return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
  }

  /** Starts a scan; cancelling the signal stops it without a report. */
  public void authenticate(final AuthCallback signal, final DialogCallback callback) {
    getFingerprintManager(context).authenticate(null, signal.signal, 0, new FingerprintManager.AuthenticationCallback() {
      @Override
      public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onSuccess();
      }

      @Override
      public void onAuthenticationFailed() {
        callback.onFail();
      }

      @Override
      public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        callback.onMessage(helpString);
      }

      @Override
      public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (!signal.signal.isCanceled()) {
          callback.onMessage(errString);
        }
      }
    }, null);
  }

  /** The result of a scan. */
  public interface DialogCallback {
    void onSuccess();

    void onMessage(CharSequence message);

    void onFail();
  }
}
