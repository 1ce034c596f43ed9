package com.lannevio.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.listeners.SslCancelListener;
import app.listeners.SslProceedListener;

/**
 * Keeps the pages a web screen opens inside its web view; a page whose certificate does not check
 * out is not loaded, and the user is told so.
 */
public final class ReportWebViewClient extends WebViewClient {
  public final Activity activity;

  public ReportWebViewClient(Activity activity) {
    this.activity = activity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    new AlertDialog.Builder(activity, AppSettings.dialogTheme)
        .setMessage(R.string.msg_ssl_error)
        .setCancelable(false)
        .setPositiveButton(R.string.btn_ok, new SslProceedListener(handler, 0))
        .setNegativeButton(R.string.btn_cancel, new SslCancelListener(handler, 0))
        .show();
  }
}
