/*
 * Handles the buttons of the fingerprint-setting screen's dialogs by action code. Actions 0, 1 and
 * any code above 2 cancel the dialog and then close the screen's dialog. Action 2 instead commits
 * SETTING_SAVE_TOUCH_ID as false, then closes the dialog and refreshes the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lannevio.android.app.SettingIDActivity;

public final class SettingIdDialogListener implements DialogInterface.OnClickListener {
    public final SettingIDActivity activity;
    public final int action;

    public SettingIdDialogListener(SettingIDActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int action = this.action;
        final SettingIDActivity activity = this.activity;

        switch (action) {
            case 0:
                int  touchIdTop = SettingIDActivity.DEFAULT_VALUE;
                // The dialog passed in is cancelled before the activity's own closeDialog runs.
                dialogInterface.cancel();
                activity.closeDialog();
                return;

            case 1:
                int  touchIdBottom = SettingIDActivity.DEFAULT_VALUE;
                dialogInterface.cancel();
                activity.closeDialog();
                return;

            case 2:
                int  touchIdExpiry   = SettingIDActivity.DEFAULT_VALUE;

                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putBoolean("SETTING_SAVE_TOUCH_ID", false);
                // commit finishes writing before closeDialog and refreshData are called.
                editor.commit();

                activity.closeDialog();
                activity.refreshData();
                return;

            default:
                int  touchIdDefault = SettingIDActivity.DEFAULT_VALUE;
                dialogInterface.cancel();
                activity.closeDialog();
                return;

        }
    }
}
