package com.lannevio.android.app;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;

import app.listeners.LiquidationClickHandler;
import app.listeners.LiquidationClickListener;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import model.Position;
import model.QuoteRate;

/**
 * Closes one open position (application.currentPosition), fully or in part: the lots to close
 * (at most the lots held) and the market range the closing price may move. Another position can
 * be picked on the screen. Submitting sends request 12 (DialogClickListener 9).
 */
public class LiquidationActivity extends BaseActivity {
    /** The request id of the last liquidation sent. */
    public String orderId = null;
    /** The lots to close. */
    public Button lotText;
    /** The market range the closing price may move, in points. */
    public Button priceText;
    public Button positionButton;
    public LotPopup lotPopup;
    public PositionPopup positionPopup;
    public SlippagePopup slippagePopup;

    @Override
    public final void initViews() {
        setContentView(R.layout.v_liquidation);
        View anchor = findViewById(R.id.rlTop);
        lotText = (Button) findViewById(R.id.btnLot);
        priceText = (Button) findViewById(R.id.btnRange);
        positionButton = (Button) findViewById(R.id.btnPosition);
        lotPopup = new LotPopup(this, anchor);
        positionPopup = new PositionPopup(this, anchor);
        slippagePopup = new SlippagePopup(this, anchor);
        priceText.setText(String.valueOf(AppConstants.defaultSlippage));
        Position position = app.currentPosition;
        if (position != null) {
            lotText.setText(NumberUtils.formatLots(position.quantity / position.rate.contractSize));
        }
    }

    @Override
    public final void bindListeners() {
        findViewById(R.id.btnCancel).setOnClickListener(new LiquidationClickHandler(this, 0));
        findViewById(R.id.btnSubmit).setOnClickListener(new LiquidationClickListener(this, 2));
        lotText.setOnClickListener(new LiquidationClickHandler(this, 1));
        lotPopup.commitButton.setOnClickListener(new LiquidationClickListener(this, 1));
        lotPopup.closeButton.setOnClickListener(new LiquidationClickHandler(this, 2));
        positionButton.setOnClickListener(new LiquidationClickHandler(this, 3));
        positionPopup.commitButton.setOnClickListener(new LiquidationClickListener(this, 3));
        positionPopup.closeButton.setOnClickListener(new LiquidationClickHandler(this, 4));
        priceText.setOnClickListener(new LiquidationClickListener(this, 4));
        slippagePopup.commitButton.setOnClickListener(new LiquidationClickHandler(this, 5));
        slippagePopup.closeButton.setOnClickListener(new LiquidationClickListener(this, 0));
    }

    @Override
    public final void refreshData() {
        updateLot();
    }

    /**
     * Shows the position being closed, at the current prices, and the amount of the lots chosen
     * (lots times the contract size).
     */
    public final void updateLot() {
        Position position = app.currentPosition;
        if (position == null) {
            return;
        }
        QuoteRate rate = position.rate;
        positionButton.setText(position.getKey());
        ((TextView) findViewById(R.id.tvContract)).setText(rate.getName(getLocale()));
        TextView side = (TextView) findViewById(R.id.tvBuySell);
        side.setText("B".equals(position.side) ? R.string.lb_buy : R.string.lb_sell);
        side.setTextColor(resources.getColor("B".equals(position.side) ? R.color.buy_text : R.color.sell_text));
        ((TextView) findViewById(R.id.tvOldLot)).setText(NumberUtils.formatLots(position.quantity / rate.contractSize));
        ((TextView) findViewById(R.id.tvPrice)).setText(NumberUtils.formatPrice(position.price, rate.decimalPlaces, rate.decimalPlaces));
        // A position closes at the bid when it was bought, at the ask when it was sold (the other
        // way round for an inverse quote).
        double[] prices = rate.getValues();
        TextView market = (TextView) findViewById(R.id.tvMarketPrice);
        market.setText(NumberUtils.formatPrice(position.buy != rate.inverse ? prices[0] : prices[1], rate.decimalPlaces, rate.decimalPlaces));
        PriceColorizer.setDirectionColor(resources, rate.changed ? rate.bidDirection : 0, market);
        TextView profit = (TextView) findViewById(R.id.tvProfit);
        profit.setText(NumberUtils.formatAmount(position.profit));
        PriceColorizer.setSignColor(resources, position.profit == 0 ? null : position.profit > 0, profit);
        BigDecimal lots = NumberUtils.toBigDecimal(lotText.getText().toString());
        ((TextView) findViewById(R.id.tvAmount)).setText(lots.multiply(new BigDecimal(String.valueOf(rate.contractSize))).stripTrailingZeros().toPlainString());
    }

    /** Message 0: the data changed, the prices and the position are shown again. */
    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            updateLot();
        }
    }

    @Override
    public final int getPageId() {
        return 15;
    }
}
