/*
 * Lists cash movement records from app.appState.withdrawals and, on message 56, opens a reusable
 * detail panel driven by a BankInfoPage. refreshData requests history only on its first call and
 * only when the list is empty. After that it keeps the adapter in step with the shared list and
 * refreshes the detail page once that page exists. Date selection passes code 0 for the top
 * buttons and code 1 for the popup's buttons.
 */
package com.lannevio.android.app;

import android.os.Message;
import android.widget.ListView;

import app.listeners.CashMovementHistoryClickHandler;
import app.listeners.CashMovementHistoryRefreshHandler;
import app.support.AccountHelper;
import app.support.NumberUtils;
import app.ui.BankInfoPage;

public class CashMovementHistoryListActivity extends BaseActivity {
	public CashMovementHistoryDetailView detailView;
	public static final int DEFAULT_VALUE = 0;
	public ListView listView = null;
	public CashMovementAdapter adapter = null;
	public DatePopup datePopup;

	@Override
	public final int getPageId() {
		return 66;
	}

	public final int getRequestCode() {
		return 66;
	}

	@Override
	public final void refreshData() {
		if (adapter == null) {
			// With no records yet, one day of history is requested, using the date of
			// app.lastUpdate as both start and end; the adapter is still built at once over the
			// empty list.
			if(app.appState.withdrawals.size() == 0){
				String date = NumberUtils.formatRequestDate(app.lastUpdate);
				AccountHelper.requestCashMovementHistory(messenger, replyMessenger, date, date);
			}
			adapter = new CashMovementAdapter(this, app.appState.withdrawals, messenger, replyMessenger);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(app.appState.withdrawals);
		}

		// The detail page exists only after message 56 has first arrived, so before that only the
		// list is updated.
		if (detailView != null) {
			detailView.presenter.refresh();
		}
	}

	public final boolean hasBackButton() {
		return true;
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.v_cashmovement_history);
		
		listView = (ListView) findViewById(R.id.lvRecord);
		listView.setSelected(true);
		datePopup = new DatePopup(getApplicationContext(), findViewById(R.id.rlTop));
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
		findViewById(R.id.btnSelectDate).setOnClickListener(new CashMovementHistoryClickHandler(this, DEFAULT_VALUE));
		findViewById(R.id.btnToday).setOnClickListener(new CashMovementHistoryRefreshHandler(this, DEFAULT_VALUE));
		
		// bindings to the pop up for selecting dates
		datePopup.okButton.setOnClickListener(new CashMovementHistoryClickHandler(this, DEFAULT_VALUE + 1));
		datePopup.closeButton.setOnClickListener(new CashMovementHistoryRefreshHandler(this, DEFAULT_VALUE + 1));
	}

	@Override
	public final void handleMessage(Message m) {

		switch (m.what) {

		case 56:
			// Built once and reused. Each open sets up the page (its close button) before refreshing it.
			if (detailView == null) {
				detailView = new CashMovementHistoryDetailView(this, findViewById(R.id.rlTop), app, messenger, replyMessenger);
			}
			detailView.viewFinder.show();
			BankInfoPage page = detailView.presenter;
			page.setUp();
			page.refresh();
			break;

		}

	}

}
