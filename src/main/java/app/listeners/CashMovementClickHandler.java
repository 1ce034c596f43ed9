/*
 * Handles two buttons on the cash movement screen, chosen by kind. Kind 0 checks the typed amount,
 * then asks for confirmation and passes the amount and the selected bank account to
 * CashMovementConfirmListener. Any other kind shows the terms text in a dialog. Beyond the
 * activity and kind set at construction, the handler keeps no state.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.CashMovementActivity;
import com.lannevio.android.app.R;
import model.WithdrawalHistoryRecord;

public final class CashMovementClickHandler implements View.OnClickListener {
    public final int kind;
    public final CashMovementActivity activity;

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        CashMovementActivity activity = this.activity;
        String amount;
        AlertDialog dialog;
        String text;
        switch (kind) {
            case 0:
                amount = activity.amountField.getEditableText().toString();
                // An empty field gets its own message, separate from the one for a zero or
                // negative amount.
                if (amount.length() == 0) {
                    Toast.makeText(activity, activity.resources.getString(R.string.lb_margin_error), Toast.LENGTH_LONG).show();
                    return;
                }

                double value;
                try {
                    value = Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    // Text that will not parse is treated as zero, so input such as "abc" reaches
                    // the amount error below rather than throwing.
                    value = 0.0D;
                }

                // Zero and negative amounts are rejected, so "0" and "-5" both show the amount
                // error. The string sent on is the unparsed field text, not value.
                if (value <= 0.0D) {
                    Toast.makeText(activity, activity.resources.getString(R.string.lb_margin_amount_error), Toast.LENGTH_LONG).show();
                    return;
                }

                // The text of the spinner's selected item is what gets passed as the bank account.
                text = activity.bankSpinner.getSelectedItem().toString();
                dialog = (new AlertDialog.Builder(activity, AppSettings.dialogTheme)).create();
                dialog.setMessage(activity.resources.getString(R.string.confirm_out));
                // Only "yes"
                // sends the request.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.resources.getText(R.string.yes), new CashMovementConfirmListener(activity, amount, text));
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.resources.getText(R.string.no), new NoOpDialogListener(2));
                dialog.show();
                break;
            default:
                String englishTerms = WithdrawalHistoryRecord.lastValue;
                // The terms text is picked by an exact match on the locale's string form. zh_TW
                // uses lastStatus, zh_CN uses lastRef, and every other locale uses lastValue, all
                // read from static fields of WithdrawalHistoryRecord.
                if (activity.currentLocale.toString().equals("zh_TW")) {
                    text = WithdrawalHistoryRecord.lastStatus;
                } else if (activity.currentLocale.toString().equals("zh_CN")) {
                    text = WithdrawalHistoryRecord.lastRef;
                } else {
                    text = englishTerms;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(activity, AppSettings.dialogTheme);
                builder.setMessage(text).setTitle(activity.resources.getString(R.string.title_terms));
                builder.setPositiveButton(activity.resources.getString(R.string.confirm), new NoOpDialogListener(1));
                builder.show();
        }

    }

    public CashMovementClickHandler(CashMovementActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
