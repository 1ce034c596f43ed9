/*
 * Drives the date-range popup on the cash movement history list. Kind 0 opens the popup with both
 * ends preset to the app's last update date. Any other kind reads the chosen range, closes the
 * popup and requests that history from the service.
 */
package app.listeners;

import android.view.View;

import app.support.AccountHelper;
import app.support.NumberUtils;
import com.lannevio.android.app.CashMovementHistoryListActivity;
import com.lannevio.android.app.DatePopup;

public final class CashMovementHistoryClickHandler implements View.OnClickListener {
    public final int kind;
    public final CashMovementHistoryListActivity activity;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                CashMovementHistoryListActivity activity = this.activity;
                DatePopup popup = activity.datePopup;
                popup.viewFinder.show();
                // fromButton is recorded as the popup's pending button right after the popup is
                // shown.
                popup.pendingButton = popup.fromButton;
                DatePopup datePopup = activity.datePopup;
                String from = NumberUtils.formatDisplayDate(activity.app.lastUpdate);
                String to = NumberUtils.formatDisplayDate(activity.app.lastUpdate);
                datePopup.fromButton.setText(from);
                datePopup.toButton.setText(to);
                // The wheels are set by splitting the display date on "-", so formatDisplayDate
                // must yield dash-separated parts.
                activity.datePopup.setSelectedDate(NumberUtils.formatDisplayDate(activity.app.lastUpdate).split("-"));
                return;
            }
            default: {
                CashMovementHistoryListActivity activity = this.activity;
                String[] fromTo = activity.datePopup.getFromTo();
                // Display dates are converted to the request format before sending. The popup is
                // dismissed and appState is reset before the request goes out.
                String from = NumberUtils.toRequestDate(fromTo[0]);
                String to = NumberUtils.toRequestDate(fromTo[1]);
                activity.datePopup.dismiss();
                activity.app.appState.reset();
                AccountHelper.requestCashMovementHistory(activity.messenger, activity.replyMessenger, from, to);
                return;
            }
        }

    }

    public CashMovementHistoryClickHandler(CashMovementHistoryListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
