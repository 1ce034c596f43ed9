package app.ui;

import android.content.res.Resources;
import android.os.Messenger;
import android.preference.PreferenceManager;

import com.lannevio.android.app.MobileTraderApplication;

import java.util.Locale;

import app.listeners.ChartViews;
import app.listeners.DialogButtons;
import app.listeners.LocaleHelper;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import model.QuoteKey;

/**
 * Fills the order details dialog from application.quoteKey. Each view gets the field named in
 * the call, whatever the view name suggests.
 */
public final class OrderDetailsPage extends BasePage {

    public QuoteKey order;

    public OrderDetailsPage(final DialogButtons actionButtons, final Resources resources, final MobileTraderApplication application, final Messenger messageSender, final Messenger messageReceiver) {
        super(actionButtons, resources, application, messageSender, messageReceiver);
    }

    public final void refresh(){
        final MobileTraderApplication application = this.application;
        // Without a current order nothing is updated, and the views keep their old text.
        if (null != application.quoteKey) {
            this.order = application.quoteKey;
            final String date = order.date;
            final String time = order.time;
            final String description = order.description;
            final String status = order.status;
            final ChartViews historyDetailsView = (ChartViews) this.dialog;
            historyDetailsView.getLastView().setText(order.base);
            historyDetailsView.getCloseView().setText(date);
            historyDetailsView.getAskView().setText(NumberUtils.formatDate(time));
            historyDetailsView.getFooterView().setText(order.counterCode);
            historyDetailsView.getBidView().setText(description);
            historyDetailsView.getHighView().setText(NumberUtils.formatDate(status));
            // Optional views may be absent from the layout; each null one is skipped.
            if (null != historyDetailsView.getOpenView()) {
                // "B" selects the buy label and any other value the sell label.
                historyDetailsView.getOpenView().setText(NumberUtils.getLabel(order.lastUpdate.equals("B") ? "lb_buy" : "lb_sell"));
            }
            if (null != historyDetailsView.getLabelView()) {
                historyDetailsView.getLabelView().setText("(" + order.bid + ")");
            }
            final Locale userLocale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(application));
            historyDetailsView.getValueView().setText(order.quote.getName(userLocale));
            // Lots are bid divided by the quote's contractSize; for example, 200000 / 100000 gives 2.
            historyDetailsView.getChangeView().setText(NumberUtils.formatLots(order.bid / order.quote.contractSize));
            if (null != historyDetailsView.getIndicatorView()) {
                historyDetailsView.getIndicatorView().setText(NumberUtils.formatDate(order.symbolId));
            }
            historyDetailsView.getPeriodView().setText(NumberUtils.formatAmount(order.ask));
            Boolean val;
            // A zero ask is passed as null, not true, so the colouring can keep it apart from
            // positive values.
            if (0 == order.ask) {
                val = null;
            } else {
                val = order.ask >= 0;
            }
            PriceColorizer.setSignColor(this.resources, val, historyDetailsView.getPeriodView());
            historyDetailsView.getNameView().setText(NumberUtils.formatAmount(order.high));
            // Unlike ask, a zero high counts as non-negative here.
            PriceColorizer.setSignColor(this.resources, order.high >= 0, historyDetailsView.getNameView());
            if (null != historyDetailsView.getHeaderView()) {
                // The value is (description - date) * bid, with both strings parsed as doubles.
                // For example, (1.2550 - 1.2500) * 10000 = 50. A null or non-numeric string
                // throws.
                historyDetailsView.getHeaderView().setText(NumberUtils.formatAmount((Double.parseDouble(order.description) - Double.parseDouble(order.date)) * order.bid));
                PriceColorizer.setSignColor(this.resources, (Double.parseDouble(order.description) - Double.parseDouble(order.date)) * order.bid >= 0, historyDetailsView.getHeaderView());
            }
            if (null != historyDetailsView.getLowView()) {
                historyDetailsView.getLowView().setText(order.amountText);
            }
            if (null != historyDetailsView.getSpreadView()) {
                historyDetailsView.getSpreadView().setText(NumberUtils.formatAmount(order.low));
            }
        }
    }

}
