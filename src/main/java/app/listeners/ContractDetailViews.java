/*
 * Extends ItemViews with a contract detail row's action button and its title, price, bid, ask,
 * lot, total and status text views.
 */
package app.listeners;

import android.widget.Button;
import android.widget.TextView;

public interface ContractDetailViews extends ItemViews {

	public Button getActionButton();

	public TextView getTitleView();

	public TextView getPriceView();

	public TextView getBidView();

	public TextView getAskView();

	public TextView getLotView();

	public TextView getTotalView();

	public TextView getStatusView();
}
