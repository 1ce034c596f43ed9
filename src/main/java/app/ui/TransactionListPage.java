package app.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Messenger;
import android.preference.PreferenceManager;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;

import app.listeners.DialogButtons;
import app.listeners.LabelViews;
import app.listeners.LocaleHelper;
import app.support.NumberUtils;
import model.OrderStatusMessage;

/**
 * Fills the transaction detail popup from application.orderStatus: one order request of the
 * session and what the server answered to it.
 */
public final class TransactionListPage extends BasePage {

    public OrderStatusMessage status;

    public TransactionListPage(final DialogButtons buttons, final Resources resources, final MobileTraderApplication application, final Messenger messageSender, final Messenger messageReceiver) {
        super(buttons, resources, application, messageSender, messageReceiver);
    }

    /** Without a selected message nothing is updated, and the views keep their previous text. */
    public final void refresh() {
        if (application.orderStatus == null) {
            return;
        }
        status = application.orderStatus;
        final LabelViews views = (LabelViews) dialog;
        views.getTitleView().setText(status.rate.getName(LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(application))));
        // Sub code 0 is a market deal, any other an order.
        views.getSubtitleView().setText(status.subCode == 0 ? R.string.lb_deal : R.string.lb_order);
        // priceLimit holds the amount; lots are the amount divided by the contract size.
        views.getValueView().setText(NumberUtils.formatLots(status.priceLimit / status.rate.contractSize));
        views.getAmountView().setText("(" + status.priceLimit + ")");
        views.getLabelView().setText("B".equals(status.orderStatus) ? R.string.lb_buy : R.string.lb_sell);
        views.getLabelView().setTextColor("B".equals(status.orderStatus) ? Color.GREEN : Color.RED);
        views.getPriceView().setText(NumberUtils.formatPrice(status.price, status.rate.decimalPlaces, status.rate.decimalPlaces));
        views.getTimeView().setText(NumberUtils.dateTimeFormat.format(status.updateTime != null ? status.updateTime : status.submitTime));
        views.getStatusView().setText(status.fallbackText);
        views.getDetailView().setText(status.getErrorMessage(resources, application));
        views.getFooterView().setText(status.instrumentName);
    }
}
