/*
 * Routes clicks on the deal screen to one of twelve actions, picked by the action code given at
 * construction. Most of them either open a popup preset from its button's current text, or copy
 * the popup's choice back onto that button and dismiss the popup. Every branch reads and writes
 * fields of the DealActivity it holds, so those popups, buttons and toggles must exist before a
 * click arrives. Codes outside 0 to 11 skip the switch. There, an app that is not busy only shows
 * a localized toast, and a busy app asks for confirmation in a dialog.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.DealActivity;
import com.lannevio.android.app.R;
import app.support.LocalizedStrings;

public final class DealClickListener implements View.OnClickListener {
    /**
     * Fixed per instance and used only to pick the switch branch, so each button needs its own
     * listener object built with its own code.
     */
    public final int action;
    public final DealActivity activity;

    public DealClickListener(DealActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final int i = this.action;
        final DealActivity activity = this.activity;

        switch (i) {
            case 0:
                // The popup is preset to the contract currently shown on the button before it is
                // shown, so it opens on the current choice.
                activity.contractPopup.selectContract( activity.contractButton.getText().toString() );
                activity.contractPopup.popupWindow.show();
                return;

            case 1:
                // The button text changes before refreshData is called, and the popup is dismissed
                // only after the refresh.
                activity.lotButton.setText( activity.lotPopup.getSelectedLot() );
                activity.refreshData();
                activity.lotPopup.dismiss();
                return;

            case 2:
                activity.slippagePopup.finder.show();
                String slippage = activity.slippageButton.getText().toString();
                try {
                    // The slippage text is used directly as the wheel index: "3" selects item 3.
                    // Text such as "1.5" or empty text makes parseInt throw.
                    activity.slippagePopup.wheels[ 0 ].setCurrentItem( Integer.parseInt( slippage ) );
                } catch (Exception e) {
                    // Non-numeric text leaves the wheel where it is
                }
                return;

            case 3:
                activity.slippagePopup.finder.dismiss();
                return;

            case 4:
                activity.limitButton.setText( activity.limitPopup.getValue() );
                activity.limitPopup.dismiss();
                return;

            case 5:
                activity.stopPopup.setValues( activity.stopButton.getText().toString(), activity.stopValueText.getText().toString() );
                activity.stopPopup.show();
                return;

            case 6:
                activity.stopButton.setText( activity.stopPopup.getValue() );
                activity.stopPopup.dismiss();
                return;

            case 7:
                // The toggle's on state is flipped, and refreshLimitControls is then called so the
                // screen follows the new state.
                activity.limitToggle.apply( true, !activity.limitToggle.isOn() );
                activity.refreshLimitControls();
                return;

            case 8:
                int defaultState = DealActivity.NONE;
                activity.refreshLimitControls();
                return;

            case 9:
                activity.goodTillPopup.committed = true;
                String value = activity.stopGtButton.getText().toString();
                // If the button text is not one of the popup items, indexOf returns -1, and that
                // -1 is handed to the wheel unchanged.
                int position = activity.goodTillPopup.items.indexOf( value );
                activity.goodTillPopup.contractWheel.setCurrentItem( position );
                activity.goodTillPopup.finder.show();
                return;

            case 10:
                activity.goodTillPopup.dismiss();
                return;

            case 11:
                activity.contractPopup.dismiss();
                return;

        }

        int defaultState = DealActivity.NONE;

        // The confirmation dialog appears only while isBusy returns true.
        if (!activity.app.isBusy()) {
            Toast.makeText(activity, LocalizedStrings.getMessage(activity.context, "307", activity.app.getLocale()), Toast.LENGTH_LONG).show();
        } else {
            // The dialog uses the app-wide dialog theme. What confirming does is left to the
            // listeners attached below, keyed by the numbers passed to them.
            AlertDialog alertDialog = new AlertDialog.Builder(activity, AppSettings.dialogTheme).create();

            alertDialog.setMessage(activity.context.getText(R.string.are_you_sure));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.context.getText(R.string.yes), new DialogClickListener(activity, 6));
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.context.getText(R.string.no), new NoOpDialogListener( 10 ) );
            alertDialog.show();
        }
    }
}
