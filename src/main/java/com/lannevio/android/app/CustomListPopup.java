/*
 * Shows a popup with two wheels for building a custom contract list: the left wheel holds contract
 * names not yet chosen and the right holds the chosen ones. The constructor localizes all contract
 * names, drops any already in the custom list and fills both wheels. The add and remove icons get
 * listeners bound to this popup, and refreshWheels reloads both wheels from the two lists after
 * they change.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.LocaleHelper;
import app.support.PriceWheelHelper;
import popup.ViewFinder;

import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Locale;

import model.QuoteRate;

public final class CustomListPopup {
	public final WheelView leftWheel;
	public final WheelView rightWheel;
	
	public final ViewFinder popupWindow;
	
	public final Button okButton;
	public final Button closeButton;

	public final ArrayList<String> allNames;
	public final ArrayList<String> selectedNames;
	
	public final Context context;
	
	public CustomListPopup(final Context context, View alignView, final ArrayList<QuoteRate> contracts, final ArrayList<String> customList) {
		this.context = context;
		
		this.popupWindow = new ViewFinder(alignView);
		this.popupWindow.setContentView(R.layout.popup_customlist);
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		Locale appLocale = LocaleHelper.getSavedLocale(prefs);
		ArrayList<String> displayNames = new ArrayList<String>();
		for (QuoteRate q : contracts) {
			displayNames.add(q.getName(appLocale));
		}
		this.allNames = displayNames;
		// selectedNames is the caller's list itself, not a copy, so changes made through this
		// popup show in it.
		this.selectedNames = customList;
		this.leftWheel = (WheelView)this.popupWindow.findView(R.id.p1);
		this.rightWheel = (WheelView)this.popupWindow.findView(R.id.p3);
		
		// For example, contracts A, B and C with custom list [B] leave allNames as A, C, so a name
		// never sits on both wheels.
		allNames.removeAll(selectedNames);
		refreshWheels();
		
		this.okButton = (Button)this.popupWindow.findView(R.id.btnOK);
		this.closeButton = (Button)this.popupWindow.findView(R.id.btnClose);
		
		final ImageView btnAdd = (ImageView)this.popupWindow.findView(R.id.btnAdd);
		final ImageView btnRemove = (ImageView)this.popupWindow.findView(R.id.btnRemove);
		
		btnAdd.setOnClickListener(new ActionClickListener(this, 7));
		btnRemove.setOnClickListener(new ClickDispatcher(this, 14));
	}
	
	/**
	 * Both wheel adapters are built again from the current lists, so this must follow any change
	 * to allNames or selectedNames.
	 */
	public final void refreshWheels() {
		PriceWheelHelper.setupWheelAdapter(this.context, leftWheel, allNames, 0);
		PriceWheelHelper.setupWheelAdapter(this.context, rightWheel, selectedNames, 0);
	}
	
	
}
