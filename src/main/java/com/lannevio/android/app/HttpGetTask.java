package com.lannevio.android.app;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.listeners.LoginCallbackRunnable;

/**
 * Runs an HTTP GET on its own thread and keeps the answer's text in responseText (null when the
 * request failed). The callback then gets it: on the activity's UI thread, or on this thread when
 * there is no activity.
 */
public final class HttpGetTask implements Runnable {
  public final BaseActivity activity;
  public final LoginActivity.LoginResultCallback callback;
  public final String url;
  public String responseText;

  public HttpGetTask(BaseActivity activity, LoginActivity.LoginResultCallback callback, String url) {
    this.activity = activity;
    this.callback = callback;
    this.url = url;
  }

  @Override
  public void run() {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
          out.write(buffer, 0, n);
        }
        responseText = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
      } finally {
        connection.disconnect();
      }
    } catch (Exception e) {
      e.printStackTrace();
      responseText = null;
    }
    LoginCallbackRunnable result = new LoginCallbackRunnable(this, callback);
    if (activity == null) {
      result.run();
    } else {
      activity.runOnUiThread(result);
    }
  }
}
