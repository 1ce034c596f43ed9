/*
 * Kind 0 reloads the cash movement history for the current day, and any other kind only dismisses
 * the date popup.
 */
package app.listeners;

import android.view.View;

import app.support.AccountHelper;
import app.support.NumberUtils;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.CashMovementHistoryListActivity;

import java.util.Date;

public final class CashMovementHistoryRefreshHandler implements View.OnClickListener {
    public final int kind;
    public final CashMovementHistoryListActivity activity;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BaseActivity activity = this.activity;
                // Both ends of the range are the same date, taken from the device clock, and
                // appState is reset before the request is sent.
                String today = NumberUtils.formatRequestDate(new Date());
                activity.app.appState.reset();
                AccountHelper.requestCashMovementHistory(activity.messenger, activity.replyMessenger, today, today);
                return;
            default:
                this.activity.datePopup.dismiss();
        }
    }

    public CashMovementHistoryRefreshHandler(CashMovementHistoryListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
