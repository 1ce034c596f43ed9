/*
 * Click handler for the cancelled-order list screen, with its behaviour fixed by the action code
 * given to the constructor. Action 0 opens the date panel with both range buttons showing the
 * app's last update date. Every other code reads the chosen range, closes the panel, empties the
 * working-order map and list, and asks the service for cancelled orders in that range.
 */
package app.listeners;

import android.view.View;

import com.lannevio.android.app.CancelledOrderListActivity;
import app.support.AccountHelper;
import app.support.NumberUtils;

public final class CancelledOrderListClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick: 0 opens the panel, and any other value submits the range.
     */
    public final int action;
    public final CancelledOrderListActivity activity;

    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            case 0:
                this.activity.datePanel.viewFinder.show();
                // Marks the from button as the one that the panel's next date pick is written to.
                this.activity.datePanel.pendingButton = this.activity.datePanel.fromButton;
                String from = NumberUtils.formatDisplayDate(this.activity.app.lastUpdate);
                String to = NumberUtils.formatDisplayDate(this.activity.app.lastUpdate);
                this.activity.datePanel.fromButton.setText(from);
                this.activity.datePanel.toButton.setText(to);
                // The display date is split on dashes, so the panel receives the date's separate
                // parts as an array.
                this.activity.datePanel.setSelectedDate(NumberUtils.formatDisplayDate(this.activity.app.lastUpdate).split("-"));
                break;
            default:
                String[] fromTo = this.activity.datePanel.getFromTo();
                // Panel text is in display form, so each end is converted to the request format
                // before it is sent.
                String selectedfDate = NumberUtils.toRequestDate(fromTo[0]);
                String selectedtDate = NumberUtils.toRequestDate(fromTo[1]);
                this.activity.datePanel.dismiss();
                // Both working-order collections are emptied before the request, so rows from an
                // earlier range are not left behind.
                this.activity.app.appState.workingOrders.clear();
                this.activity.app.appState.workingOrderList.clear();
                AccountHelper.requestCancelledOrders(this.activity.messenger, this.activity.replyMessenger, selectedfDate, selectedtDate);
                break;
        }
    }

    public CancelledOrderListClickListener(CancelledOrderListActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

}
