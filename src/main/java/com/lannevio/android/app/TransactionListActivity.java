/*
 * Shows the full transaction log from app state in a list, with a top bar for account info and
 * page controls. refreshData rekeys the transaction map by time and instrument through
 * indexByTime. It then creates the adapter and SeriesTable on the first call, or hands the
 * existing adapter the new map on later calls. The top bar is created on message 26 and is
 * refreshed by refreshData only after that.
 */
package com.lannevio.android.app;

import app.chart.SeriesTable;
import app.support.NumberUtils;
import app.ui.TransactionListPage;
import model.OrderStatusMessage;

import android.os.Message;
import android.widget.ListView;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is the Activity that contains full transaction / trade log.
 * 
 * 
 */
public class TransactionListActivity extends BaseActivity {
	
	public ListView transactionList = null;
	public TransactionListAdapter transactionAdapter = null;
	
	public SeriesTable listController ;

	public TransactionTopBar topBar;

	@Override
    public final void initViews() {
    	setContentView(R.layout.v_transaction_new);
    	
    	this.transactionList = (ListView)findViewById(R.id.lvTransaction);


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
	public final void refreshData(){
		if (this.transactionAdapter == null) {
			this.transactionAdapter = new TransactionListAdapter(this, TransactionListActivity.indexByTime(app.appState.transactionMap), this.messenger, this.replyMessenger);
			this.transactionList.setAdapter(this.transactionAdapter);

			this.listController = new SeriesTable(this.transactionList, this.transactionAdapter);
		}else{
			this.transactionAdapter.setTransactions(indexByTime(app.appState.transactionMap));
		}
		
		// Runs on every refresh, after the adapter has either been created or been given new data.
		this.listController.refreshView();
		if (this.topBar != null) {
			this.topBar.page.refresh();
		}
	}
	
	/**
	 * Generate unique key of transaction message by concatenating time and
	 * instrument.
	 * 
	 * @param input	original transaction map
	 * @return transactions keyed by time and instrument
	 */
	public static HashMap indexByTime(HashMap input) {
		// Keys are the formatted time, a "|", then the instrument name. Two messages with the same
		// formatted time and instrument share a key, so only one of them is kept, and which one
		// depends on HashMap iteration order. The capacity of 20 is only a starting size.
		HashMap<String, OrderStatusMessage> result = new HashMap<String, OrderStatusMessage>(20);
		for (Iterator iter = input.entrySet().iterator(); iter.hasNext(); ) {
			Map.Entry element = (Map.Entry) iter.next();
			StringBuilder key = new StringBuilder();
					Date time = ((OrderStatusMessage) element.getValue()).updateTime;
					// updateTime is preferred, and submitTime is used only when no update time is
					// set.
					if (time == null) {
						time = ((OrderStatusMessage) element.getValue()).submitTime;
					}
					key.append(NumberUtils.dateTimeFormat.format(time))
							.append("|")
							.append(((OrderStatusMessage) element.getValue()).instrumentName);
			result.put(key.toString(), (OrderStatusMessage) element.getValue());
		}
		return result;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 26:
			// Created only once; later 26 messages reuse it.
			if (topBar == null) {
				topBar = new TransactionTopBar(this, findViewById(R.id.rlTop), app, messenger, replyMessenger);
			}
			topBar.accountInfo.update();
			TransactionListPage page = topBar.page;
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
		return 10;
	}

	public final int getTitleId() {
		return 10;
	}


}
