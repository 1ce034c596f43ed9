package app.listeners;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lannevio.android.app.OnLineStatementActivity;
import com.lannevio.android.app.R;
import app.support.NumberUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Click handler for the online statement screen's date pickers and report view. Code 0 opens the
 * from picker at the date shown on the btnFrom button. Codes 1 and 2 confirm the from or to
 * picker: the chosen date is accepted only if it is not later than the app's last update, and is
 * otherwise rejected with a toast. The default code hides the report view and its close button.
 */
public final class OnLineStatementClickListener implements View.OnClickListener {

    public final int action;
    public final OnLineStatementActivity activity;

    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            case 0:
                this.activity.fromPicker.viewFinder.show();
                // The button text is split on dashes, so the picker receives the date's separate
                // parts.
                this.activity.fromPicker.setSelectedDate(((Button) activity.findViewById(R.id.btnFrom)).getText().toString().split("-"));
                break;
            case 1:
                int currentMode = OnLineStatementActivity.ANALYTICS_VERSION;
                // Calendar.getInstance starts at the current time, which stays the limit when
                // app.lastUpdate is null.
                Calendar lastUpdate = Calendar.getInstance();
                Date lastUpdatesss = activity.app.lastUpdate;
                if (lastUpdatesss != null) {
                    lastUpdate.setTime(lastUpdatesss);
                }
                Calendar selectedDate = Calendar.getInstance();
                // The picker's chosen date is read back from its fromButton text and parsed.
                selectedDate.setTime(NumberUtils.parseDate(activity.fromPicker.fromButton.getText().toString()));
                // compareTo of at most 0 accepts a date equal to or before the limit; for example,
                // with a last update on the 10th, the 10th is accepted and the 11th shows msg_311.
                if (selectedDate.compareTo(lastUpdate) <= 0) {
                    ((Button) activity.findViewById(R.id.btnFrom)).setText(activity.fromPicker.fromButton.getText().toString());
                    // The picker is closed only on acceptance, so after the toast it stays open
                    // for another choice.
                    activity.fromPicker.viewFinder.dismiss();
                } else {
                    Toast.makeText(activity, R.string.msg_311, Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                int currentMode2 = OnLineStatementActivity.ANALYTICS_VERSION;
                Calendar lastUpdate2 = Calendar.getInstance();
                Date lastUpdatesss2 = activity.app.lastUpdate;
                if (lastUpdatesss2 != null) {
                    lastUpdate2.setTime(lastUpdatesss2);
                }
                Calendar selectedDate2 = Calendar.getInstance();
                // The to picker's chosen date is also read from that picker's fromButton field.
                selectedDate2.setTime(NumberUtils.parseDate(activity.toPicker.fromButton.getText().toString()));
                // Uses the same limit rule as case 1, but writes the accepted date to btnTo.
                if (selectedDate2.compareTo(lastUpdate2) <= 0) {
                    ((Button) activity.findViewById(R.id.btnTo)).setText(activity.toPicker.fromButton.getText().toString());
                    activity.toPicker.viewFinder.dismiss();
                } else {
                    Toast.makeText(activity, R.string.msg_311, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Hides the report and its close button without clearing the report's contents.
                activity.reportView.setVisibility(View.INVISIBLE);
                activity.closeButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public OnLineStatementClickListener(OnLineStatementActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

}
