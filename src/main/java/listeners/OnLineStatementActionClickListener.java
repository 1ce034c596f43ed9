package listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.OnLineStatementActivity;
import com.lannevio.android.app.R;

import app.support.NumberUtils;

/**
 * The online statement's other buttons: action 0 (the to button) opens the to-date picker on the
 * date the button shows, 1 and 2 close the from / to picker without taking its date, and any
 * other value (OK) shows the statement of the chosen days: in the report view when the screen
 * embeds it, else in the browser.
 */
public final class OnLineStatementActionClickListener implements View.OnClickListener {

    public final int action;
    public final OnLineStatementActivity activity;

    public OnLineStatementActionClickListener(OnLineStatementActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            case 0:
                this.activity.toPicker.viewFinder.show();
                this.activity.toPicker.setSelectedDate(((Button) activity.findViewById(R.id.btnTo)).getText().toString().split("-"));
                break;
            case 1:
                this.activity.fromPicker.viewFinder.dismiss();
                break;
            case 2:
                this.activity.toPicker.viewFinder.dismiss();
                break;
            default:
                // The statement page of the broker's web service, for the account and the days
                // ("yyyyMMdd") the from and to buttons show.
                String url = activity.app.getServerBaseUrl() + "/mobile_service/getStatement?acc="
                        + Uri.encode(activity.app.appState.accountSnapshot.accountId)
                        + "&fd=" + NumberUtils.toRequestDate(((Button) activity.findViewById(R.id.btnFrom)).getText().toString())
                        + "&td=" + NumberUtils.toRequestDate(((Button) activity.findViewById(R.id.btnTo)).getText().toString());
                if (activity.embedded) {
                    activity.reportView.setVisibility(View.VISIBLE);
                    activity.closeButton.setVisibility(View.VISIBLE);
                    activity.reportView.loadUrl(url);
                } else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
        }
    }
}
