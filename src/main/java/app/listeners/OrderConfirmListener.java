/*
 * Confirms a deal from a dialog. Each tap makes a new pending id from the account id and sends a
 * deal request for the selected price, with the current time in milliseconds as a string.
 */
package app.listeners;

import android.content.DialogInterface;

import app.support.AccountHelper;
import com.lannevio.android.app.PriceListAdapter;
import state.AppState;

import java.util.Date;

public final class OrderConfirmListener implements DialogInterface.OnClickListener {
	
	public final int action;
	public final PriceListAdapter order;
	
	public OrderConfirmListener(PriceListAdapter l, int i) {
		action = i;
		order = l;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		switch (action) {
		case 0:
			order.pendingId = AccountHelper.createPid(AppState.instance.accountSnapshot.accountId);
			// Code 0 sends S and other codes send B, swapped when the price is marked inverse; for
			// example, code 0 with inverse true sends B.
			AccountHelper.sendDealRequest(order.messenger, order.replyMessenger, order.selectedPrice, order.selectedPrice.inverse ? "B" : "S",
					order.version, order.pendingId, Long.toString(new Date().getTime()));
			break;
		default:
			order.pendingId = AccountHelper.createPid(AppState.instance.accountSnapshot.accountId);
			AccountHelper.sendDealRequest(order.messenger, order.replyMessenger, order.selectedPrice, order.selectedPrice.inverse ? "S" : "B", 
					order.version, order.pendingId, Long.toString(new Date().getTime()));
		}
	}	

}
