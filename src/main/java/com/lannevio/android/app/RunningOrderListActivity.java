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

	@Override
	public final boolean isScrollable() {
		return true;
	}

	@Override
	public final boolean hasTopBar() {
		return true;
	}

	@Override
	public final boolean isRefreshable() {
		return true;
	}

	@Override
	public final boolean isAutoRefresh() {
		return true;
	}

	@Override
	public final void bindListeners() {

	}

	@Override
	public final void refreshState() {
		if (this.orderAdapter == null) {
			this.orderAdapter = new OrderAdapter(this, app.appState.runningOrders, messenger, demo);
			this.orderList.setAdapter(this.orderAdapter);

			this.listController = new SeriesTable(orderList, orderAdapter);
		} else {
			this.orderAdapter.setOrders(app.appState.runningOrders);
		}

		this.listController.refreshView();
		if (this.topBar != null) {
			this.topBar.page.refresh();
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 25:
			if (topBar == null) {
				topBar = new TopBar(this, findViewById(R.id.rlTop), app, messenger, demo);
			}
			topBar.accountInfo.update();
			OrderListPage page = topBar.page;
			page.reload();
			page.refresh();
			break;
		}
	}

	@Override
	public final boolean isVisibleToUser() {
		return true;
	}

	@Override
	public final int getLayoutId() {
		return 16;
	}

	@Override
	public final int getTitleId() {
		return 16;
	}
}
