package com.lannevio.android.app;

import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.listeners.ClickDispatcher;
import app.listeners.MainClickListener;
import model.QuoteRate;
import state.AppState;

/**
 * Chooses the contracts the price list shows, and their order: the list shows the current choice;
 * its edit button opens a popup with all contracts on the left wheel and the chosen ones on the
 * right. The popup's OK saves the choice (pref CUSTOMIZE_LIST).
 */
public class CustomizeListEditor extends BaseActivity {

	public static final int PAGE_ID = 60;

	public CustomListPopup popup;
	public ArrayList<QuoteRate> allItems;
	public ListView listView;

	@Override
	public void initViews() {
		setContentView(R.layout.v_customize_list);
		listView = (ListView) findViewById(R.id.lvCustomList);
		allItems = new ArrayList<QuoteRate>(app.appState.getRates());
		loadContractIds();
		ArrayList<String> chosen = new ArrayList<String>();
		for (String id : AppState.instance.contractIds) {
			chosen.add(app.appState.findQuote(id).getName(currentLocale));
		}
		popup = new CustomListPopup(getApplicationContext(), findViewById(R.id.rlTop), allItems, chosen);
	}

	@Override
	public void bindListeners() {
		findViewById(R.id.btnEdit).setOnClickListener(new MainClickListener(this, 0));
		popup.okButton.setOnClickListener(new ClickDispatcher(this, 5));
		popup.closeButton.setOnClickListener(new MainClickListener(this, 1));
	}

	/** Shows the chosen contracts in the price list's order. */
	@Override
	public void refreshData() {
		loadContractIds();
		ArrayList<String> names = new ArrayList<String>();
		for (String id : AppState.instance.contractIds) {
			names.add(app.appState.findQuote(id).getName(currentLocale));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public int getPageId() {
		return PAGE_ID;
	}

	@Override
	public void handleMessage(Message message) {
	}
}
