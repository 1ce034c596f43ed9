/*
 * Handles the language picker on the brokerage-code login screen. Kind 0 shows the picker overlay.
 * Kind 1 hides it, selects Traditional Chinese through the activity's locale consumer and rebuilds
 * the activity. Any other kind only hides the overlay.
 */
package app.listeners;

import android.view.View;

import com.lannevio.android.app.LoginBrokerageCodeActivity;

import java.util.Locale;

public final class BrokerageCodeClickListener implements View.OnClickListener {
  public final int kind;
  public final LoginBrokerageCodeActivity activity;
  public BrokerageCodeClickListener(LoginBrokerageCodeActivity activity, int kind) { this.kind = kind; this.activity = activity; }
  @Override public void onClick(View arg0) {
    switch (kind) {
      case 0: {
        activity.languageBackground.setVisibility(View.VISIBLE);
        break;
      }
      case 1: {
        // The label and locale are set before recreate(), so the rebuilt activity is created after
        // the locale consumer has been given the new locale.
        activity.languageBackground.setVisibility(View.INVISIBLE);
        activity.setLanguageLabel("繁體");
        activity.localeConsumer.accept(Locale.TRADITIONAL_CHINESE);

        // recreate() destroys and rebuilds the activity, so its layouts and strings are loaded
        // again.
        activity.recreate();
        break;
      }
      default: {
        activity.languageBackground.setVisibility(View.INVISIBLE);
      }
    }
  }
}
