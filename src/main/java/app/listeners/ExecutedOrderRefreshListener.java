/*
 * Handles the refresh and close buttons of the executed-order screen. Action 0 clears the
 * pending-order map and list, then requests executed orders with the last update date as both ends
 * of the range, fetching that one day. Any other code only closes the date panel.
 */
package app.listeners;

import android.view.View;

import com.lannevio.android.app.ExecutedOrderListActivity;
import app.support.AccountHelper;
import app.support.NumberUtils;

public final class ExecutedOrderRefreshListener implements View.OnClickListener {

    public final int action;
    public final ExecutedOrderListActivity activity;

    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            case 0:
                // The request format is used here, not the display format of the panel buttons.
                String todayDate = NumberUtils.formatRequestDate(this.activity.app.lastUpdate);
                this.activity.app.appState.pendingOrders.clear();
                this.activity.app.appState.pendingOrderList.clear();
                AccountHelper.requestExecutedOrders(this.activity.messenger, this.activity.replyMessenger, todayDate, todayDate);
                break;
            default:
                this.activity.datePanel.dismiss();
                break;
        }
    }

    public ExecutedOrderRefreshListener(ExecutedOrderListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

}
