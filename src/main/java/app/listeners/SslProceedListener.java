/*
 * Dialog button listener holding a WebView SslErrorHandler. All three branches call cancel(), so a
 * click with any kind stops the request that raised the certificate error.
 */
package app.listeners;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslProceedListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final SslErrorHandler handler;
  public SslProceedListener(SslErrorHandler handler, int kind) { this.kind = kind; this.handler = handler; }
  @Override public void onClick(DialogInterface halt, int arg0) {
    switch (kind) {
      case 0: {
        handler.cancel();
        break;
      }
      case 1: {
        handler.cancel();
        break;
      }
      default: {
        handler.cancel();
      }
    }
  }
}
