package com.lannevio.android.app;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.chart.RefreshListener;
import app.chart.StockChartController;
import app.listeners.ActionRunnable;
import app.listeners.ContractDetailClickListener;
import app.listeners.ContractDetailSellClickListener;
import app.listeners.TaskRunnable;
import app.support.NumberUtils;
import app.support.PriceColorizer;
import model.QuoteRate;
import popup.ViewFinder;

/**
 * One contract's prices (application.currentContract) with quick buy and sell: a tap on the bid
 * sells, on the ask buys, at once with one-click trading on (after a confirmation; a market deal of
 * the chosen lots), else through the deal screen (request 14). The order menu opens the deal screen
 * or a new limit or stop order (request 17). Below the prices, the contract's mini chart for the
 * chosen period.
 */
public class ContractDetailActivity extends BaseActivity {
    /** The periods offered: the chart's time scale and its plot for each. */
    public final String[] periodCodes = { "Minute", "FiveMinute", "FifteenMinute", "ThirtyMinute", "Hourly", "FourHour", "Daily", "Weekly", "Monthly" };
    public final String[] periods = { "Line", "Line", "Candle", "Candle", "Candle", "Candle", "Candle", "Candle", "Candle" };
    public ArrayList<QuoteRate> contracts;
    public QuoteRate quote;
    /** The contract whose chart was last asked for. */
    public QuoteRate currentSession;
    /** The request id of the last quick deal, and whether one was sent. */
    public String requestId;
    public boolean requestSent = false;
    public Button contractText;
    public Button lotText;
    public Button periodText;
    public SimpleListPopup contractPicker;
    public SimpleListPopup lotPicker;
    public SimpleListPopup periodPicker;
    public ViewFinder orderMenu;
    public ChartPanel chartPanel;
    public LoadingHolder loadingHolder;
    /** Shows the chosen contract's prices and asks for its chart. */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            showQuote();
            showDetailPanel(true);
            new Thread(new ActionRunnable(new ChartLoadTask(ContractDetailActivity.this), 1)).start();
        }
    };

    @Override
    public final void initViews() {
        setContentView(R.layout.v_contract_detail);
        View anchor = findViewById(R.id.rlTop);
        if (app.currentContract == null) {
            app.currentContract = app.resolveDefaultContract();
        }
        contracts = new ArrayList<QuoteRate>(app.appState.getRates());
        ArrayList<String> names = new ArrayList<String>();
        for (QuoteRate rate : contracts) {
            names.add(rate.getName(getLocale()));
        }
        contractText = (Button) findViewById(R.id.btnContract);
        contractText.setText(app.currentContract.getName(getLocale()));
        contractPicker = new SimpleListPopup(this, anchor, names);

        // The lots offered: one to ten times the default lot.
        String lot = getLotText();
        ArrayList<String> lots = new ArrayList<String>();
        for (int i = 1; i <= 10; i++) {
            lots.add(NumberUtils.formatLots(NumberUtils.toBigDecimal(lot).multiply(BigDecimal.valueOf(i)).doubleValue()));
        }
        lotText = (Button) findViewById(R.id.btnLot);
        lotText.setText(lots.get(0));
        lotPicker = new SimpleListPopup(this, anchor, lots);

        ArrayList<String> periodNames = new ArrayList<String>();
        for (int id : new int[] { R.string.period_minute, R.string.period_five_minutes, R.string.period_fifteen_minutes, R.string.period_thirty_minutes,
                R.string.period_hour, R.string.period_four_hours, R.string.period_day, R.string.period_week, R.string.period_month }) {
            periodNames.add(getString(id));
        }
        periodText = (Button) findViewById(R.id.btnPeriod);
        periodText.setText(periodNames.get(6));
        periodPicker = new SimpleListPopup(this, anchor, periodNames);

        orderMenu = new ViewFinder(anchor);
        orderMenu.setContentView(R.layout.popup_order_menu);
        chartPanel = new ChartPanel(this);
    }

    @Override
    public final void bindListeners() {
        findViewById(R.id.btnOrder).setOnClickListener(new ContractDetailClickListener(this, 0));
        orderMenu.findView(R.id.btnMarketBuy).setOnClickListener(new ContractDetailClickListener(this, 6));
        orderMenu.findView(R.id.btnLimitBuy).setOnClickListener(new ContractDetailClickListener(this, 7));
        orderMenu.findView(R.id.btnStopBuy).setOnClickListener(new ContractDetailClickListener(this, 8));
        orderMenu.findView(R.id.btnMarketSell).setOnClickListener(new ContractDetailSellClickListener(this, 6));
        orderMenu.findView(R.id.btnLimitSell).setOnClickListener(new ContractDetailSellClickListener(this, 7));
        orderMenu.findView(R.id.btnStopSell).setOnClickListener(new ContractDetailSellClickListener(this, 8));
        orderMenu.findView(R.id.btnClose).setOnClickListener(new ContractDetailSellClickListener(this, 5));

        contractText.setOnClickListener(new ContractDetailClickListener(this, 1));
        contractPicker.commitButton.setOnClickListener(new ContractDetailSellClickListener(this, 1));
        contractPicker.closeButton.setOnClickListener(new ContractDetailClickListener(this, 2));
        lotText.setOnClickListener(new ContractDetailSellClickListener(this, 2));
        lotPicker.commitButton.setOnClickListener(new ContractDetailClickListener(this, 3));
        lotPicker.closeButton.setOnClickListener(new ContractDetailSellClickListener(this, 3));
        periodText.setOnClickListener(new ContractDetailClickListener(this, 4));
        periodPicker.commitButton.setOnClickListener(new ContractDetailSellClickListener(this, 4));
        periodPicker.closeButton.setOnClickListener(new ContractDetailClickListener(this, 5));

        findViewById(R.id.llBid).setOnClickListener(new ContractDetailClickListener(this, 9));
        findViewById(R.id.llAsk).setOnClickListener(new ContractDetailSellClickListener(this, 9));
        findViewById(R.id.btnHideDetail).setOnClickListener(new ContractDetailSellClickListener(this, 0));
    }

    @Override
    public final void refreshData() {
        handler.post(refreshTask);
    }

    /** Message 0: the data changed; the prices are shown again. */
    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            showQuote();
        }
    }

    /** The contract's bid and ask, coloured by their last move. */
    public final void showQuote() {
        quote = app.currentContract;
        if (quote == null) {
            return;
        }
        double[] prices = quote.getValues();
        TextView bid = (TextView) findViewById(R.id.tvBid);
        bid.setText(NumberUtils.formatPrice(prices[0], quote.decimalPlaces, quote.decimalPlaces));
        PriceColorizer.setDirectionColor(resources, quote.changed ? quote.bidDirection : 0, bid);
        TextView ask = (TextView) findViewById(R.id.tvAsk);
        ask.setText(NumberUtils.formatPrice(prices[1], quote.decimalPlaces, quote.decimalPlaces));
        PriceColorizer.setDirectionColor(resources, quote.changed ? quote.askDirection : 0, ask);
    }

    /** The lots a quick deal is for. */
    public final String getLot() {
        return lotText.getText().toString();
    }

    /** Shows or hides the panel with the chart. */
    public final void showDetailPanel(boolean shown) {
        findViewById(R.id.llDetail).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** The chart cannot be shown: the loading overlay goes and the no-chart text shows. */
    public final void reload() {
        runOnUiThread(new TaskRunnable(new ViewHolder(findViewById(R.id.loadingDialog)), 4));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.txNoChart).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public final int getPageId() {
        return 9;
    }

    /** Asks for the chart of the chosen contract and period (ActionRunnable 1, off the main thread). */
    public static final class ChartLoadTask {
        public final ContractDetailActivity owner;

        public ChartLoadTask(ContractDetailActivity owner) {
            this.owner = owner;
        }
    }

    /** The overlay shown while the chart loads (ActionRunnable 2 shows it). */
    public static final class LoadingHolder {
        public final ContractDetailActivity activity;
        public final View loadingView;

        public LoadingHolder(ContractDetailActivity activity, View loadingView) {
            this.activity = activity;
            this.loadingView = loadingView;
        }
    }

    /** A view to hide (TaskRunnable 4). */
    public static final class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    /**
     * The mini chart of a contract: a StockChartController on the panel's ChartView2
     * (R.id.chartView), fed by the chart feeds that AppSettings.servers names (ChartActivity.CHART_HOST,
     * QUOTE_HOST). StockChartController refuses to run in this app's package, so here there is no
     * controller and the panel shows its no-chart state.
     */
    public static final class ChartPanel implements RefreshListener {
        public final ContractDetailActivity owner;
        public StockChartController controller;

        public ChartPanel(ContractDetailActivity owner) {
            this.owner = owner;
            try {
                String[] history = AppSettings.servers.getProperty(ChartActivity.CHART_HOST).split(":");
                String[] quotes = AppSettings.servers.getProperty(ChartActivity.QUOTE_HOST).split(":");
                controller = new StockChartController(owner, R.id.chartView, history[0], Integer.parseInt(history[1]),
                        Integer.parseInt(quotes[1]), AppSettings.upColor, AppSettings.downColor);
                controller.refreshListener = this;
            } catch (Exception refused) {
                // the package check: no chart
            }
        }

        /**
         * Loads the chart of this symbol on this time scale (a ChartUtils.timeScaleValueOf code);
         * without a chart, shows the no-chart state.
         */
        public void setPeriod(String symbol, int timeScale) {
            if (controller == null) {
                owner.reload();
                return;
            }
            controller.chartType = ChartActivity.CHART_TYPES[timeScale - 1];
            controller.load(symbol, timeScale);
        }

        /** Draws the chart as this plot (a ChartUtils.plotValueOf code); before any bars, from the next load on. */
        public void setPlot(int plot) {
            if (controller == null) {
                return;
            }
            if (controller.seriesByName == null) {
                controller.drawMode = plot;
            } else {
                controller.setDrawMode(plot);
            }
        }

        /** The load failed or gave no bars. */
        @Override
        public void refresh() {
            owner.reload();
        }

        /** The bars are on the chart: the overlay and the no-chart text go. */
        @Override
        public void notifyRefreshed() {
            owner.findViewById(R.id.txNoChart).setVisibility(View.GONE);
            owner.findViewById(R.id.loadingDialog).setVisibility(View.GONE);
        }

        @Override
        public void drawingFinished() {
        }
    }
}
