/*
 * Shows the contract price list, backed by the shared AppState contract ids and quotes.
 * refreshData reloads the ids, builds the adapter and SeriesTable binder once, then redraws
 * through the binder. Drag reordering edits the shared id list under its lock and passes the new
 * order to saveContractIds.
 */
package com.lannevio.android.app;

import app.chart.SeriesTable;
import state.AppState;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ContractListActivity extends BaseActivity {

	public ListView priceList = null;
	public TextView defaultLotText = null;
	public PriceListAdapter adapter = null;
	public SeriesTable listBinder = null;

	public boolean isMenuEnabled() {
		return true;
	}

	public boolean isReorderEnabled() {
		return true;
	}

	public boolean isTitleEnabled() {
		return true;
	}

	public boolean isSaveEnabled() {
		return true;
	}

	public boolean isSwipeEnabled() {
		return true;
	}

	@Override
	public int getPageId() {
		return 5;
	}

	/**
	 * Removes before inserting, so newPosition indexes the shortened list: moving 0 to 2 in
	 * [A,B,C] gives [B,C] and then [B,C,A].
	 */
	public void moveItem(int oldPosition, int newPosition) {
		ArrayList<String> contractIds = AppState.instance.contractIds;
		// Move the item to its new position within the list
		synchronized (contractIds) {
			String id = contractIds.get(oldPosition);
			contractIds.remove(oldPosition);
			contractIds.add(newPosition, id);

			// Refresh the list view
			adapter.notifyDataSetChanged();

			// Save the new order
			String data = "";
			for (String cId : contractIds) {
				// Each id is followed by a pipe, so [B,C,A] becomes "B|C|A|" and an empty list
				// gives "".
				data += cId + "|";
			}
			saveContractIds(data);
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.v_price);

		priceList = (ListView) findViewById(R.id.lvPrice);
		defaultLotText = (TextView) findViewById(R.id.tvDefLot);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rereads the lot text on every resume, so changes made elsewhere show on return.
		defaultLotText.setText(getLotText());
	}

	public void onDataChanged() {

	}

	@Override
	public void refreshData() {
		loadContractIds();
		if (adapter == null) {
			adapter = new PriceListAdapter(this, AppState.instance.quotes, AppState.instance.contractIds, messenger,
					replyMessenger);

			priceList.setAdapter(adapter);
		}

		// On the first call the binder is just created, because the new adapter already holds the
		// current data. Later calls push fresh quotes, lot text and active state into the existing
		// adapter.
		if (listBinder == null) {
			listBinder = new SeriesTable(priceList, adapter);
		} else {
			adapter.updatePrices(AppState.instance.quotes, AppState.instance.contractIds);
			adapter.version = getLotText();
			adapter.active = isActive();
		}
		listBinder.refreshView();
	}

	/** The adapter sends through the service's messenger, which is known only once connected. */
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		super.onServiceConnected(name, binder);
		if (adapter != null) {
			adapter.messenger = messenger;
		}
	}

	@Override
	public void handleMessage(Message message) {
	}

	public int getRowLimit() {
		return 5;
	}
}
