/*
 * Shows a list of orders from the application's pending-order state, along with a detail popup for
 * the current record. initViews builds the list and date panel, and bindListeners then wires them,
 * so initViews must run first. refreshData creates the adapter and refresher on first use and
 * feeds them new data on later calls. Message 29 opens the lazily built popup and fills its views
 * from the current record.
 */
package com.lannevio.android.app;

import app.chart.SeriesTable;
import app.listeners.ExecutedOrderListClickListener;
import app.listeners.ExecutedOrderRefreshListener;
import app.listeners.LiquidationViews;
import app.listeners.LocaleHelper;
import app.support.NumberUtils;
import app.ui.ContractListPage;
import model.ValuedRecord;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.Locale;

public class ExecutedOrderListActivity extends BaseActivity {
	/**
	 * Set in initViews and used by refreshData. It stays null until initViews has run.
	 */
	public ListView orderList = null;
	public DetailPopup detailPopup;
	public DatePopup datePanel;
	/**
	 * Created together with orderAdapter on the first refreshData call and reused on every later
	 * call.
	 */
	public SeriesTable listRefresher = null;
	public OrderListAdapter orderAdapter = null;

	@Override
	public final void initViews() {
		setContentView(R.layout.v_executed_order_new);
		orderList = (ListView) findViewById(R.id.lvOrder);
		orderList.setSelected(true);
		// The date panel is anchored to the top bar. bindListeners attaches listeners to its
		// buttons, so it must exist before binding.
		datePanel = new DatePopup(getApplicationContext(), findViewById(R.id.rlTop));
	}

	@Override
	public final void bindListeners() {
		// The same two listener classes serve both rows: index 0 for the top-bar select-date and
		// today buttons, and index 1 for the date panel's ok and close buttons.
		findViewById(R.id.btnSelectDate).setOnClickListener(new ExecutedOrderListClickListener(this, 0));
		findViewById(R.id.btnToday).setOnClickListener(new ExecutedOrderRefreshListener(this, 0));
		
		datePanel.okButton.setOnClickListener(new ExecutedOrderListClickListener(this,1));
		datePanel.closeButton.setOnClickListener(new ExecutedOrderRefreshListener(this,1));
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only message 29 is handled, and any other code is ignored.
		switch (msg.what) {
		case 29: {
			// The popup is built on the first message 29 and reused on later ones.
			if (detailPopup == null)
				detailPopup = new DetailPopup(this, findViewById(R.id.rlTop),
						app, messenger, replyMessenger);
			// If the popup is already showing, the message does nothing, so a repeated message
			// does not refill its fields.
			if (!detailPopup.finder.popupWindow.isShowing()) {
				detailPopup.finder.show();
				ContractListPage page = detailPopup.presenter;
				// setUp (the close button) runs before the quote check. With no current quote, the
				// popup opens with no fields set.
				page.setUp();
				if (page.application.currentRecord != null) {
					Locale locale = LocaleHelper
							.getSavedLocale(PreferenceManager
									.getDefaultSharedPreferences(page.application
											.getApplicationContext()));
					page.contract = (ValuedRecord) page.application.currentRecord;
					LiquidationViews views = (LiquidationViews) page.dialog;
					views.getPriceView().setText(String.valueOf(page.contract.id));
					if (views.getDateView() != null)
						views.getDateView().setText(
								"("
										+ String.valueOf(page.contract.amount) + ")");
					views.getLotView().setText(page.contract.quote.getName(locale));
					// Lots are amount divided by the contract size (contractSize). For example, amount 200000 with
					// size 100000 gives 2.
					views.getTotalView().setText(
							NumberUtils.formatLots(page.contract.amount
									/ page.contract.quote.contractSize));
					// Side "B" gives the buy label in green. Any other value, null included, gives
					// the sell label in red.
					views.getStatusView()
							.setText(
									"B".equals(page.contract.side) ? R.string.lb_buy
											: R.string.lb_sell);
					if ("B".equals(page.contract.side))
						views.getStatusView().setTextColor(Color.GREEN);
					else
						views.getStatusView().setTextColor(Color.RED);
					views.getAmountView()
							.setText(
									NumberUtils.formatPrice(page.contract.price,
											page.contract.quote.decimalPlaces,
											page.contract.quote.decimalPlaces));
					// A stopLimit of 0 picks the limit label, and any other value picks the stop
					// label.
					views.getTimeView()
							.setText(
									page.contract.stopLimit == (0) ? R.string.tb_limit
											: R.string.tb_stop);

					// Only a positive ocoRef is shown as a number. Zero or a negative value shows
					// "---".
					views.getSymbolView().setText(
							(page.contract.ocoRef > (0) ? String.valueOf(page.contract.ocoRef) : "---"));
					views.getCommentView().setText(
							NumberUtils.formatDate(page.contract.executedDate));
					// liquidationRef is a pipe-separated list, and only its first entry is shown. An
					// empty string shows "---".
					if ("".equals(page.contract.liquidationRef)) {
						if (views.getProfitView() != null)
							views.getProfitView().setText("---");
					} else {
						// For "A1|B2" the profit view shows "A1", while the whole split result
						// stays in page.ccyList.
						page.ccyList = page.contract.liquidationRef.split("\\|");
						if (views.getProfitView() != null)
							views.getProfitView().setText(page.ccyList[0]);
					}
					views.getTitleView().setText(
							page.contract.executedTime);
				}
			}
		}
			break;
		}
	}

	public static final int PLACEHOLDER_ZERO = (0);

	@Override
	public final int getPageId() {
		// The page id and help id share the value 22.
		return 22;
	}

	public final int getHelpId() {
		return 22;
	}

	@Override
	public final void refreshData() {
		// The first call builds the adapter over app.appState.pendingOrders and wraps the list and
		// adapter in the refresher. Later calls only pass the current pendingOrders to
		// updateOrders. Both paths end in refreshView.
		if (orderAdapter == null) {
			orderAdapter = new OrderListAdapter(this, 
					app.appState.pendingOrders, 
					messenger, 
					replyMessenger);
			orderList.setAdapter(orderAdapter);
			listRefresher = new SeriesTable(orderList, orderAdapter);
		} else
			orderAdapter.updateOrders(app.appState.pendingOrders);
		listRefresher.refreshView();
	}

	public final boolean isSwipeEnabled() {
		return true;
	}

	public final boolean hasOptionsMenu() {
		return true;
	}

	public final boolean hasBackButton() {
		return true;
	}

	public final boolean isTitleVisible() {
		return true;
	}

	public final boolean isCacheable() {
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
