package app.support;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

/** Requests from a screen to the trading service, and the request ids the server echoes back. */
public final class AccountHelper {
  private static final AtomicLong sequence = new AtomicLong();

  /** Sends what with data to the service; its answers go to replyTo. */
  public static void sendMessage(Messenger to, Messenger replyTo, int what, Bundle data) {
    Message message = Message.obtain(null, what);
    message.replyTo = replyTo;
    if (data != null) {
      message.setData(data);
    }
    try {
      to.send(message);
    } catch (RemoteException e) {
      Log.e(AccountHelper.class.getSimpleName(), "Unable to send message " + what, e);
    }
  }

  /** A request id unique in this process: the account, the time and a sequence number. */
  public static String createPid(String account) {
    return account + "-" + System.currentTimeMillis() + "-" + sequence.incrementAndGet();
  }
}
