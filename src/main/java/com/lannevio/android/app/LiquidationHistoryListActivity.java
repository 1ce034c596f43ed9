/*
 * Shows a list of history records with a date popup and a summary panel that appears later.
 * initViews must run before bindListeners, because bindListeners reaches the popup's buttons
 * through topBarView. refreshData builds the adapter and scroll helper on its first call and
 * reuses them afterwards. Messages with what 27 create the summary panel once and refresh it each
 * time.
 */
package com.lannevio.android.app;

import app.chart.SeriesTable;
import app.listeners.LiquidationHistoryBarListener;
import app.listeners.LiquidationHistoryClickListener;
import app.support.AccountHelper;
import app.support.NumberUtils;

import android.os.Message;
import android.widget.ListView;

public class LiquidationHistoryListActivity extends BaseActivity {

	public static final int DEFAULT_MODE = 0;

	public HistoryAdapter historyAdapter = null;

	public ListView recordList = null;

	public DatePopup topBarView;
	
	// created lazily on the first margin info update
	public SummaryPanel summaryPanel;
	
	public SeriesTable listScrollHelper = null;
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 27:
			if (summaryPanel == null) {
				// Built only once; later messages with what 27 reuse the same panel and only
				// rebind and refresh it.
				summaryPanel = new SummaryPanel(this, findViewById(R.id.rlTop), app, messenger, replyMessenger);
			}
			summaryPanel.cardView.bind();
			summaryPanel.page.setUp();
			summaryPanel.page.refresh();
			break;
		}
	}
	
	@Override
	public final int getPageId() {
		return 26;
	}
	
	public final int getNavType() {
		return 26;
	}

	public final boolean isTitleVisible() {
		return true;
	}

	public final boolean isHomeEnabled() {
		return true;
	}

	public final boolean isBackEnabled() {
		return true;
	}

	public final boolean isRefreshable() {
		return true;
	}
	
	public final boolean isSwipeEnabled() {
		return true;
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.v_liquidation_history_new);

		recordList = (ListView)findViewById(R.id.lvRecord);
		recordList.setSelected(true);

		topBarView = new DatePopup(getApplicationContext(), findViewById(R.id.rlTop));
	}
	
	@Override
	public final void bindListeners() {
		// Each listener class is given an index (0 or 1), so one class serves two buttons.
		findViewById(R.id.btnSelectDate).setOnClickListener(new LiquidationHistoryClickListener(this, 0));
		findViewById(R.id.btnToday).setOnClickListener(new LiquidationHistoryBarListener(this, 0));
		// buttons of the date popup
		topBarView.okButton.setOnClickListener(new LiquidationHistoryClickListener(this, 1));
		topBarView.closeButton.setOnClickListener(new LiquidationHistoryBarListener(this, 1));
		
	}
	
	@Override
	public final void refreshData() {
		if (historyAdapter == null) {
			// The same formatted date is sent as both bounds, so the request covers the single day
			// of the last update.
			String prevDate = NumberUtils.formatRequestDate(app.lastUpdate);
			AccountHelper.requestHistory(messenger, replyMessenger, prevDate, prevDate);

			historyAdapter = new HistoryAdapter(this, app.appState.history, messenger, replyMessenger);
			recordList.setAdapter(historyAdapter);
			
			// Only the first call creates this helper, and the refreshView call below relies on it
			// existing on every later call.
			listScrollHelper = new SeriesTable(recordList, historyAdapter);
		} else {
			// A reused adapter is handed the current history; the request goes out on the first load
			// only.
			historyAdapter.update(app.appState.history);
		}
		listScrollHelper.refreshView();

		// Stays null until a what 27 message arrives, so the panel refresh is skipped until then.
		if (summaryPanel != null) {
			summaryPanel.page.refresh();
		}
	}

}
