package app.support;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.lannevio.android.app.AppSettings;

import java.util.concurrent.atomic.AtomicLong;

import model.QuoteRate;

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

  /**
   * A market deal of lot lots of quote on side bs at its current price, under request id pid
   * (request 8). ctime, the time of the request, goes with it where the server wants it.
   */
  public static void sendDealRequest(Messenger to, Messenger replyTo, QuoteRate quote, String bs, String lot, String pid, String ctime) {
    Bundle data = new Bundle();
    data.putString("pid", pid);
    data.putString("contract", quote.symbol);
    data.putInt("cs", quote.contractSize);
    data.putString("bs", bs);
    // A buy of a direct quote, or a sell of an inverse one, deals at the ask; the others at the bid.
    data.putDouble("rr", ("B".equals(bs) && !quote.inverse) || ("S".equals(bs) && quote.inverse) ? quote.rounded[1] : quote.rounded[0]);
    data.putString("lt", lot);
    data.putString("mktrange", "0");
    if (AppSettings.cryptoReady) {
      data.putString("bUnrestrictedMarket", "false");
      data.putString("tag", quote.label);
      data.putString("ctime", ctime);
    }
    sendMessage(to, replyTo, 8, data);
  }

  /** Request codes of the history lists: the service asks the server for the list of the date range. */
  public static final int EXECUTED_ORDERS = 90, CANCELLED_ORDERS = 91, LIQUIDATION_HISTORY = 92, CASH_MOVEMENT_HISTORY = 93;

  /** The executed orders from day from to day to (both "yyyyMMdd"). */
  public static void requestExecutedOrders(Messenger to, Messenger replyTo, String from, String toDate) {
    requestDateRange(to, replyTo, EXECUTED_ORDERS, from, toDate);
  }

  /** The cancelled orders from day from to day to (both "yyyyMMdd"). */
  public static void requestCancelledOrders(Messenger to, Messenger replyTo, String from, String toDate) {
    requestDateRange(to, replyTo, CANCELLED_ORDERS, from, toDate);
  }

  /** The liquidation history (closed positions) from day from to day to (both "yyyyMMdd"). */
  public static void requestHistory(Messenger to, Messenger replyTo, String from, String toDate) {
    requestDateRange(to, replyTo, LIQUIDATION_HISTORY, from, toDate);
  }

  /** The cash movements (withdrawal requests) from day from to day to (both "yyyyMMdd"). */
  public static void requestCashMovementHistory(Messenger to, Messenger replyTo, String from, String toDate) {
    requestDateRange(to, replyTo, CASH_MOVEMENT_HISTORY, from, toDate);
  }

  /** Request what for the days from to to, under the keys the processors read: fd and td. */
  private static void requestDateRange(Messenger to, Messenger replyTo, int what, String from, String toDate) {
    Bundle data = new Bundle();
    data.putString("fd", from);
    data.putString("td", toDate);
    sendMessage(to, replyTo, what, data);
  }

  /** A request id unique in this process: the account, the time and a sequence number. */
  public static String createPid(String account) {
    return account + "-" + System.currentTimeMillis() + "-" + sequence.incrementAndGet();
  }
}
