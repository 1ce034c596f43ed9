/*
 * Handles a click on an ask button in PriceListAdapter's price list. The clicked view's tag must
 * be a QuoteRate, which is stored as the adapter's selectedPrice before anything reads it. Nothing
 * happens unless the application's session is open. An inactive adapter sends screen 14 at once.
 * An active one either shows message 307 or asks for confirmation and hands Yes to
 * OrderConfirmListener with index 1.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.PriceListAdapter;
import com.lannevio.android.app.R;

import model.QuoteRate;
import app.support.AccountHelper;
import app.support.LocalizedStrings;

import java.util.Locale;

public final class LocaleTradeClickListener implements View.OnClickListener {

	public final PriceListAdapter adapter;
	/**
	 * Used only for the quote name in the dialog; the message 307 toast uses the application's
	 * locale instead.
	 */
	public final Locale locale;

	public LocaleTradeClickListener(final PriceListAdapter adapter,
			final Locale locale) {
		this.adapter = adapter;
		this.locale = locale;
	}

	@Override
	public final void onClick(final View view) {
		final Context context = adapter.context;
		// Outside a session an ask click does nothing.
		if (((MobileTraderApplication) context.getApplicationContext()).sessionOpen) {
			// Get QuoteRate item from tag
			adapter.selectedPrice = (QuoteRate) view.getTag();
			if (adapter.active) {
				if (!adapter.app.isBusy()) {
					Toast.makeText(
							context,
							LocalizedStrings.getMessage(adapter.resources, "307",
									adapter.app.getLocale()),
							Toast.LENGTH_LONG).show();
				} else {
					// Display confirmation alert dialog to ask for confirmation
					final String lb_ask = context.getString(R.string.lb_ask);
					final String quoteRate = adapter.selectedPrice.getName(locale);
					final String lb_lot = context.getString(R.string.lb_lot);
					// The adapter's version field is what the dialog shows as the lot.
					final String lot = adapter.version;
					final String lb_confirm = context.getString(R.string.are_you_sure);

					final AlertDialog.Builder builder = new AlertDialog.Builder(context,
							AppSettings.dialogTheme);
					final AlertDialog dialog = builder.create();
					// Sell for an inverse quote and buy otherwise. The direct message below
					// follows the same rule with "S" and "B", the reverse of the bid handler in
					// TradeItemClickListener.
					dialog.setTitle(adapter.selectedPrice.inverse ? R.string.pop_action_sell
							: R.string.pop_action_buy);
					dialog.setMessage(String.format("%s %s\n%s %s\n%s", lb_ask,
							quoteRate, lb_lot, lot, lb_confirm));
					dialog.setButton(AlertDialog.BUTTON_POSITIVE, adapter.resources.getText(R.string.yes),
					/**
					* When user press "Yes" on Confirmation Message Dialog Box
					*/
							new OrderConfirmListener(adapter, 1));
					dialog.setButton(AlertDialog.BUTTON_NEGATIVE, adapter.resources.getText(R.string.no), new NoOpDialogListener(8));
					dialog.show();
				}
			} else {
				final Bundle bundle = new Bundle();
				bundle.putString("contract", adapter.selectedPrice.symbol);
				bundle.putString("bs", adapter.selectedPrice.inverse ? "S" : "B");
				AccountHelper.sendMessage(adapter.messenger, adapter.replyMessenger, 14, bundle);
			}
		}
	}
}
