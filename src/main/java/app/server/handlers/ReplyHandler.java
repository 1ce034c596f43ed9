/*
 * Applies decoded server replies to the shared application state held by the service, choosing a
 * branch by the kind fixed at construction. The state it updates covers the account snapshot,
 * working and pending orders, closed-position history, quotes, open positions, orders and order
 * status messages. List replies carry a "noitem" count and fields numbered from 1, and each item's
 * "_is" flag decides the action: null or "1" adds a record, "2" refills an existing one, and "3"
 * removes it from both its map and its parallel list. The fill methods copy one numbered item into
 * a record, converting money by the application's mode and scale factor. After the changes,
 * clients are notified with sendToClients(0, null), and the load replies also set a LoadStatus
 * flag and call update.
 */
package app.server.handlers;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import app.support.LocalizedStrings;
import app.support.ProtocolMessage;
import app.support.NumberUtils;

import chart.ChartUtils;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import model.BaseRecord;
import model.OrderStatusMessage;
import model.Position;
import model.AccountSnapshot;
import model.ClosedPosition;
import model.QuoteRate;
import model.SimpleRecord;
import model.ValuedRecord;
import model.WithdrawalHistoryRecord;
import model.SequencedEvent;

import state.AppState;
import store.LoadStatus;

/**
 * Runs as a ServiceTask for a single reply kind. It uses the service inherited from the superclass
 * to reach application state, resources and client notification, and onResponse is where each
 * reply enters.
 */
public final class ReplyHandler extends ServiceTask {
  /**
   * Chosen once in the constructor and read only by the switch in onResponse: 0 account, 1 working
   * orders, 2 withdrawal texts, 3 quotes, 4 pending orders, 5 history, 6 positions, 7 orders, 8
   * trade result, and any other value a fixed position status update.
   */
  public final int kind;

  @Override
  public final void onResponse(ProtocolMessage msg) {
    // Shared singleton whose flags record which loads have finished. Only branches 0, 1, 4, 6 and
    // the order update set a flag and then call update with the service.
    LoadStatus status = LoadStatus.instance;
    switch (this.kind) {
      case 0: {
        // The account branch does work only when NOC parses to a positive integer. A missing or
        // non-integer NOC makes parseInt throw out of onResponse, and NOC "0" returns without
        // setting accountLoaded.
        if (Integer.parseInt(msg.get("NOC")) > 0) {
          String recordType = msg.get("_is1");
          // Only record types "1", "2" and "4" change the snapshot. Any other type skips the field
          // copy but still marks the account as loaded below.
          if (recordType.equals("2") || recordType.equals("1") || recordType.equals("4")) {
            AppState appState2 = this.service.application.appState;
            AccountSnapshot state;
            // The snapshot is created once and then reused, so later account replies overwrite the
            // same object. Positions keep a reference to this object through fillTrade.
            if ((state = appState2.accountSnapshot) == null) {
              state = new AccountSnapshot();
              appState2.accountSnapshot = state;
            }
            state.accountId = msg.get("ac1");
            String recData = msg.get("hier1");
            String am = msg.get("ae1");
            state.currency = msg.get("sc1");
            state.groupCode = msg.get("gc1");
            // Clients receive code 57 only when the parsed flag differs from the stored one. A
            // non-integer value sets hedged to false without any notification.
            if (msg.get("hedged1") != null) {
              try {
                boolean hedged = Integer.parseInt(msg.get("hedged1")) == 1;

                if (hedged != state.hedged) {
                  state.hedged = hedged;
                  this.service.sendToClients(57, null);
                }
              } catch (final Exception e) {
                state.hedged = false;
              }
            }
            try {
              // Money fields follow MobileTraderApplication.defaultMode. With "D" the amount is
              // divided by defaultRate, otherwise it is multiplied, then rounded to two places.
              // Example with rate 1.5: bl1 "150" gives 100.0 under "D", 225.0 otherwise.
              state.balance =
                      MobileTraderApplication.defaultMode.equals("D") ?
                      NumberUtils.round(2, 2,
                                    Double.parseDouble(msg.get("bl1")) /
                                    MobileTraderApplication.scaleFactor) :
                      NumberUtils.round(
                              2, 2, Double.parseDouble(msg.get("bl1")) * MobileTraderApplication.scaleFactor);
            } catch (final Exception e) {
              // A missing or unparsable balance resets the stored balance to 0.0 instead of
              // keeping the previous value. lastAmount below behaves the same way.
              state.balance = 0.0;
            }
            try {
              state.lastAmount =
                      MobileTraderApplication.defaultMode.equals("D") ?
                      NumberUtils.round(2, 2,
                                    Double.parseDouble(msg.get("pe1")) /
                                    MobileTraderApplication.scaleFactor) :
                      NumberUtils.round(
                              2, 2, Double.parseDouble(msg.get("pe1")) * MobileTraderApplication.scaleFactor);
            } catch (final Exception e) {
              state.lastAmount = 0.0;
            }
            String net = msg.get("net1");
            int symbolId = 0;
            try {
              // The value is truncated toward zero before it is stored as precision. "5.9" gives
              // 5, and a missing or bad value gives 0.
              symbolId = (int) Double.parseDouble(net);
            } catch (final NumberFormatException | NullPointerException e) {
            }
            state.precision = symbolId;
            String note = msg.get("type1");
            try {
              Double.parseDouble(note);
            } catch (final NumberFormatException | NullPointerException e) {
            }
            msg.get("mcu1");

            try {
              double mmp =
                      MobileTraderApplication.defaultMode.equals("D") ?
                      NumberUtils.round(2, 2,
                                    Double.parseDouble(msg.get("npm1")) /
                                    MobileTraderApplication.scaleFactor) :
                      NumberUtils.round(2, 2, Double.parseDouble(msg.get("npm1")) * MobileTraderApplication.scaleFactor);
            } catch (final Exception e) {
            }

            try {
              double prv =
                      MobileTraderApplication.defaultMode.equals("D") ?
                      NumberUtils.round(2, 2,
                                    Double.parseDouble(msg.get("hpm1")) /
                                    MobileTraderApplication.scaleFactor) :
                      NumberUtils.round(2, 2, Double.parseDouble(msg.get("hpm1")) * MobileTraderApplication.scaleFactor);
            } catch (final Exception e) {
            }
            String note2 = msg.get("alk1");
            try {
              Double.parseDouble(note2);
            } catch (final NumberFormatException | NullPointerException e) {
            }
            try {
              MobileTraderApplication.defaultMode.equals("D");
              Double.parseDouble(msg.get("pbl1"));
              String unit = MobileTraderApplication.contentServletUrl;
            } catch (final Exception e) {
            }
            try {
              MobileTraderApplication.defaultMode.equals("D");
              Double.parseDouble(msg.get("sbl1"));
              String unit = MobileTraderApplication.contentServletUrl;
            } catch (final Exception e) {
            }
            try {
              MobileTraderApplication.defaultMode.equals("D");
              Double.parseDouble(msg.get("lastbl1"));
              String unit = MobileTraderApplication.contentServletUrl;
            } catch (final Exception e) {
            }
            try {
              MobileTraderApplication.defaultMode.equals("D");
              Double.parseDouble(msg.get("daypl1"));
              String unit = MobileTraderApplication.contentServletUrl;
            } catch (final Exception e) {
            }
            try {
              // A missing or bad fser1 makes the multiplier 1.0, so anything that multiplies by it
              // is left unchanged.
              state.multiplier = Double.parseDouble(msg.get("fser1"));
            } catch (final Exception e) {
              state.multiplier = 1.0;
            }

            String type3 = msg.get("sref1");
            String recData2 = msg.get("sync1");
            try {
              // These three limits fall back to 0.0 on missing or bad input. The scaling step
              // below then leaves a 0.0 value as it is.
              state.limitBid = Double.parseDouble(msg.get("famalert1"));
            } catch (final Exception e) {
              state.limitBid = 0.0;
            }
            try {
              state.limitAsk = Double.parseDouble(msg.get("famcall1"));
            } catch (final Exception e) {
              state.limitAsk = 0.0;
            }
            try {
              state.stopLoss = Double.parseDouble(msg.get("famcut1"));
            } catch (final Exception e) {
              state.stopLoss = 0.0;
            }
            // percentages arrive as whole numbers
            if (state.limitBid > 0.0) {
              // Only positive values are divided. famalert1 "50" becomes 0.5, while 0 or a
              // negative value is stored unchanged.
              state.limitBid = state.limitBid / 100.0;
            }
            if (state.limitAsk > 0.0)
              state.limitAsk = state.limitAsk / 100.0;
            if (state.stopLoss > 0.0) {
              state.stopLoss = state.stopLoss / 100.0;
            }

            try {
              // Both of these fall back to 0.1 rather than 0.0 when the field is missing or not
              // numeric.
              state.volume = Double.parseDouble(msg.get("mll1"));
            } catch (final Exception e) {
              state.volume = 0.1;
            }
            try {
              state.turnover = Double.parseDouble(msg.get("mliu1"));
            } catch (final Exception e) {
              state.turnover = 0.1;
            }
            try {
              if (NumberUtils.toDouble(msg.get("cr1")) > 0.0) {
                double creditRate = NumberUtils.toDouble(msg.get("cr1"));
              }
            } catch (final Exception e) {
            }
            try {
              // parseInt accepts only whole numbers, so "1.5", like a missing field, leaves count
              // at 0.
              state.count = Integer.parseInt(msg.get("ddelay1"));
            } catch (final Exception e) {
              state.count = 0;
            }
            try {
              String note3 = msg.get("balin1");
              // parseDoubleOr supplies 0.0 for a missing or bad balin1. The catch below gives the
              // same result for anything else that throws.
              double balanceIn = NumberUtils.parseDoubleOr(note3, 0.0);
              state.bidTotal = balanceIn;
            } catch (final Exception e) {
              state.bidTotal = 0.0;
            }
            try {
              state.askTotal = NumberUtils.toDouble(msg.get("abalin1"));
            } catch (final Exception e) {
              state.askTotal = 0.0;
            }
            // spread changes only when cl1 is present. Otherwise it keeps the value from an
            // earlier account reply.
            if (msg.get("cl1") != null) {
              double creditLimit = NumberUtils.toDouble(msg.get("cl1"));
              state.spread = creditLimit;
            }
            try {
              if (msg.get("im1") != null) {
                double initialMargin =
                        NumberUtils.toDouble(msg.get("im1"));
                // Unlike balance, this converted value is not rounded. With rate 2, im1 "100"
                // gives 50.0 under "D" and 200.0 otherwise.
                state.low = MobileTraderApplication.defaultMode.equals("D") ?
                            initialMargin / MobileTraderApplication.scaleFactor :
                            initialMargin * MobileTraderApplication.scaleFactor;
              }
            } catch (final Exception e) {
            }
            try {
              if (msg.get("leverage1") != null) {
                double leverage = NumberUtils.toDouble(msg.get("leverage1"));
                // When leverage1 is absent, scale keeps its previous value. It becomes 1.0 only if
                // the conversion throws.
                state.scale = leverage;
              }
            } catch (final Exception e) {
              state.scale = 1.0;
            }
            // Clients are notified only after every snapshot field has been written, so they never
            // read a partly updated snapshot.
            this.service.sendToClients(0, null);
          }

          status.accountLoaded = true;
          status.update(this.service);
        }
        return;
      }
      case 1: {
        // A null reply leaves the branch without notifying clients and without setting
        // workingOrdersLoaded.
        if (msg == null) {
          break;
        }
        String noi = msg.get("noitem");
        int noItems = 0;
        try {
          noItems = (int) Double.parseDouble(noi);
        } catch (final NumberFormatException | NullPointerException e) {
        }
        boolean clearAll = false;
        // "status" must be present, because equals is called on it. A value of "4" empties both
        // the working-order map and the list, so the items that follow rebuild them from scratch.
        if (msg.get("status").equals("4")) {
          clearAll = true;
        }
        if (clearAll) {
          final AppState appState = this.service.application.appState;
          appState.workingOrders.clear();
          appState.workingOrderList.clear();
        }

        // Items are numbered from 1 up to noItems inclusive. With noitem "3" the fields read are
        // those suffixed 1, 2 and 3, and a missing noitem runs no items.
        for (int no = 1; no <= noItems; ++no) {
          String type = ChartUtils.applyToString("_is", no, msg);
          String ref = ChartUtils.applyToString("ono", no, msg);
          // An item with a missing or unparsable "ono" is keyed under -1.
          int refID = -1;
          try {
            refID = (int) Double.parseDouble(ref);
          } catch (final NumberFormatException | NullPointerException e) {
          }

          try {
            if (type == null || type.equals("1")) {
              // The new record is filled first and then inserted only if its id is not yet in the
              // map. A duplicate add therefore keeps the record already stored, and the freshly
              // filled one is dropped.
              final SimpleRecord fo4 = new SimpleRecord(refID);
              final int refo2 = fo4.id;
              this.fillWorkingOrder(msg, fo4, no);

              final AppState appState = this.service.application.appState;
              final HashMap<Integer, SimpleRecord> orders = appState.workingOrders;
              if (!orders.containsKey(refo2)) {
                orders.put(refo2, fo4);
                appState.workingOrderList.add(fo4);
              }
            } else if (type.equals("2")) {
              // The record is refilled in place. The list holds the same object, so the list needs
              // no change.
              final SimpleRecord fo3 = this.service.application.appState.workingOrders.get(refID);
              this.fillWorkingOrder(msg, fo3, no);
            } else if (type.equals("3")) {
              final AppState appState = this.service.application.appState;
              final HashMap<Integer, SimpleRecord> orders = appState.workingOrders;
              SimpleRecord fo2 = null;
              // Removal must clear both the map and the list to keep the two collections in step.
              if (orders.containsKey(refID)) {
                fo2 = orders.remove(refID);
                appState.workingOrderList.remove(fo2);
              }

              fo2.quote = null;
            }
          } catch (Exception e) {
            // A failure in one item is logged with its ref, and the loop moves on to the next
            // item.
            Log.e(this.name, "Ref: " + refID, e.fillInStackTrace());
          }
        }
        // After all items, clients are notified once and the working-order load is marked done.
        this.service.sendToClients(0, null);
        status.workingOrdersLoaded = true;
        status.update(this.service);
        break;
      }
      case 2: {
        // This branch checks the inherited response field rather than msg. Each of tm1 to tm3 must
        // be present, because replace is called on the value.
        if (this.response == null) {
          break;
        }
        // The three texts go into static fields shared by every WithdrawalHistoryRecord, with each
        // "<br>" turned into a newline.
        WithdrawalHistoryRecord.lastValue = msg.get("tm1").replace("<br>", "\n");
        WithdrawalHistoryRecord.lastStatus = msg.get("tm2").replace("<br>", "\n");
        WithdrawalHistoryRecord.lastRef = msg.get("tm3").replace("<br>", "\n");
        this.service.sendToClients(0, null);
        break;
      }
      case 3: {
        int noi2 = 0;
        try {
          // The count comes from noitem and falls back to NOC when noitem is missing or not an
          // integer. If both fail, the count stays 0 and no quotes are touched.
          noi2 = Integer.parseInt(msg.get("noitem"));
        } catch (Exception e5) {
          try {
            noi2 = Integer.parseInt(msg.get("NOC"));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        for (int i3 = 1; i3 <= noi2; ++i3) {
          String mkt = ChartUtils.applyToString("mkt", i3, msg);
          QuoteRate cp2 = this.service.application.appState.findQuote(mkt);
          // A quote first seen here is kept as pending under its market key, so its settings
          // carry over when the market arrives.
          if (cp2 == null) {
            cp2 = new QuoteRate();
            final AppState appState3 = this.service.application.appState;
            appState3.pendingQuotes.put(mkt, cp2);
          }
          // Missing or bad bid and ask adjustments default to 0.0. They are applied only when at
          // least one of the two fields is present.
          final double bs = NumberUtils.parseDoubleOr(msg.get("bs" + i3), 0.0);
          final double as = NumberUtils.parseDoubleOr(msg.get("as" + i3), 0.0);
          double rbs = 0.0, ras = 0.0;
          boolean hasRbs = ChartUtils.applyToString("rbs", i3, msg) != null;
          boolean hasRas = ChartUtils.applyToString("ras", i3, msg) != null;
          // If either rbs or ras is present, both are written, and the absent one becomes 0.0.
          // Setting changed and calling recalculate lets the quote rederive its values from the
          // new extras.
          if (hasRbs || hasRas) {
            rbs = NumberUtils.parseDoubleOr(msg.get("rbs" + i3), 0.0);
            ras = NumberUtils.parseDoubleOr(msg.get("ras" + i3), 0.0);
            cp2.changed = true;
            cp2.bidExtra = rbs;
            cp2.askExtra = ras;
            cp2.recalculate();
          }

          NumberUtils.toInt(
                  0, msg.get("op" + i3));

          // The minimum lot is overwritten only when its field is present, and the lot step below
          // follows the same rule.
          if (msg.get("mtl" + i3) != null) {
            final double minLot =
                    NumberUtils.parseDoubleOr(msg.get("mtl" + i3), 0.0);
            cp2.minLot = minLot;
          }
          if (ChartUtils.applyToString("itl", i3, msg) != null) {
            final double lotStep =
                    NumberUtils.parseDoubleOr(msg.get("itl" + i3), 0.0);
            cp2.lotStep = lotStep;
          }
          // The adjustments are applied after the extras, and each group triggers its own
          // recalculate. By the second recalculate, the quote therefore sees both its extras and
          // its adjustments updated.
          if (ChartUtils.applyToString("bs", i3, msg) != null ||
              ChartUtils.applyToString("as", i3, msg) != null) {
            cp2.changed = true;
            cp2.bidAdjustment = bs;
            cp2.askAdjustment = as;
            cp2.recalculate();
          }
          // Clients are notified once per quote item, not once after the loop.
          this.service.sendToClients(0, null);
        }
        break;
      }
      case 4: {
        // Pending orders follow the same add, refill and remove rules as working orders. Here the
        // records are ValuedRecords kept in pendingOrders and pendingOrderList.
        if (msg == null) {
          break;
        }
        int noi = 0;
        try {
          noi = (int) Double.parseDouble(msg.get("noitem"));
        } catch (final NumberFormatException | NullPointerException e) {
        }
        boolean clearAll = false;
        // A status of "4" empties the pending map and list before the items are applied.
        if (msg.get("status").equals("4")) {
          clearAll = true;
        }
        if (clearAll) {
          final AppState appState = this.service.application.appState;
          appState.pendingOrders.clear();
          appState.pendingOrderList.clear();
        }
        for (int i = 1; i <= noi; ++i) {
          String type = ChartUtils.applyToString("_is", i, msg);
          String ref = ChartUtils.applyToString("ono", i, msg);
          int refID = -1;
          try {
            refID = (int) Double.parseDouble(ref);
          } catch (final NumberFormatException | NullPointerException e) {
          }

          try {
            if (type == null || type.equals("1")) {
              final ValuedRecord fo = new ValuedRecord(refID);
              final int refo = fo.id;

              // The record is filled before the duplicate check, so an id already present keeps
              // its existing record.
              this.fillPendingOrder(msg, fo, i);

              final AppState appState = this.service.application.appState;
              final HashMap<Integer, ValuedRecord> orders = appState.pendingOrders;
              if (!orders.containsKey(refo)) {
                orders.put(refo, fo);
                appState.pendingOrderList.add(fo);
              }

            } else if (type.equals("2")) {
              final ValuedRecord fo2 = this.service.application.appState.pendingOrders.get(refID);
              this.fillPendingOrder(msg, fo2, i);
            } else if (type.equals("3")) {
              final AppState appState = this.service.application.appState;
              final HashMap<Integer, ValuedRecord> orders = appState.pendingOrders;
              ValuedRecord fo3 = null;
              if (orders.containsKey(refID)) {
                fo3 = orders.remove(refID);
                appState.pendingOrderList.remove(fo3);
              }

              fo3.quote = null;
            }
          } catch (Exception e) {
            // Each failing item is logged and skipped, and the rest are still applied before
            // pendingOrdersLoaded is set.
            Log.e(this.name, "Ref: " + refID, e.fillInStackTrace());
          }
        }
        this.service.sendToClients(0, null);
        status.pendingOrdersLoaded = true;
        status.update(this.service);
        break;
      }
      case 5: {
        if (msg == null) {
          break;
        }
        String noi = msg.get("status");
        String lopen = msg.get("noitem");
        int noItems = 0;
        try {
          noItems = (int) Double.parseDouble(lopen);
        } catch (final NumberFormatException | NullPointerException e) {
        }
        boolean clearAll = false;
        // A status of "4" empties both the history map and the history list first. Because equals
        // is called on status, that field must be present.
        if (noi.equals("4")) {
          clearAll = true;
        }
        if (clearAll) {
          final AppState appState2 = this.service.application.appState;
          appState2.history.clear();
          appState2.historyList.clear();
        }

        for (int no = 1; no <= noItems; ++no) {
          final String type = ChartUtils.applyToString("_is", no, msg);
          final String bno = ChartUtils.applyToString("bno", no, msg);
          final String sno = ChartUtils.applyToString("sno", no, msg);
          // Refills and removals look records up by "bno|sno", for example "12|34". A missing part
          // appears as "null" in the key. Additions are stored under the key that toKey() returns.
          final String ref = bno + "|" + sno;
          try {
            if (type == null || type.equals("1")) {
              final ClosedPosition fo3 = new ClosedPosition(bno, sno);

              this.fillPosition(msg, fo3, no);

              final String refo = fo3.toKey();
              final AppState appState2 = this.service.application.appState;
              final HashMap<String, ClosedPosition> orders2 = appState2.history;
              if (!orders2.containsKey(refo)) {
                orders2.put(refo, fo3);
                appState2.historyList.add(fo3);
              }

            } else if (type.equals("2")) {
              final ClosedPosition fo4 = this.service.application.appState.history.get(ref);
              this.fillPosition(msg, fo4, no);
            } else if (type.equals("3")) {
              final AppState appState2 = this.service.application.appState;
              final HashMap<String, ClosedPosition> orders2 = appState2.history;
              ClosedPosition fo5 = null;
              if (orders2.containsKey(ref)) {
                fo5 = orders2.remove(ref);
                appState2.historyList.remove(fo5);
              }

              fo5.quote = null;
            }
          } catch (Exception e2) {
            Log.e(this.name, "Ref: " + ref, e2.fillInStackTrace());
          }
        }
        // History replies notify clients but do not set any LoadStatus flag.
        this.service.sendToClients(0, null);
        break;
      }
      case 6: {
        if (msg == null) {
          break;
        }
        int noi = 0;
        try {
          noi = (int) Double.parseDouble(msg.get("noitem"));
        } catch (final NumberFormatException | NullPointerException e) {
        }
        for (int i = 1; i <= noi; ++i) {
          String type = ChartUtils.applyToString("_is", i, msg);
          String ref = ChartUtils.applyToString("ono", i, msg);
          int refID = -1;
          try {
            refID = (int) Double.parseDouble(ref);
          } catch (final NumberFormatException | NullPointerException e) {
          }

          try {
            if (type == null || type.equals("1")) {
              final Position fo = new Position(refID);
              final int refo = fo.index;

              final AppState appState = this.service.application.appState;
              final HashMap<Integer, Position> trades = appState.positions;
              // If the position already exists, the incoming fields refill that stored object.
              // Otherwise they fill the new one, which is then inserted into both the map and
              // positionList.
              this.fillTrade(msg, trades.containsKey(refo) ? trades.get(refo) : fo, i);

              if (!trades.containsKey(refo)) {
                trades.put(refo, fo);
                appState.positionList.add(fo);
              }

            } else if (type.equals("2")) {
              final Position fo2 = this.service.application.appState.positions.get(refID);
              this.fillTrade(msg, fo2, i);
            } else if (type.equals("3")) {
              final AppState appState = this.service.application.appState;
              final HashMap<Integer, Position> trades = appState.positions;
              Position fo3 = null;
              if (trades.containsKey(refID)) {
                fo3 = trades.remove(refID);
                appState.positionList.remove(fo3);
              }
              // Clients receive code 58 with the removed ref as "liqref" before the position is
              // detached from its quote.
              final Bundle bb = new Bundle();
              bb.putString("liqref", String.valueOf(refID));
              this.service.sendToClients(58, bb);

              // A removed position is taken out of the same side collections that fillTrade put it
              // in: bid for buy positions, ask for the rest.
              if (fo3.buy) {
                final QuoteRate cp = fo3.rate;
                final Position old = cp.bidItems.remove(refID);
                cp.bidList.remove(old);

              } else {
                final QuoteRate cp = fo3.rate;
                final Position old = cp.askItems.remove(refID);
                cp.askList.remove(old);
              }
            }
          } catch (Exception e) {
            Log.e(this.name, "Ref: " + refID, e);
          }
        }
        // Trades are refreshed before clients are notified, so the notification follows the
        // recomputed state.
        this.service.refreshTrades();
        this.service.sendToClients(0, null);
        status.tradesLoaded = true;
        status.update(this.service);
        break;
      }
      case 7: {
        this.applyOrderUpdates(msg);
        break;
      }
      case 8: {
        this.applyTradeResult(msg);
        break;
      }
      default: {
        this.applyPositionUpdate(msg);
        break;
      }
    }
  }

  @Override
  public final void prepare() {
  }

  /**
   * Copies the numbered fields of item no into a working order. Reused for refills, it overwrites
   * the scalar fields each time, while quote and voucherRef are kept as described below. The "ac"
   * field must be present because it is trimmed, and "liqref" must be present because contains is
   * called on it.
   */
  public final void fillWorkingOrder(final ProtocolMessage msg, final SimpleRecord fo,
                               final int no) {
    final String account = msg.get("ac" + no).trim();
    final String executed = ChartUtils.applyToString("executed", no, msg);
    final String symbol = ChartUtils.applyToString("mkt", no, msg);
    final String side = ChartUtils.applyToString("b/s", no, msg);
    final String created = ChartUtils.applyToString("created", no, msg);
    final String bid = ChartUtils.applyToString("price", no, msg);
    final String quantity = ChartUtils.applyToString("amount", no, msg);
    final String positionCode = ChartUtils.applyToString("s/l", no, msg);
    final String goodTillText = ChartUtils.applyToString("gt", no, msg);
    final String goodTillTime = ChartUtils.applyToString("gttime", no, msg);
    final String brokerage = msg.get("dealer" + no);
    final String dt = msg.get("liqmethod" + no);
    final String marginString =
            ChartUtils.applyToString("ocoref", no, msg);
    final String note = ChartUtils.applyToString("liqrate", no, msg);
    final String bookref = ChartUtils.applyToString("liqref", no, msg);
    final String vrf = ChartUtils.applyToString("vref", no, msg);
    // -1 marks an integer code that is missing or unparsable. It is used for stop/limit,
    // good-till, liquidation method and OCO ref.
    int margin = -1;
    int goodTill = -1;
    int liqMethod = -1;
    double relationShip = 0.0;
    int ocoRef = -1;
    fo.account = account;
    fo.side = side;
    fo.executedDate = NumberUtils.formatDate(executed);
    fo.executedTime = NumberUtils.formatTime(executed);
    NumberUtils.formatDate(created);
    fo.market = symbol;
    fo.price = NumberUtils.parseDoubleOr(bid, 0.0);
    fo.amount = NumberUtils.parseDoubleOr(quantity, 0.0);

    try {
      // Numeric text is truncated to an int, so "2.0" and "2.7" both give 2.
      margin = (int) Double.parseDouble(positionCode);
    } catch (final NumberFormatException | NullPointerException e) {
      margin = -1;
    }
    fo.stopLimit = margin;
    try {
      goodTill = (int) Double.parseDouble(goodTillText);
    } catch (final NumberFormatException | NullPointerException e) {
      goodTill = -1;
    }
    fo.goodTill = goodTill;
    fo.goodTillTime = NumberUtils.formatDate(goodTillTime);
    try {
      liqMethod = (int) Double.parseDouble(dt);
    } catch (final NumberFormatException | NullPointerException e) {
      liqMethod = -1;
    }
    fo.liquidationMethod = liqMethod;
    relationShip = NumberUtils.parseDoubleOr(note, 0.0);
    fo.liquidationRef = bookref;

    try {
      ocoRef = (int) Double.parseDouble(marginString);
    } catch (final NumberFormatException | NullPointerException e) {
      ocoRef = -1;
    }
    fo.ocoRef = ocoRef;
    // The prefix is the part before the first "|". "77|A" gives "77", and a ref with no "|" gives
    // null.
    fo.liquidationRefPrefix = (bookref.contains("|") ? bookref.split("\\|")[0] : null);

    if (fo.account == null) {
      fo.account = account;
    }
    // The quote is resolved only on the first fill, so later refills keep the quote linked then
    // even if the market text changes.
    if (fo.quote == null)
      fo.quote = this.service.application.appState.findQuote(symbol);
    // An absent vref keeps whatever voucher ref the record already has.
    if (vrf != null)
      fo.voucherRef = vrf;
  }

  /**
   * Handles any reply kind outside 0 to 8. It fetches the status message for "pid", sets fixed
   * reason and quantity codes, and fills both texts from resource messages keyed by those numbers
   * in the application's locale. It then stamps the current time, stores the message with the
   * service and notifies clients.
   */
  private void applyPositionUpdate(final ProtocolMessage msg) {
    final String positionRef = msg.get("pid");

    final OrderStatusMessage om =
            this.service.application.appState.getStatusMessage(positionRef);
    final int status = 917;
    om.reasonCode = String.valueOf(status);
    om.fallbackText = LocalizedStrings.getMessage(this.service.resources,
                                        String.valueOf(status), this.service.application.getLocale());
    om.quantityFilled = 917;
    final int note = 919;
    om.displayText = LocalizedStrings.getMessage(this.service.resources,
                                          String.valueOf(note), this.service.application.getLocale());

    om.updateTime = Calendar.getInstance().getTime();
    this.service.addOrderStatus(om);
    this.service.sendToClients(0, null);
  }

  /**
   * Fills a pending order with the same rules as fillWorkingOrder. It also sets executedAmount
   * from "examount", which defaults to 0.0 when missing or bad.
   */
  public final void fillPendingOrder(final ProtocolMessage msg, final ValuedRecord fo,
                               final int no) {
    final String cip = msg.get("ac" + no).trim();
    final String executed = ChartUtils.applyToString("executed", no, msg);
    final String symbol = ChartUtils.applyToString("mkt", no, msg);
    final String side = ChartUtils.applyToString("b/s", no, msg);
    final String created = ChartUtils.applyToString("created", no, msg);
    final String bid = ChartUtils.applyToString("price", no, msg);
    final String quantity = ChartUtils.applyToString("amount", no, msg);
    final String positionCode = ChartUtils.applyToString("s/l", no, msg);
    final String goodTillText = ChartUtils.applyToString("gt", no, msg);
    final String goodTillTime = ChartUtils.applyToString("gttime", no, msg);
    final String brokerage = msg.get("dealer" + no);
    final String dt = msg.get("liqmethod" + no);
    final String marginString =
            ChartUtils.applyToString("ocoref", no, msg);
    final String note = ChartUtils.applyToString("liqrate", no, msg);
    final String bookref = ChartUtils.applyToString("liqref", no, msg);
    final String vrf = ChartUtils.applyToString("vref", no, msg);
    final String examt = ChartUtils.applyToString("examount", no, msg);
    int margin = -1;
    int goodTill = -1;
    int liqMethod = -1;
    double relationShip = 0.0;
    int ocoRef = -1;
    fo.account = cip;
    fo.side = side;
    fo.executedDate = NumberUtils.formatDate(executed);
    fo.executedTime = NumberUtils.formatTime(executed);
    NumberUtils.formatDate(created);

    fo.market = symbol;
    fo.price = NumberUtils.parseDoubleOr(bid, 0.0);
    fo.amount = NumberUtils.parseDoubleOr(quantity, 0.0);
    try {
      margin = (int) Double.parseDouble(positionCode);
    } catch (final NumberFormatException | NullPointerException e) {
      margin = -1;
    }
    fo.stopLimit = margin;
    try {
      goodTill = (int) Double.parseDouble(goodTillText);
    } catch (final NumberFormatException | NullPointerException e) {
      goodTill = -1;
    }
    fo.goodTill = goodTill;
    fo.goodTillTime = NumberUtils.formatDate(goodTillTime);
    // The executed amount is rewritten on every fill, so an update without examount resets it to
    // 0.0.
    fo.executedAmount = NumberUtils.parseDoubleOr(examt, 0.0);
    try {
      liqMethod = (int) Double.parseDouble(dt);
    } catch (final NumberFormatException | NullPointerException e) {
      liqMethod = -1;
    }
    fo.liquidationMethod = liqMethod;
    relationShip = NumberUtils.parseDoubleOr(note, 0.0);
    fo.liquidationRef = bookref;
    try {
      ocoRef = (int) Double.parseDouble(marginString);
    } catch (final NumberFormatException | NullPointerException e) {
      ocoRef = -1;
    }
    fo.ocoRef = ocoRef;
    // As for working orders, "liqref" must be present, and its prefix is the text before the first
    // "|", or null when there is none.
    fo.liquidationRefPrefix = (bookref.contains("|") ? bookref.split("\\|")[0] : null);
    if (fo.account == null) {
      fo.account = cip;
    }
    if (fo.quote == null)
      fo.quote = this.service.application.appState.findQuote(symbol);
    if (vrf != null)
      fo.voucherRef = vrf;
  }

  /**
   * The service is passed to ServiceTask. kind stays fixed for the life of the handler and selects
   * the onResponse branch.
   */
  public ReplyHandler(final FxMobileTraderService s, final int kind) {
    super(s);
    this.kind = kind;
  }

  /**
   * Fills a closed-position record from item no. Money fields are converted by defaultMode with
   * the scale factor and are not rounded. Prices are formatted with the linked quote's decimal
   * places, so "ic" must resolve to a quote before the price lines run.
   */
  public final void fillPosition(final ProtocolMessage msg, final ClosedPosition toFill,
                           final int no) {
    final String qty = ChartUtils.applyToString("qty", no, msg);
    final String executedDate = ChartUtils.applyToString("ed", no, msg);
    final String bed = ChartUtils.applyToString("bed", no, msg);
    final String sed = ChartUtils.applyToString("sed", no, msg);
    final String symbolKey = ChartUtils.applyToString("ic", no, msg);
    final String buyPrice = ChartUtils.applyToString("bep", no, msg);
    final String sellPrice = ChartUtils.applyToString("sep", no, msg);
    final String commission = ChartUtils.applyToString("com", no, msg);
    final String profit = ChartUtils.applyToString("pl", no, msg);
    final String wilText = ChartUtils.applyToString("wil", no, msg);
    final String aplText = ChartUtils.applyToString("apl", no, msg);
    final String rateText = ChartUtils.applyToString("rrate", no, msg);
    final String in = ChartUtils.applyToString("in", no, msg);
    final String fin = ChartUtils.applyToString("fin", no, msg);
    // The quote is looked up only when none is linked yet, so a refill keeps the original market.
    if (toFill.quote == null)
      toFill.quote = this.service.application.appState.findQuote(symbolKey);
    toFill.quantity = NumberUtils.parseDoubleOr(qty, 0.0);
    toFill.executedDate = NumberUtils.formatDate(executedDate);
    NumberUtils.formatDate(executedDate);
    // A missing profit becomes 0.0. With rate 4, pl "100" gives 25.0 under "D" and 400.0
    // otherwise.
    final double profitValue =
            MobileTraderApplication.defaultMode.equals("D") ?
            NumberUtils.parseDoubleOr(profit, 0.0) / MobileTraderApplication.scaleFactor :
            NumberUtils.parseDoubleOr(profit, 0.0) * MobileTraderApplication.scaleFactor;
    toFill.profit = profitValue;
    if (aplText != null) {
      MobileTraderApplication.defaultMode.equals("D");
      NumberUtils.parseDoubleOr(aplText, 0.0);
      String unit = MobileTraderApplication.contentServletUrl;
    }
    if (in != null) {
      MobileTraderApplication.defaultMode.equals("D");
      NumberUtils.parseDoubleOr(in, 0.0);
    }
    // finance is changed only when "fin" is present. Commission, by contrast, is always rewritten
    // and becomes 0.0 when missing.
    if (fin != null) {
      final double financeValue =
              MobileTraderApplication.defaultMode.equals("D") ?
              NumberUtils.parseDoubleOr(fin, 0.0) / MobileTraderApplication.scaleFactor :
              NumberUtils.parseDoubleOr(fin, 0.0) * MobileTraderApplication.scaleFactor;
      toFill.finance = financeValue;
    }
    final double commissionValue =
            MobileTraderApplication.defaultMode.equals("D") ?
            NumberUtils.parseDoubleOr(commission, 0.0) / MobileTraderApplication.scaleFactor :
            NumberUtils.parseDoubleOr(commission, 0.0) * MobileTraderApplication.scaleFactor;
    toFill.commission = commissionValue;
    toFill.buyDate = NumberUtils.formatDate(bed);
    toFill.sellDate = NumberUtils.formatDate(sed);
    // The quote's decimal places are passed for both precision arguments. Buy price, sell price
    // and rate all use them.
    toFill.buyPrice = NumberUtils.formatPrice(
            toFill.quote.decimalPlaces, toFill.quote.decimalPlaces, buyPrice);
    toFill.sellPrice = NumberUtils.formatPrice(
            toFill.quote.decimalPlaces, toFill.quote.decimalPlaces, sellPrice);
    toFill.side = wilText;

    // The rate is formatted only when "rrate" is present, so a refill without it keeps the
    // previous rate text.
    if (rateText != null) {
      toFill.rate = NumberUtils.formatPrice(
              toFill.quote.decimalPlaces, toFill.quote.decimalPlaces, rateText);
    }

  }

  /**
   * Fills an open position from item no and, on the first fill, links it to the account snapshot
   * and to its quote's bid or ask side. The snapshot set by the account reply must already exist
   * the first time a position is filled. Otherwise reading its currency throws, and the case 6
   * loop logs and skips that item.
   */
  public final void fillTrade(final ProtocolMessage msg, final Position fo,
                        final int no) {
    final AccountSnapshot ps = this.service.application.appState.accountSnapshot;
    final String side = ChartUtils.applyToString("b/s", no, msg);
    final String symbolKey = ChartUtils.applyToString("ic", no, msg);
    final String account = msg.get("ac" + no).trim();
    final String lastUpdateString = ChartUtils.applyToString("sync", no, msg);
    fo.date =
            NumberUtils.formatDate(msg.get("ed" + no));
    final String dp = ChartUtils.applyToString("dp", no, msg);
    try {
      Double.parseDouble(dp);
    } catch (final NumberFormatException | NullPointerException ex) {
    }
    final double businessBank = NumberUtils.parseDoubleOr(msg.get("ep" + no), 0.0);
    fo.price = businessBank;
    if (ChartUtils.applyToString("rrate", no, msg) != null) {
      final double rate = NumberUtils.parseDoubleOr(msg.get("rrate" + no), 0.0);
      fo.refRate = rate;
    }
    if (ChartUtils.applyToString("vref", no, msg) != null) {
      fo.orderId = ChartUtils.applyToString("vref", no, msg);
    }
    fo.priceText = ChartUtils.applyToString("ep", no, msg);
    // new Double throws when "ep" is missing or not numeric. The fields set so far remain on the
    // record, and the lines below are skipped for that item.
    final double entryPrice = new Double(fo.priceText);
    final double interestRate = NumberUtils.parseDoubleOr(msg.get("ir" + no), 0.0);

    fo.interestRate = interestRate;
    fo.quantity =
            NumberUtils.toDouble(msg.get("qty" + no));
    final String brokerage = msg.get("vd" + no);
    // Commission, interest, net margin and hedge margin are all divided by the scale factor under
    // "D" and multiplied otherwise. With rate 2, com "10" gives 5.0 or 20.0.
    final double tax =
            MobileTraderApplication.defaultMode.equals("D") ?
            NumberUtils.toDouble(msg.get("com" + no)) / MobileTraderApplication.scaleFactor :
            NumberUtils.toDouble(msg.get("com" + no)) *
            MobileTraderApplication.scaleFactor;

    fo.commission = tax;
    final double interest =
            MobileTraderApplication.defaultMode.equals("D") ?
            NumberUtils.toDouble(msg.get("in" + no)) / MobileTraderApplication.scaleFactor :
            NumberUtils.toDouble(msg.get("in" + no)) * MobileTraderApplication.scaleFactor;

    fo.interest = interest;
    // finance is changed only when "fin" is present, so a refill without it keeps the earlier
    // finance value.
    if (ChartUtils.applyToString("fin", no, msg) != null) {
      final double finance =
              MobileTraderApplication.defaultMode.equals("D") ?
              NumberUtils.toDouble(msg.get("fin" + no)) /
              MobileTraderApplication.scaleFactor :
              NumberUtils.toDouble(msg.get("fin" + no)) *
              MobileTraderApplication.scaleFactor;
      fo.finance = finance;
    }
    final double netMargin =
            MobileTraderApplication.defaultMode.equals("D") ?
            NumberUtils.toDouble(msg.get("nm" + no)) / MobileTraderApplication.scaleFactor :
            NumberUtils.toDouble(msg.get("nm" + no)) *
            MobileTraderApplication.scaleFactor;

    fo.netMargin = netMargin;
    final double hedgeMargin =
            MobileTraderApplication.defaultMode.equals("D") ?
            NumberUtils.toDouble(msg.get("hm" + no)) / MobileTraderApplication.scaleFactor :
            NumberUtils.toDouble(msg.get("hm" + no)) *
            MobileTraderApplication.scaleFactor;

    fo.hedgeMargin = hedgeMargin;
    final double lossMargin =
            NumberUtils.toDouble(msg.get((MobileTraderApplication.defaultMode.equals("D")) ?
                                "lm" + no :
                                "lm" + no));
    fo.side = side;
    // Only an exact "B" counts as a buy, and any other side is treated as sell. A missing side
    // throws here.
    fo.buy = side.equals("B");
    // The account id, snapshot and currency are bound once, on the first fill. Later refills keep
    // them even if "ac" changes.
    if (fo.accountId == null) {
      fo.accountId = account;
      fo.accountSnapshot = ps;
      fo.accountCurrency = ps.currency;
    }
    final AccountSnapshot snapshot = fo.accountSnapshot;
    // The snapshot label keeps the greatest sync string seen, by string comparison. With label
    // "0930", a sync of "1015" replaces it, while "0900" is ignored.
    if (lastUpdateString != null &&
        (snapshot.label == null || snapshot.label.compareTo(lastUpdateString) < 0)) {
      snapshot.label = lastUpdateString;
    }
    // On the first fill the position joins its quote's bid collections when it is a buy and its
    // ask collections otherwise, keyed by its index. Removal in case 6 uses the same buy flag to
    // find it again.
    if (fo.rate == null) {
      final QuoteRate cp = this.service.application.appState.findQuote(symbolKey);
      fo.contract = cp.symbol;
      final boolean sending = fo.buy;
      final int ref = fo.index;
      if (sending) {
        cp.bidItems.put(ref, fo);
        cp.bidList.add(fo);
        fo.rate = cp;
      } else {
        cp.askItems.put(ref, fo);
        cp.askList.add(fo);
        fo.rate = cp;
      }
    }
  }

  /**
   * Fills an order record from item no. It takes its time from "amended" and also sets the profit
   * and cut rates. On the first fill it registers the order with its quote's recordsById and
   * records, which the removal step in applyOrderUpdates depends on.
   */
  public final void fillOrder(final ProtocolMessage msg, final BaseRecord fo,
                        final int no) {
    final String symbol = ChartUtils.applyToString("mkt", no, msg);
    final String side = ChartUtils.applyToString("b/s", no, msg);
    final String account_id = msg.get("ac" + no).trim();
    final String created = ChartUtils.applyToString("amended", no, msg);
    final String bid = ChartUtils.applyToString("price", no, msg);
    final String quantity = ChartUtils.applyToString("amount", no, msg);
    final String positionCode = ChartUtils.applyToString("s/l", no, msg);
    final String goodTillText = ChartUtils.applyToString("gt", no, msg);
    final String goodTillTime = ChartUtils.applyToString("gttime", no, msg);
    final String brokerage = msg.get("dealer" + no);
    final String dt = msg.get("liqmethod" + no);
    final String relationShip =
            ChartUtils.applyToString("liqrate", no, msg);
    final String bookref = ChartUtils.applyToString("liqref", no, msg);
    final String marginString =
            ChartUtils.applyToString("ocoref", no, msg);
    final String trail = ChartUtils.applyToString("trail", no, msg);
    final String put = ChartUtils.applyToString("profitrate", no, msg);
    final String rr = ChartUtils.applyToString("cutrate", no, msg);
    final String vrf = ChartUtils.applyToString("vref", no, msg);
    int margin = -1;
    int goodTill = -1;
    int liqMethod = -1;
    double relationShipp = 0.0d;
    int ocoRef = -1;
    fo.account = account_id;
    fo.side = side;
    fo.amendedTime = NumberUtils.formatDate(created);

    fo.market = symbol;
    fo.price = NumberUtils.parseDoubleOr(bid, 0.0);
    fo.amount = NumberUtils.parseDoubleOr(quantity, 0.0);
    try {
      margin = (int) Double.parseDouble(positionCode);
    } catch (final NumberFormatException | NullPointerException e) {
      margin = -1;
    }
    fo.stopLimit = margin;
    try {
      goodTill = (int) Double.parseDouble(goodTillText);
    } catch (final NumberFormatException | NullPointerException e) {
      goodTill = -1;
    }
    fo.goodTill = goodTill;
    fo.goodTillTime = NumberUtils.formatDate(goodTillTime);

    try {
      liqMethod = (int) Double.parseDouble(dt);
    } catch (final NumberFormatException | NullPointerException e) {
      liqMethod = -1;
    }
    fo.liquidationMethod = liqMethod;
    relationShipp = NumberUtils.parseDoubleOr(relationShip, 0.0);
    fo.liquidationRef = bookref;
    try {
      ocoRef = (int) Double.parseDouble(marginString);
    } catch (final NumberFormatException | NullPointerException e) {
      ocoRef = -1;
    }
    fo.ocoRef = ocoRef;
    double lrg = 0.0;
    try {
      lrg = Double.parseDouble(trail);
    } catch (final NumberFormatException | NullPointerException e) {
      lrg = 0.0;
    }
    // "liqref" must be present. The prefix is the text before the first "|", or null when there is
    // none.
    fo.liquidationRefPrefix = (bookref.contains("|") ? bookref.split("\\|")[0] : null);
    fo.profitRate = NumberUtils.parseDoubleOr(put, 0.0);
    fo.cutRate = NumberUtils.parseDoubleOr(rr, 0.0);
    if (fo.account == null) {
      fo.account = account_id;
    }
    // The quote is linked only when its map does not already hold this id. If it does, quote stays
    // null and the next fill tries again.
    if (fo.quote == null) {
      final QuoteRate cp = this.service.application.appState.findQuote(symbol);
      final int refo = fo.id;
      final HashMap<Integer, BaseRecord> openOrders = cp.recordsById;
      if (!openOrders.containsKey(refo)) {
        fo.quote = cp;
        openOrders.put(refo, fo);
        cp.records.add(fo);
      }
    }
    if (vrf != null)
      fo.voucherRef = vrf;
  }

  /**
   * Applies the result of a trade request to its status message. "code" selects the outcome: 200
   * succeeded, 300 resend, 403 rejected with a message code, 500 error event. Any exception
   * inside, such as a missing "code" or status message, is printed and the whole update is
   * skipped.
   */
  private void applyTradeResult(final ProtocolMessage msg) {
    if (msg == null) {
      return;
    }
    try {
      final String pid = msg.get("pid");
      final String npid = msg.get("npid");
      final String code = msg.get("code");
      final String msgcd1 = msg.get("msgcd1");
      int messageCode = -1;
      try {
        // msgcd1 is truncated to an int for the comparisons below and is -1 when missing or bad.
        // The raw text is kept separately for the reason code.
        messageCode = (int) Double.parseDouble(msgcd1);
      } catch (final NumberFormatException | NullPointerException e) {
        messageCode = -1;
      }
      final String messageCodeText = msg.get("msgcd1");
      final String lref = msg.get("lref");
      final String sref = msg.get("sref");
      final String reply = msg.get("reply");
      final String liqMethod = msg.get("liqmethod");
      OrderStatusMessage om = null;
      final FxMobileTraderService svc = this.service;
      // When npid is present, the message is taken out under pid, given npid as its instrument
      // name, and stored again with addOrderStatus.
      if (npid != null) {
        om = svc.popStatusMessage(pid);
        om.instrumentName = npid;
        svc.addOrderStatus(om);
      } else {
        om = this.service.application.appState.getStatusMessage(pid);
      }
      // Every code other than 200 and 300 sends clients code 58. The "liqref" sent is the reply's
      // liqref up to the first "|", for example "55|X" gives "55", or else the message's own
      // non-empty liquidation ref.
      if (!code.equals("300") && !code.equals("200")) {
        final String transactionResponse = msg.get("liqref");
        if (transactionResponse != null) {
          final Bundle bb = new Bundle();
          final String strb = transactionResponse.split("\\|")[0];
          bb.putString("liqref", strb);
          this.service.sendToClients(58, bb);
        } else {
          final String wc = om.liquidationRef;
          if (wc != null && !wc.equals("")) {
            final Bundle bb = new Bundle();
            final String strb = om.liquidationRef;
            bb.putString("liqref", strb);
            this.service.sendToClients(58, bb);
          }
        }
      }
      if ("300".equals(code)) {
        if (om != null) {
          om.reasonCode = messageCodeText;
          // These checks skip only empty strings. A field that is missing is null and still
          // overwrites the stored value.
          if (!"".equals(lref)) {
            om.longRef = lref;
          }
          if (!"".equals(sref)) {
            om.shortRef = sref;
          }
          if (!"".equals(reply)) {
            om.reply = reply;
          }
          if (!"".equals(liqMethod)) {
            om.liquidationMethod = liqMethod;
          }
        }
      }
      String description = null;
      String brokerage = null;
      if ("200".equals(code)) {
        // For 200, result becomes 0 and the texts come from fixed resource keys. The reason code
        // set here makes the check below log the success event.
        om.result = 0;
        final String users = String.valueOf(917);
        om.fallbackText = LocalizedStrings.getMessage(this.service.resources,
                                            users,
                                            this.service.application.getLocale());
        om.quantityFilled = 917;
        final String password = String.valueOf(920);
        om.displayText = LocalizedStrings.getMessage(
                this.service.resources,
                password, this.service.application.getLocale());
        om.reasonCode = String.valueOf(920);
      } else if ("300".equals(code)) {
        // the reply is resent as a new request carrying the same fields
        final ProtocolMessage fixedOrder = ProtocolMessage.create(5, 3);
        // The reply's properties are cloned and copied into a new request, so the outgoing message
        // does not share a table with the reply.
        @SuppressWarnings("unchecked") final Hashtable<String, String> replyHash =
                (Hashtable<String, String>)msg.properties.clone();

        fixedOrder.properties.putAll(replyHash);
        FxMobileTraderService.send(fixedOrder);
        // Returning here skips the stamp, the store and the client notification at the end, so the
        // fields set for 300 above are not published by this call.
        return;
      } else if ("403".equals(code)) {
        om.result = -1;
        // For 403, the description text comes from the resource keyed by the message code.
        description =
                LocalizedStrings.getMessage(this.service.resources,
                                             String.valueOf(messageCode),
                                             this.service.application.getLocale());
        // For these codes, msgcd2 fills the "#s" placeholder when it is positive; replaceFirst
        // treats "(#s)" as a regex group that matches "#s". msgcd2 "150.5" turns "#s" into
        // "150.5". Otherwise the second comma-separated part of msg1 is used, so "a,200" gives
        // "200".
        if (messageCode == 620 || messageCode == 621 || messageCode == 622 || messageCode == 720) {
          final double lastEvetionBankMargin =
                  NumberUtils.parseDoubleOr(msg.get("msgcd2"), -1);

          if (lastEvetionBankMargin > 0) {
            om.value = String.valueOf(lastEvetionBankMargin);
            description = description.replaceFirst(
                    "(#s)", String.valueOf(lastEvetionBankMargin));
          } else {
            if (msg.get("msg1") != null) {
              final String msg1sub = msg.get("msg1");
              final String[] msg1subarray = msg1sub.split(",");
              if (msg1subarray.length >= 2) {
                description =
                        description.replaceFirst("(#s)", msg1subarray[1]);
                om.value = msg1subarray[1];
              }
            }
          }
          final String reason = String.valueOf(messageCode);
          om.reasonCode = reason;
          om.quantityFilled = 918;
        } else if (messageCode == 610) {
          final String bsub = msg.get("msg1");
          om.reasonText = bsub;
          description = description.replace("#s", bsub);
          om.result = 1;
          final String statuss = String.valueOf(916);
          om.fallbackText = LocalizedStrings.getMessage(this.service.resources,
                                              statuss,
                                              this.service.application.getLocale());
          brokerage = bsub;
          om.displayText = description;
          om.extra = brokerage;
          om.reasonCode = String.valueOf(messageCode);
          om.quantityFilled = 916;
        } else {
          final String reason = String.valueOf(messageCode);
          om.reasonCode = reason;
          om.quantityFilled = 918;

        }
        // Every 403 adds an event with its message code and the description built above.
        this.service.application.appState.addEvent(new SequencedEvent(messageCode, description));
      } else if ("500".equals(code)) {
        final String statuss = String.valueOf(messageCode);
        final Resources resources = this.service.resources;
        final Locale msgg = this.service.application.getLocale();
        // A 500 reply records only an event with its localized text. The status message itself is
        // not changed before the common steps below.
        description =
                LocalizedStrings.getMessage(resources, statuss, msgg);
        this.service.application.appState.addEvent(new SequencedEvent(messageCode, description));
      }
      // This check runs for every code that reaches here. A 200 reply always sets code "920", so
      // it always logs event 923. om.reasonCode must be non-null at this point, or the outer catch
      // swallows the update.
      if (om.reasonCode.equals("920")) {
        final String statuss = String.valueOf(920);
        description =
                LocalizedStrings.getMessage(this.service.resources, statuss,
                                             this.service.application.getLocale());
        this.service.application.appState.addEvent(new SequencedEvent(923, description));
      }

      // The message is stamped with the current time, stored with the service, and clients are
      // notified.
      om.updateTime = Calendar.getInstance().getTime();
      this.service.addOrderStatus(om);
      this.service.sendToClients(0, null);
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Applies order replies to appState.orders and orderList using the add, refill and remove flags.
   * It then notifies clients and marks orders as loaded, even when there are no items.
   */
  private void applyOrderUpdates(ProtocolMessage msg) {
    if (msg == null) {
      return;
    }
    final String n_items = msg.get("noitem");
    int ni = 0;
    try {
      // A missing or non-numeric noitem leaves the count at 0, so no items are applied.
      ni = (int) Double.parseDouble(n_items);
    } catch (final NumberFormatException | NullPointerException e) {
      ni = 0;
    }
    for (int no = 1; no <= ni; ++no) {
      final String type = ChartUtils.applyToString("_is", no, msg);
      final String reference = ChartUtils.applyToString("ono", no, msg);
      int ref = -1;
      try {
        ref = (int) Double.parseDouble(reference);
      } catch (final NumberFormatException | NullPointerException e) {
        ref = -1;
      }
      try {
        if (type == null || type.equals("1")) {
          final BaseRecord order = new BaseRecord(ref);
          final int refo = order.id;
          this.fillOrder(msg, order, no);
          final AppState appState = this.service.application.appState;
          final HashMap<Integer, BaseRecord> openOrders = appState.orders;
          // As in the other lists, an id already present keeps its stored order. The newly filled
          // one is dropped, although fillOrder may already have registered it with a quote.
          if (!openOrders.containsKey(refo)) {
            openOrders.put(refo, order);
            appState.orderList.add(order);
          }
        } else if (type.equals("2")) {

          // Refills find the order through findOrder on the application state rather than by
          // reading the map directly.
          final BaseRecord order = this.service.application.appState.findOrder(ref);
          this.fillOrder(msg, order, no);
        } else if (type.equals("3")) {
          final AppState appState = this.service.application.appState;
          final HashMap<Integer, BaseRecord> openOrders = appState.orders;
          BaseRecord order = null;
          if (openOrders.containsKey(ref)) {
            order = openOrders.remove(ref);
            appState.orderList.remove(order);
          }
          final BaseRecord tt = order;

          // Removal also detaches the order from the quote that fillOrder linked it to. An order
          // whose quote was never set throws here and is logged by the catch.
          final QuoteRate cp = tt.quote;

          final BaseRecord old = cp.recordsById.remove(ref);
          cp.records.remove(old);
        }
      } catch (Exception e) {
        Log.e(this.name, "Ref: " + ref, e);
      }
    }
    // Clients are notified once after all items, then ordersLoaded is set and the load status is
    // updated.
    this.service.sendToClients(0, null);
    final LoadStatus status = LoadStatus.instance;
    status.ordersLoaded = true;
    status.update(this.service);
  }
}
