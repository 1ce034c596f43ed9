package com.lannevio.android.app;

import chart.IndicatorSeries;
import app.listeners.CancelledOrderListClickListener;
import app.listeners.CancelledOrderRefreshListener;
import app.listeners.LocaleHelper;
import app.listeners.TextViewHolder;
import model.CancelledOrderRecord;
import model.OrderRecord;
import app.support.NumberUtils;
import ui.CancelledOrderDetailPage;

import android.graphics.Color;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.Locale;

/**
 * Lists cancelled orders. Message 28 opens a detail dialog filled from the application's selected
 * record.
 */
public class CancelledOrderListActivity extends BaseActivity {
	public static final int DEFAULT_VALUE = 0;
	
	public IndicatorSeries indicatorSeries = null;
	public ListView listView = null;
	public CancelledOrderAdapter adapter = null;
	public DatePopup datePopup;
	public CancelledOrderDetailView detailView;
	
	@Override
	public final int getScreenId() {
		return 24;
	}

	@Override
	public final int getRequestCode() {
		return 24;
	}

	@Override
	public final void refreshData() {
		if (adapter == null) {
			// The adapter and indicator series are built together on the first refresh only, so
			// the indicator series is never null at the refreshView call. Later refreshes just
			// hand the adapter the current list.
			adapter = new CancelledOrderAdapter(this, appState.data.cancelledOrders, messenger, replyMessenger);
			listView.setAdapter(adapter);
			
			indicatorSeries = new IndicatorSeries(listView, adapter);
		} else {
			adapter.setOrders(appState.data.cancelledOrders);
		}
		indicatorSeries.refreshView();
	}

	@Override
	public final boolean hasBackButton() {
		return true;
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.v_cancelled_order_new);
		
		listView = (ListView) findViewById(R.id.lvOrder);
		listView.setSelected(true);
		datePopup = new DatePopup(getApplicationContext(), findViewById(R.id.rlTop));
	}

	@Override
	public final boolean hasTitleBar() {
		return true;
	}

	@Override
	public final boolean hasMenu() {
		return true;
	}

	@Override
	public final boolean keepScreenOn() {
		return true;
	}

	@Override
	public final boolean hasOptionsMenu() {
		return true;
	}

	@Override
	public final void bindListeners() {
		findViewById(R.id.btnSelectDate).setOnClickListener(new CancelledOrderListClickListener(this, DEFAULT_VALUE));
		findViewById(R.id.btnToday).setOnClickListener(new CancelledOrderRefreshListener(this, DEFAULT_VALUE));
		
		// bindings to the pop up for selecting dates
		datePopup.okButton.setOnClickListener(new CancelledOrderListClickListener(this, DEFAULT_VALUE + 1));
		datePopup.closeButton.setOnClickListener(new CancelledOrderRefreshListener(this, DEFAULT_VALUE + 1));
	}

	@Override
	public final void handleMessage(Message m) {
		switch (m.what) {

		case 28:
			// The detail view is built once and reused. reset runs before filling so values from
			// the previously shown order do not remain.
			if (detailView == null) {    
				detailView = new CancelledOrderDetailView(this,findViewById(R.id.rlTop), appState, messenger, replyMessenger);
			}
			detailView.dialog.show();
			CancelledOrderDetailPage page = detailView.page;
			page.reset();
			
			// populate the detail view with the selected order
			MobileTraderApplication application = page.application;
			if (application.selectedRecord != null) {
				Locale locale = LocaleHelper.getLocale(PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext()));
				// The cast requires the selected record to be a CancelledOrderRecord; any other
				// type throws ClassCastException.
				page.record = (CancelledOrderRecord) application.selectedRecord;
				TextViewHolder holder = (TextViewHolder) page.holder;
				OrderRecord order = page.record;
				
				holder.getOrderNoView().setText(page.record.getOrderNo());
				// Lots are the amount divided by contract size, e.g. 5000 / 1000 shows 5.
				holder.getLotView().setText(NumberUtils.formatLots(order.amount / order.contract.contractSize));
				holder.getContractView().setText(page.record.contract.getName(locale));
				// Not every layout has an amount view, hence the null check.
				if (holder.getAmountView() != null) {
					holder.getAmountView().setText("(" + String.valueOf(page.record.amount) + ")");
				}
				// Any buySell value other than "B" is shown as a sell, in red.
				holder.getBuySellView().setText("B".equals(page.record.buySell) ? R.string.lb_buy : R.string.lb_sell);
				holder.getBuySellView().setTextColor("B".equals(page.record.buySell) ? Color.GREEN : Color.RED);
				holder.getPriceView().setText(NumberUtils.formatPrice(order.price, order.contract.decimals, order.contract.decimals));
				// Order type 0 is a limit order; every other value shows as stop.
				holder.getOrderTypeView().setText(page.record.orderType == 0 ? R.string.tb_limit : R.string.tb_stop);
				// A reference number of zero or below shows "---".
				holder.getReferenceView().setText(order.refNo > 0 ? order.getReference() : "---");
				holder.getOrderTimeView().setText(NumberUtils.formatDateTime(page.record.orderTime));
				holder.getStatusView().setText(page.record.status);
				
				// the remark may hold several parts separated by '|', only the first one is shown
				if ("".equals(page.record.remark)) {
					if (holder.getRemarkView() != null) {
						holder.getRemarkView().setText("---");
					}
				} else {
					// The split parts stay on the page. For example, "a|b" keeps ["a", "b"] and
					// shows "a".
					page.remarks = page.record.remark.split("\\|");
					if (holder.getRemarkView() != null) {
						holder.getRemarkView().setText(page.remarks[0]);
					}
				}
				
				// expiry types 2 and 1 have fixed labels, any other shows the expiry time
				int expiryType = page.record.expiryType;
				if (expiryType == 2) {
					holder.getExpiryView().setText(R.string.tb_end_of_day);
				} else if (expiryType == 1) {
					holder.getExpiryView().setText(R.string.tb_cancel);
				} else {
					holder.getExpiryView().setText(NumberUtils.formatDateTime(page.record.expiryTime));
				}
			}
			break;
		}
	}

}
