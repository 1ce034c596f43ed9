/*
 * Carries out service requests chosen by a type code fixed at construction. process() does one of
 * three things: it forwards a numbered notice to bound clients through sendToClients, it rewrites
 * the application's current contract and session fields before notifying, or it builds a
 * ProtocolMessage from the Message's bundle and the account snapshot and sends it on
 * service.connection. Order requests first queue a pending OrderStatusMessage with the service,
 * then send. Request helpers log exceptions and return false. An unmatched type closes the
 * connection and session instead. Here the constructor's tag is used as the log tag.
 */
package app.service.processor;

import android.os.BaseBundle;
import android.os.Message;
import android.util.Log;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

import java.math.BigDecimal;

import model.BaseRecord;
import model.AccountSnapshot;
import model.OrderStatusMessage;
import app.support.AccountHelper;
import app.support.LocalizedStrings;
import app.support.ProtocolMessage;
import app.support.NumberUtils;

/**
 * Both fields are final and set once by a constructor, so an instance always runs the same branch
 * of process().
 */
public final class NavigationMessageProcessor implements MessageProcessor
{
    /**
     * Selects the branch in process(). Codes 0 to 20 have their own branch; any other value takes
     * the shutdown default.
     */
    public final int type;
    /**
     * Log tag. It is a handler-specific name for a few type codes and the simple class name for
     * the rest.
     */
    public final String tag;

    public NavigationMessageProcessor(int type)
    {
        this.type = type;
        // Codes 15 and 17 have no case here and fall to the default, so they log under the class
        // name even though process() handles them. Code 21 gets a name but reaches process()'s
        // default branch.
        switch (type)
        {
            case 0: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 1: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 2: this.tag = "LogoutProcessor"; break;
            case 3: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 4: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 5: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 6: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 7: this.tag = "MoveToChartProcessor"; break;
            case 8: this.tag = "MoveToCustListProcessor"; break;
            case 9: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 10: this.tag = "MoveToEditBrokerageCodeActivityProcessor"; break;
            case 11: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 12: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 13: this.tag = "MoveToLoginBrokerageCodeActivityProcessor"; break;
            case 14: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 16: this.tag = "MoveToOpenPositionSummaryProcessor"; break;
            case 18: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 19: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
            case 20: this.tag = "ReportErrorProcessor"; break;
            case 21: this.tag = "ServiceCloseProcessor"; break;
            default: this.tag = NavigationMessageProcessor.class.getSimpleName(); break;
        }
    }

    /**
     * Every navigation branch returns true. False comes only from a failed request helper or from
     * the default shutdown branch.
     */
    @Override
    public boolean process(android.os.Message message, FxMobileTraderService service)
    {
        switch (this.type)
        {
            case 0:
                return processSendCancelOrderNew(message, service);
            case 1:
                return processSendCashMovementHistoryRequest(message, service);
            case 2:
                return processServiceClose(service);
            case 3:
                return processSendTotalTransactionRequest(message, service);
            case 4:
                return processSendBankAccountListRequest(message, service);
            case 5:
                // Notify-only branches pass a null bundle and differ only in the code handed to
                // sendToClients.
                service.sendToClients(56, null);
                return true;
            case 6:
                service.sendToClients(54, null);
                return true;
            case 7:
                String chartContract = message.getData().getString("contract");
                // With no "contract" in the bundle, the default contract's symbol is used, or null
                // when none resolves, and sessionId resets to "B". A supplied contract leaves
                // sessionId as it was.
                if (chartContract == null)
                {
                    // resolveDefaultContract() is called once for the check and again for the
                    // symbol, so both calls must give the same result.
                    if (service.application.resolveDefaultContract() != null)
                    {
                        service.application.setCurrentContract(service.application.resolveDefaultContract().symbol);
                    }
                    else
                    {
                        service.application.setCurrentContract(chartContract);
                    }

                    service.application.sessionId = "B";
                }
                else
                {
                    service.application.setCurrentContract(chartContract);
                }

                // Unlike the other notices, this one forwards the caller's bundle unchanged to
                // clients.
                service.sendToClients(15, message.getData());
                return true;
            case 8:
                service.sendToClients(62, null);
                return true;
            case 9:
                // Same fallback as the chart branch, but a supplied contract also takes its side
                // from "bs". Bundle.getString gives null when "bs" is missing, and that null
                // becomes sessionId.
                String contract = message.getData().getString("contract");
                String buySell = message.getData().getString("bs");
                if (contract == null)
                {
                    if (service.application.resolveDefaultContract() != null)
                    {
                        contract = service.application.resolveDefaultContract().symbol;
                        service.application.setCurrentContract(contract);
                    }
                    else
                    {
                        service.application.setCurrentContract(contract);
                    }

                    service.application.sessionId = "B";
                }
                else
                {
                    service.application.setCurrentContract(contract);
                    service.application.sessionId = buySell;
                }

                service.sendToClients(7, null);
                return true;
            case 10:
                service.sendToClients(68, null);
                return true;
            case 11:
                service.sendToClients(22, null);
                return true;
            case 12:
                // getInt returns 0 for a missing "ref", so an absent key selects reference 0.
                int ref = message.getData().getInt("ref");
                service.application.selectContract(ref);
                // Clients are notified only when selectContract left a current position. Otherwise
                // nothing is sent, yet true is still returned.
                if (service.application.currentPosition != null)
                {
                    service.sendToClients(8, null);
                }

                return true;
            case 13:
                service.sendToClients(67, null);
                return true;
            case 14:
                service.sendToClients(33, null);
                return true;
            case 15:
                // This branch reads the side under "b/s", not "bs" as the other branches do.
                String priceBuySell = message.getData().getString("b/s");
                String priceContract = message.getData().getString("contract");
                boolean fsFlag = false;

                try
                {
                    // getBoolean already yields false for a missing key. The try also keeps any
                    // bundle exception from aborting the branch, which leaves fsFlag false.
                    fsFlag = message.getData().getBoolean("fs");
                }
                catch (Exception ignored)
                {
                }

                // There is no default-contract fallback here, so a missing "contract" sets the
                // current contract to null.
                service.application.setCurrentContract(priceContract);
                service.application.sessionId = priceBuySell;
                // The "fs" flag is written into loggedIn.
                service.application.loggedIn = fsFlag;
                service.sendToClients(4, null);
                return true;
            case 16:
                service.sendToClients(17, null);
                return true;
            case 17:
                service.sendToClients(9, null);
                return true;
            case 18:
                service.sendToClients(18, null);
                return true;
            case 19:
                return processSendPlaceOrdersActual(message, service);
            case 20:
                return processReportError(message, service);
            // Reached by type 21 and every other unhandled code. It marks the service closed and
            // the session not open, closes the connection and returns false. Unlike
            // processServiceClose, it neither rotates hosts nor notifies clients.
            default:
                service.closed = true;
                service.application.sessionOpen = false;
                service.connection.close();
                return false;
        }
    }

    /**
     * Cancels the order numbered by "orderno". It looks the order up in appState, fills request
     * (2, 73) with fixed flags and the operator id and password, queues a pending status with
     * reason 917 built from the order's market, side, price and quote, and then sends.
     */
    private boolean processSendCancelOrderNew(Message msg, FxMobileTraderService service) {
        boolean success = false;
        int orderNo = msg.getData().getInt("orderno");
        // A missing "orderno" looks up order 0. If findOrder yields null, the null fails at
        // order.market inside the try, so the error is logged, nothing is sent and false is
        // returned.
        BaseRecord order = service.application.appState.findOrder(orderNo);

        // The pid is created outside the try, so a null account snapshot throws out of process()
        // rather than returning false.
        String pid = AccountHelper.createPid(service.application.appState.accountSnapshot.accountId);
        boolean isEodServer = ((MobileTraderApplication) MobileTraderApplication.instance.getApplicationContext()).demoPlatform;
        boolean isDebugMode = AppSettings.debugMode;
        try {
            AccountSnapshot accountSnapshot = service.application.appState.accountSnapshot;
            ProtocolMessage message = ProtocolMessage.create(2, 73);
            message.put("gc", accountSnapshot.groupCode);
            message.put("ac", accountSnapshot.accountId);
            message.put("accountID", accountSnapshot.accountId);
            message.put("order", "cancel");
            message.put("orderno", String.valueOf(orderNo));
            message.put("reply", "accept");
            message.put("type", "1");
            message.put("otype", "0");
            message.put("override", "1");
            message.put("orid", service.application.appState.operatorId);
            message.put("orpwd", service.application.appState.operatorPassword);
            message.put("direct", "n");
            message.put("autodeal", "1");
            message.put("role", "2");
            message.put("liqmethod", "-1");
            message.put("liqref", "");
            message.put("comment", "");
            message.put("ocoref", "-1");
            message.put("liqrate", "");
            message.put("pid", pid);
            // The status is added before sending. If send throws, the pending entry stays
            // registered even though false is returned.
            OrderStatusMessage statusMessage = new OrderStatusMessage(pid, "", order.market, service.application.appState.accountSnapshot.accountId, order.side, order.price, 0, LocalizedStrings.getMessage(service.context, "917", service.application.getLocale()), 923, 923, 1, -1.0D, order.quote);
            statusMessage.reasonCode = "917";
            service.addOrderStatus(statusMessage);
            service.connection.send(message.build(true));
            success = true;
        } catch (Exception e2) {
            Log.e(tag, "Exception in processMessage", e2.fillInStackTrace());
        }
        return success;
    }

    /**
     * Requests cash movement history as (2, 64) for the bundle's "fd" to "td" range. The
     * snapshot's account id goes under both "frid" and "acc".
     */
    private boolean processSendCashMovementHistoryRequest(Message msg, FxMobileTraderService service) {
        BaseBundle data = msg.getData();
        String fromDate = data.getString("fd");
        String toDate = data.getString("td");
        AccountSnapshot accountSnapshot = service.application.appState.accountSnapshot;
        boolean success = true;
        try {
            ProtocolMessage loginRequest = ProtocolMessage.create(2, 64);
            loginRequest.put("fd", fromDate);
            loginRequest.put("td", toDate);
            loginRequest.put("frid", accountSnapshot.accountId);
            loginRequest.put("acc", accountSnapshot.accountId);
            loginRequest.put("forgm", "0");
            service.connection.send(loginRequest.build(true));
            // The message is built a second time with false only for the info log; the copy that
            // is sent is the build(true) one.
            Log.i(tag, loginRequest.build(false));
            Log.i(tag, "[Sent CashMovementHistoryRequest.]");
        } catch (Exception e) {
            Log.e(tag, "Exception in processMessage", e.fillInStackTrace());
            success = false;
        }
        return success;
    }

    /**
     * Logs the session out once. The closed flag turns repeated calls into no-ops, and those calls
     * still return true.
     */
    private boolean processServiceClose(FxMobileTraderService service) {
        if (!service.closed) {
            // Before closing, it moves to the next host of the current platform, demo or live.
            if (service.application.demoPlatform) {
                MobileTraderApplication application = service.application;
                // Steps round the demo hosts, so with three hosts index 2 becomes 0. An empty
                // list makes the modulo throw ArithmeticException, which is not caught.
                application.demoHostIndex = (application.demoHostIndex + 1) % application.demoHosts.size();
                // The new demo index is copied into backupIndex; the live branch copies its index
                // into retryCount instead.
                service.application.backupIndex = service.application.demoHostIndex;
            } else {
                MobileTraderApplication application2 = service.application;
                boolean debugMode = AppSettings.debugMode;
                // Same round-robin over liveHosts, used on the live platform. An empty list throws
                // likewise.
                application2.liveHostIndex = (application2.liveHostIndex + 1) % application2.liveHosts.size();
                service.application.retryCount = service.application.liveHostIndex;
            }
            // These flags are set before the connection is closed, so they hold even if close()
            // throws.
            service.closed = true;
            service.application.sessionOpen = false;
            LoginActivity.autoLogin = false;
            try {
                // reset() runs only if close() succeeds. An exception from close skips the reset
                // and is logged, and clients get notice 31 either way.
                service.connection.close();
                service.application.appState.reset();
            } catch (Exception e) {
                Log.e("LogoutProcessor", e.getLocalizedMessage(), e);
            }
            service.sendToClients(31, null);
        }
        return true;
    }

    /**
     * Sends request (2, 10) for the "fd" to "td" range with an empty contract and side, plus the
     * account id, role "2" and group code. The bank account list request uses the same fields.
     */
    private boolean processSendTotalTransactionRequest(Message msg, FxMobileTraderService service) {
        BaseBundle data = msg.getData();
        String fromDate = data.getString("fd");
        String toDate = data.getString("td");
        AccountSnapshot accountSnapshot = service.application.appState.accountSnapshot;
        boolean success = true;
        try {
            ProtocolMessage loginRequest = ProtocolMessage.create(2, 10);
            loginRequest.put("type", "2");
            loginRequest.put("ga", "0");
            loginRequest.put("fd", fromDate);
            loginRequest.put("td", toDate);
            loginRequest.put("contract", "");
            loginRequest.put("ac", accountSnapshot.accountId);
            loginRequest.put("role", "2");
            loginRequest.put("gc", accountSnapshot.groupCode);
            loginRequest.put("b/s", "");
            service.connection.send(loginRequest.build(true));
        } catch (Exception e) {
            Log.e(tag, "Exception in processMessage", e.fillInStackTrace());
            success = false;
        }
        return success;
    }

    /**
     * Same field set as the total-transaction request, but with code (2, 32), and the built
     * message is also logged.
     */
    private boolean processSendBankAccountListRequest(Message msg, FxMobileTraderService service) {
        BaseBundle data = msg.getData();
        String fromDate = data.getString("fd");
        String toDate = data.getString("td");
        AccountSnapshot accountSnapshot = service.application.appState.accountSnapshot;
        boolean success = true;
        try {
            ProtocolMessage loginRequest = ProtocolMessage.create(2, 32);
            loginRequest.put("type", "2");
            loginRequest.put("ga", "0");
            loginRequest.put("fd", fromDate);
            loginRequest.put("td", toDate);
            loginRequest.put("contract", "");
            loginRequest.put("ac", accountSnapshot.accountId);
            loginRequest.put("role", "2");
            loginRequest.put("gc", accountSnapshot.groupCode);
            loginRequest.put("b/s", "");
            service.connection.send(loginRequest.build(true));
            Log.i(tag, loginRequest.build(false));
        } catch (Exception e) {
            Log.e(tag, "Exception in processMessage", e.fillInStackTrace());
            success = false;
        }
        return success;
    }

    /**
     * Places a new order as (4, 1). The amount is lot times "cs", the liquidation fields depend on
     * "ref", and a pending status is queued before sending.
     */
    private boolean processSendPlaceOrdersActual(Message msg, FxMobileTraderService service) {
        BaseBundle bundle = msg.getData();

        String order = bundle.getString("order");
        String bs = bundle.getString("bs");
        String rate = bundle.getString("rr");
        String contract = bundle.getString("contract");
        String profitRate = bundle.getString("profitrate");
        String cutRate = bundle.getString("cutrate");

        int callFixTime = bundle.getInt("cs");

        // Lot times cs is computed in BigDecimal and then converted to double. For example, "1.5"
        // and 10 give 15.0, which is later sent as "15.0".
        double amount = NumberUtils.toBigDecimal(bundle.getString("lt"))
                .multiply(new BigDecimal(String.valueOf(callFixTime)))
                .doubleValue();

        // getInt gives 0 for a missing key, so an absent "l/s", "gt" or "trail" is sent as "0".
        int limitOrder = bundle.getInt("l/s");
        int goodTil = bundle.getInt("gt");
        String orderRef = bundle.getString("ref");

        // Only the exact string "-1" means no liquidation reference. Any other value, null
        // included, selects method "3".
        String liqMethod = "-1".equals(orderRef) ? "-1" : "3";
        String ococRef = bundle.getString("oco");
        int trail = bundle.getInt("trail");
        double callRate = bundle.getDouble("cr");

        AccountSnapshot accountSnapshot = service.application.appState.accountSnapshot;
        String pid = AccountHelper.createPid(accountSnapshot.accountId);
        boolean success = true;
        try {
            ProtocolMessage message = ProtocolMessage.create(4, 1);

            message.put("order", order);
            message.put("gc", accountSnapshot.groupCode);
            message.put("ac", accountSnapshot.accountId);
            message.put("accountID", accountSnapshot.accountId);

            message.put("b/s", bs);
            message.put("price", rate);
            message.put("contract", contract);
            message.put("amount", String.valueOf(amount));
            message.put("cs", String.valueOf(callFixTime));
            message.put("otype", String.valueOf(limitOrder));
            message.put("goodtil", String.valueOf(goodTil));
            message.put("gtdate", "");
            message.put("gttime", "");
            // profitgood and cutgood both reuse the "gt" value, not the profit and cut rates.
            message.put("profitgood", String.valueOf(goodTil));
            message.put("cutgood", String.valueOf(goodTil));
            message.put("liqmethod", liqMethod);

            if ("3".equals(liqMethod)) {
                // With ref "42" and amount 15.0 this sends "42|15.0,". A null ref yields
                // "null|15.0,".
                message.put("liqref", orderRef + "|" + amount + ",");
            }

            message.put("comment", "");
            message.put("ocoref", ococRef);
            message.put("liqrate", "-1");
            message.put("trail", String.valueOf(trail));
            message.put("refrate", String.valueOf(callRate));

            message.put("pid", pid);
            message.put("profitrate", profitRate);
            message.put("cutrate", cutRate);

            // UI Feedback
            OrderStatusMessage statusMessage = new OrderStatusMessage(pid, "", contract, accountSnapshot.accountId, bs, Double.parseDouble(rate), 0, LocalizedStrings.getMessage(service.context, "917", service.application.getLocale()), 923, 923, 1, amount, service.application.appState.findQuote(contract));
            statusMessage.reasonCode = "917";
            // The status is queued before sending, so a send failure leaves the pending entry in
            // place.
            service.addOrderStatus(statusMessage);

            service.connection.send(message.build(true));

        } catch (Exception e) {
            Log.e(tag, "Exception in processMessage", e.fillInStackTrace());
            success = false;
        }
        return success;
    }


    /**
     * Sends the bundle's "MESSAGE" text to the server as request (2, 22) and also logs it locally.
     */
    private boolean processReportError(Message msg, FxMobileTraderService service) {
        String errorMessage = msg.getData().getString("MESSAGE");
        Log.i("ReportError", errorMessage);
        boolean success = true;
        try {
            ProtocolMessage message = ProtocolMessage.create(2, 22);
            // A failing put is swallowed, so the report is still sent, just without "msg".
            try {
                message.put("msg", errorMessage);
            } catch (Exception e) {
            }
            service.connection.send(message.build(true));
        } catch (Exception e2) {
            // Unlike the other helpers, this one prints the stack trace instead of logging through
            // Log.
            e2.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * The tag is "MoveToPriceProcessor" whatever type is given. The type still selects the branch
     * in process().
     */
    public NavigationMessageProcessor(int type, int flag)
    {
        this.type = type;
        this.tag = "MoveToPriceProcessor";
    }
}
