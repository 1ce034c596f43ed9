package com.lannevio.android.app;

import app.chart.IndicatorSeries;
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
	
	public IndicatorSeries listScrollHelper = null;
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 27:
			if (summaryPanel == null) {
				// The panel is built once, and every later message 27 binds, prepares and
				// refreshes the same instance.
				summaryPanel = new SummaryPanel(this, findViewById(R.id.rlTop), AppState, fromDate, toDate);
			}
			summaryPanel.cardView.bind();
			summaryPanel.page.prepare();
			summaryPanel.page.refresh();
			break;
		}
	}
	
	@Override
	public final int getPageType() {
		return 26;
	}
	
	@Override
	public final int getNavType() {
		return 26;
	}

	@Override
	public final boolean isTitleVisible() {
		return true;
	}

	@Override
	public final boolean isHomeEnabled() {
		return true;
	}

	@Override
	public final boolean isBackEnabled() {
		return true;
	}

	@Override
	public final boolean isRefreshable() {
		return true;
	}
	
	@Override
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
		findViewById(R.id.btnSelectDate).setOnClickListener(new LiquidationHistoryClickListener(this, 0));
		findViewById(R.id.btnToday).setOnClickListener(new LiquidationHistoryBarListener(this, 0));
		// buttons of the date popup
		topBarView.okButton.setOnClickListener(new LiquidationHistoryClickListener(this, 1));
		topBarView.closeButton.setOnClickListener(new LiquidationHistoryBarListener(this, 1));
		
	}
	
	@Override
	public final void loadHistory() {
		if (historyAdapter == null) {
			String prevDate = NumberUtils.formatLots(AppState.accountId);
			AccountHelper.setDateRange(fromDate, toDate, prevDate, prevDate);

			historyAdapter = new HistoryAdapter(this, AppState.session.userId, AppState.session.accountNo, fromDate, toDate);
			recordList.setAdapter(historyAdapter);
			
			listScrollHelper = new IndicatorSeries(recordList, historyAdapter);
		} else {
			// A reused adapter keeps the date range set on the first load; only the user and
			// account are passed again.
			historyAdapter.update(AppState.session.userId, AppState.session.accountNo);
		}
		// Always non-null here, because the first call sets historyAdapter and listScrollHelper
		// together, and later calls take the else branch.
		listScrollHelper.refreshView();

		// The summary panel exists only after the first message 27, so a history load can come
		// before it.
		if (summaryPanel != null) {
			summaryPanel.page.refresh();
		}
	}

}
