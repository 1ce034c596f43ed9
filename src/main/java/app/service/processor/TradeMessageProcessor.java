/*
 * Handles a second set of service requests, keyed by a type code fixed at construction. process()
 * forwards numbered notices to bound clients, updates the application's current contract, record
 * and selection before notifying, builds ProtocolMessages from the bundle and account snapshot and
 * sends them on service.connection, or removes the sending client. Order placement queues a
 * pending OrderStatusMessage before it sends. Request helpers log exceptions and return false, and
 * navigation branches that complete return true. Here the constructor's tag is used as the log
 * tag.
 */
package app.service.processor;

import android.os.BaseBundle;
import android.os.Message;
import android.util.Log;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.math.BigDecimal;

import model.AccountSnapshot;
import model.OrderStatusMessage;
import app.support.AccountHelper;
import app.support.LocalizedStrings;
import app.support.ProtocolMessage;
import app.support.NumberUtils;

/**
 * Both fields are final and set once, so an instance keeps one behaviour for its lifetime.
 */
public final class TradeMessageProcessor implements MessageProcessor
{
    /**
     * Codes 0 to 23 have their own branch. Code 24 and any other value unregister the sending
     * client.
     */
    public final int type;
    public final String tag;

    public TradeMessageProcessor(int type)
    {
        this.type = type;
        // Every code from 0 to 24 has a case, but only six get a handler-specific name; the rest
        // share the class name.
        switch (type)
        {
            case 0: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 1: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 2: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 3: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 4: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 5: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 6: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 7: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 8: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 9: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 10: this.tag = "MoveToDashboardProcessor"; break;
            case 11: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 12: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 13: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 14: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 15: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 16: this.tag = "MoveToLoginActivityProcessor"; break;
            case 17: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 18: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 19: this.tag = "MoveToPriceProcessor"; break;
            case 20: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 21: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
            case 22: this.tag = "MoveToTwoFAProcessor"; break;
            case 23: this.tag = "SendDealFrameOpenCloseProcessor"; break;
            case 24: this.tag = "ServiceUnregisterProcessor"; break;
            default: this.tag = TradeMessageProcessor.class.getSimpleName(); break;
        }
    }

    /**
     * Unlike the navigation processor, the default here closes nothing. It only drops the sender
     * from the client list.
     */
    @Override
    public boolean process(android.os.Message message, FxMobileTraderService service)
    {
        switch (this.type)
        {
            case 0:
                return processSendLoginRequest(service);
            case 1:
                return processOrderDeployDisplayOrder(message, service);
            case 2:
                return processSendCashMovementRequest(message, service);
            case 3:
                return processBankAccountEditRequest(message, service);
            case 4:
                return processPlaceOrder(message, service);
            case 5:
                service.sendToClients(49, null);
                return true;
            case 6:
                service.sendToClients(30, null);
                return true;
            case 7:
                service.sendToClients(13, null);
                return true;
            case 8:
                service.sendToClients(55, null);
                return true;
            case 9:
                String sessionContract = message.getData().getString("contract");
                if (sessionContract == null)
                {
                    // dirty is true when the contract was defaulted and false when the caller
                    // named one.
                    service.application.dirty = true;
                    if (service.application.resolveDefaultContract() != null)
                    {
                        // The name comes from a second resolveDefaultContract() call, so both calls
                        // must resolve the same session.
                        service.application.setCurrentContract(service.application.resolveDefaultContract().symbol);
                    }
                    else
                    {
                        // Reached only when no session resolves, so the current contract is set to
                        // null.
                        service.application.setCurrentContract(sessionContract);
                    }
                }
                else
                {
                    service.application.dirty = false;
                    service.application.setCurrentContract(sessionContract);
                }

                service.sendToClients(5, null);
                return true;
            case 10:
                service.sendToClients(1, null);
                return true;
            case 11:
                service.sendToClients(59, null);
                return true;
            case 12:
                // Looks up the order under "ref", which is 0 if absent, and stores the result as
                // currentRecord even when it is null.
                int ref = message.getData().getInt("ref");
                MobileTraderApplication application = service.application;
                int contractRef = -1;
                application.currentRecord = service.application.appState.findOrder(ref);
                // The record's liquidationRefPrefix is parsed as the contract to select, so "17"
                // selects 17. With no record or no prefix, -1 is selected.
                if (service.application.currentRecord != null && service.application.currentRecord.liquidationRefPrefix != null)
                {
                    // parseInt is outside any try, so a non-numeric prefix throws
                    // NumberFormatException out of process().
                    contractRef = Integer.parseInt(service.application.currentRecord.liquidationRefPrefix);
                }

                service.application.selectContract(contractRef);
                service.sendToClients(11, null);
                return true;
            case 13:
                service.sendToClients(12, null);
                return true;
            case 14:
                service.sendToClients(61, null);
                return true;
            case 15:
                service.sendToClients(14, null);
                return true;
            case 16:
                service.sendToClients(2, null);
                return true;
            case 17:
                service.sendToClients(60, null);
                return true;
            case 18:
                // A supplied contract takes its side from "bs", its selected index from "l/s" and
                // its deal from "did". Without one, the defaults are side "B", index 0 and deal
                // -1.
                String dealContract = message.getData().getString("contract");
                String dealBuySell = message.getData().getString("bs");
                int longShort = message.getData().getInt("l/s");
                int dealId = message.getData().getInt("did");
                if (dealContract == null)
                {
                    if (service.application.resolveDefaultContract() != null)
                    {
                        dealContract = service.application.resolveDefaultContract().symbol;
                        service.application.setCurrentContract(dealContract);
                    }
                    else
                    {
                        // No session resolves here, so null is set as the current contract.
                        service.application.setCurrentContract(dealContract);
                    }

                    service.application.sessionId = "B";
                    service.application.selectedIndex = 0;
                    service.application.selectContract(-1);
                }
                else
                {
                    service.application.setCurrentContract(dealContract);
                    service.application.sessionId = dealBuySell;
                    service.application.selectedIndex = longShort;
                    service.application.selectContract(dealId);
                }

                service.sendToClients(10, null);
                return true;
            case 19:
                service.sendToClients(3, null);
                return true;
            case 20:
                service.sendToClients(63, null);
                return true;
            case 21:
                service.sendToClients(6, null);
                return true;
            case 22:
                service.sendToClients(64, null);
                return true;
            case 23:
                return processSendDealFrameopenCloseNetting(message, service);
            case 24:
            // Type 24 and every code outside 0 to 23 land here.
            default:
                Log.i("ServiceUnregisterProcessor", "[MSG_UNREGISTER_ACTIVITY][" + message + "]");
                // The contains check makes a second unregister of the same replyTo a no-op.
                if (service.clients.contains(message.replyTo))
                {
                    service.clients.remove(message.replyTo);
                }

                return true;
        }
    }

    /**
     * Sends request (2, 51) carrying only the account id, and returns false if building or sending
     * throws.
     */
    private boolean processSendLoginRequest(FxMobileTraderService service) {
    AccountSnapshot accountSnapshot = service.application.appState.accountSnapshot;
    boolean isLoginSuccess = false;
    try {
          ProtocolMessage message = ProtocolMessage.create(2, 51);
          // A null snapshot fails here, inside the try, so it is logged and false is returned.
          message.put("acc", accountSnapshot.accountId);
          service.connection.send(message.build(true));
          isLoginSuccess = true;
    } catch (Exception e) {
          Log.e(tag, "Exception in processMessage", e.fillInStackTrace());
    }
    return isLoginSuccess;
    }

    /**
     * Sends request (2, 11) for the "fd" to "td" range with an empty contract and side, plus the
     * account id, role "2" and group code. This is the same field set as the navigation
     * processor's total-transaction request, under a different code.
     */
    private boolean processOrderDeployDisplayOrder(Message message, FxMobileTraderService service) {
    BaseBundle data = message.getData();
    String fromDate = data.getString("fd");
    String toDate = data.getString("td");
    AccountSnapshot info = service.application.appState.accountSnapshot;
    boolean isDisplayOrderEnabled = true;

    try {
          ProtocolMessage message1 =
                      ProtocolMessage.create(2, 11);
          message1.put("type", "2");
          message1.put("ga", "0");
          message1.put("fd", fromDate);
          message1.put("td", toDate);
          message1.put("contract", "");
          message1.put("ac", info.accountId);
          message1.put("role", "2");
          message1.put("gc", info.groupCode);
          message1.put("b/s", "");
    service.connection.send(message1.build(true));
} catch (Exception e) {
    Log.e(tag, "Exception in processMessage", e.fillInStackTrace());
    isDisplayOrderEnabled = false;
}
return isDisplayOrderEnabled;
    }


    /**
     * Submits a cash movement as (2, 47). "amount", "type" and "bankacc" pass through from the
     * bundle as strings, with the account id sent under both "acc" and "accountID".
     */
    private boolean processSendCashMovementRequest(Message msg, FxMobileTraderService service) {
        BaseBundle data = msg.getData();
        String amount = data.getString("amount");
        String type = data.getString("type");
        String bankAcc = data.getString("bankacc");
        AccountSnapshot accountSnapshot = service.application.appState.accountSnapshot;
        boolean success = true;
        try {
            ProtocolMessage loginRequest = ProtocolMessage.create(2, 47);
            loginRequest.put("amount", amount);
            loginRequest.put("acc", accountSnapshot.accountId);
            loginRequest.put("accountID", accountSnapshot.accountId);
            loginRequest.put("type", type);
            loginRequest.put("bankacc", bankAcc);
            service.connection.send(loginRequest.build(true));
            // The second build with false is only for the info log.
            Log.i(tag, loginRequest.build(false));
            Log.i(tag, "[Sent CashMovement Request.]");
        } catch (Exception e) {
            Log.e(tag, "Exception in processMessage", e.fillInStackTrace());
            success = false;
        }
        return success;
    }

    /**
     * Sends request (2, 63) with just the account id; nothing is read from the bundle.
     */
    private boolean processBankAccountEditRequest(Message msg, FxMobileTraderService service) {
        AccountSnapshot accountSnapshot = service.application.appState.accountSnapshot;
        boolean success = true;
        try {
            ProtocolMessage loginRequest = ProtocolMessage.create(2, 63);
            loginRequest.put("acc", accountSnapshot.accountId);
            service.connection.send(loginRequest.build(true));
        } catch (Exception e) {
            Log.e(tag, "Exception in processMessage", e.fillInStackTrace());
            success = false;
        }
        return success;
    }

    /**
     * Same order request as the navigation processor's place-order helper plus an "orderno" field.
     * The amount, liquidation fields and pending-status handling are identical.
     */
    private boolean processPlaceOrder(Message msg, FxMobileTraderService service) {
        BaseBundle data = msg.getData();
        String order = data.getString("order");
        String bs = data.getString("bs");
        String rate = data.getString("rr");
        String contract = data.getString("contract");
        String profitGood = data.getString("profitrate");
        String cutGood = data.getString("cutrate");
        // getInt gives 0 when "orderno" is absent, and "0" is then sent.
        int orderNo = data.getInt("orderno");
        int callFixTime = data.getInt("cs");
        // For example, "lt" "2" with "cs" 5 gives 10.0, which is sent as "10.0".
        double amount = NumberUtils.toBigDecimal(data.getString("lt")).multiply(new BigDecimal(String.valueOf(callFixTime))).doubleValue();
        int limitOrder = data.getInt("l/s");
        int goodTil = data.getInt("gt");
        String orderRef = data.getString("ref");
        data.getDouble("amount");
        // Any ref other than exactly "-1", null included, selects method "3" and adds a liqref
        // such as "42|10.0,".
        String liqMethod = "-1".equals(orderRef) ? "-1" : "3";
        String ococRef = data.getString("oco");
        int trail = data.getInt("trail");
        double callRate = data.getDouble("cr");
        AccountSnapshot accountSnapshot = service.application.appState.accountSnapshot;

        String pid = AccountHelper.createPid(accountSnapshot.accountId);
        boolean success = true;
        try {
            ProtocolMessage message = ProtocolMessage.create(4, 1);

            // --- FILLING FIELDS ---
            message.put("order", order);

            message.put("gc", accountSnapshot.groupCode);
            message.put("ac", accountSnapshot.accountId);
            message.put("accountID", accountSnapshot.accountId);
            message.put("orderno", String.valueOf(orderNo));

            message.put("b/s", bs);
            message.put("price", rate);
            message.put("contract", contract);
            message.put("amount", String.valueOf(amount));
            message.put("cs", String.valueOf(callFixTime));
            message.put("otype", String.valueOf(limitOrder));
            message.put("goodtil", String.valueOf(goodTil));
            message.put("gtdate", "");
            message.put("gttime", "");
            // Profit and cut good-til both copy the "gt" value.
            message.put("profitgood", String.valueOf(goodTil));
            message.put("cutgood", String.valueOf(goodTil));

            message.put("liqmethod", liqMethod);
            if ("3".equals(liqMethod)) {
                message.put("liqref", orderRef + "|" + amount + ",");
            }

            message.put("comment", "");
            message.put("ocoref", ococRef);
            message.put("liqrate", "-1");
            message.put("trail", String.valueOf(trail));
            message.put("refrate", String.valueOf(callRate));
            message.put("pid", pid);
            message.put("profitrate", profitGood);
            message.put("cutrate", cutGood);

            // --- UI FEEDBACK ---
            OrderStatusMessage statusMessage = new OrderStatusMessage(pid, "", contract, accountSnapshot.accountId, bs, Double.parseDouble(rate), 0, LocalizedStrings.getMessage(service.context, "917", service.application.getLocale()), 923, 923, 1, amount, service.application.appState.findQuote(contract));
            statusMessage.reasonCode = "917";
            // The status is queued before the send, so a send failure still leaves it registered.
            service.addOrderStatus(statusMessage);

            service.connection.send(message.build(true));

        } catch (Exception e) {
            Log.e(tag, "Exception in processMessage", e.fillInStackTrace());
            success = false;
        }
        return success;
    }


    /**
     * Sends deal-frame request (2, 86), whose fields depend on "act".
     */
    private boolean processSendDealFrameopenCloseNetting(Message msg, FxMobileTraderService service) {
        BaseBundle data = msg.getData();
        String act = data.getString("act");
        boolean success = true;
        try {
            boolean eodServer = ((MobileTraderApplication) MobileTraderApplication.instance.getApplicationContext()).demoPlatform;
            boolean isDebugMode = AppSettings.debugMode;
            ProtocolMessage message = ProtocolMessage.create(2, 86);
            // A null "act" throws here, inside the try, so false is returned. "open" and
            // "open_pending" send one item with suffixed keys and noitem "1"; every other action
            // sends only act and the plain account.
            if (act.equals("open") || act.equals("open_pending")) {
                message.put("act", act);
                message.put("ac1", data.getString("ac"));
                message.put("contract1", data.getString("contract"));
                message.put("b/s1", data.getString("b/s"));
                message.put("time1", data.getString("time"));
                message.put("noitem", "1");
            } else {
                message.put("act", act);
                message.put("ac", data.getString("ac"));
            }
            // act_target is copied only when the key exists, whichever of the two shapes was
            // built.
            if (data.containsKey("act_target")) {
                message.put("act_target", data.getString("act_target"));
            }

            service.connection.send(message.build(true));
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
