/*
 * Shows a list of orders from app.appState.workingOrders and, when message 28 arrives, a detail
 * panel for the order held in application.currentRecord. initViews must run before refreshData and
 * bindListeners, because it creates the listView and datePanel they use. refreshData builds the
 * adapter and its SeriesTable on the first call and afterwards only hands over the current order
 * list. The top-bar buttons and the date popup's buttons share two listener classes, told apart by
 * the code 0 or 1 passed with this activity.
 */
package com.lannevio.android.app;

import app.chart.SeriesTable;
import app.listeners.CancelledOrderListClickListener;
import app.listeners.CancelledOrderRefreshListener;
import app.listeners.LocaleHelper;
import app.listeners.TextViewHolder;
import model.SimpleRecord;
import app.support.NumberUtils;
import app.ui.CashMovementDataPage;

import android.graphics.Color;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.Locale;

public class CancelledOrderListActivity extends BaseActivity {
	public static final int DEFAULT_VALUE = 0;
	
	public SeriesTable indicatorSeries = null;
	public ListView listView = null;
	public CancelledOrderAdapter adapter = null;
	public DatePopup datePanel;
	public CancelledOrderDetailView detailView;
	
	@Override
	public final int getPageId() {
		return 24;
	}

	public final int getRequestCode() {
		return 24;
	}

	@Override
	public final void refreshData() {
		// The first call creates the adapter and the SeriesTable that wraps it, so indicatorSeries
		// exists only once this branch has run; every later call reuses both and just passes in
		// the current list.
		if (adapter == null) {
			adapter = new CancelledOrderAdapter(this, app.appState.workingOrders, messenger, replyMessenger);
			listView.setAdapter(adapter);
			
			indicatorSeries = new SeriesTable(listView, adapter);
		} else {
			adapter.setOrders(app.appState.workingOrders);
		}
		indicatorSeries.refreshView();
	}

	public final boolean hasBackButton() {
		return true;
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.v_cancelled_order_new);
		
		listView = (ListView) findViewById(R.id.lvOrder);
		listView.setSelected(true);
		datePanel = new DatePopup(getApplicationContext(), findViewById(R.id.rlTop));
	}

	public final boolean hasTitleBar() {
		return true;
	}

	public final boolean hasMenu() {
		return true;
	}

	public final boolean keepScreenOn() {
		return true;
	}

	public final boolean hasOptionsMenu() {
		return true;
	}

	@Override
	public final void bindListeners() {
		// Code 0 marks the top-bar buttons and code 1 the popup's buttons, so each listener class
		// can tell which button it serves.
		findViewById(R.id.btnSelectDate).setOnClickListener(new CancelledOrderListClickListener(this, DEFAULT_VALUE));
		findViewById(R.id.btnToday).setOnClickListener(new CancelledOrderRefreshListener(this, DEFAULT_VALUE));
		
		// bindings to the pop up for selecting dates
		datePanel.okButton.setOnClickListener(new CancelledOrderListClickListener(this, DEFAULT_VALUE + 1));
		datePanel.closeButton.setOnClickListener(new CancelledOrderRefreshListener(this, DEFAULT_VALUE + 1));
	}

	@Override
	public final void handleMessage(Message m) {
		switch (m.what) {

		case 28:
			// The detail view is built once and reused. setUp wires its close button before the
			// fields are filled.
			if (detailView == null) {    
				detailView = new CancelledOrderDetailView(this,findViewById(R.id.rlTop), app, messenger, replyMessenger);
			}
			detailView.viewFinder.show();
			CashMovementDataPage page = detailView.presenter;
			page.setUp();
			
			// populate the detail view with the selected order
			MobileTraderApplication application = page.application;
			if (application.currentRecord != null) {
				// The saved locale is read here because the instrument name set below is localized
				// with it.
				Locale locale = LocaleHelper.getSavedLocale(PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext()));
				// The cast requires the selected record to be a SimpleRecord; any other
				// type throws ClassCastException.
				page.bank = (SimpleRecord) application.currentRecord;
				TextViewHolder holder = (TextViewHolder) page.dialog;
				SimpleRecord order = page.bank;
				
				holder.getThirdLabel().setText(String.valueOf(order.id));
				// Lots are the amount divided by the contract size: an amount of 200000 with a
				// contract size of 100000 gives 2 before formatting.
				holder.getFourthLabel().setText(NumberUtils.formatLots(order.amount / order.quote.contractSize));
				holder.getSecondLabel().setText(order.quote.getName(locale));
				// The first label may be absent from the layout, so it is filled only when found;
				// it shows the raw amount, e.g. "(200000)".
				if (holder.getFirstLabel() != null) {
					holder.getFirstLabel().setText("(" + String.valueOf(order.amount) + ")");
				}
				// Only side "B" counts as a buy and is shown in green; any other value, null
				// included, is shown as a sell in red.
				holder.getFifthLabel().setText("B".equals(order.side) ? R.string.lb_buy : R.string.lb_sell);
				holder.getFifthLabel().setTextColor("B".equals(order.side) ? Color.GREEN : Color.RED);
				holder.getSixthLabel().setText(NumberUtils.formatPrice(order.price, order.quote.decimalPlaces, order.quote.decimalPlaces));
				// A stopLimit of 0 means limit, and every other value is labelled stop.
				holder.getNinthLabel().setText(order.stopLimit == 0 ? R.string.tb_limit : R.string.tb_stop);
				// Only a positive OCO reference is shown; 0 or below shows "---".
				holder.getEighthLabel().setText(order.ocoRef > 0 ? String.valueOf(order.ocoRef) : "---");
				holder.getHeaderLabel().setText(order.executedTime);
				holder.getFooterLabel().setText(order.executedDate);
				
				// the remark may hold several parts separated by '|', only the first one is shown
				if ("".equals(order.liquidationRef)) {
					if (holder.getSeventhLabel() != null) {
						holder.getSeventhLabel().setText("---");
					}
				} else {
					// The pipe is escaped because split takes a regex: "A|B" yields ["A", "B"],
					// all parts are kept in page.bankNames, and only "A" is displayed.
					page.bankNames = order.liquidationRef.split("\\|");
					if (holder.getSeventhLabel() != null) {
						holder.getSeventhLabel().setText(page.bankNames[0]);
					}
				}
				
				// expiry types 2 and 1 have fixed labels, any other shows the expiry time
				int expiryType = order.goodTill;
				if (expiryType == 2) {
					holder.getTenthLabel().setText(R.string.tb_end_of_day);
				} else if (expiryType == 1) {
					holder.getTenthLabel().setText(R.string.tb_cancel);
				} else {
					holder.getTenthLabel().setText(NumberUtils.formatDateTime(order.goodTillTime));
				}
			}
			break;
		}
	}

}
