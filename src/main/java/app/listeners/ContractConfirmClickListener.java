/*
 * Handles the Yes button of the deal confirmation dialogs opened by ContractDetailActivity's bid
 * button (index 0) and ask button (index 1). Each path stores a new request id on the activity,
 * sets requestSent, sends one deal request through AccountHelper with the lot, that id and the
 * app's last update time in milliseconds, then shows a toast. The which argument is not read.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lannevio.android.app.ContractDetailActivity;
import com.lannevio.android.app.R;

import state.AppState;
import app.support.AccountHelper;

public final class ContractConfirmClickListener implements DialogInterface.OnClickListener {

	public final int index;
	public final ContractDetailActivity activity;

	public ContractConfirmClickListener(final ContractDetailActivity activity, final int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Sending request when user decide to confirm transaction
		switch (index) {
		// Buy
		case 0:
			final ContractDetailActivity g = activity;
			g.requestId = AccountHelper.createPid(AppState.instance.accountSnapshot.accountId);// generate req id
			g.requestSent = true;// req sent
			
			// For index 0, an inverse quote sends "B" and any other quote sends "S". The default
			// path below uses the opposite letters.
			if (g.quote.inverse) {
				AccountHelper.sendDealRequest(g.messenger, g.replyMessenger, g.quote, "B",
						g.getLot(), g.requestId, Long.toString(g.app.lastUpdate.getTime()));
			} else {
				AccountHelper.sendDealRequest(g.messenger, g.replyMessenger, g.quote, "S",
						g.getLot(), g.requestId, Long.toString(g.app.lastUpdate.getTime()));
			}
			// Show toast for pending request sent info
			Toast.makeText(g, g.resources.getString(R.string.msg_request_sent),
							Toast.LENGTH_LONG).show();
			break;
			// Sell
		default:
			// The ask button passes 1, and any index other than 0 also lands here; an inverse
			// quote gives "S" and any other quote gives "B".
			final ContractDetailActivity b = activity;
			b.requestId = AccountHelper.createPid(AppState.instance.accountSnapshot.accountId);
			b.requestSent = true;
			
			if (b.quote.inverse) {
				AccountHelper.sendDealRequest(b.messenger, b.replyMessenger, b.quote, "S", b.getLot(), b.requestId, Long.toString(b.app.lastUpdate.getTime()));
			} else {
				AccountHelper.sendDealRequest(b.messenger, b.replyMessenger, b.quote, "B", b.getLot(), b.requestId, Long.toString(b.app.lastUpdate.getTime()));
			}
			
			// Show toast for pending request sent info
			Toast.makeText(b, b.resources.getString(R.string.msg_request_sent), Toast.LENGTH_LONG)
					.show();
			break;
		}
	}
}
