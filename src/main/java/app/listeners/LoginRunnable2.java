/*
 * Begins a login: it starts the progress display on the UI thread, copies the typed user id into
 * the shared session and, if the input is valid, posts the login step to the activity's handler.
 */
package app.listeners;

import com.lannevio.android.app.LoginActivity;

import state.AppState;

public final class LoginRunnable2 implements Runnable {
  public final LoginActivity activity;
  public LoginRunnable2(LoginActivity activity) { this.activity = activity; }
  @Override public void run() {
      try {
          activity.runOnUiThread(new LoginProgressTask(activity,1));
          // The id is stored before validation, so it ends up in the session even when
          // isInputValid() fails.
          AppState.session.userId = activity.userIdField.getEditableText().toString();

          if (activity.isInputValid()) {
              activity.handler.post(new LoginRunnable(activity,0));
          }
      } catch (Exception ex) {
          ex.printStackTrace();
      }
}
}
