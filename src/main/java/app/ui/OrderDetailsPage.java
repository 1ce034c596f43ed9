/*
 * refresh copies the selected closed position into a dialog cast to ChartViews. It covers trade
 * numbers, buy and sell prices and dates, the execution date, lots, the localised instrument name,
 * commission, profit, rate, finance and a computed price-difference amount. Views that a layout
 * may leave out are null-checked before use. Commission, profit and the price-difference amount
 * are coloured by sign through PriceColorizer. If no closed position is selected, refresh changes
 * nothing, not even the order field.
 */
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
import model.ClosedPosition;

/**
 * Fills the order details dialog from application.currentClosedPosition. Each view gets the field
 * named in the call, whatever the view name suggests.
 */
public final class OrderDetailsPage extends BasePage {

    public ClosedPosition order;

    public OrderDetailsPage(final DialogButtons actionButtons, final Resources resources, final MobileTraderApplication application, final Messenger messageSender, final Messenger messageReceiver) {
        super(actionButtons, resources, application, messageSender, messageReceiver);
    }

    public final void refresh(){
        final MobileTraderApplication application = this.application;
        if (null != application.currentClosedPosition) {
            this.order = application.currentClosedPosition;
            // The local names do not match their contents: date holds the buy price, time holds
            // the buy date, description holds the sell price and status holds the sell date.
            final String date = order.buyPrice;
            final String time = order.buyDate;
            final String description = order.sellPrice;
            final String status = order.sellDate;
            final ChartViews historyDetailsView = (ChartViews) this.dialog;
            historyDetailsView.getLastView().setText(order.buyNo);
            historyDetailsView.getCloseView().setText(date);
            historyDetailsView.getAskView().setText(NumberUtils.formatDate(time));
            historyDetailsView.getFooterView().setText(order.sellNo);
            historyDetailsView.getBidView().setText(description);
            historyDetailsView.getHighView().setText(NumberUtils.formatDate(status));
            if (null != historyDetailsView.getOpenView()) {
                // Side "B" shows the lb_buy label, and any other side shows lb_sell.
                historyDetailsView.getOpenView().setText(NumberUtils.getLabel(order.side.equals("B") ? "lb_buy" : "lb_sell"));
            }
            if (null != historyDetailsView.getLabelView()) {
                historyDetailsView.getLabelView().setText("(" + order.quantity + ")");
            }
            // The locale comes from the saved preferences, not from the Resources configuration.
            final Locale userLocale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(application));
            historyDetailsView.getValueView().setText(order.quote.getName(userLocale));
            // Lots are bid divided by the quote's contractSize: 200000 / 100000 gives 2.
            historyDetailsView.getChangeView().setText(NumberUtils.formatLots(order.quantity / order.quote.contractSize));
            if (null != historyDetailsView.getIndicatorView()) {
                historyDetailsView.getIndicatorView().setText(NumberUtils.formatDate(order.executedDate));
            }
            historyDetailsView.getPeriodView().setText(NumberUtils.formatAmount(order.commission));
            Boolean val;
            // A zero commission passes null rather than true or false to setSignColor; a non-zero
            // value passes whether it is above 0.
            if (0 == order.commission) {
                val = null;
            } else {
                val = order.commission >= 0;
            }
            PriceColorizer.setSignColor(this.resources, val, historyDetailsView.getPeriodView());
            historyDetailsView.getNameView().setText(NumberUtils.formatAmount(order.profit));
            // Unlike commission, a profit of exactly 0 is passed as non-negative.
            PriceColorizer.setSignColor(this.resources, order.profit >= 0, historyDetailsView.getNameView());
            if (null != historyDetailsView.getHeaderView()) {
                // Shows (sell price − buy price) × quantity, with both price strings parsed as
                // doubles; for example, (1.2050 − 1.2000) × 100000 gives 500. A price string that
                // is not a number makes parseDouble throw NumberFormatException.
                historyDetailsView.getHeaderView().setText(NumberUtils.formatAmount((Double.parseDouble(order.sellPrice) - Double.parseDouble(order.buyPrice)) * order.quantity));
                PriceColorizer.setSignColor(this.resources, (Double.parseDouble(order.sellPrice) - Double.parseDouble(order.buyPrice)) * order.quantity >= 0, historyDetailsView.getHeaderView());
            }
            if (null != historyDetailsView.getLowView()) {
                historyDetailsView.getLowView().setText(order.rate);
            }
            if (null != historyDetailsView.getSpreadView()) {
                historyDetailsView.getSpreadView().setText(NumberUtils.formatAmount(order.finance));
            }
        }
    }

}
