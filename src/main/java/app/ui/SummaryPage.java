/*
 * refresh takes a snapshot of one side of the current contract's positions and sums their profit,
 * quantity and lot-weighted price into fields. It then shows the totals, the average price and the
 * market price in a dialog cast to ContractDetailViews. The sums are zeroed at the start of each
 * refresh, so they describe only the latest refresh that found a contract. Nothing happens unless
 * both application.currentContract and application.sessionId are set. setUp attaches the action
 * button's listener after BasePage.setUp.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Messenger;
import android.preference.PreferenceManager;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import app.listeners.ClickDispatcher;
import app.listeners.ContractDetailViews;
import app.listeners.DialogButtons;
import app.listeners.LocaleHelper;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import model.Position;
import model.QuoteRate;

/**
 * Totals every position of application.currentContract on the side given by sessionId.
 */
public final class SummaryPage extends BasePage {

    /**
     * A shallow copy of the chosen side's position map, replaced on each refresh; the Position
     * objects are shared with the contract.
     */
    public HashMap<Integer, Position> positions;
    public Iterator<Position> iterator;
    /**
     * Sum of the positions' profit.
     */
    public double totalProfit = 0;
    /**
     * Sum of the positions' quantity.
     */
    public double totalVolume = 0;
    /**
     * Sum of price times quantity, measured in lots.
     */
    public double weightedPrice = 0;
    /**
     * Sum of the positions' quantity, measured in lots.
     */
    public double totalQty = 0;
    /**
     * Current market price for the selected side.
     */
    public double totalMargin = 0;

    public SummaryPage(
            DialogButtons buttons,
            Resources resources,
            MobileTraderApplication application,
            Messenger requestMessenger,
            Messenger replyMessenger
    ) {
        super(
            buttons,
            resources,
            application,
            requestMessenger,
            replyMessenger
        );
    }

    @Override
    public final void setUp() {
        super.setUp();
        final ContractDetailViews contractDetailViews = (ContractDetailViews) this.dialog;
        contractDetailViews.getActionButton().setOnClickListener(new ClickDispatcher(this, 22));
    }

    @SuppressLint("ResourceAsColor")
    public final void refresh(){
        final MobileTraderApplication application = this.application;
        if (null != application.currentContract && null != application.sessionId) {
            // The chained assignment resets all five totals, so a repeated refresh does not add to
            // the previous sums.
            this.totalProfit = this.totalVolume = this.weightedPrice = this.totalQty = this.totalMargin = 0;
            double ask2;
            // "B" takes bidItems and uses bid as the market price on a normal quote or ask on an
            // inverse one. Any other sessionId takes askItems and uses ask on a normal quote or
            // bid on an inverse one.
            if ("B".equals(application.sessionId)) {
                // HashMap.clone copies the map but not its entries, so the loop walks a fixed set
                // of positions even if the contract's map is changed later.
                this.positions = (HashMap<Integer, Position>) application.currentContract.bidItems.clone();
                final QuoteRate rate = application.currentContract;
                if (rate.inverse) {
                    ask2 = rate.ask;
                } else {
                    ask2 = rate.bid;
                }
            } else {
                this.positions = (HashMap<Integer, Position>) application.currentContract.askItems.clone();
                final QuoteRate rate = application.currentContract;
                if (!rate.inverse) {
                    ask2 = rate.ask;
                } else {
                    ask2 = rate.bid;
                }
            }
            this.totalMargin = ask2;
            this.iterator = positions.values().iterator();
            while (this.iterator.hasNext()) {
                final Position actualPosition = this.iterator.next();
                this.totalProfit += actualPosition.profit;
                this.totalVolume += actualPosition.quantity;
                // Each position adds price × quantity / contractSize; for example, price 1.10,
                // quantity 200000 and contractSize 100000 add 2.2.
                this.weightedPrice += actualPosition.price * actualPosition.quantity / application.currentContract.contractSize;
                this.totalQty += actualPosition.quantity / application.currentContract.contractSize;
            }
            final Locale userLocale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(application));
            final ContractDetailViews contractDetailViews = (ContractDetailViews) this.dialog;
            contractDetailViews.getPriceView().setText(application.currentContract.getName(userLocale));
            if (null != contractDetailViews.getTitleView()) {
                final DecimalFormat format = NumberUtils.decimalFormat;
                // totalVolume is a double, so string concatenation shows a whole sum with a
                // decimal point, for example (200000.0).
                contractDetailViews.getTitleView().setText("(" + this.totalVolume + ")");
            }
            // sessionId "B" shows the buy label in green, and any other value shows the sell label
            // in red.
            contractDetailViews.getAskView().setText("B".equals(application.sessionId) ? R.string.lb_buy
                    : R.string.lb_sell);
            if ("B".equals(application.sessionId)) {
                contractDetailViews.getAskView().setTextColor(Color.GREEN);
            } else {
                contractDetailViews.getAskView().setTextColor(Color.RED);
            }
            // The bid view shows the summed lots, not a price.
            contractDetailViews.getBidView().setText(NumberUtils.formatLots(this.totalQty));
            contractDetailViews.getLotView().setText(NumberUtils.formatAmount(this.totalProfit));
            // A total profit of exactly 0 is coloured as non-negative.
            PriceColorizer.setSignColor(this.resources, this.totalProfit >= 0, contractDetailViews.getLotView());
            // Average price is weightedPrice / (totalVolume / contractSize). For example, 1.10 × 2
            // lots plus 1.20 × 2 lots gives 4.60 over 4 lots, which is 1.15. With no positions
            // both sides are 0 and the result is NaN.
            contractDetailViews.getStatusView().setText(NumberUtils.formatPrice(this.weightedPrice / (this.totalVolume / application.currentContract.contractSize) , application.currentContract.decimalPlaces , application.currentContract.decimalPlaces));
            // The total view shows the market price chosen for this side, and it is coloured by
            // bid direction only when the contract is flagged as changed.
            contractDetailViews.getTotalView().setText(NumberUtils.formatPrice(this.totalMargin , application.currentContract.decimalPlaces , application.currentContract.decimalPlaces));
            final ColorStateList originalColor = contractDetailViews.getPriceView().getTextColors();
            if (application.currentContract.changed) {
                PriceColorizer.setDirectionColor(this.resources, application.currentContract.bidDirection, contractDetailViews.getTotalView(), originalColor);
            }else{
                PriceColorizer.setDirectionColor(this.resources, 0, contractDetailViews.getTotalView(), originalColor);
            }
            PriceColorizer.setSignColor(this.resources, this.totalProfit >= 0, contractDetailViews.getLotView());
        }

    }

}
