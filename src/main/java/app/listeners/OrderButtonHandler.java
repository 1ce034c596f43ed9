/*
 * Handles the order screen's buttons by kind, mostly the confirm, cancel and open actions of its
 * wheel popups. Confirm actions copy the popup's choice into the matching field before dismissing
 * the popup. Open actions preset the popup from the field's current text before showing it, which
 * keeps popup and field in step. Kind 2 also stores selectedOrderId, which OrderClickHandler
 * parses back when the order popup is reopened.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import app.support.PriceWheelHelper;
import com.lannevio.android.app.CheckableToggle;
import com.lannevio.android.app.OrderActivity;
import com.lannevio.android.app.OrderPopup;
import com.lannevio.android.app.WheelOrderAdapter;
import model.BaseRecord;

import java.util.HashMap;

public final class OrderButtonHandler implements View.OnClickListener {
    public final int kind;
    public final OrderActivity activity;

    @Override
    public final void onClick(View view) {
        int index;
        int current;
        String value;
        switch (this.kind) {
            case 0:
                this.activity.lotField.setText(this.activity.lotPopup.getSelectedLot());
                this.activity.updateLot();
                this.activity.lotPopup.dismiss();
                return;
            case 1:
                this.activity.priceText.setText(this.activity.pricePopup.getValue());
                this.activity.updatePrices(2);
                this.activity.pricePopup.dismiss();
                return;
            case 2:
                TextView orderText = this.activity.orderText;
                OrderPopup popup = this.activity.orderPopup;
                current = popup.wheel.getCurrentItem();
                String itemText = (String)popup.adapter.getItemText(current);
                orderText.setText(itemText);
                OrderPopup orderPopup = this.activity.orderPopup;
                current = orderPopup.wheel.getCurrentItem();
                WheelOrderAdapter adapter = orderPopup.adapter;
                // Any other item n maps to orderIds[n - 1], and that record's id is stored as
                // text. For example, current 3 takes its id from orderIds index 2.
                if(current == 0) {
                    value = "-";
                } else {
                    // The first wheel item is the "-" placeholder.
                    HashMap<Integer, BaseRecord> orders = adapter.orderMap;
                    index = current - 1;
                    value = String.valueOf(orders.get(adapter.orderIds.get(index)).id);
                }

                this.activity.selectedOrderId = value;
                this.activity.orderPopup.finder.dismiss();
                return;
            case 3:
                this.activity.pricePopup.dismiss();
                return;
            case 4:
                // The stop-loss popup is preset from the shown stop value and the stop field
                // before it opens, and kind 6 does the same for take-profit.
                this.activity.stopLossPopup.setValues(this.activity.stopValueText.getText().toString(), this.activity.stopField.getText().toString());
                this.activity.stopLossPopup.show();
                return;
            case 5:
                this.activity.gtButton.setText(this.activity.goodTillPopup.getSelectedContract());
                this.activity.goodTillPopup.dismiss();
                return;
            case 6:
                this.activity.takeProfitPopup.setValues(this.activity.limitValueText.getText().toString(), this.activity.limitField.getText().toString());
                this.activity.takeProfitPopup.show();
                return;
            case 7:
                this.activity.takeProfitPopup.dismiss();
                return;
            case 8:
                CheckableToggle toggle = this.activity.limitToggle;
                // The limit toggle is flipped with apply(true, ...) and then updateTakeProfit
                // runs; the default kind runs only updateTakeProfit.
                toggle.apply(true, !toggle.isOn());
                this.activity.updateTakeProfit();
                return;
            case 9:
                // The session wheel is set to the shown session text before the popup opens.
                this.activity.sessionPopup.select(this.activity.sessionText.getText().toString());
                this.activity.sessionPopup.finder.show();
                return;
            case 10:
                this.activity.sessionPopup.dismiss();
                return;
            case 11:
                this.activity.lotPopup.finder.show();
                PriceWheelHelper.setWheelValues(this.activity.lotPopup.wheels, this.activity.lotField.getText().toString());
                return;
            default:
                this.activity.updateTakeProfit();
        }

    }

    public OrderButtonHandler(OrderActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
