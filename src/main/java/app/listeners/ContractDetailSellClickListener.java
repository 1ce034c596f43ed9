/*
 * Handles the second set of ContractDetailActivity controls by index. It hides the detail panel,
 * commits the contract and period pickers, and opens and cancels the lot picker. It also closes
 * the order menu, sends sell order messages for 6 to 8, and acts as the ask button for any other
 * index. It pairs with ContractDetailClickListener, so one picker's open and commit buttons use
 * different listener classes.
 */
package app.listeners;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.ContractDetailActivity;
import com.lannevio.android.app.R;

import chart.ChartUtils;
import app.support.AccountHelper;
import app.support.LocalizedStrings;

public final class ContractDetailSellClickListener implements View.OnClickListener {

	public final int index;
	public final ContractDetailActivity activity;

	public ContractDetailSellClickListener(final ContractDetailActivity activity, final int index) {
		this.index = index;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// Handle button click on ContractDetailActivity
		switch (index) {
		case 0:
			activity.showDetailPanel(false);
			break;
		case 1:
			final ContractDetailActivity a = activity;
			a.contractPicker.dismiss();
			final String selectedText = a.contractPicker.getSelectedItem();
			// The contract is chosen by the wheel's position in contracts while the label uses the
			// selected text. So contracts must list its entries in the same order as the wheel.
			a.app.currentContract = a.contracts.get(a.contractPicker.wheel.getCurrentItem());
			a.contractText.setText(selectedText);
			// Queued only after currentContract already points at the new entry, so refreshTask
			// reads the new contract.
			a.handler.post(a.refreshTask);
			break;
		case 2:
			final ContractDetailActivity b = activity;
			b.lotPicker.select(b.lotText.getText().toString());
			b.lotPicker.show();
			break;
		case 3:
			activity.lotPicker.dismiss();
			break;
		case 4:
			final ContractDetailActivity c = activity;
			c.periodPicker.dismiss();
			final String period = c.periodPicker.getSelectedItem();
			c.periodText.setText(period);
			// The chosen period must be one of the picker's items: its indexOf position picks the
			// entry in periods that ChartUtils turns into the chart's plot.
			c.periodPicker.select(period);
			c.chartPanel.setPlot(ChartUtils.plotValueOf(c.periods[c.periodPicker.indexOf(period)]));
			break;
		case 5:
			activity.orderMenu.dismiss();
			break;
		// Sell order with screen code 14
		case 6:
			final ContractDetailActivity d = activity;
			final Bundle bundle = new Bundle();
			bundle.putString("contract", d.app.currentContract.symbol);
			// Sell counterpart of the buy messages: the same screen codes 14 and 17 and the same
			// keys, with bs fixed to "S".
			bundle.putString("bs", "S");
			AccountHelper.sendMessage(d.messenger, d.replyMessenger, 14, bundle);
			d.orderMenu.dismiss();
			break;
		// Sell order with screen code 17, l/s = 0
		case 7:
			final ContractDetailActivity e = activity;
			final Bundle bundle2 = new Bundle();
			bundle2.putString("contract", e.app.currentContract.symbol);
			bundle2.putString("bs", "S");
			bundle2.putInt("l/s", 0);
			bundle2.putInt("did", -1);
			AccountHelper.sendMessage(e.messenger, e.replyMessenger, 17, bundle2);
			e.orderMenu.dismiss();
			break;
		// Sell order with screen code 17, l/s = 1
		case 8:
			final ContractDetailActivity f = activity;
			final Bundle bundle3 = new Bundle();
			bundle3.putString("contract", f.app.currentContract.symbol);
			bundle3.putString("bs", "S");
			bundle3.putInt("l/s", 1);
			bundle3.putInt("did", -1);
			AccountHelper.sendMessage(f.messenger, f.replyMessenger, 17, bundle3);
			f.orderMenu.dismiss();
			break;
		// Ask button
		default:
			final ContractDetailActivity g = activity;
			if (g.app.sessionOpen) {
				// Mirror of the bid button. An inactive activity sends screen 14 with "B", or "S"
				// for an inverse quote. An active one with isBusy() false shows message 307.
				// Otherwise Yes passes index 1 to ContractConfirmClickListener, which sends "S"
				// for an inverse quote and "B" otherwise.
				if (!g.isActive()) {
					final Bundle bundle4 = new Bundle();
					bundle4.putString("contract", g.app.currentContract.symbol);
					bundle4.putString("bs", !g.quote.inverse ? "B" : "S");
					AccountHelper.sendMessage(g.messenger, g.replyMessenger, 14, bundle4);
				} else if (!g.app.isBusy()) {
					Toast.makeText(g,LocalizedStrings.getMessage(g.resources, "307", g.app.getLocale()),Toast.LENGTH_LONG).show();
				} else {
					// Display confirmation alert dialog to ask for confirmation
					final String lb_ask = g.getString(R.string.lb_ask);
					final String quoteRate = g.quote.getName(g.getLocale());
					final String lb_lot = g.getString(R.string.lb_lot);
					final String lot = g.getLot();
					final String lb_confirm = g.getString(R.string.are_you_sure);
					final AlertDialog.Builder builder = new AlertDialog.Builder(g, AppSettings.dialogTheme);
					final AlertDialog dialog = builder.create();
					// Sell for an inverse quote and buy otherwise, the reverse of the bid button's
					// title.
					dialog.setTitle(g.quote.inverse ? R.string.pop_action_sell : R.string.pop_action_buy);
					dialog.setMessage(String.format("%s %s\n%s %s\n%s", lb_ask, quoteRate, lb_lot, lot, lb_confirm));
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, g.resources.getText(R.string.yes),
					/**
					 * When user press "Yes" on Confirmation Message Dialog Box
					 */
					new ContractConfirmClickListener(g, 1));
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, g.resources.getText(R.string.no), new NoOpDialogListener(6));
					dialog.show();
				}
			}
			break;
		}
	}
}
