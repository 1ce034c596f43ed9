package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import popup.ViewFinder;

/**
 * Popup to enter a limit or stop price: the price field starts at the current price and the
 * market price it is set against is shown beside it. increaseButton is its commit button and
 * decreaseButton its close button.
 */
public final class OffsetPopup {
	public final ViewFinder finder;
	public final Button increaseButton;
	public final Button decreaseButton;
	public final EditText priceInput;
	public final TextView referenceText;

	public OffsetPopup(Context context, View anchor) {
		this.finder = new ViewFinder(anchor);
		this.finder.setContentView(R.layout.popup_offset);
		this.priceInput = (EditText) this.finder.findView(R.id.etPrice);
		this.referenceText = (TextView) this.finder.findView(R.id.tvReference);
		this.increaseButton = (Button) this.finder.findView(R.id.btnPopCommit);
		this.decreaseButton = (Button) this.finder.findView(R.id.btnClose);
	}

	/** The price to start from and the market price it is set against. */
	public final void setValues(String price, String reference) {
		this.priceInput.setText(price);
		this.referenceText.setText(reference);
	}

	public final String getValue() {
		return this.priceInput.getText().toString();
	}

	public final void show() {
		this.finder.show();
	}

	public final void dismiss() {
		this.finder.dismiss();
	}
}
