package util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Starts an activity with launch options (null for none). */
public final class IntentLauncher {
  public static void startActivity(Activity activity, Intent intent, Bundle options) {
    activity.startActivity(intent, options);
  }
}
