/*
 * For every kind, a button press cancels the dialog and then lets the setting-ID activity close
 * it.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lannevio.android.app.SettingIDActivity;

public final class SettingIdDialogClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  public final SettingIDActivity activity;
  public SettingIdDialogClickListener(SettingIDActivity activity, int kind) { this.kind = kind; this.activity = activity; }
  @Override public void onClick(DialogInterface dialog, int which) {
    switch (kind) {
      case 0:
          // cancel() rather than dismiss() also fires any cancel listener set on the dialog.
          dialog.cancel();
          activity.closeDialog();
      break;
      case 1:
          dialog.cancel();
          activity.closeDialog();
          break;
      default:
          dialog.cancel();
          activity.closeDialog();
    }
  }
}
