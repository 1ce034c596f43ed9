/*
 * Shows the selected pending order (application.currentRecord) and its quote in a dialog cast to
 * QuoteViews, and wires that dialog's trade and close buttons. setUp runs BasePage.setUp first and
 * then attaches the two listeners. refresh rewrites the views from the record each time it is
 * called and does nothing when no record is selected. refresh also keeps the quote's price array
 * in prices and the formatted market price in text. Views that a layout may omit are null-checked,
 * and "---" stands for absent values such as a zero OCO reference or a zero rate.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Messenger;
import android.preference.PreferenceManager;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;

import java.util.Locale;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.DialogButtons;
import app.listeners.LocaleHelper;
import app.listeners.QuoteViews;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import model.BaseRecord;

public final class OrderListPage extends BasePage {

    /**
     * Supplies the Resources used for the price direction colour in refresh; it is the activity
     * passed to the constructor.
     */
    public final Context context;
    public double[] prices = null;
    public String text = null;
    public int orderType;

    public OrderListPage(
            final DialogButtons buttons,
            final Resources resources,
            final MobileTraderApplication application,
            final Messenger messageSender,
            final Messenger messageReceiver,
            final BaseActivity appContext
    ) {
        super(
            buttons,
            resources,
            application,
            messageSender,
            messageReceiver
        );
        this.context = appContext;
    }

    @Override
    public final void setUp() {
        super.setUp();
        final QuoteViews quoteViews = (QuoteViews) this.dialog;
        quoteViews.getTradeButton().setOnClickListener(new ActionClickListener(this, 15));
        quoteViews.getCloseButton().setOnClickListener(new ClickDispatcher(this, 23));
    }

    @SuppressLint("ResourceAsColor")
    public final void refresh(){
        final MobileTraderApplication application = this.application;
        final BaseRecord currentQuote = application.currentRecord;
        if (null != currentQuote) {
            final QuoteViews quoteViews = (QuoteViews) this.dialog;
            // The low price view receives the record id, not a price.
            quoteViews.getLowPriceView().setText(String.valueOf(currentQuote.id));
            // Lots are quantity / contractSize; for example, 50000 / 100000 shows 0.5.
            quoteViews.getLastPriceView().setText(NumberUtils.formatLots(currentQuote.amount / currentQuote.quote.contractSize));
            final Locale userLocale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(application));
            quoteViews.getHighPriceView().setText(currentQuote.quote.getName(userLocale));
            if (null != quoteViews.getOpenPriceView()) {
                // The raw quantity is shown in parentheses beside the lot figure, for example
                // (50000).
                quoteViews.getOpenPriceView().setText("(" + currentQuote.amount + ")");
            }
            quoteViews.getChangeView().setText("B".equals(currentQuote.side) ? R.string.lb_buy : R.string.lb_sell);
            if ("B".equals(currentQuote.side)) {
                quoteViews.getChangeView().setTextColor(Color.GREEN);
            } else {
                quoteViews.getChangeView().setTextColor(Color.RED);
            }
            this.prices = currentQuote.quote.getValues();
            text = "";
            final double price;
            // A buy on a normal quote or a sell on an inverse quote reads prices[1], and every
            // other case reads prices[0]. PositionDetailsPage.refresh picks the opposite index for
            // the same cases. The quote's values must have at least two entries.
            if (("B".equals(currentQuote.side) && !currentQuote.quote.inverse)
                    || ("S".equals(currentQuote.side) && currentQuote.quote.inverse)) {
                price = prices[1];
            } else {
                price = prices[0];
            }
            // The quote's decimal places are passed as both precision arguments.
            text = NumberUtils.formatPrice(price, currentQuote.quote.decimalPlaces, currentQuote.quote.decimalPlaces);
            quoteViews.getSpreadView().setText(text);
            // The high price view's current colours serve as the baseline handed to
            // setDirectionColor.
            final ColorStateList originalColor = quoteViews.getHighPriceView().getTextColors();
            // Only a quote flagged as changed passes its bid direction; otherwise 0 is passed.
            if (currentQuote.quote.changed) {
                PriceColorizer.setDirectionColor(this.context.getResources(), currentQuote.quote.bidDirection, quoteViews.getSpreadView(), originalColor);
            } else {
                PriceColorizer.setDirectionColor(this.context.getResources(), 0, quoteViews.getSpreadView(), originalColor);
            }
            // stopLimit 0 shows the limit label, and any other value shows the stop label.
            quoteViews.getHoldingView().setText(0 == currentQuote.stopLimit ? R.string.tb_limit : R.string.tb_stop);
            quoteViews.getSymbolView().setText(currentQuote.ocoRef > 0 ? String.valueOf(currentQuote.ocoRef) : "---");
            quoteViews.getNameView().setText(NumberUtils.formatDate(currentQuote.amendedTime));
            // Only an empty liquidationRef gives "---". In every other case, including a null
            // liquidationRef, the view shows liquidationRefPrefix rather than liquidationRef.
            if ("".equals(currentQuote.liquidationRef)) {
                quoteViews.getTimeView().setText("---");
            } else {
                quoteViews.getTimeView().setText(currentQuote.liquidationRefPrefix);
            }
            quoteViews.getVolumeView().setText(NumberUtils.formatPrice(currentQuote.price, currentQuote.quote.decimalPlaces, currentQuote.quote.decimalPlaces));
            // goodTill 2 shows end of day, 1 shows cancel, and any other value shows the formatted
            // goodTillTime.
            if (2 == currentQuote.goodTill) {
                quoteViews.getPnlView().setText(R.string.tb_end_of_day);
            } else {
                if (1 == currentQuote.goodTill) {
                    quoteViews.getPnlView().setText(R.string.tb_cancel);
                } else {
                    quoteViews.getPnlView().setText(NumberUtils.formatDate(currentQuote.goodTillTime));
                }
            }
            if (null != quoteViews.getMarginView()) {
                // A zero rate is treated as unset and shown as "---"; the cut rate below follows
                // the same rule.
                if (0 != currentQuote.profitRate) {
                    quoteViews.getMarginView().setText(NumberUtils.formatPrice(currentQuote.profitRate, currentQuote.quote.decimalPlaces, currentQuote.quote.decimalPlaces));
                } else {
                    quoteViews.getMarginView().setText("---");
                }
            }
            if (null != quoteViews.getBalanceView()) {
                if (0 != currentQuote.cutRate) {
                    quoteViews.getBalanceView().setText(NumberUtils.formatPrice(currentQuote.cutRate, currentQuote.quote.decimalPlaces, currentQuote.quote.decimalPlaces));
                } else {
                    quoteViews.getBalanceView().setText("---");
                }
            }
        }
    }

}
