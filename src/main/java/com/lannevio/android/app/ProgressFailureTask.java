package com.lannevio.android.app;

import java.util.TimerTask;

import app.listeners.TaskRunnable;

/**
 * Ends the wait for an answer that did not come in time: on the UI thread the screen of the
 * callback says so and closes the shared progress dialog (TaskRunnable 6).
 */
public final class ProgressFailureTask extends TimerTask {
  public final LoginActivity.TimeoutTask callback;

  public ProgressFailureTask(LoginActivity.TimeoutTask callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.activity.runOnUiThread(new TaskRunnable(this, 6));
  }
}
