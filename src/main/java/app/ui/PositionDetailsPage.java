/*
 * Fills a dialog cast to ContractViews with the selected open position
 * (application.currentPosition). It shows lots, side, commission, open date, the current quote
 * price for the position's side, open and reference prices, profit, finance and the prices of
 * orders tied to the position. An order counts as tied when its liquidationRefPrefix equals the
 * position key; refresh and findPosition both use this rule, and PositionActionListener calls
 * findPosition to decide which message to send. setUp wires the info, first and submit buttons,
 * and refresh hides the first and submit buttons for a limited session outside debug mode.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;

import java.util.HashMap;
import java.util.Locale;

import app.listeners.ClickDispatcher;
import app.listeners.ContractViews;
import app.listeners.DialogButtons;
import app.listeners.LocaleHelper;
import state.AppState;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import model.BaseRecord;
import model.QuoteRate;

/**
 * Dialog for application.currentPosition, showing its prices, profit and the orders tied to it.
 */
public final class PositionDetailsPage extends BasePage {

    public PositionDetailsPage(
        DialogButtons actionButtons,
        Resources resources,
        MobileTraderApplication application,
        Messenger messageSender,
        Messenger messageReceiver)
    {
        super(
            actionButtons,
            resources,
            application,
            messageSender,
            messageReceiver
        );
    }

    // Returns the first order of the given type that belongs to the given position key, or null.
    public final BaseRecord findPosition(final int recordType, final String converSymbol){
        // Walks appState.orders in HashMap iteration order, so when several orders match, which
        // one comes first is not fixed. converSymbol must not be null, since equals is called on
        // it.
        final MobileTraderApplication application = this.application;
        return application.appState.orders.values()
            .stream()
            .filter(record -> converSymbol.equals(record.liquidationRefPrefix) && record.stopLimit == recordType)
            .findFirst()
            .orElse(null);
    }

    /**
     * Each call rewrites every shown view from the current position and its quote, so repeated
     * calls show the latest values of those objects; without a current position it does nothing.
     */
    @SuppressLint("ResourceAsColor")
    public final void refresh(){
        final MobileTraderApplication application = this.application;
        if (null != application.currentPosition) {
            final ContractViews contractsView = (ContractViews) this.dialog;
            // The first view gets the position key, the same value used to match orders below.
            contractsView.getBidView().setText(application.currentPosition.getKey());
            final TextView askView = contractsView.getAskView();
            // Lots are quantity / contractSize; for example, 300000 / 100000 shows 3.
            askView.setText(NumberUtils.formatLots(application.currentPosition.quantity / application.currentPosition.rate.contractSize));
            final Locale userLocale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(application));
            contractsView.getPriceView().setText(application.currentPosition.rate.getName(userLocale));
            if (null != contractsView.getTitleView()) {
                // The raw quantity appears in parentheses, for example (300000) beside 3 lots.
                contractsView.getTitleView().setText("(" + application.currentPosition.quantity + ")");
            }
            // Side "B" shows the buy label in green, and any other side shows the sell label in
            // red.
            contractsView.getQuantityView().setText("B".equals(application.currentPosition.side) ? R.string.lb_buy : R.string.lb_sell);
            if ("B".equals(application.currentPosition.side)) {
                contractsView.getQuantityView().setTextColor(Color.GREEN);
            } else {
                contractsView.getQuantityView().setTextColor(Color.RED);
            }
            contractsView.getTotalView().setText(NumberUtils.formatAmount(application.currentPosition.commission));
            Boolean val;
            // A zero commission is passed as null so it is not coloured as a positive value.
            if (0 == application.currentPosition.commission) {
                val = null;
            } else {
                val = application.currentPosition.commission >= 0;
            }
            PriceColorizer.setSignColor(this.resources, val, contractsView.getTotalView());
            contractsView.getLabelView().setText(NumberUtils.formatDate(application.currentPosition.date));
            final QuoteRate rate = application.currentPosition.rate;
            final double[] prices;
            final boolean inverse;
            {
                inverse = rate.inverse;
                prices = rate.getValues();
            }
            double price;
            // A buy on a normal quote or a sell on an inverse quote reads prices[0], and every
            // other case reads prices[1]; this is the reverse of OrderListPage.refresh for the
            // same cases.
            if (("B".equals(application.currentPosition.side) && !inverse)
                    || ("S".equals(application.currentPosition.side) && inverse)) {
                price = prices[0];
            } else {
                price = prices[1];
            }
            final int decimalPlaces2 = application.currentPosition.rate.decimalPlaces;
            final String value = NumberUtils.formatPrice(price, decimalPlaces2, decimalPlaces2);
            final TextView labelView = contractsView.getStatusView();
            labelView.setText(value);
            // The price view's colours are taken as the baseline for the direction colour, and
            // only a quote flagged as changed passes its bid direction.
            final ColorStateList originalColor = contractsView.getPriceView().getTextColors();
            final QuoteRate currentRate = application.currentPosition.rate;
            if (currentRate.changed) {
                PriceColorizer.setDirectionColor(this.resources, currentRate.bidDirection, contractsView.getStatusView(), originalColor);
            } else {
                PriceColorizer.setDirectionColor(this.resources, 0, contractsView.getStatusView(), originalColor);
            }
            // The time view shows the position's open price and the optional comment view shows
            // its refRate, both at the quote's decimal places.
            final double bid1 = application.currentPosition.price;
            final int decimalPlaces3 = application.currentPosition.rate.decimalPlaces;
            final String bid1Text = NumberUtils.formatPrice(bid1, decimalPlaces3, decimalPlaces3);
            contractsView.getTimeView().setText(bid1Text);
            final double lastPrice = application.currentPosition.refRate;
            final int lpDecimalPlaces = application.currentPosition.rate.decimalPlaces;
            final String lastPriceText = NumberUtils.formatPrice(lastPrice, lpDecimalPlaces, lpDecimalPlaces);
            if (null != contractsView.getCommentView()) {
                contractsView.getCommentView().setText(lastPriceText);
            }
            contractsView.getValueView().setText(NumberUtils.formatAmount(application.currentPosition.profit));
            // A profit of exactly 0 is coloured as non-negative.
            PriceColorizer.setSignColor(this.resources, application.currentPosition.profit >= 0, contractsView.getValueView());
            if (null != contractsView.getProfitView()) {
                contractsView.getProfitView().setText(NumberUtils.formatAmount(application.currentPosition.finance));
            }
            final AppState appState = application.appState;
            final HashMap<Integer, BaseRecord> positions = appState.orders;
            // Both order views must exist. Each is reset to "-" and then overwritten by every tied
            // order: stopLimit 0 writes to the note view, and any other type writes to the date
            // view. If two tied orders are of the same kind, the one visited last in HashMap order
            // wins.
            if (null != contractsView.getNoteView() && null != contractsView.getDateView()) {
                contractsView.getNoteView().setText("-");
                contractsView.getDateView().setText("-");
                positions.values().forEach(record -> {
                    if (application.currentPosition.getKey().equals(record.liquidationRefPrefix)) {
                        String displayValue;
                        TextView afterView;
                        if (0 == record.stopLimit) {
                            final int decimalPlaces4 = application.currentPosition.rate.decimalPlaces;
                            displayValue = NumberUtils.formatPrice(record.price, decimalPlaces4, decimalPlaces4);
                            afterView = contractsView.getNoteView();
                        } else {
                            final int decimalPlaces4 = application.currentPosition.rate.decimalPlaces;
                            displayValue = NumberUtils.formatPrice(record.price, decimalPlaces4, decimalPlaces4);
                            afterView = contractsView.getDateView();
                        }
                        afterView.setText(displayValue);
                    }
                });
            }
            // Nothing in this class makes the hidden buttons visible again, so they stay hidden on
            // later refreshes of this dialog.
            if (appState.sessionController.limited && !AppSettings.debugMode) {
                contractsView.getFirstButton().setVisibility(View.GONE);
                contractsView.getSubmitButton().setVisibility(View.GONE);
            }
        }
    }

    /**
     * BasePage.setUp runs before the listeners are attached. The info button sends the position
     * index through PositionActionListener action 0, and the submit button uses action 1 to amend
     * or create an order tied to the position.
     */
    @Override
    public final void setUp() {
        super.setUp();
        final ContractViews contractsView = (ContractViews) this.dialog;
        contractsView.getInfoButton().setOnClickListener(new PositionActionListener(this, 0));
        contractsView.getFirstButton().setOnClickListener(new ClickDispatcher(this, 21));
        contractsView.getSubmitButton().setOnClickListener(new PositionActionListener(this, 1));
    }

}
