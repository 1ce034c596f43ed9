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

/**
 * Screen listing executed orders. Message 29 opens a detail popup filled from the application's
 * current quote.
 */
public class ExecutedOrderListActivity extends BaseActivity {
	public ListView orderList = null;
	public DetailPopup detailPopup;
	public DatePanel datePanel;
	public SeriesTable listRefresher = null;
	public OrderListAdapter orderAdapter = null;

	@Override
	public final void initViews() {
		setContentView(R.layout.v_executed_order_new);
		orderList = (ListView) findViewById(R.id.lvOrder);
		orderList.setSelected(true);
		datePanel = new DatePanel(getApplicationContext(), findViewById(R.id.rlTop));
	}

	@Override
	public final void bindListeners() {
		findViewById(R.id.btnSelectDate).setOnClickListener(new ExecutedOrderListClickListener(this, 0));
		findViewById(R.id.btnToday).setOnClickListener(new ExecutedOrderRefreshListener(this, 0));
		
		datePanel.okButton.setOnClickListener(new ExecutedOrderListClickListener(this,1));
		datePanel.closeButton.setOnClickListener(new ExecutedOrderRefreshListener(this,1));
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 29: {
			// The popup is built once and reused. Later messages only show it again.
			if (detailPopup == null)
				detailPopup = new DetailPopup(this, findViewById(R.id.rlTop),
						appState, accountId, demoMode);
			// While the popup is already showing, message 29 does nothing, so the shown fields are
			// not overwritten.
			if (!detailPopup.finder.popupWindow.isShowing()) {
				detailPopup.finder.show();
				ContractListPage page = detailPopup.presenter;
				// reset runs before the quote check. With no current quote, the popup opens after
				// reset with no fields set.
				page.reset();
				if (page.application.currentQuote != null) {
					Locale locale = LocaleHelper
							.getSavedLocale(PreferenceManager
									.getDefaultSharedPreferences(page.application
											.getApplicationContext()));
					page.contract = (ValuedRecord) page.application.currentQuote;
					LiquidationViews views = (LiquidationViews) page.view;
					views.getPriceView().setText(page.contract.getReference());
					// The date and profit views may be absent from the view set and are
					// null-checked. The other views are used unchecked.
					if (views.getDateView() != null)
						views.getDateView().setText(
								"("
										+ String.valueOf(page.contract.amount) + ")");
					views.getLotView().setText(page.contract.product.getName(locale));
					// Lots are amount divided by lotSize. For example, amount 200000 with lotSize
					// 100000 gives 2.
					views.getTotalView().setText(
							NumberUtils.formatLots(page.contract.amount
									/ page.contract.product.lotSize));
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
											page.contract.product.decimals,
											page.contract.product.decimals));
					views.getTimeView()
							.setText(
									page.contract.orderType == (0) ? R.string.tb_limit
											: R.string.tb_stop);

					views.getSymbolView().setText(
							(page.contract.targetPrice > (0) ? page.contract.getTargetPriceText() : "---"));
					views.getCommentView().setText(
							NumberUtils.formatDate(page.contract.code));
					// ccyListText is a pipe-separated list, and only its first entry is shown. An
					// empty string shows "---".
					if ("".equals(page.contract.ccyListText)) {
						if (views.getProfitView() != null)
							views.getProfitView().setText("---");
					} else {
						page.ccyList = page.contract.ccyListText.split("\\|");
						if (views.getProfitView() != null)
							views.getProfitView().setText(page.ccyList[0]);
					}
					views.getTitleView().setText(
							page.contract.text);
				}
			}
		}
			break;
		}
	}

	public static final int PLACEHOLDER_ZERO = (0);

	@Override
	public final int getPageId() {
		return 22;
	}

	@Override
	public final int getHelpId() {
		return 22;
	}

	@Override
	public final void loadOrders() {
		// The first call creates the adapter and its refresher. Later calls pass the new list to
		// the same adapter. Both paths end in refreshView.
		if (orderAdapter == null) {
			orderAdapter = new OrderListAdapter(this, 
					appState.orderStore.executedOrders, 
					accountId, 
					demoMode);
			orderList.setAdapter(orderAdapter);
			listRefresher = new SeriesTable(orderList, orderAdapter);
		} else
			orderAdapter.updateOrders(appState.orderStore.executedOrders);
		listRefresher.refreshView();
	}

	@Override
	public final boolean isSwipeEnabled() {
		return true;
	}

	@Override
	public final boolean hasOptionsMenu() {
		return true;
	}

	@Override
	public final boolean hasBackButton() {
		return true;
	}

	@Override
	public final boolean isTitleVisible() {
		return true;
	}

	@Override
	public final boolean isCacheable() {
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
