package com.lannevio.android.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import app.chart.IndicatorUtils;
import app.listeners.BuySellToggleListener;
import app.listeners.CheckedChangeHandler;
import app.listeners.DialogClickListener2;
import app.listeners.NoOpDialogListener;
import app.listeners.OrderButtonHandler;
import app.listeners.OrderClickHandler;
import app.support.LocalizedStrings;
import app.support.NumberUtils;
import app.support.PriceWheelHelper;
import model.Position;
import model.QuoteRate;

/**
 * A new limit or stop order on application.currentContract, side application.sessionId, type
 * application.selectedIndex (0 limit, 1 stop), with an optional take-profit (limit) and stop-loss
 * (stop) price and an optional linked order (one cancels the other). With
 * application.currentPosition set the order closes that position. Submitting sends request 18
 * (DialogClickListener2 5).
 */
public class OrderActivity extends BaseActivity {
    public CheckableToggle buySellToggle;
    /** Checked: limit order, else stop order. */
    public CheckableToggle orderTypeToggle;
    /** Good till: checked end of day, else Friday (account modes other than 3). */
    public CheckableToggle gtToggle;
    /** Good till chosen from a list (account mode 3). */
    public Button gtButton;
    public GoodTillPopup goodTillPopup;
    public Button sessionText;
    public SimpleListPopup sessionPopup;
    public ArrayList<QuoteRate> sessions;
    public Button lotField;
    public LotPopup lotPopup;
    /** The boundary the order price must pass, and its direction. */
    public TextView bidText;
    public TextView askText;
    public Button priceText;
    public OffsetPopup pricePopup;
    /** Take-profit: on/off, the boundary and direction (limitField, tvLDirect) and the price. */
    public CheckableToggle limitToggle;
    public TextView limitField;
    public Button limitValueText;
    public OffsetPopup takeProfitPopup;
    /** Stop-loss: on/off, the boundary and direction (stopField, tvSDirect) and the price. */
    public CheckableToggle stopToggle;
    public TextView stopField;
    public Button stopValueText;
    public OffsetPopup stopLossPopup;
    /** The linked order: "-" for none, else its number. */
    public Button orderText;
    public String selectedOrderId = "-";
    public OrderPopup orderPopup;

    @Override
    public final void initViews() {
        setContentView(R.layout.v_order);
        View anchor = findViewById(R.id.rlTop);
        buySellToggle = new CheckableToggle((ToggleButton) findViewById(R.id.tbBuySell), resources, R.string.lb_buy, R.string.lb_sell);
        orderTypeToggle = new CheckableToggle((ToggleButton) findViewById(R.id.tbOrderType), resources, R.string.tb_limit, R.string.tb_stop);
        gtToggle = new CheckableToggle((ToggleButton) findViewById(R.id.tbGT), resources, R.string.tb_end_of_day, R.string.tb_friday);
        gtButton = (Button) findViewById(R.id.btnGT);
        ArrayList<String> goodTills = goodTills(resources);
        goodTillPopup = new GoodTillPopup(this, anchor, goodTills);
        if (IndicatorUtils.isEqual(AppConstants.accountMode, 3)) {
            gtToggle.toggle.setVisibility(View.GONE);
            gtButton.setText(goodTills.get(0));
        } else {
            gtButton.setVisibility(View.GONE);
        }

        sessionText = (Button) findViewById(R.id.btnContract);
        sessions = new ArrayList<QuoteRate>(app.appState.getRates());
        ArrayList<String> names = new ArrayList<String>();
        for (QuoteRate quote : sessions) {
            names.add(quote.getName(getLocale()));
        }
        sessionPopup = new SimpleListPopup(this, anchor, names);

        lotField = (Button) findViewById(R.id.btnLot);
        lotPopup = new LotPopup(this, anchor);
        bidText = (TextView) findViewById(R.id.tvRate);
        askText = (TextView) findViewById(R.id.tvDirection);
        priceText = (Button) findViewById(R.id.btnPrice);
        pricePopup = new OffsetPopup(this, anchor);

        limitToggle = new CheckableToggle((ToggleButton) findViewById(R.id.tbTakeProfit), resources, R.string.lb_take_profit, R.string.lb_take_profit);
        limitField = (TextView) findViewById(R.id.tvLimit);
        limitValueText = (Button) findViewById(R.id.btnTakeProfit);
        takeProfitPopup = new OffsetPopup(this, anchor);
        stopToggle = new CheckableToggle((ToggleButton) findViewById(R.id.tbStopLoss), resources, R.string.lb_stop_loss, R.string.lb_stop_loss);
        stopField = (TextView) findViewById(R.id.tvStop);
        stopValueText = (Button) findViewById(R.id.btnStopLoss);
        stopLossPopup = new OffsetPopup(this, anchor);

        orderText = (Button) findViewById(R.id.btnOco);
        orderPopup = new OrderPopup(this, anchor, null);

        // The service set the contract, side, type and the position to close (request 17).
        if (app.currentContract == null) {
            app.currentContract = app.resolveDefaultContract();
        }
        if (app.sessionId == null) {
            app.sessionId = "B";
        }
        if (app.selectedIndex != 1) {
            app.selectedIndex = 0;
        }
        sessionText.setText(app.currentContract.getName(getLocale()));
        Position position = app.currentPosition;
        lotField.setText(position != null ? NumberUtils.formatLots(position.quantity / position.rate.contractSize) : getLotText());
        orderText.setText(selectedOrderId);
        buySellToggle.apply(true, "B".equals(app.sessionId));
        orderTypeToggle.apply(true, app.selectedIndex == 0);
        gtToggle.apply(true, true);
        limitToggle.apply(true, false);
        stopToggle.apply(true, false);
        PriceWheelHelper.applyPriceTextsFromApp(true, app, bidText, askText, priceText, resources);
        updatePrices(3);
        updateLot();
        updateTakeProfit();
        updateStopLoss();
    }

    @Override
    public final void bindListeners() {
        buySellToggle.toggle.setOnCheckedChangeListener(new BuySellToggleListener(this, 2));
        orderTypeToggle.toggle.setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));

        sessionText.setOnClickListener(new OrderButtonHandler(this, 9));
        sessionPopup.commitButton.setOnClickListener(new OrderClickHandler(this, 10));
        sessionPopup.closeButton.setOnClickListener(new OrderButtonHandler(this, 10));

        lotField.setOnClickListener(new OrderButtonHandler(this, 11));
        lotPopup.commitButton.setOnClickListener(new OrderButtonHandler(this, 0));
        lotPopup.closeButton.setOnClickListener(new OrderClickHandler(this, 3));

        priceText.setOnClickListener(new OrderClickHandler(this, 1));
        pricePopup.increaseButton.setOnClickListener(new OrderButtonHandler(this, 1));
        pricePopup.decreaseButton.setOnClickListener(new OrderButtonHandler(this, 3));

        orderText.setOnClickListener(new OrderClickHandler(this, 2));
        orderPopup.commitButton.setOnClickListener(new OrderButtonHandler(this, 2));
        orderPopup.closeButton.setOnClickListener(new OrderClickHandler(this, 4));

        gtButton.setOnClickListener(new OrderClickHandler(this, 0));
        goodTillPopup.commitButton.setOnClickListener(new OrderButtonHandler(this, 5));
        goodTillPopup.closeButton.setOnClickListener(new OrderClickHandler(this, 9));

        findViewById(R.id.view_stop_loss).setOnClickListener(new OrderClickHandler(this, 8));
        stopToggle.toggle.setOnClickListener(new OrderClickHandler(this, 12));
        stopValueText.setOnClickListener(new OrderButtonHandler(this, 4));
        stopLossPopup.increaseButton.setOnClickListener(new OrderClickHandler(this, 5));
        stopLossPopup.decreaseButton.setOnClickListener(new OrderClickHandler(this, 6));

        findViewById(R.id.view_take_profit).setOnClickListener(new OrderButtonHandler(this, 8));
        limitToggle.toggle.setOnClickListener(new OrderButtonHandler(this, 12));
        limitValueText.setOnClickListener(new OrderButtonHandler(this, 6));
        takeProfitPopup.increaseButton.setOnClickListener(new OrderClickHandler(this, 7));
        takeProfitPopup.decreaseButton.setOnClickListener(new OrderButtonHandler(this, 7));

        findViewById(R.id.btnCancel).setOnClickListener(new OrderClickHandler(this, 11));
        findViewById(R.id.btnSubmit).setOnClickListener(new ConfirmListener(this));
    }

    @Override
    public final void refreshData() {
        updateRate();
    }

    /** Message 0: the data changed; the boundaries follow the new prices. */
    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            updateRate();
        }
    }

    /** Shows the boundary of the order price at the current market price; the chosen prices stay. */
    public final void updateRate() {
        if (app.currentContract == null || app.sessionId == null) {
            return;
        }
        PriceWheelHelper.applyPriceTextsFromApp(false, app, bidText, askText, priceText, resources);
        updatePrices(1);
    }

    /**
     * Shows the take-profit and stop-loss boundaries, which close the order's position on the
     * other side and are measured from the order price. Type 1 keeps the chosen prices, types 2
     * and 3 move them to the boundaries.
     */
    public final void updatePrices(int type) {
        QuoteRate session = app.currentContract;
        String other = "B".equals(app.sessionId) ? "S" : "B";
        boolean reset = type != 1;
        try {
            PriceWheelHelper.applyPriceTextsWithButton(reset, session, other, 0, limitField, (TextView) findViewById(R.id.tvLDirect), limitValueText, priceText, resources);
            PriceWheelHelper.applyPriceTextsWithButton(reset, session, other, 1, stopField, (TextView) findViewById(R.id.tvSDirect), stopValueText, priceText, resources);
        } catch (NumberFormatException e) {
            // The order price is not a number yet: the boundaries wait for one.
        }
    }

    /** Shows the amount of the chosen lots: lots times the contract size. */
    public final void updateLot() {
        BigDecimal lots = NumberUtils.toBigDecimal(lotField.getText().toString());
        ((TextView) findViewById(R.id.tvAmount)).setText(lots.multiply(new BigDecimal(String.valueOf(app.currentContract.contractSize))).stripTrailingZeros().toPlainString());
    }

    /** Enables or dims the stop-loss price by its toggle. */
    public final void updateStopLoss() {
        enableByToggle(stopToggle, stopValueText, stopField, R.id.tvSDirect);
    }

    /** Enables or dims the take-profit price by its toggle. */
    public final void updateTakeProfit() {
        enableByToggle(limitToggle, limitValueText, limitField, R.id.tvLDirect);
    }

    private void enableByToggle(CheckableToggle toggle, Button price, TextView boundary, int direction) {
        boolean on = toggle.isOn();
        price.setEnabled(on);
        float alpha = on ? 1.0F : 0.5F;
        price.setAlpha(alpha);
        boundary.setAlpha(alpha);
        findViewById(direction).setAlpha(alpha);
    }

    /** The good-till choices of account mode 3: until cancelled, end of day, Friday. */
    static ArrayList<String> goodTills(Resources resources) {
        return new ArrayList<String>(Arrays.asList(resources.getString(R.string.tb_cancel),
                resources.getString(R.string.tb_end_of_day), resources.getString(R.string.tb_friday)));
    }

    /** Asks "are you sure?", yes running the listener given; with app.isBusy() false, message 307 instead. */
    static void confirm(BaseActivity owner, DialogInterface.OnClickListener yes, int noCode) {
        if (!owner.app.isBusy()) {
            Toast.makeText(owner, LocalizedStrings.getMessage(owner.resources, "307", owner.app.getLocale()), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(owner, AppSettings.dialogTheme).create();
        dialog.setMessage(owner.resources.getText(R.string.are_you_sure));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, owner.resources.getText(R.string.yes), yes);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, owner.resources.getText(R.string.no), new NoOpDialogListener(noCode));
        dialog.show();
    }

    @Override
    public final int getPageId() {
        return 17;
    }

    /** The submit button: asks for confirmation, then DialogClickListener2 5 sends the order. */
    public static final class ConfirmListener implements View.OnClickListener {
        public final OrderActivity owner;

        public ConfirmListener(OrderActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            confirm(owner, new DialogClickListener2(this, 5), 14);
        }
    }
}
