/*
 * Handles the rest of the order screen's buttons by kind. These open the good-till, price and
 * order popups, confirm or cancel the stop-loss, take-profit, good-till and session popups, toggle
 * stop loss, and leave the screen. Confirming a session is the one step that changes the app's
 * current contract, and prices and lot are refreshed after it.
 */
package app.listeners;

import android.view.View;

import app.support.PriceWheelHelper;
import com.lannevio.android.app.CheckableToggle;
import com.lannevio.android.app.GoodTillPopup;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.OrderActivity;
import model.Position;

public final class OrderClickHandler implements View.OnClickListener {
    public final int kind;
    public final OrderActivity activity;

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        OrderActivity activity = this.activity;
        String text;
        switch (kind) {
            case 0:
                GoodTillPopup popup = activity.goodTillPopup;
                text = activity.gtButton.getText().toString();
                // The good-till wheel is placed at the index of the button text in popup.items,
                // which is -1 when the text is not in the list.
                int index = popup.items.indexOf(text);
                popup.contractWheel.setCurrentItem(index);
                activity.goodTillPopup.finder.show();
                return;
            case 1:
                // The price popup receives both the current price text and the bid text.
                activity.pricePopup.setValues(activity.priceText.getText().toString(), activity.bidText.getText().toString());
                activity.pricePopup.show();
                return;
            case 2:
                int orderId;
                // selectedOrderId is parsed as a double and then truncated, so "1523" gives 1523
                // and "12.9" gives 12. "-" or text that will not parse gives -1.
                if (!activity.selectedOrderId.equals("-")) {
                    text = activity.selectedOrderId;

                    try {
                        orderId = (int) Double.parseDouble(text);
                    } catch (NumberFormatException e) {
                        orderId = -1;
                    } catch (NullPointerException e) {
                        orderId = -1;
                    }
                } else {
                    orderId = -1;
                }

                activity.orderPopup.load(activity.app.currentContract, orderId);
                activity.orderPopup.finder.show();
                return;
            case 3:
                activity.lotPopup.dismiss();
                return;
            case 4:
                activity.orderPopup.finder.dismiss();
                return;
            case 5:
                activity.stopValueText.setText(activity.stopLossPopup.getValue());
                activity.stopLossPopup.dismiss();
                return;
            case 6:
                activity.stopLossPopup.dismiss();
                return;
            case 7:
                activity.limitValueText.setText(activity.takeProfitPopup.getValue());
                activity.takeProfitPopup.dismiss();
                return;
            case 8:
                CheckableToggle toggle = activity.stopToggle;
                toggle.apply(true, !toggle.isOn());
                activity.updateStopLoss();
                return;
            case 9:
                activity.goodTillPopup.dismiss();
                return;
            case 10:
                activity.sessionPopup.dismiss();
                // The popup is dismissed first, and then its selected text and wheel index are
                // read. The index is used directly on sessions, so sessions must follow the same
                // order as the popup's items. currentContract is changed before the price texts,
                // updatePrices(3) and updateLot run against the updated app.
                text = activity.sessionPopup.getSelectedItem();
                activity.app.currentContract = activity.sessions.get(activity.sessionPopup.wheel.getCurrentItem());
                activity.sessionText.setText(text);
                PriceWheelHelper.applyPriceTextsFromApp(true, activity.app, activity.bidText, activity.askText, activity.priceText, activity.resources);
                activity.updatePrices(3);
                activity.updateLot();
                return;
            case 11:
                // finish is called before sessionId is set from the current position's side; with
                // no current position, sessionId is left unchanged.
                activity.finish();
                MobileTraderApplication app = activity.app;
                Position position = app.currentPosition;
                if(position != null) {
                    app.sessionId = position.side;
                }

                return;
            default:
                activity.updateStopLoss();
        }
    }

    public OrderClickHandler(OrderActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
