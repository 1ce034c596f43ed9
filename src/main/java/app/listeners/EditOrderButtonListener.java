/*
 * Click handler for the order-edit screen's confirm and cancel buttons, with the action code
 * choosing the popup or picker affected. The confirm codes copy the chosen value into the matching
 * screen field and close its picker. Code 7 also recomputes the displayed amount from the chosen
 * volume and the quote's contract size. The default code copies the order id chosen on the order
 * wheel into the id field, which EditOrderActionListener later reads back.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.lannevio.android.app.OrderPopup;
import com.lannevio.android.app.GoodTillPopup;
import com.lannevio.android.app.EditOrderActivity;
import com.lannevio.android.app.R;
import app.support.NumberUtils;

import java.math.BigDecimal;

public final class EditOrderButtonListener implements View.OnClickListener {

    /**
     * Codes above 8 all reach the default branch that applies the order-wheel choice.
     */
    public final int action;
    public final EditOrderActivity activity;

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                GoodTillPopup cp = activity.goodTillPopup;
                // indexOf gives -1 when the current text is not one of the popup's items, and that
                // index is passed to the wheel as is.
                int index = cp.items.indexOf(activity.goodTilText.getText().toString());
                cp.contractWheel.setCurrentItem(index);
                activity.goodTillPopup.finder.show();
                break;
            case 1:
                activity.pricePicker.dismiss();
                break;
            case 2:
                activity.limitPicker.setValues(activity.limitText.getText().toString(), activity.limitRangeText.getText().toString());
                activity.limitPicker.show();
                break;
            case 3:
                activity.limitPicker.dismiss();
                break;
            case 4:
                // Writing the value before dismissing keeps the chosen stop in the screen field.
                activity.stopText.setText(activity.stopPicker.getValue());
                activity.stopPicker.dismiss();
                break;
            case 5:
                activity.goodTilText.setText(activity.goodTillPopup.getSelectedContract());
                activity.goodTillPopup.dismiss();
                break;
            case 6:
                activity.finish();
                break;
            case 7:
                // The chosen lot goes into priceInput and is then read back, so the amount below
                // uses exactly the text the field shows.
                activity.priceInput.setText(activity.volumePicker.getSelectedLot());
                String volume = activity.priceInput.getText().toString();
                BigDecimal vd = NumberUtils.toBigDecimal(volume);
                // The contract size goes through its string form so BigDecimal holds the number as
                // printed; for example, 2 lots of size 100000 give an amount of 200000.
                BigDecimal contractSize = new BigDecimal(String.valueOf(activity.app.currentRecord.quote.contractSize));
                ((TextView) activity.findViewById(R.id.tvAmount)).setText(vd.multiply(contractSize).toString());
                activity.volumePicker.dismiss();
                break;
            case 8:
                activity.priceText.setText(activity.pricePicker.getValue());
                activity.pricePicker.dismiss();
                break;
            default:
                OrderPopup model = activity.orderPopup;
                // Reads the label at the wheel's current position; "-" stands for no order, and
                // EditOrderActionListener later turns it into -1.
                int position = model.wheel.getCurrentItem();
                String value = model.adapter.getItemText(position).toString();
                if (value.equals("-")) {
                    activity.orderIdText.setText("-");
                } else {
                    activity.orderIdText.setText(value);
                }
                activity.orderPopup.finder.dismiss();
                break;
        }
    }

    public EditOrderButtonListener(EditOrderActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

}
