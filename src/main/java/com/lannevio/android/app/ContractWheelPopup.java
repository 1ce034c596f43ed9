/*
 * Shows a popup holding a single wheel of contract names in the saved app locale, with commit and
 * close buttons that callers wire up. The constructor turns the QuoteRate list into display names,
 * inflates the layout and loads the wheel from those names, so wheel positions line up with
 * contractNames. getSelectedContract and selectContract convert between a wheel position and a
 * name through that list.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import app.listeners.LocaleHelper;
import app.support.PriceWheelHelper;
import popup.ViewFinder;

import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Locale;

import model.QuoteRate;

public final class ContractWheelPopup {
	public final WheelView contractWheel;
	
	public final ViewFinder popupWindow;
	
	public final Button commitButton;
	public final Button closeButton;
	public ArrayList<String> contractNames;
	
	public final Context context;
	
	public ContractWheelPopup(final Context context, View alignView, final ArrayList<QuoteRate> contracts) {
		this.context = context;
		// context is assigned first because toDisplayNames reads preferences through it.
		this.contractNames = this.toDisplayNames(contracts);

		this.popupWindow = new ViewFinder(alignView);
		this.popupWindow.setContentView(R.layout.popup_contract);
		
				
		
		this.contractWheel = (WheelView)this.popupWindow.findView(R.id.wvContract);
		
		PriceWheelHelper.setupWheelAdapter(this.context, contractWheel, this.contractNames, 0);
		this.commitButton = (Button)this.popupWindow.findView(R.id.btnPopCommit);
		this.closeButton = (Button)this.popupWindow.findView(R.id.btnClose);
	}

	public final void dismiss() {
		this.popupWindow.dismiss();
	}
	
	public final ArrayList<String> toDisplayNames(ArrayList<QuoteRate> list) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		Locale appLocale = LocaleHelper.getSavedLocale(prefs);
		ArrayList<String> displayNames = new ArrayList<String>();
		for (QuoteRate q : list) {
			displayNames.add(q.getName(appLocale));
		}
		return displayNames;
	}
	
	public final String getSelectedContract() {
		
		if (this.contractNames.size() > 0){
			// The wheel's current position indexes straight into contractNames; an empty list
			// returns null instead.
			return this.contractNames.get(this.contractWheel.getCurrentItem());
		} else{
			return null;
		}
	}
	
	public final void selectContract(String contract) {
		// Matching is on the localized display name; indexOf gives the first of any duplicates, or
		// -1 when the name is absent, and that value goes to the wheel unchanged.
		int selectedIndex = this.contractNames.indexOf(contract);
		this.contractWheel.setCurrentItem(selectedIndex);
	}
}
