/*
 * Click handler for the order-edit screen that opens, confirms or closes its pickers and popups,
 * with the action code selecting which. Codes 2 to 4 and 7 seed or apply the limit, stop and price
 * pickers from the screen's text fields. Code 6 seeds the volume wheels from the quantity field.
 * The default code turns the order-id text into a number and loads the order popup with the
 * current quote before showing it.
 */
package app.listeners;

import android.view.View;

import com.lannevio.android.app.EditOrderActivity;
import app.support.NumberUtils;
import app.support.PriceWheelHelper;

import java.text.DecimalFormat;

public final class EditOrderActionListener implements View.OnClickListener {

    /**
     * Fixed at construction; codes above 7 all fall into the popup-loading default branch.
     */
    public final int action;
    public final EditOrderActivity activity;

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                activity.volumePicker.dismiss();
                break;
            case 1:
                activity.orderPopup.finder.dismiss();
                break;
            case 2:
                // Copies the picker's value into the limit field before closing, so the chosen
                // value is kept.
                activity.limitText.setText(activity.limitPicker.getValue());
                activity.limitPicker.dismiss();
                break;
            case 3:
                // Seeds the picker with the field's current value and its range text, so it opens
                // at what the screen shows.
                activity.stopPicker.setValues(activity.stopText.getText().toString(), activity.stopRangeText.getText().toString());
                activity.stopPicker.show();
                break;
            case 4:
                activity.stopPicker.dismiss();
                break;
            case 5:
                activity.goodTillPopup.dismiss();
                break;
            case 6:
                activity.volumePicker.finder.show();
                // The volume wheels are seeded from priceInput, the same field that confirming a
                // volume in EditOrderButtonListener writes to.
                String orignalVolume = activity.priceInput.getText().toString();
                PriceWheelHelper.setWheelValues(activity.volumePicker.wheels, orignalVolume);
                break;
            case 7:
                activity.pricePicker.setValues(activity.priceText.getText().toString(), activity.priceRangeText.getText().toString());
                activity.pricePicker.show();
                break;
            default:
                // -1 is passed when the field shows "-" or when its text cannot be parsed as a
                // number.
                int iu = -1;
                if (!activity.orderIdText.getText().toString().equals("-")) {
                    String sOrderId = activity.orderIdText.getText().toString();
                    DecimalFormat df = NumberUtils.decimalFormat;
                    try {
                        // The id is parsed as a double and truncated, so "12.0" gives 12 and
                        // "12.9" also gives 12.
                        iu = (int) Double.parseDouble(sOrderId);
                    } catch (NumberFormatException nfe) {
                        iu = -1;
                    } catch (NullPointerException npe) {
                        iu = -1;
                    }
                }
                // The popup is loaded with the current record's quote and the id, so it can show
                // entries for that quote.
                activity.orderPopup.load(activity.app.currentRecord.quote, iu);
                activity.orderPopup.finder.show();
                break;
        }
    }

    public EditOrderActionListener(EditOrderActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

}
