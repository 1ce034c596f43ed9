package com.lannevio.android.app;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.chart.IndicatorUtils;
import app.listeners.DialogClickListener;
import app.listeners.EditOrderActionListener;
import app.listeners.EditOrderButtonListener;
import app.support.NumberUtils;
import app.support.PriceWheelHelper;
import model.BaseRecord;
import model.QuoteRate;

/**
 * Amends a working order (application.currentRecord): its lots, its price, its take-profit and
 * stop-loss prices, its good-till and its linked order. The side, the type and the contract stay.
 * Submitting sends request 21 (DialogClickListener 7).
 */
public class EditOrderActivity extends BaseActivity {
    /** The lots of the order as it stands, and the lots to amend it to. */
    public TextView quantityInput;
    public Button priceInput;
    public LotPopup volumePicker;
    /** The order price, and the boundary it must pass (tvRate, tvDirection). */
    public Button priceText;
    public TextView priceRangeText;
    public OffsetPopup pricePicker;
    /** Take-profit: on/off, the price and its boundary. */
    public CheckableToggle limitToggle;
    public Button limitText;
    public TextView limitRangeText;
    public OffsetPopup limitPicker;
    /** Stop-loss: on/off, the price and its boundary. */
    public CheckableToggle stopToggle;
    public Button stopText;
    public TextView stopRangeText;
    public OffsetPopup stopPicker;
    /** Good till: checked end of day, else Friday (account modes other than 3). */
    public CheckableToggle slippageToggle;
    /** Good till chosen from a list (account mode 3). */
    public Button goodTilText;
    public GoodTillPopup goodTillPopup;
    /** The linked order: "-" for none, else its number. */
    public Button orderIdText;
    public OrderPopup orderPopup;

    @Override
    public final void initViews() {
        setContentView(R.layout.v_edit_order);
        View anchor = findViewById(R.id.rlTop);
        BaseRecord order = app.currentRecord;
        QuoteRate quote = order.quote;

        ((TextView) findViewById(R.id.tvRef)).setText(String.valueOf(order.id));
        ((TextView) findViewById(R.id.tvContract)).setText(quote.getName(getLocale()));
        TextView side = (TextView) findViewById(R.id.tvBuySell);
        side.setText("B".equals(order.side) ? R.string.lb_buy : R.string.lb_sell);
        side.setTextColor(resources.getColor("B".equals(order.side) ? R.color.buy_text : R.color.sell_text));
        ((TextView) findViewById(R.id.tvType)).setText(order.stopLimit == 0 ? R.string.tb_limit : R.string.tb_stop);

        String lots = NumberUtils.formatLots(order.amount / quote.contractSize);
        quantityInput = (TextView) findViewById(R.id.tvOldLot);
        quantityInput.setText(lots);
        priceInput = (Button) findViewById(R.id.btnLot);
        priceInput.setText(lots);
        volumePicker = new LotPopup(this, anchor);

        priceText = (Button) findViewById(R.id.btnPrice);
        priceText.setText(NumberUtils.formatPrice(order.price, quote.decimalPlaces, quote.decimalPlaces));
        priceRangeText = (TextView) findViewById(R.id.tvRate);
        pricePicker = new OffsetPopup(this, anchor);

        limitToggle = new CheckableToggle((ToggleButton) findViewById(R.id.tbTakeProfit), resources, R.string.lb_take_profit, R.string.lb_take_profit);
        limitText = (Button) findViewById(R.id.btnTakeProfit);
        limitRangeText = (TextView) findViewById(R.id.tvLimit);
        limitPicker = new OffsetPopup(this, anchor);
        stopToggle = new CheckableToggle((ToggleButton) findViewById(R.id.tbStopLoss), resources, R.string.lb_stop_loss, R.string.lb_stop_loss);
        stopText = (Button) findViewById(R.id.btnStopLoss);
        stopRangeText = (TextView) findViewById(R.id.tvStop);
        stopPicker = new OffsetPopup(this, anchor);

        slippageToggle = new CheckableToggle((ToggleButton) findViewById(R.id.tbGT), resources, R.string.tb_end_of_day, R.string.tb_friday);
        goodTilText = (Button) findViewById(R.id.btnGT);
        ArrayList<String> goodTills = OrderActivity.goodTills(resources);
        goodTillPopup = new GoodTillPopup(this, anchor, goodTills);
        // Good till 1 is until cancelled, 2 end of day, any other Friday.
        if (IndicatorUtils.isEqual(AppConstants.accountMode, 3)) {
            slippageToggle.toggle.setVisibility(View.GONE);
            goodTilText.setText(goodTills.get(order.goodTill == 1 ? 0 : order.goodTill == 2 ? 1 : 2));
        } else {
            goodTilText.setVisibility(View.GONE);
            slippageToggle.apply(true, order.goodTill == 2);
        }

        orderIdText = (Button) findViewById(R.id.btnOco);
        orderIdText.setText(order.ocoRef > 0 ? String.valueOf(order.ocoRef) : "-");
        orderPopup = new OrderPopup(this, anchor, order);

        updatePrices(true);
        limitToggle.apply(true, order.profitRate > 0);
        stopToggle.apply(true, order.cutRate > 0);
        if (order.profitRate > 0) {
            limitText.setText(NumberUtils.formatPrice(order.profitRate, quote.decimalPlaces, quote.decimalPlaces));
        }
        if (order.cutRate > 0) {
            stopText.setText(NumberUtils.formatPrice(order.cutRate, quote.decimalPlaces, quote.decimalPlaces));
        }
        BigDecimal amount = NumberUtils.toBigDecimal(lots).multiply(new BigDecimal(String.valueOf(quote.contractSize)));
        ((TextView) findViewById(R.id.tvAmount)).setText(amount.stripTrailingZeros().toPlainString());
    }

    @Override
    public final void bindListeners() {
        priceInput.setOnClickListener(new EditOrderActionListener(this, 6));
        volumePicker.commitButton.setOnClickListener(new EditOrderButtonListener(this, 7));
        volumePicker.closeButton.setOnClickListener(new EditOrderActionListener(this, 0));

        priceText.setOnClickListener(new EditOrderActionListener(this, 7));
        pricePicker.increaseButton.setOnClickListener(new EditOrderButtonListener(this, 8));
        pricePicker.decreaseButton.setOnClickListener(new EditOrderButtonListener(this, 1));

        limitText.setOnClickListener(new EditOrderButtonListener(this, 2));
        limitPicker.increaseButton.setOnClickListener(new EditOrderActionListener(this, 2));
        limitPicker.decreaseButton.setOnClickListener(new EditOrderButtonListener(this, 3));

        stopText.setOnClickListener(new EditOrderActionListener(this, 3));
        stopPicker.increaseButton.setOnClickListener(new EditOrderButtonListener(this, 4));
        stopPicker.decreaseButton.setOnClickListener(new EditOrderActionListener(this, 4));

        goodTilText.setOnClickListener(new EditOrderButtonListener(this, 0));
        goodTillPopup.commitButton.setOnClickListener(new EditOrderButtonListener(this, 5));
        goodTillPopup.closeButton.setOnClickListener(new EditOrderActionListener(this, 5));

        orderIdText.setOnClickListener(new EditOrderActionListener(this, 8));
        orderPopup.commitButton.setOnClickListener(new EditOrderButtonListener(this, 9));
        orderPopup.closeButton.setOnClickListener(new EditOrderActionListener(this, 1));

        findViewById(R.id.btnCancel).setOnClickListener(new EditOrderButtonListener(this, 6));
        findViewById(R.id.btnSubmit).setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    public final void refreshData() {
        updatePrices(false);
    }

    /** Message 0: the data changed; the boundaries follow the new prices. */
    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            updatePrices(false);
        }
    }

    /**
     * Shows the boundaries at the current market price: the order price's, and those of the
     * take-profit and stop-loss, which close the order's position on the other side and are
     * measured from the order price. With reset the take-profit and stop-loss prices move to
     * their boundaries.
     */
    public final void updatePrices(boolean reset) {
        BaseRecord order = app.currentRecord;
        String other = "B".equals(order.side) ? "S" : "B";
        PriceWheelHelper.applyPriceTexts(false, order.quote, order.side, order.stopLimit, priceRangeText, (TextView) findViewById(R.id.tvDirection), priceText, resources);
        try {
            PriceWheelHelper.applyPriceTextsWithButton(reset, order.quote, other, 0, limitRangeText, (TextView) findViewById(R.id.tvLDirect), limitText, priceText, resources);
            PriceWheelHelper.applyPriceTextsWithButton(reset, order.quote, other, 1, stopRangeText, (TextView) findViewById(R.id.tvSDirect), stopText, priceText, resources);
        } catch (NumberFormatException e) {
            // The order price is not a number yet: the boundaries wait for one.
        }
    }

    @Override
    public final int getPageId() {
        return 20;
    }

    /** The submit button: asks for confirmation, then DialogClickListener 7 sends the amendment. */
    public static final class SubmitClickListener implements View.OnClickListener {
        public final EditOrderActivity outer;

        public SubmitClickListener(EditOrderActivity outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(View view) {
            OrderActivity.confirm(outer, new DialogClickListener(this, 7), 15);
        }
    }
}
