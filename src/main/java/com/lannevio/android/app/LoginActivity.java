package com.lannevio.android.app;

import android.os.Message;

/** The log-in screen. */
public class LoginActivity extends BaseActivity {
  public static boolean autoLogin = false;

  public ForgotPasswordPopup forgotPasswordDialog;

  @Override
  public void handleMessage(Message message) {
  }

  /** Gets the text an HTTP request answered (StatusHolder), or null when it failed. */
  public interface LoginResultCallback {
    void onResult(String result);
  }
}
