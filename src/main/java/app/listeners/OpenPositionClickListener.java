/*
 * Handles taps on the open position list. Type 0 needs app.isBusy() to be true, otherwise it shows
 * a toast. When pending mode is off, the tap turns it on; when it is already on and the list has
 * items, the tap asks for confirmation.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.OpenPositionListActivity;
import com.lannevio.android.app.R;

import app.support.LocalizedStrings;

/**
 * Click handling for the open position list: type 0 toggles pending mode or
 * asks for confirmation, any other type clears every row's check mark.
 */
public final class OpenPositionClickListener implements android.view.View.OnClickListener {

    private final int type;
    private final com.lannevio.android.app.OpenPositionListActivity activity;

    public OpenPositionClickListener(com.lannevio.android.app.OpenPositionListActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        switch (type) {
            case 0:
                if (!activity.app.isBusy()) {
                    Toast.makeText(activity,
                                    LocalizedStrings.getMessage(activity.resources, "307", activity.app.getLocale()),
                                    Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // In pending mode with an empty list, the tap does nothing.
                if (activity.pendingFlag) {
                    if (activity.positionAdapter.items.size() > 0) {
                        AlertDialog dlg = new AlertDialog.Builder(activity, com.lannevio.android.app.AppSettings.dialogTheme).create();
                        dlg.setMessage(activity.resources.getText(com.lannevio.android.app.R.string.are_you_sure));
                        // Yes goes to DialogClickListener with code 11, and No goes to
                        // DialogClickListener2 with code 4.
                        dlg.setButton(android.content.DialogInterface.BUTTON_POSITIVE,
                                activity.resources.getText(com.lannevio.android.app.R.string.yes),
                                new DialogClickListener(activity, 11));
                        dlg.setButton(android.content.DialogInterface.BUTTON_NEGATIVE,
                                activity.resources.getText(com.lannevio.android.app.R.string.no),
                                new DialogClickListener2(activity, 4));
                        dlg.show();
                    }
                } else {
                    // Reached only when pendingFlag is false, so it always becomes true and
                    // updateSelectionState receives true.
                    activity.pendingFlag = !activity.pendingFlag;
                    activity.updateSelectionState(activity.pendingFlag);
                }
                return;
            default:
                activity.positionAdapter.setSelectionMode(false);
                return;
        }
    }
}
