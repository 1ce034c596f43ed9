/*
 * Carries out one dialog button action, picked by the integer kind fixed at construction, on the
 * object held in target. Each switch branch first casts target to the type its kind expects. The
 * actions are navigation, clearing the session, applying chart indicator choices, checking and
 * sending new orders, amended orders and liquidations, relogin, touch-ID reset and an order-list
 * request. Order branches read user input from the target activity's views. They reject bad input
 * with a localized toast and return early; otherwise they fill a Message bundle and send it
 * through the activity's Messenger, with replyTo set to the reply Messenger.
 */
package app.listeners;

import app.chart.ChartView2;
import app.chart.ChartIndicator;
import app.chart.IndicatorUtils;
import app.chart.StockChartController;
import app.indicator.IndicatorType;
import state.AppState;
import app.support.AccountHelper;
import app.support.LocalizedStrings;
import app.support.NumberUtils;
import app.support.PriceWheelHelper;
import app.ui.OrderListPage;
import model.Position;
import model.QuoteRate;
import model.BaseRecord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevio.android.app.AppConstants;
import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.ChangePasswordActivity;
import com.lannevio.android.app.ChartActivity;
import com.lannevio.android.app.CheckableListAdapter;
import com.lannevio.android.app.DashboardActivity;
import com.lannevio.android.app.DealActivity;
import com.lannevio.android.app.EditOrderActivity;
import com.lannevio.android.app.InitialActivity;
import com.lannevio.android.app.LiquidationActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.OpenPositionListActivity;
import com.lannevio.android.app.R;
import com.lannevio.android.app.SettingIDActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One instance serves one dialog action, because both fields are final and set only by the
 * constructor. A different action or receiver needs a new listener.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The receiver of the action. Its runtime type must match the cast used by the branch for
     * kind, for example a ChartActivity for kind 4 or an OrderListPage for any kind outside 0 to
     * 12; a mismatch throws ClassCastException when the button is pressed.
     */
    public final Object target;
    /**
     * Selects the switch branch in onClick. Values 0 to 12 have their own cases, and every other
     * value, negative ones included, falls to the default branch.
     */
    public final int kind;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The which argument is never read, so the listener does the same thing whichever dialog
     * button it is attached to. Every branch returns as soon as its work or its first failed check
     * is done.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
            {
                BaseActivity activity = (BaseActivity) target;
                // This is the same navigateTo(3) call that kinds 3 and 5 make when a session is
                // open.
                activity.navigateTo(3);
                return;
            }
            case 1:
                // Here target is the timeout task, and the session cleared is the one of the
                // activity the task holds.
                BaseActivity.clearSession(((BaseActivity.TimeOutTask) target).activity);
                return;
            case 2:
            {
                BaseActivity activity = ((BaseActivity.TimeOutDialogTask) target).activity;
                // The activity's countdown is cancelled before its session is cleared. Kind 1
                // clears the session without touching any countdown.
                activity.countdown.cancel();
                BaseActivity.clearSession(activity);
                return;
            }
            case 3:
            {
                ChangePasswordActivity activity = (ChangePasswordActivity) target;
                // With an open session the activity moves on through navigateTo(3); without one it
                // just finishes. Kind 5 applies the same rule to DashboardActivity.
                if (activity.app.sessionOpen) {
                    activity.navigateTo(3);
                } else {
                    activity.finish();
                }
                return;
            }
            case 4:
            {
                ChartActivity activity = (ChartActivity) target;
                // The dialog is dismissed first, so the chart changes below are made after the
                // indicator picker has closed.
                dialog.dismiss();
                final String[] INDICATORS = ChartActivity.INDICATOR_NAMES;
                boolean isEmptyIndicator = true;
                // indicatorEnabled and INDICATOR_NAMES are parallel: flag i refers to
                // INDICATORS[i], so the name array must be at least as long as the flag array.
                // Each unchecked entry is detached from the chart and each checked one is added.
                for (int i = 0; i < activity.indicatorEnabled.length; i++) {
                    if (!activity.indicatorEnabled[i]) {
                        StockChartController controller = activity.chartController;
                        // IndicatorType.valueOf throws IllegalArgumentException for a name that is
                        // not a constant. name() then gives back that same text, which is matched
                        // against each chart indicator's uuid.
                        String name = IndicatorType.valueOf(INDICATORS[i]).name();
                        ChartView2 chartView = controller.chartView;
                        // look up the indicator by name and detach it from the chart
                        Iterator iterator = chartView.getIndicators().iterator();
                        // index starts at -1 and is raised before each comparison, so the first
                        // element is 0. When the loop breaks, index points at the match.
                        int index = -1;
                        boolean found = false;
                        while (iterator.hasNext()) {
                            ChartIndicator indicator = (ChartIndicator) iterator.next();
                            index++;
                            if (indicator.uuid.equals(name)) {
                                found = true;
                                break;
                            }
                        }
                        // Only the first indicator whose uuid matches is removed. It is taken off
                        // its panel before it is dropped from the list, and both steps use the
                        // index found by the loop.
                        if (found) {
                            ((ChartIndicator) chartView.getIndicators().get(index)).removeFromPanel();
                            chartView.getIndicators().remove(index);
                        }
                        // A redraw is requested for every unchecked indicator, even when nothing
                        // was found or removed.
                        controller.chartView.requestRedraw();
                    } else {
                        // addIndicator is called for every checked entry on each press, including
                        // indicators that are already on the chart.
                        activity.chartController.addIndicator(IndicatorType.valueOf(INDICATORS[i]));
                        // After this, isEmptyIndicator stays false for the rest of the loop once
                        // any entry is checked.
                        if (isEmptyIndicator) {
                            isEmptyIndicator = false;
                        }
                    }
                }
                // The indicator button is shown selected only when at least one flag is true. If
                // all flags are false, or the flag array is empty, the button is deselected.
                activity.findViewById(NumberUtils.getViewId("indicatorBtn")).setSelected(!isEmptyIndicator);
                return;
            }
            case 5:
            {
                DashboardActivity activity = (DashboardActivity) target;
                if (activity.app.sessionOpen) {
                    activity.navigateTo(3);
                } else {
                    activity.finish();
                }
                return;
            }
            case 6:
            {
                DealActivity activity = (DealActivity) target;
                String message = "";

                // The lot text on btnLot is parsed with 0 as the fallback. A lot that comes out as
                // 0, such as "0" or "0.0", only shows message "616" and sends nothing.
                String lQty = String.valueOf(((Button) activity.findViewById(R.id.btnLot)).getText().toString());
                if (NumberUtils.parseDoubleOr(lQty, 0) == 0) {
                    message = LocalizedStrings.getMessage(activity.context, "616", activity.app.getLocale());
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    // bL and bS record whether the limit leg and the stop leg are switched on.
                    // Each leg is checked and sent only when its toggle is on.
                    boolean bL = activity.limitToggle.isOn();
                    boolean bS = activity.stopToggle.isOn();

                    // "-1" marks a leg that is off; the send code tests for it and then leaves out
                    // that leg's price and good-till keys. The good-till codes lt and st start as
                    // "0".
                    String lp = "-1";
                    String sp = "-1";
                    String lt = "0";
                    String st = "0";

                    if (bL) {
                        lp = String.valueOf(activity.limitText.getText().toString());
                        // When accountMode equals 3, the limit good-till comes from the button
                        // label: the tb_cancel label gives "1", the tb_end_of_day label gives "2",
                        // and any other label keeps "0". In other modes the toggle gives "2" when
                        // on and "0" when off.
                        if (IndicatorUtils.isEqual(AppConstants.accountMode, 3)) {
                            if (activity.limitGtButton.getText().equals(activity.getResources().getString(R.string.tb_cancel))) {
                                lt = "1";
                            } else if (activity.limitGtButton.getText().equals(activity.getResources().getString(R.string.tb_end_of_day))) {
                                lt = "2";
                            }
                        } else {
                            if (activity.limitGtToggle.isOn()) {
                                lt = "2";
                            }
                        }

                        // The limit price must be positive and on the right side of tvLimit:
                        // strictly above it when tvLDirect shows ">", and strictly below it
                        // otherwise. With tvLimit 1.2500 and ">", the value 1.2500 is rejected and
                        // 1.2501 passes.
                        if (NumberUtils.parseDoubleOr(lp, 0) <= 0) {
                            message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            return;
                        } else if (((TextView) activity.findViewById(R.id.tvLDirect)).getText().toString().equals(">")) {
                            if (NumberUtils.parseDoubleOr(lp, 0) <= NumberUtils.parseDoubleOr(((TextView) activity.findViewById(R.id.tvLimit)).getText().toString(), 0)) {
                                message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else if (NumberUtils.parseDoubleOr(lp, 0) >= NumberUtils.parseDoubleOr(((TextView) activity.findViewById(R.id.tvLimit)).getText().toString(), 0)) {
                            message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    if (bS) {
                        sp = String.valueOf(activity.stopText.getText().toString());
                        // The stop good-till starts at "2" and is lowered as needed. In
                        // accountMode 3 the tb_cancel label gives "1", tb_end_of_day keeps "2" and
                        // any other label gives "0". In other modes an off toggle gives "0".
                        st = "2";
                        if (IndicatorUtils.isEqual(AppConstants.accountMode, 3)) {
                            if (activity.stopGtButton.getText().equals(activity.getResources().getString(R.string.tb_cancel))) {
                                st = "1";
                            } else if (!activity.stopGtButton.getText().equals(activity.getResources().getString(R.string.tb_end_of_day))) {
                                st = "0";
                            }
                        } else {
                            if (!activity.stopGtToggle.isOn()) {
                                st = "0";
                            }
                        }

                        // The stop price must be positive. With ">" in tvSDirect the test rejects
                        // any tvStop that is less than or equal to sp, so the stop must lie
                        // strictly below tvStop; otherwise it must lie strictly above. For tvStop
                        // 1.2500 and ">", 1.2499 passes while 1.2500 and 1.2501 are rejected.
                        if (NumberUtils.parseDoubleOr(sp, 0) <= 0) {
                            message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            return;
                        } else if (((TextView) activity.findViewById(R.id.tvSDirect)).getText().toString().equals(">")) {
                            if (NumberUtils.parseDoubleOr(((TextView) activity.findViewById(R.id.tvStop)).getText().toString(), 0) <= NumberUtils.parseDoubleOr(sp, 0)) {
                                message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else if (NumberUtils.parseDoubleOr(((TextView) activity.findViewById(R.id.tvStop)).getText().toString(), 0) >= NumberUtils.parseDoubleOr(sp, 0)) {
                            message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // The minimum lot is session.minLot when it is positive, otherwise
                    // config.minLot. Double.parseDouble throws here if the quantity text is not
                    // numeric.
                    if ((activity.app.currentContract.minLot > 0 && Double.parseDouble(activity.lotButton.getText().toString()) < activity.app.currentContract.minLot) ||
                            (activity.app.currentContract.minLot <= 0 && Double.parseDouble(activity.lotButton.getText().toString()) < activity.app.appState.config.minLot)) {
                        if (activity.app.currentContract.minLot > 0) {
                            // The minimum in force, the contract minLot when it is positive and
                            // the config minLot otherwise, replaces the first "#s" in message
                            // "620". With a contract minLot of 0.1, the toast shows "0.1".
                            message = LocalizedStrings.getMessage(activity.context, "620", activity.app.getLocale()).replaceFirst("#s", String.valueOf(activity.app.currentContract.minLot));
                        } else {
                            message = LocalizedStrings.getMessage(activity.context, "620", activity.app.getLocale()).replaceFirst("#s", String.valueOf(activity.app.appState.config.minLot));
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        return;
                    } else if ((activity.app.currentContract.lotStep > 0 && Math.rint(Double.parseDouble(activity.lotButton.getText().toString()) * 1000) % Math.rint(activity.app.currentContract.lotStep * 1000) != 0) ||
                            (activity.app.currentContract.lotStep <= 0 && Math.rint(Double.parseDouble(activity.lotButton.getText().toString()) * 1000) % Math.rint(activity.app.appState.config.lotStep * 1000) != 0)) {
                        // This branch is reached when the lot fails the step test. Lot and step
                        // are each scaled by 1000 and rounded with Math.rint before taking the
                        // remainder. With a step of 0.01, a lot of 0.35 gives 350 % 10 = 0 and
                        // passes, while 0.375 gives 375 % 10 = 5 and is rejected. A step below
                        // 0.0005 rounds to 0, the remainder is then NaN, and NaN counts as not 0.
                        if (activity.app.currentContract.lotStep > 0) {
                            message = LocalizedStrings.getMessage(activity.context, "621", activity.app.getLocale()).replaceFirst("#s", String.valueOf(activity.app.currentContract.lotStep));
                        } else {
                            message = LocalizedStrings.getMessage(activity.context, "621", activity.app.getLocale()).replaceFirst("#s", String.valueOf(activity.app.appState.config.lotStep));
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // A new order id is built from the account id and stored on the activity
                    // before the message is made. It stays stored even if the send below fails.
                    activity.orderId = AccountHelper.createPid(activity.app.appState.accountSnapshot.accountId);
                    // For a contract whose sequence is "1", the rate sent as "rr" is the tvRate
                    // text parsed with Double.parseDouble, which throws NumberFormatException on
                    // non-numeric text. Other contracts pick the rate from the rounded quote
                    // values by side.
                    if (activity.app.currentContract.sequence.equals("1")) {
                        TextView outView = (TextView) activity.findViewById(R.id.tvRate);
                        Messenger messengerOP = activity.messenger;
                        Messenger replytoOP = activity.replyMessenger;

                        QuoteRate qteData = activity.app.currentContract;
                        // The side sent under "bs" is read from app.sessionId.
                        String sides = activity.app.sessionId;
                        String lt_quantity = activity.lotButton.getText().toString();
                        String lot_mktmovement = activity.slippageButton.getText().toString();
                        String pid = activity.orderId;
                        String calcAmt = outView.getText().toString();
                        String ctime = Long.toString(activity.app.lastUpdate.getTime());

                        // Message.obtain(null, 8) gives a message whose what is 8 and which has no
                        // target handler. Its getData() bundle carries the order fields under
                        // string keys, and replyTo tells the receiver where to answer.
                        Message messageOP = Message.obtain(null, 8);
                        messageOP.replyTo = replytoOP;

                        double calculatedAmt = Double.parseDouble(calcAmt);

                        messageOP.getData().putString("pid", pid);
                        messageOP.getData().putString("contract", qteData.symbol);
                        messageOP.getData().putInt("cs", qteData.contractSize);
                        messageOP.getData().putString("bs", sides);
                        messageOP.getData().putDouble("rr", calculatedAmt);
                        messageOP.getData().putString("lt", lt_quantity);
                        // Limit keys go out only for an active leg. lp is never null at this
                        // point, so the "-1" test alone decides; the stop keys below follow the
                        // same rule.
                        if (lp != null && !lp.equals("-1")) {
                            messageOP.getData().putString("lprice", lp);
                            messageOP.getData().putString("lgoodtil", lt);
                        }
                        if (sp != null && !sp.equals("-1")) {
                            messageOP.getData().putString("sprice", sp);
                            messageOP.getData().putString("sgoodtil", st);
                        }
                        messageOP.getData().putString("mktrange", lot_mktmovement);
                        // When AppSettings.cryptoReady is set, three extra keys are added:
                        // bUnrestrictedMarket as the fixed text "false", the quote label as tag,
                        // and the last update time in milliseconds as ctime.
                        if (AppSettings.cryptoReady) {
                            messageOP.getData().putString("bUnrestrictedMarket", "false");
                            messageOP.getData().putString("tag", qteData.label);
                            messageOP.getData().putString("ctime", ctime);
                        }

                        try {
                            // A RemoteException from send is only logged. No toast is shown in
                            // that case, and the activity stays as it was.
                            messengerOP.send(messageOP);
                        } catch (RemoteException e) {
                            Log.e(AccountHelper.class.getSimpleName(), "Unable to send login message", e.fillInStackTrace());
                        }
                    } else {
                        Messenger messengerOP = activity.messenger;
                        Messenger replytoOP = activity.replyMessenger;

                        QuoteRate qteData = activity.app.currentContract;
                        String sides = activity.app.sessionId;
                        String lt_quantity = activity.lotButton.getText().toString();
                        String lot_mktmovement = activity.slippageButton.getText().toString();
                        String pid = activity.orderId;
                        String ctime = Long.toString(activity.app.lastUpdate.getTime());

                        Message messageOP = Message.obtain(null, 8);
                        messageOP.replyTo = replytoOP;

                        // rounded[1] is used for a "B" side on a normal quote or an "S" side on an
                        // inverse one. Every other combination takes rounded[0], including a side
                        // that is neither "B" nor "S".
                        double calculatedAmt = ("B".equals(sides) && !qteData.inverse) || ("S".equals(sides) && qteData.inverse) ? qteData.rounded[1] : qteData.rounded[0];

                        messageOP.getData().putString("pid", pid);
                        messageOP.getData().putString("contract", qteData.symbol);
                        messageOP.getData().putInt("cs", qteData.contractSize);
                        messageOP.getData().putString("bs", sides);
                        messageOP.getData().putDouble("rr", calculatedAmt);
                        messageOP.getData().putString("lt", lt_quantity);
                        if (lp != null && !lp.equals("-1")) {
                            messageOP.getData().putString("lprice", lp);
                            messageOP.getData().putString("lgoodtil", lt);
                        }
                        if (sp != null && !sp.equals("-1")) {
                            messageOP.getData().putString("sprice", sp);
                            messageOP.getData().putString("sgoodtil", st);
                        }
                        // Here mktrange is put after the crypto keys rather than before them. A
                        // Bundle is keyed by name, so the message carries the same set of keys as
                        // in the sequence "1" branch.
                        if (AppSettings.cryptoReady) {
                            messageOP.getData().putString("bUnrestrictedMarket", "false");
                            messageOP.getData().putString("tag", qteData.label);
                            messageOP.getData().putString("ctime", ctime);
                        }
                        messageOP.getData().putString("mktrange", lot_mktmovement);

                        try {
                            messengerOP.send(messageOP);
                        } catch (RemoteException e) {
                            Log.e(AccountHelper.class.getSimpleName(), "Unable to send login message", e.fillInStackTrace());
                        }
                    }
                }
                return;
            }
            case 7:
            {
                // target is the submit listener, and the edit activity is reached through its
                // outer field.
                EditOrderActivity activity = ((EditOrderActivity.SubmitClickListener) target).outer;
                Position contract = activity.app.currentPosition;
                String amt = activity.quantityInput.getText().toString();
                String imp_rate = activity.priceText.getText().toString();
                // Without a current contract there is no upper bound. Otherwise the bound is the
                // contract quantity divided by its contractSize: 300000 / 100000 gives 3.
                double maxQty = Double.MAX_VALUE;
                if (null != contract) {
                    maxQty = contract.quantity / contract.rate.contractSize;
                }
                String message = "";
                Toast toast;
                // Only the exact text "0.0" counts as an empty lot here.
                if (String.valueOf(((Button) activity.findViewById(R.id.btnLot)).getText().toString()).equals("0.0")) {
                    message = LocalizedStrings.getMessage(activity.context, "616", activity.app.getLocale());
                    toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    toast.show();
                } else if (NumberUtils.parseDoubleOr(String.valueOf(((Button) activity.findViewById(R.id.btnLot)).getText().toString()), 0) > maxQty) {
                    message = LocalizedStrings.getMessage(activity.context, "616", activity.app.getLocale());
                    toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // oldRate is the rate shown in tvRate and newRate is the rate typed into
                    // priceText; both are parsed with 0 as the fallback.
                    double oldRate = NumberUtils.parseDoubleOr(String.valueOf(((TextView) activity.findViewById(R.id.tvRate)).getText().toString()), 0);
                    double newRate = NumberUtils.parseDoubleOr(imp_rate, 0);
                    boolean isValid = false;

                    // The new rate must be strictly above the shown rate for ">" and strictly
                    // below it otherwise. An equal rate, or a missing one, is always rejected.
                    if (((TextView) activity.findViewById(R.id.tvDirection)).getText().toString().equals(">")) {
                        isValid = !(newRate <= oldRate);
                    } else {
                        isValid = newRate > 0 && !(newRate >= oldRate);
                    }

                    if (!isValid) {
                        message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        // The lot rules come from the stored quote for the current quote key. The
                        // minimum and step rules below are applied to the priceInput text.
                        double minLot = activity.app.appState.findQuote(activity.app.currentRecord.market).minLot;
                        // findQuote is called a second time with the same market key to read
                        // lotStep. The two values then drive the same minimum and step tests as
                        // kind 6, with the config values used when the quote's own values are not
                        // positive.
                        double lotStep = activity.app.appState.findQuote(activity.app.currentRecord.market).lotStep;
                        if ((minLot > 0 && Double.parseDouble(activity.priceInput.getText().toString()) < minLot) ||
                                (minLot <= 0 && Double.parseDouble(activity.priceInput.getText().toString()) < activity.app.appState.config.minLot)) {
                            // The minimum in force replaces the first "#s" in message "620": a
                            // quote minLot of 0.1 is shown as "0.1", and a non-positive one is
                            // replaced by the config minLot.
                            if (minLot > 0) {
                                message = LocalizedStrings.getMessage(activity.context, "620", activity.app.getLocale()).replaceFirst("#s", String.valueOf(minLot));
                            } else {
                                message = LocalizedStrings.getMessage(activity.context, "620", activity.app.getLocale()).replaceFirst("#s", String.valueOf(activity.app.appState.config.minLot));
                            }
                            toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        } else if ((lotStep > 0 && Math.rint(Double.parseDouble(activity.priceInput.getText().toString()) * 1000) % Math.rint(lotStep * 1000) != 0) ||
                                (lotStep <= 0 && Math.rint(Double.parseDouble(activity.priceInput.getText().toString()) * 1000) % Math.rint(activity.app.appState.config.lotStep * 1000) != 0)) {
                            // The step in force is shown in message "621". The scaled remainder
                            // works as in kind 6: step 0.01 and lot 0.375 give 375 % 10 = 5, so
                            // the lot is rejected.
                            if (lotStep > 0) {
                                message = LocalizedStrings.getMessage(activity.context, "621", activity.app.getLocale()).replaceFirst("#s", String.valueOf(lotStep));
                            } else {
                                message = LocalizedStrings.getMessage(activity.context, "621", activity.app.getLocale()).replaceFirst("#s", String.valueOf(activity.app.appState.config.lotStep));
                            }
                            toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                            toast.show();
                            return;
                        }
                        // In this activity the toggles may be null, so a leg with no toggle counts
                        // as off and its checks are skipped.
                        boolean bL = false;
                        if (activity.limitToggle != null) {
                            bL = activity.limitToggle.isOn();
                        }
                        boolean bS = false;
                        if (activity.stopToggle != null) {
                            bS = activity.stopToggle.isOn();
                        }
                        if (bL) {
                            // lQty and limitPrice both hold the limitText value, and only
                            // limitPrice is tested.
                            String lQty = String.valueOf(activity.limitText.getText().toString());
                            String limitPrice = String.valueOf(activity.limitText.getText().toString());

                            // The limit rule matches kind 6: the price must be positive, strictly
                            // above tvLimit for ">" and strictly below it otherwise.
                            if (NumberUtils.parseDoubleOr(limitPrice, 0) <= 0) {
                                message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                                toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            } else if (((TextView) activity.findViewById(R.id.tvLDirect)).getText().toString().equals(">")) {
                                if (NumberUtils.parseDoubleOr(limitPrice, 0) <= NumberUtils.parseDoubleOr(((TextView) activity.findViewById(R.id.tvLimit)).getText().toString(), 0)) {
                                    message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                                    toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                                    toast.show();
                                    return;
                                }
                            } else if (NumberUtils.parseDoubleOr(limitPrice, 0) >= NumberUtils.parseDoubleOr(((TextView) activity.findViewById(R.id.tvLimit)).getText().toString(), 0)) {
                                message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                                toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            }
                        }

                        if (bS) {
                            String lQty = String.valueOf(activity.stopText.getText().toString());
                            String stopPrice = String.valueOf(activity.stopText.getText().toString());

                            // Here the stop follows the same direction rule as the limit leg:
                            // strictly above tvStop for ">" and strictly below otherwise. With
                            // tvStop 1.2500 and ">", 1.2501 passes and 1.2499 is rejected, which
                            // is the reverse of the stop test in kind 6.
                            if (NumberUtils.parseDoubleOr(stopPrice, 0) <= 0) {
                                message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                                toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            } else if (((TextView) activity.findViewById(R.id.tvSDirect)).getText().toString().equals(">")) {
                                if (NumberUtils.parseDoubleOr(stopPrice, 0) <=
                                        NumberUtils.parseDoubleOr(((TextView) activity.findViewById(R.id.tvStop)).getText().toString(), 0)) {
                                    message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                                    toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                                    toast.show();
                                    return;
                                }
                            } else if (NumberUtils.parseDoubleOr(stopPrice, 0) >=
                                    NumberUtils.parseDoubleOr(((TextView) activity.findViewById(R.id.tvStop)).getText().toString(), 0)) {
                                message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                                toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            }
                        }

                        // The text read from orderIdText is sent as "oco", and a lone "-" there
                        // becomes "-1".
                        String slippage = activity.orderIdText.getText().toString();
                        int goodTill = 0;

                        // goodTill is an int here. In accountMode 3 the goodTilText label gives 1
                        // for tb_cancel and 2 for tb_end_of_day, and 0 for any other label. In
                        // other modes slippageToggle gives 2 when on and 0 when off.
                        if (IndicatorUtils.isEqual(AppConstants.accountMode, 3)) {
                            if (activity.goodTilText.getText().equals(activity.getResources().getString(R.string.tb_cancel))) {
                                goodTill = 1;
                            } else if (activity.goodTilText.getText().equals(activity.getResources().getString(R.string.tb_end_of_day))) {
                                goodTill = 2;
                            }
                        } else {
                            if (activity.slippageToggle.isOn()) {
                                goodTill = 2;
                            }
                        }

                        Messenger messenger = activity.messenger;
                        Messenger replyto = activity.replyMessenger;
                        BaseRecord qteData = activity.app.currentRecord;
                        String quante = activity.quantityInput.getText().toString();
                        String lot_lPrice = "";
                        String lot_sPrice = "";

                        if (activity.limitToggle != null && activity.limitToggle.isOn()) {
                            lot_lPrice = activity.limitText.getText().toString();
                        }

                        if (activity.stopToggle != null && activity.stopToggle.isOn()) {
                            lot_sPrice = activity.stopText.getText().toString();
                        }

                        String imprate = activity.priceText.getText().toString();

                        if (activity.limitToggle != null && activity.limitToggle.isOn()) {
                            lot_lPrice = activity.limitText.getText().toString();
                        }

                        if (activity.stopToggle != null && activity.stopToggle.isOn()) {
                            lot_sPrice = activity.stopText.getText().toString();
                        }

                        Position position = activity.app.currentPosition;
                        String ref;

                        // With no current position, ref is "-1" and liqmethod is sent as "-1".
                        // With a position, ref is its index as text and liqmethod is "3".
                        if (position == null) {
                            ref = "-1";
                        } else {
                            ref = String.valueOf(position.index);
                        }

                        // The lot sent as "lt" is the priceInput text, the same field that was
                        // checked against the lot rules above. The rate sent as "rr" is the
                        // priceText value.
                        String lotValue = activity.priceInput.getText().toString();
                        String oco = "-".equals(slippage) ? "-1" : slippage;
                        // A missing or off toggle sends "-1" as profitrate or cutrate; an active
                        // leg sends its price text.
                        String profitRate = activity.limitToggle == null || !activity.limitToggle.isOn() ? "-1" : lot_lPrice;
                        String cutRate = activity.stopToggle == null || !activity.stopToggle.isOn() ? "-1" : lot_sPrice;

                        // This message has what 21 and carries the amended fields of an existing
                        // order, not a new order id.
                        Message message2 = Message.obtain(null, 21);
                        message2.replyTo = replyto;

                        double[] values = qteData.quote.getValues();
                        // cr is values[1] for a "B" side on a normal quote or an "S" side on an
                        // inverse one, and values[0] otherwise. This is the same side rule kind 6
                        // uses to pick its rate.
                        double l_crate = ("B".equals(qteData.side) && !qteData.quote.inverse) || ("S".equals(qteData.side) && qteData.quote.inverse) ? values[1] : values[0];

                        double l_amount = 0;
                        // The order is named by the record id under "orderno" and flagged with
                        // order "amend". amount is always 0 and trail is always -1.
                        message2.getData().putInt("orderno", qteData.id);
                        message2.getData().putString("order", "amend");

                        message2.getData().putString("contract", qteData.quote.symbol);
                        message2.getData().putInt("cs", qteData.quote.contractSize);
                        message2.getData().putString("bs", qteData.side);
                        message2.getData().putString("rr", imprate);
                        message2.getData().putString("lt", lotValue);
                        message2.getData().putInt("l/s", qteData.stopLimit);
                        message2.getData().putInt("gt", goodTill);
                        message2.getData().putString("liqmethod", !ref.equals("-1") ? "3" : "-1");
                        message2.getData().putString("ref", ref);
                        message2.getData().putDouble("amount", l_amount);
                        message2.getData().putString("oco", oco);
                        message2.getData().putInt("trail", -1);
                        message2.getData().putDouble("cr", l_crate);
                        message2.getData().putString("profitrate", profitRate);
                        message2.getData().putString("cutrate", cutRate);

                        try {
                            messenger.send(message2);

                        } catch (RemoteException e) {
                            // On a failed send the error is logged and the method returns, so the
                            // activity stays open and no toast appears.
                            Log.e(AccountHelper.class.getSimpleName(), "Unable to send login message", e.fillInStackTrace());
                            return;
                        }

                        // The toast and finish happen only after a successful send.
                        Toast.makeText(activity, activity.context.getString(R.string.msg_request_sent), Toast.LENGTH_LONG).show();
                        activity.finish();
                    }
                }

                return;
            }
            case 8:
            {
                final InitialActivity activity = (InitialActivity) target;
                activity.navigateTo(40, null);
                return;
            }
            case 9:
                // Kinds 9 and 11 are handled in private helpers, which read target as a
                // LiquidationActivity and an OpenPositionListActivity respectively.
                submitLiquidation();
                return;
            case 10:
            {
                LoginActivity.ReloginCallback callback = (LoginActivity.ReloginCallback) target;
                // The dialog is cancelled before relogin is started on the login activity reached
                // through the callback.
                dialog.cancel();
                callback.outer.relogin();
                return;
            }
            case 11:
                liquidateSelected();
                return;
            case 12:
            {
                SettingIDActivity.TouchIdCallback callback = (SettingIDActivity.TouchIdCallback) target;
                // The dialog is cancelled before the touch-ID reset runs on the owning settings
                // activity.
                dialog.cancel();
                callback.owner.resetTouchId();
                return;
            }
            default:
            {
                // Every kind not matched above lands here, so target must be an OrderListPage for
                // any such kind. The page's order type is sent under "orderno" with what 19. The
                // page's own dialog is then dismissed and the toast is shown right after the call,
                // without waiting for a reply.
                OrderListPage target = (OrderListPage) this.target;
                Bundle data = new Bundle();
                data.putInt("orderno", target.orderType);
                AccountHelper.sendMessage(target.messenger, target.replyMessenger, 19, data);
                target.dialog.dismiss();
                String msg = target.resources.getString(R.string.msg_request_sent);
                Toast.makeText(target.context, msg, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * Sends one close order, with what 12, for app.currentPosition. The zero-lot test reads
     * btnLot, while the step test and the quantity that is sent both use lotText. A zero lot only
     * shows message "616". A lot that fails the step test shows message "621". After a successful
     * send, the msg_request_sent toast appears.
     */
    private void submitLiquidation() {
        LiquidationActivity activity = ((LiquidationActivity) target);

        Position position = activity.app.currentPosition;
        String message = "";

        boolean isQuantityZero = NumberUtils.parseDoubleOr(((Button) activity.findViewById(R.id.btnLot)).getText().toString(), 0) == 0;
        if (!isQuantityZero) {
            // The lot step is looked up by position.contract.
            double lotStep = activity.app.appState.findQuote(position.contract).lotStep;
            if (lotStep > 0) {
                // With a lotStep of 0.01, a lotText of 0.375 gives 375 % 10 = 5 and is rejected,
                // while 0.37 gives 370 % 10 = 0 and passes. Double.parseDouble throws if lotText
                // is not numeric.
                if (Math.rint(Double.parseDouble(activity.lotText.getText().toString()) * 1000) % Math.rint(lotStep * 1000) != 0) {
                    message = LocalizedStrings.getMessage(activity.context, "621", activity.app.getLocale()).replaceFirst("#s", String.valueOf(lotStep));
                    Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
            } else if (Math.rint(Double.parseDouble(activity.lotText.getText().toString()) * 1000) % Math.rint(activity.app.appState.config.lotStep * 1000) != 0) {
                message = LocalizedStrings.getMessage(activity.context, "621", activity.app.getLocale()).replaceFirst("#s", String.valueOf(activity.app.appState.config.lotStep));
                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                toast.show();
                return;
            }

            // A fresh order id is made and stored on the activity before the message is built, as
            // in kind 6.
            activity.orderId = AccountHelper.createPid(activity.app.appState.accountSnapshot.accountId);
            Messenger messenger = activity.messenger;
            Messenger replyto = activity.replyMessenger;

            String lt_quantity = activity.lotText.getText().toString();
            // The value sent as mktrange is read from priceText.
            String lot_mktmovement = activity.priceText.getText().toString();
            String pid = activity.orderId;
            String ctime = Long.toString(activity.app.lastUpdate.getTime());

            try {
                Message message2 = Message.obtain(null, 12);
                message2.replyTo = replyto;

                double[] values = position.rate.getValues();
                String buysell = "";
                double originalRate;
                // A position is closed on the opposite side. A buy position goes out as "S" with
                // values[0], or values[1] on an inverse quote. A sell position goes out as "B"
                // with the reverse pick.
                if (position.buy) {
                    buysell = "S";
                    originalRate = position.rate.inverse ? values[1] : values[0];
                } else {
                    buysell = "B";
                    originalRate = position.rate.inverse ? values[0] : values[1];
                }

                QuoteRate quote = position.rate;

                String calcColumn = quote.sequence;

                String[] uncutAsk = quote.askLabels;
                String[] uncutBid = quote.bidLabels;

                // Only quotes whose sequence is "1" have their rate replaced by a depth-based
                // price; every other quote keeps the rate picked above.
                if (calcColumn.equals("1")) {
                    // outLot is the lot as a number, compared with running sums of the depth
                    // volumes.
                    double outLot = NumberUtils.toBigDecimal(lt_quantity).doubleValue();

                    double[] bidBuf = quote.bidBuffer;
                    double[] askBuf = quote.askBuffer;

                    // walk the depth levels until their cumulative volume covers the lot
                    if (("B".equals(position.side) && !quote.inverse) || ("S".equals(position.side) && quote.inverse)) {
                        int calcD = quote.decimalPlaces;
                        // startRate starts as the smallest positive bid label and is kept if the
                        // volumes never add up to the lot. Labels and buffer entries share
                        // indexes: with bidBuf {1, 2, 3} and outLot 2.5, the sums are 1 and then
                        // 3, so uncutBid[1] is used.
                        String startRate = NumberUtils.formatPrice(calcD, calcD, PriceWheelHelper.minPositiveValue(uncutBid));
                        double tileTotal = 0;

                        for (int i = 0; i < bidBuf.length; i++) {
                            tileTotal += bidBuf[i];
                            if (outLot <= tileTotal) {
                                int digit = quote.decimalPlaces;
                                startRate = NumberUtils.formatPrice(digit, digit, uncutBid[i]);
                                break;
                            }
                        }
                        // The adjustment counts units of the last decimal place. With 3 decimal
                        // places and bidAdjustment 2, 2 × 0.001 = 0.002 is added, and the sum is
                        // then rounded to decimalPlaces.
                        originalRate = Double.parseDouble(startRate) + (1 * (quote.bidAdjustment)) * Math.pow(10, -(quote.decimalPlaces));
                    } else {
                        int calcD = quote.decimalPlaces;
                        // The ask path mirrors the bid path: it starts from the largest ask label,
                        // takes the label where the ask volumes first cover the lot, and adds
                        // askAdjustment.
                        String startRate = NumberUtils.formatPrice(calcD, calcD, PriceWheelHelper.maxValue(uncutAsk));
                        double tileTotal = 0;
                        for (int i = 0; i < askBuf.length; i++) {
                            tileTotal += askBuf[i];
                            if (outLot <= tileTotal) {
                                int digit = quote.decimalPlaces;
                                startRate = NumberUtils.formatPrice(digit, digit, uncutAsk[i]);
                                break;
                            }
                        }
                        originalRate = Double.parseDouble(startRate) + (1 * (quote.askAdjustment)) * Math.pow(10, -(quote.decimalPlaces));
                    }
                    originalRate = NumberUtils.round(quote.decimalPlaces, quote.decimalPlaces, originalRate);
                }

                double calculateAmt = 0;
                String quotes = position.rate.symbol;
                String ctimeRef = ctime;

                // Amount is lot × contractSize, worked in BigDecimal from the text to avoid binary
                // rounding. For example, "0.3" × 100000 gives exactly 30000.
                calculateAmt = NumberUtils.toBigDecimal(lt_quantity).multiply(new BigDecimal(String.valueOf(position.rate.contractSize))).doubleValue();

                message2.getData().putString("pid", pid);
                // ref is the single position index as an int, unlike the "refs" list that bulk
                // liquidation sends.
                message2.getData().putInt("ref", position.index);
                message2.getData().putString("contract", quotes);
                message2.getData().putInt("cs", position.rate.contractSize);
                message2.getData().putString("bs", buysell);
                message2.getData().putDouble("rr", originalRate);
                message2.getData().putDouble("am", calculateAmt);
                message2.getData().putString("mktrange", lot_mktmovement);
                if (AppSettings.cryptoReady) {
                    message2.getData().putString("bUnrestrictedMarket", "false");
                    message2.getData().putString("tag", quote.label);
                    message2.getData().putString("ctime", ctimeRef);
                }

                // send is inside the try, so a RemoteException logs the error and returns before
                // the toast.
                messenger.send(message2);
            } catch (RemoteException e) {
                Log.e(AccountHelper.class.getSimpleName(), "Unable to send login message", e.fillInStackTrace());
                return;
            }

            // The sent message is shown only after a successful send.
            message = activity.context.getString(R.string.msg_request_sent);
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        } else {
            // A lot that parses to zero, or fails to parse under the fallback, leads here and only
            // shows message "616".
            message = LocalizedStrings.getMessage(activity.context, "616", activity.app.getLocale());
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Collects the checked rows into adapter.selected. When every selected position shares the
     * first one's symbol, it sends one close message with what 12 that covers them all. If nothing
     * is selected, the symbols differ, or sending fails, a liquidation_fail dialog is shown
     * instead. On every path the pending flag is flipped and passed to updateSelectionState.
     */
    private void liquidateSelected() {
        OpenPositionListActivity activity = (OpenPositionListActivity) target;
        boolean success = false;
        CheckableListAdapter adapter = activity.positionAdapter;
        ArrayList<Position> selected = adapter.selected;
        // selected is cleared first, so it holds only the positions checked at the time of this
        // press.
        selected.clear();
        HashMap<Integer, Boolean> check = adapter.checkedStates;
        for (Integer index : check.keySet()) {
            // Only keys mapped to true are used. Each key is looked up in appState.positions, and
            // a null result is skipped.
            if (check.get(index)) {
                Position position = adapter.app.appState.positions.get(index);
                if (null != position) {
                    selected.add(position);
                }
            }
        }

        Messenger messenger = adapter.messenger;
        Messenger replyTo = adapter.replyMessenger;
        // ctime here is the current clock time, not app.lastUpdate as in the other order paths.
        String ctime = Long.toString(new Date().getTime());
        if (selected.size() != 0) {
            // HashMap order is unspecified, so whichever selected position comes first decides the
            // symbol, contractSize, side and rate.
            String symbol = selected.get(0).rate.symbol;
            int rateCoefficient = selected.get(0).rate.contractSize;
            double[] values = selected.get(0).rate.getValues();
            String buySell = selected.get(0).side;
            String side = "B";
            double rate;
            // A "B" position is closed by selling; any other side leaves side at "B".
            if ("B".equals(buySell)) {
                side = "S";
                rate = selected.get(0).rate.inverse ? values[1] : values[0];
            } else {
                rate = selected.get(0).rate.inverse ? values[0] : values[1];
            }
            // mktrange is fixed at "0" for bulk liquidation.
            String market = "0";
            String unitList = "";
            int submitQty = 0;
            boolean sameSymbol = true;

            // Each matching position adds "index|quantity," to unitList and its quantity to
            // submitQty. Positions 4 with 1000 and 7 with 2500 give "4|1000,7|2500," and 3500. The
            // first position with another symbol ends the loop and blocks the send.
            for (Position position : selected) {
                if (position.rate.symbol.compareTo(symbol) == 0) {
                    unitList += position.index + "|" + position.quantity + ",";
                    submitQty += position.quantity;
                } else {
                    sameSymbol = false;
                    break;
                }
            }

            // positions of different contracts are not liquidated together
            if (sameSymbol) {
                try {
                    Message message = Message.obtain(null, 12);
                    message.replyTo = replyTo;

                    String pid = AccountHelper.createPid(adapter.app.appState.accountSnapshot.accountId);
                    // The request id goes out as "pid"; the service keeps the request's status under it.
                    String liquidationId = pid;

                    message.getData().putString("pid", liquidationId);
                    message.getData().putString("refs", unitList);
                    message.getData().putString("contract", symbol);
                    message.getData().putInt("cs", rateCoefficient);
                    message.getData().putString("bs", side);
                    message.getData().putDouble("rr", rate);
                    message.getData().putDouble("am", submitQty);
                    message.getData().putString("mktrange", market);
                    if (AppSettings.cryptoReady) {
                        message.getData().putString("bUnrestrictedMarket", "false");
                        message.getData().putString("tag", selected.get(0).rate.label);
                        message.getData().putString("ctime", ctime);
                    }

                    messenger.send(message);
                    // The 500 ms sleep blocks the thread that runs onClick. Because the catch
                    // takes any Exception, an interrupt during the sleep is also treated as a
                    // failure.
                    Thread.sleep(500);

                    success = true;
                } catch (Exception e) {
                    Log.e(AccountHelper.class.getSimpleName(), "Unable to send login message", e.fillInStackTrace());
                    success = false;
                }
            }
        }

        // success is still false when nothing was selected, when symbols differed, or when sending
        // or sleeping threw. Each of these cases shows the same liquidation_fail dialog.
        if (!success) {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context, AppSettings.dialogTheme);
            AlertDialog dialogFull = builder.create();
            dialogFull.setMessage(adapter.context.getText(R.string.liquidation_fail));
            dialogFull.show();
        }
        // This toast appears only when the request was sent.
        if (success) {
            Toast.makeText(activity, activity.context.getString(R.string.msg_request_sent), Toast.LENGTH_LONG).show();
        }
        // The flag is flipped on every path, failure included, and the new value is passed on to
        // refresh the selection state.
        activity.pendingFlag = !activity.pendingFlag;
        activity.updateSelectionState(activity.pendingFlag);
    }
}
