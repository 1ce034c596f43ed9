/*
 * Handles the buttons of dialogs on several screens. The action code picks both the branch and the
 * type the untyped target is cast to, so a target of the wrong type fails with a
 * ClassCastException at the click. Most branches close a dialog or finish an activity, and action
 * 4 flips a flag on the position list. Action 5 validates the order form and sends a new-order
 * message to a service Messenger. It checks, in order, the lot bound, the price direction, the
 * minimum lot, the lot step and any limit or stop price, and stops with a localized toast at the
 * first failure. It finishes the screen only after a successful send.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.InitialActivity;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.LoginBrokerageCodeActivity;
import com.lannevio.android.app.OpenPositionListActivity;
import com.lannevio.android.app.OrderActivity;
import com.lannevio.android.app.R;
import com.lannevio.android.app.SettingIDActivity;
import com.lannevio.android.app.AppConstants;
import app.chart.IndicatorUtils;
import app.support.AccountHelper;
import app.support.LocalizedStrings;
import app.support.NumberUtils;
import model.Position;
import model.QuoteRate;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Declared as Object because each action expects a different owner; onClick casts it according
     * to the action.
     */
    public final Object target;

    public DialogClickListener2(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                BaseActivity activity = (BaseActivity) this.target;
                // With a session open the dialog navigates instead of finishing the activity.
                if (activity.app.sessionOpen) {
                    activity.navigateTo(3);
                    return;
                }

                activity.finish();
                return;
            }
            case 1: {
                InitialActivity activity = (InitialActivity) this.target;
                int defaultValue = InitialActivity.DEFAULT_VALUE;
                activity.finish();
                return;
            }
            case 2: {
                LoginActivity.LoginDialogListener listener = (LoginActivity.LoginDialogListener) this.target;
                // The dialog passed in is cancelled first, then the login screen's closeDialog
                // runs.
                dialog.cancel();
                boolean forceInternetRequired = LoginActivity.forceInternetRequired;
                listener.owner.closeDialog();
                return;
            }
            case 3: {
                LoginBrokerageCodeActivity activity = (LoginBrokerageCodeActivity) this.target;
                int defaultValue = LoginBrokerageCodeActivity.DEFAULT_INDEX;
                // getNextLocale is called again to get the value passed on. NEXT_LOCALE is then
                // written as null, which removes the key.
                if ( activity.getNextLocale() != null )
                {
                    activity.setNextLocale( activity.getNextLocale() );
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString("NEXT_LOCALE", null);
                    editor.commit();
                }
                // paused is set and the screen finished whether or not a pending locale was
                // applied.
                activity.app.paused = true;
                activity.finish();
                return;
            }
            case 4: {
                OpenPositionListActivity activity = (OpenPositionListActivity) this.target;
                // The flag is inverted and its new value passed on, so repeated confirmations
                // alternate between the two states.
                activity.pendingFlag = !activity.pendingFlag;
                activity.updateSelectionState(activity.pendingFlag);
                return;
            }
            case 5: {
                OrderActivity.ConfirmListener listener = (OrderActivity.ConfirmListener) this.target;
                OrderActivity activity = listener.owner;

                // Null when there is no current position, which removes the lot bound below and
                // sends ref as "-1".
                Position position = activity.app.currentPosition;

                String orderLot = activity.lotField.getText().toString();
                String orderPrice = activity.priceText.getText().toString();

                // Upper bound on the lot: quantity 500 over contractSize 100 allows 5. With no
                // current contract, the bound is Double.MAX_VALUE, so only the "0.0" test applies.
                double open = position != null ? position.quantity / position.rate.contractSize : Double.MAX_VALUE;
                String message;

                // This test reads the lot button, not lotField. Only the exact text "0.0" is
                // caught by equals; other text, such as "0", is parsed (unreadable text as 0.0)
                // and compared with open like any other value.
                if (((Button) listener.owner.findViewById(R.id.btnLot)).getText().toString().equals("0.0") || NumberUtils.parseDoubleOr(((Button) listener.owner.findViewById(R.id.btnLot)).getText().toString(), 0.0) > open) {
                    message = LocalizedStrings.getMessage(activity.context, "616", activity.app.getLocale());
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    return;
                }

                boolean buySide = ((TextView) listener.owner.findViewById(R.id.tvDirection)).getText().toString().equals(">");
                double orderValue = NumberUtils.parseDoubleOr(orderPrice, 0.0);
                // Unreadable rate text gives bestPrice 0.0. A positive buy then passes the
                // direction test and any positive sell is rejected.
                double bestPrice = NumberUtils.parseDoubleOr(((TextView) listener.owner.findViewById(R.id.tvRate)).getText().toString(), 0.0);

                // A ">" direction marks the buy side. A buy priced at or below the shown rate, or
                // a sell at or above it, is rejected. For example, a buy at 1.2000 against a shown
                // rate of 1.2050 is rejected. A missing price counts as invalid.
                boolean divergent = orderValue <= 0 || (buySide ? orderValue <= bestPrice : orderValue >= bestPrice);

                if (divergent) {
                    message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    return;
                }

                // A positive session minLot replaces config.minLot as the minimum lot. lotField
                // is read with parseDoubleOr, so empty or non-numeric text fails the minimum check.
                if (listener.owner.app.currentContract.minLot > 0) {
                    if (!(NumberUtils.parseDoubleOr(listener.owner.lotField.getText().toString(), Double.NaN) >= listener.owner.app.currentContract.minLot)) {
                        double min = listener.owner.app.currentContract.minLot;
                        message = LocalizedStrings.getMessage(listener.owner.context, "620", listener.owner.app.getLocale()).replaceFirst("#s", String.valueOf(min));
                        Toast.makeText(listener.owner, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (!(NumberUtils.parseDoubleOr(listener.owner.lotField.getText().toString(), Double.NaN) >= listener.owner.app.appState.config.minLot)) {
                    double min = listener.owner.app.appState.config.minLot;
                    message = LocalizedStrings.getMessage(listener.owner.context, "620", listener.owner.app.getLocale()).replaceFirst("#s", String.valueOf(min));
                    Toast.makeText(listener.owner, message, Toast.LENGTH_LONG).show();
                    return;
                }

                // A positive session lotStep likewise replaces config.lotStep as the step. It
                // uses the same thousandths remainder test as the settings screen.
                if (listener.owner.app.currentContract.lotStep > 0) {
                    // Both sides are scaled to thousandths and rounded before the remainder. A lot
                    // of 0.3 with step 0.1 gives 300 % 100 = 0 and passes; 0.25 gives 250 % 100 =
                    // 50 and is rejected.
                    if (Math.rint(Double.parseDouble(listener.owner.lotField.getText().toString()) * 1000) % Math.rint(listener.owner.app.currentContract.lotStep * 1000) != 0) {
                        double q = listener.owner.app.currentContract.lotStep;
                        message = LocalizedStrings.getMessage(listener.owner.context, "621", listener.owner.app.getLocale()).replaceFirst("#s", String.valueOf(q));
                        Toast.makeText(listener.owner, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (Math.rint(Double.parseDouble(listener.owner.lotField.getText().toString()) * 1000) % Math.rint(listener.owner.app.appState.config.lotStep * 1000) != 0) {
                    double q = listener.owner.app.appState.config.lotStep;
                    message = LocalizedStrings.getMessage(listener.owner.context, "621", listener.owner.app.getLocale()).replaceFirst("#s", String.valueOf(q));
                    Toast.makeText(listener.owner, message, Toast.LENGTH_LONG).show();
                    return;
                }

                // A toggle that was never created counts as off, which skips its price check and
                // sends its rate as "-1".
                boolean hasLimitTrigger = listener.owner.limitToggle != null ? listener.owner.limitToggle.isOn() : false;
                boolean hasStopTrigger = listener.owner.stopToggle != null ? listener.owner.stopToggle.isOn() : false;

                if (hasLimitTrigger) {
                    String limitLot = listener.owner.limitField.getText().toString();
                    String limitPrice = listener.owner.limitValueText.getText().toString();

                    // A missing limit price counts as invalid
                    boolean limitDivergent = NumberUtils.parseDoubleOr(limitPrice, 0.0) <= 0.0;
                    if (!limitDivergent) {
                        boolean limitBuy = ((TextView) listener.owner.findViewById(R.id.tvLDirect)).getText().toString().equals(">");
                        double limitValue = NumberUtils.parseDoubleOr(limitPrice, 0.0);
                        double limitCurrent = NumberUtils.parseDoubleOr(((TextView) listener.owner.findViewById(R.id.tvLimit)).getText().toString(), 0.0);
                        // Same direction rule as the main price, against the limit rate shown on
                        // screen: ">" needs a price above it and "<" a price below it.
                        limitDivergent = limitBuy ? limitValue <= limitCurrent : limitValue >= limitCurrent;
                    }

                    if (limitDivergent) {
                        message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                if (hasStopTrigger) {
                    String stopLot = listener.owner.stopField.getText().toString();
                    String stopPrice = listener.owner.stopValueText.getText().toString();

                    // A missing stop price counts as invalid
                    boolean stopDivergent = NumberUtils.parseDoubleOr(stopPrice, 0.0) <= 0;
                    if (!stopDivergent) {
                        boolean stopBuy = ((TextView) listener.owner.findViewById(R.id.tvSDirect)).getText().toString().equals(">");
                        double stopPriceVal = NumberUtils.parseDoubleOr(((TextView) listener.owner.findViewById(R.id.tvStop)).getText().toString(), 0.0);
                        double stopThreshold = NumberUtils.parseDoubleOr(stopPrice, 0.0);
                        // As in the limit check, the entered stop must be above the shown stop
                        // rate for ">" and below it for "<".
                        stopDivergent = stopBuy ? stopThreshold <= stopPriceVal : stopThreshold >= stopPriceVal;
                    }

                    if (stopDivergent) {
                        message = LocalizedStrings.getMessage(activity.context, "615", activity.app.getLocale());
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                String linkedOrder = listener.owner.selectedOrderId;
                int productId = AppConstants.accountMode;
                int gtValue = 0;

                // In accountMode 3 the good-till value comes from the button label: the cancel
                // label gives 1, the end-of-day label gives 2, and any other label leaves 0. Other
                // modes use the toggle, where on gives 2.
                if (IndicatorUtils.isEqual(productId, 3)) {
                    if (listener.owner.gtButton.getText().equals(listener.owner.getResources().getString(R.string.tb_cancel))) {
                        gtValue = 1;
                    } else if (listener.owner.gtButton.getText().equals(listener.owner.getResources().getString(R.string.tb_end_of_day))) {
                        gtValue = 2;
                    }
                } else {
                    gtValue = listener.owner.gtToggle.isOn() ? 2 : 0;
                }

                hasLimitTrigger = listener.owner.limitToggle != null ? listener.owner.limitToggle.isOn() : false;
                hasStopTrigger = listener.owner.stopToggle != null ? listener.owner.stopToggle.isOn() : false;

                listener.owner.lotField.getText().toString();
                listener.owner.limitField.getText().toString();
                listener.owner.stopField.getText().toString();
                String price = listener.owner.priceText.getText().toString();
                String limitRate = listener.owner.limitValueText.getText().toString();
                String stopRate = listener.owner.stopValueText.getText().toString();

                Messenger serviceMessenger = listener.owner.messenger;
                Messenger replyTo = listener.owner.replyMessenger;
                QuoteRate session = listener.owner.app.currentContract;
                String sessionId = listener.owner.app.sessionId;
                String quantity = listener.owner.lotField.getText().toString();
                // An unchecked order-type toggle (stop) sends 1, a checked one (limit) sends 0.
                int positionType = !listener.owner.orderTypeToggle.isOn() ? 1 : 0;
                Position currentPosition = listener.owner.app.currentPosition;
                // Each optional reference is sent as the text "-1" when absent: no current
                // position, a linked order shown as "-", or a trigger toggled off.
                String positionRef = currentPosition == null ? "-1" : String.valueOf(currentPosition.index);
                String ocoRef = "-".equals(linkedOrder) ? "-1" : linkedOrder;
                String limitRef = hasLimitTrigger ? limitRate : "-1";
                String stopRef = !hasStopTrigger ? "-1" : stopRate;

                Message msg = Message.obtain(null, 18);
                // replyTo lets the service answer through the screen's own reply Messenger.
                msg.replyTo = replyTo;

                double[] marketPrice = session.getValues();
                // The current rate depends on side and the inverse flag: "B" on an inverse
                // contract or "S" on a normal one takes getValues()[0], and every other case takes
                // [1]. sessionId must be non-null here, since equals is called on it.
                double orderPrice2 = "B".equals(sessionId) && session.inverse || sessionId.equals("S") && !session.inverse ? marketPrice[0] : marketPrice[1];

                msg.getData().putString("order", "new");
                msg.getData().putString("contract", session.symbol);
                msg.getData().putInt("cs", session.contractSize);
                msg.getData().putString("bs", sessionId);
                // The lot and the order, limit and stop prices go as raw screen text, not parsed
                // numbers; cr is the only price sent as a double.
                msg.getData().putString("rr", price);
                msg.getData().putString("lt", quantity);
                msg.getData().putInt("l/s", positionType);
                msg.getData().putInt("gt", gtValue);
                msg.getData().putString("ref", positionRef);
                msg.getData().putString("oco", ocoRef);
                // trail is sent as -1 on every order built here.
                msg.getData().putInt("trail", -1);
                msg.getData().putDouble("cr", orderPrice2);
                msg.getData().putString("profitrate", limitRef);
                msg.getData().putString("cutrate", stopRef);

                try {
                    // A failed send is logged and the screen stays open. The sessionId update, the
                    // toast and finish() below are skipped.
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    Log.e(AccountHelper.class.getSimpleName(), "Unable to send login message", e.fillInStackTrace());
                    return;
                }

                // Only after a successful send is app.sessionId replaced by the current position's
                // orderId. With no current position it keeps its old value.
                position = listener.owner.app.currentPosition;
                if (position != null) {
                    listener.owner.app.sessionId = position.orderId;
                }

                Toast.makeText(listener.owner, listener.owner.context.getString(R.string.msg_request_sent), Toast.LENGTH_LONG).show();

                // finish runs only once every check has passed and the send did not throw.
                listener.owner.finish();
                return;
            }
            default: {
                SettingIDActivity.TouchIdCallback listener = (SettingIDActivity.TouchIdCallback) this.target;
                // As in action 2, the dialog is cancelled before the owner's closeDialog runs.
                dialog.cancel();
                int defaultValue = SettingIDActivity.DEFAULT_VALUE;
                listener.owner.closeDialog();
                return;
            }
        }
    }
}
