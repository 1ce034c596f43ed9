/*
 * Lists the running orders from app state and keeps the list and the top bar current. refreshData
 * builds the order adapter and its SeriesTable controller on the first call, and afterwards only
 * hands the adapter the current orders. The top bar is created lazily on message 25 and is
 * refreshed by refreshData only once it exists.
 */
package com.lannevio.android.app;

import app.chart.SeriesTable;
import app.ui.OrderListPage;

import android.os.Message;
import android.widget.ListView;

/**
 * This Activity contains the list of running orders.
 * 
 */
public class RunningOrderListActivity extends BaseActivity {
	public ListView orderList = null;

	public OrderAdapter orderAdapter = null;

	public SeriesTable listController;

	public TopBar topBar;

	@Override
	public final void initViews() {

		setContentView(R.layout.v_running_order_new);
		orderList = (ListView) findViewById(R.id.lvOrder);
		orderList.setSelected(true);

	}

	public final boolean isScrollable() {
		return true;
	}

	public final boolean hasTopBar() {
		return true;
	}

	public final boolean isRefreshable() {
		return true;
	}

	public final boolean isAutoRefresh() {
		return true;
	}

	@Override
	public final void bindListeners() {

	}

	@Override
	public final void refreshData() {
		if (this.orderAdapter == null) {
			this.orderAdapter = new OrderAdapter(this, app.appState.orders, messenger, replyMessenger);
			this.orderList.setAdapter(this.orderAdapter);

			this.listController = new SeriesTable(orderList, orderAdapter);
		} else {
			this.orderAdapter.setOrders(app.appState.orders);
		}

		this.listController.refreshView();
		// topBar stays null until message 25 arrives, so earlier refreshes skip it.
		if (this.topBar != null) {
			this.topBar.page.refresh();
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 25:
			// Created only once; later 25 messages reuse it and just update account info and the
			// page.
			if (topBar == null) {
				topBar = new TopBar(this, findViewById(R.id.rlTop), app, messenger, replyMessenger);
			}
			topBar.accountInfo.update();
			OrderListPage page = topBar.page;
			page.setUp();
			page.refresh();
			break;
		}
	}

	public final boolean isVisibleToUser() {
		return true;
	}

	@Override
	public final int getPageId() {
		return 16;
	}

	public final int getTitleId() {
		return 16;
	}
}
