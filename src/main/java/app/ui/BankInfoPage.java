/*
 * Copies the selected withdrawal record into the bank details dialog, whose views are reached by
 * casting the dialog buttons to TextViewAccessor. Before it looks up the localised bank name,
 * refresh switches the shared Resources configuration to the application's locale, so later string
 * lookups through those Resources, including the status text below, use that locale too. When no
 * record is selected, refresh returns without touching cashMovement or any view.
 */
package app.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Messenger;
import android.widget.TextView;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;

import java.util.Locale;

import app.listeners.DialogButtons;
import app.listeners.TextViewAccessor;
import app.support.NumberUtils;
import model.WithdrawalHistoryRecord;

/**
 * Fills the bank details dialog from application.withdrawalHistory, which is kept in cashMovement.
 */
public final class BankInfoPage extends BasePage {

    public WithdrawalHistoryRecord cashMovement;

    public BankInfoPage(final DialogButtons buttons, final Resources resources, final MobileTraderApplication application, final Messenger messageSender, final Messenger messageReceiver) {
        super(buttons, resources, application, messageSender, messageReceiver);
    }

    public final void refresh() {
        final Resources resources = this.resources;
        final MobileTraderApplication application = this.application;
        // Without a selected cash movement nothing is updated, and the views keep their previous text.
        if (null != application.withdrawalHistory) {
            this.cashMovement = application.withdrawalHistory;
            final DialogButtons buttons = this.dialog;
            final TextView bankNameView = ((TextViewAccessor) buttons).getBankNameView();
            // The string resource is chosen by name: "bankname" joined directly to the bank name,
            // so a bank named ABC is looked up as the R.string field banknameABC.
            final String nameFormat = "bankname" + cashMovement.bankName;
            String name = nameFormat;
            final Locale userLocale = application.getLocale();
            try {
                // The configuration is written back only when its locale is not the same Locale
                // object as the user's.
                if (!(resources.getConfiguration().locale == userLocale)) {
                    final Configuration conf = resources.getConfiguration();
                    conf.locale = userLocale;
                    resources.updateConfiguration(conf, null);
                }
                final java.lang.reflect.Field field = R.string.class.getField(name);
                name = resources.getString(field.getInt(null));
            } catch (Exception ignored) { }
            bankNameView.setText(name);
            ((TextViewAccessor) buttons).getAmountView().setText(cashMovement.amount);
            ((TextViewAccessor) buttons).getRefView().setText(cashMovement.ref);
            ((TextViewAccessor) buttons).getAccountView().setText(cashMovement.bankAccount);
            final TextView statusView = ((TextViewAccessor) buttons).getStatusView();
            final String status = cashMovement.status;
            // Status "1" shows Verified, "2" shows Confirmed and "3" shows Rejected; any other
            // code, including null, shows the NA text, since each test calls equals on the
            // literal.
            statusView.setText(resources.getString("1".equals(status) ? R.string.cashmovement_Verified : "2".equals(status) ? R.string.cashmovement_Confirmed : "3".equals(status) ? R.string.cashmovement_Rejected : R.string.cashmovement_NA));
            ((TextViewAccessor) buttons).getRequestDateView().setText(NumberUtils.formatDate(cashMovement.requestDate) + " " + NumberUtils.formatTime(cashMovement.requestDate));
            ((TextViewAccessor) buttons).getUpdateDateView().setText(NumberUtils.formatDate(cashMovement.updateDate) + " " + NumberUtils.formatTime(cashMovement.updateDate));
        }
    }

}
