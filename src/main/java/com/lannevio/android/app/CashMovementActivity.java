/*
 * Collects a withdrawal amount and a target bank account, listing the account numbers kept as keys
 * in WithdrawalHistoryRecord.cache in a spinner and showing the cached value for the chosen one.
 * refreshData fills in the account id and rebuilds the spinner only when the keys have changed.
 * initViews must run before refreshData and bindListeners, which use the views it finds. Messages
 * sent to this page are ignored.
 */
package com.lannevio.android.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import app.listeners.CashMovementClickHandler;
import app.listeners.ClickDispatcher;
import app.listeners.TaskRunnable;
import model.WithdrawalHistoryRecord;

public class CashMovementActivity extends BaseActivity {
	public static final int DEFAULT_VALUE = 0;
	public EditText amountField;
	public Button submitButton;
	public TextView accountView;
	public Spinner bankSpinner;
	public String[] bankNames;
	public TextView bankNameView;

	@Override
	public final int getPageId() {
		return 65;
	}

	@Override
	public final void refreshData() {
		accountView.setText(app.appState.accountSnapshot.accountId);
		
		String[] oldNames = bankNames;
		// With an empty cache, bankNames keeps its previous value and the spinner is left as it
		// is.
		if(!WithdrawalHistoryRecord.cache.isEmpty()){
			bankNames=new String[WithdrawalHistoryRecord.cache.size()];
			int i=0;
			for (String acctNo : WithdrawalHistoryRecord.cache.keySet()) {
				bankNames[i] = acctNo;
				i++;        	   
    		}
		}
		// to add bank account
		if(!WithdrawalHistoryRecord.cache.isEmpty()&& (bankSpinner.getAdapter() == null
				|| !Arrays.equals(oldNames, bankNames))){
			bankSpinner.setAdapter(null);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
				    android.R.layout.simple_spinner_item, bankNames);
			bankSpinner.setAdapter(spinnerArrayAdapter);
		}
	}

	public final boolean hasBackButton() {
		return true;
	}

	@Override
	public final void initViews() {
		setContentView(R.layout.v_cashmovementout);
		amountField = ((EditText)findViewById(R.id.btnAmount));
		bankSpinner = (Spinner)findViewById(R.id.sBankAccount);
		bankNameView = (TextView) findViewById(R.id.bankName);
		bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		    	Object selected = parent.getItemAtPosition(position);
		    	if(selected != null){
		    		// Spinner items are cache keys, so the selected account number maps to the
		    		// text shown beneath it.
		    		bankNameView.setText(WithdrawalHistoryRecord.cache.get(selected));
		    	}
		    	
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    }
		});
		submitButton = ((Button)findViewById(R.id.btnSubmit));
		accountView = (TextView)findViewById(R.id.account);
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
		// Submit and terms share one handler class, told apart by codes 0 and 1, while cancel uses
		// a different class with code 1.
		submitButton.setOnClickListener(new CashMovementClickHandler(this, DEFAULT_VALUE));
		findViewById(R.id.btnCancel).setOnClickListener(
				new ClickDispatcher(this, DEFAULT_VALUE + 1));
		findViewById(R.id.btnTerms).setOnClickListener(
				new CashMovementClickHandler(this, DEFAULT_VALUE + 1));
	}

	@Override
	public final void onResume() {
		super.onResume();

		Handler h = new Handler();
		// A new Handler on the main thread's looper runs TaskRunnable with code 2 after 1000 ms,
		// and every resume posts another one.
		h.postDelayed(new TaskRunnable(this, DEFAULT_VALUE + 2), 1000);
	}
	@Override
	public final void handleMessage(Message arg0) {
	}
}
