/*
 * Routes clicks on ContractDetailActivity's controls by the index each button was given. Indexes 0
 * to 5 open the order menu and the pickers, or close or commit them; 6 to 8 send buy order
 * messages; any other index is the bid button. It shares the pickers with
 * ContractDetailSellClickListener. This class opens the contract finder and the period picker and
 * commits the lot. The sell listener commits the contract and the period and opens the lot picker.
 */
package app.listeners;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.ContractDetailActivity;
import com.lannevio.android.app.R;

import app.support.AccountHelper;
import app.support.LocalizedStrings;

public final class ContractDetailClickListener implements View.OnClickListener {

	public final int index;
	public final ContractDetailActivity activity;

	public ContractDetailClickListener(final ContractDetailActivity activity, final int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// Handle button clicks on ContractDetailActivity
		switch (index) {
		case 0:
			activity.orderMenu.show();
			break;
		case 1:
			final ContractDetailActivity a = activity;
			// Preselects the entry that matches the contract text now shown, then shows the
			// picker's finder rather than the picker itself.
			a.contractPicker.select(a.contractText.getText().toString());
			a.contractPicker.finder.show();
			break;
		case 2:
			activity.contractPicker.dismiss();
			break;
		case 3:
			final ContractDetailActivity b = activity;
			// Commits the lot: the picker closes, its selection is copied into lotText, and
			// refreshTask is queued on the activity's handler instead of run inline.
			b.lotPicker.dismiss();
			final String s1 = b.lotPicker.getSelectedItem();
			b.lotText.setText(s1);
			b.handler.post(b.refreshTask);
			break;
		case 4:
			final ContractDetailActivity c = activity;
			c.periodPicker.select(c.periodText.getText().toString());
			c.periodPicker.show();
			break;
		case 5:
			activity.periodPicker.dismiss();
			break;
		// Buy order with screen code 14
		case 6:
			final ContractDetailActivity d = activity;
			final Bundle bundle = new Bundle();
			bundle.putString("contract", d.app.currentContract.symbol);
			bundle.putString("bs", "B");
			// Screen code 14 carries only the contract symbol and side "B". Cases 7 and 8 use code
			// 17 and add l/s (0 or 1) and did = -1. The order menu is dismissed after each send.
			AccountHelper.sendMessage(d.messenger, d.replyMessenger, 14, bundle);
			d.orderMenu.dismiss();
			break;
		// Buy order with screen code 17, l/s = 0
		case 7:
			final ContractDetailActivity e = activity;
			final Bundle bundle2 = new Bundle();
			bundle2.putString("contract", e.app.currentContract.symbol);
			bundle2.putString("bs", "B");
			bundle2.putInt("l/s", 0);
			bundle2.putInt("did", -1);
			AccountHelper.sendMessage(e.messenger, e.replyMessenger, 17, bundle2);
			e.orderMenu.dismiss();
			break;
		// Buy order with screen code 17, l/s = 1
		case 8:
			final ContractDetailActivity f = activity;
			final Bundle bundle3 = new Bundle();
			bundle3.putString("contract", f.app.currentContract.symbol);
			bundle3.putString("bs", "B");
			bundle3.putInt("l/s", 1);
			bundle3.putInt("did", -1);
			AccountHelper.sendMessage(f.messenger, f.replyMessenger, 17, bundle3);
			f.orderMenu.dismiss();
			break;
		// Bid button
		default:
			final ContractDetailActivity g = activity;
			// Outside a session a bid click does nothing.
			if (g.app.sessionOpen) {
				// An inactive activity sends screen 14 with side "S", or "B" for an inverse quote.
				// An active one shows message 307 when isBusy() is false; otherwise it opens a
				// confirmation whose Yes sends the deal through ContractConfirmClickListener.
				if (!g.isActive()) {
					final Bundle bundle4 = new Bundle();
					bundle4.putString("contract", g.app.currentContract.symbol);
					bundle4.putString("bs", !g.quote.inverse ? "S" : "B");
					AccountHelper.sendMessage(g.messenger, g.replyMessenger, 14, bundle4);
				} else if (!g.app.isBusy())
					Toast.makeText(g, LocalizedStrings.getMessage(g.resources, "307", g.app.getLocale()),Toast.LENGTH_LONG).show();
				else {
					// Display confirmation alert dialog to ask for confirmation
					final String lb_bid = g.getString(R.string.lb_bid);
					final String quoteRate = g.quote.getName(g.getLocale());
					final String lb_lot = g.getString(R.string.lb_lot);
					final String lot = g.getLot();
					final String lb_confirm = g.getString(R.string.are_you_sure);
					final AlertDialog dialog = new AlertDialog.Builder(g, AppSettings.dialogTheme).create();
					// The title is buy for an inverse quote and sell otherwise, the same rule
					// ContractConfirmClickListener uses for the letter it sends with index 0.
					dialog.setTitle(g.quote.inverse ? R.string.pop_action_buy : R.string.pop_action_sell);
					dialog.setMessage(String.format("%s %s\n%s %s\n%s", lb_bid, quoteRate, lb_lot, lot, lb_confirm));
					// Index 0
					// makes ContractConfirmClickListener send the bid-side deal.
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, g.resources.getText(R.string.yes),
							/**
							 * When user press "Yes" on Confirmation Message Dialog Box
							 */
							new ContractConfirmClickListener(g, 0));
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, g.resources.getText(R.string.no), new NoOpDialogListener(5));
					dialog.show();
				}
			}
			break;
		}
	}
}
