/*
 * Extends ItemViews with a quote row's close and trade buttons and its text views: open, high, low
 * and last prices, change, volume, time, name, symbol, spread, holding, margin, pnl and balance.
 */
package app.listeners;

import android.widget.Button;
import android.widget.TextView;

public interface QuoteViews extends ItemViews {

	public Button getCloseButton();

	public TextView getOpenPriceView();

	public TextView getHighPriceView();

	public TextView getLowPriceView();

	public TextView getLastPriceView();

	public TextView getChangeView();

	public TextView getVolumeView();

	public TextView getTimeView();

	public TextView getNameView();

	public TextView getSymbolView();

	public TextView getSpreadView();

	public TextView getHoldingView();

	public TextView getMarginView();

	public TextView getPnlView();

	public TextView getBalanceView();

	public Button getTradeButton();
}
