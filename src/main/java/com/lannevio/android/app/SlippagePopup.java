package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import app.support.PriceWheelHelper;
import popup.ViewFinder;

/**
 * Popup with one wheel of whole numbers 0, 1, 2, ... (the slippage in price points); the wheel's
 * position is its number.
 */
public final class SlippagePopup {
	public final ViewFinder finder;
	public final WheelView[] wheels = new WheelView[1];
	public final Button commitButton;
	public final Button closeButton;

	public SlippagePopup(Context context, View anchor) {
		this.finder = new ViewFinder(anchor);
		this.finder.setContentView(R.layout.popup_contract);
		this.wheels[0] = (WheelView) this.finder.findView(R.id.wvContract);
		PriceWheelHelper.setupWheelAdapter(context, this.wheels[0], PriceWheelHelper.numberStrings, 0);
		this.commitButton = (Button) this.finder.findView(R.id.btnPopCommit);
		this.closeButton = (Button) this.finder.findView(R.id.btnClose);
	}

	public final String getValue() {
		return PriceWheelHelper.numberStrings.get(this.wheels[0].getCurrentItem());
	}
}
