package app.listeners;

import android.content.SharedPreferences;

import com.lannevio.android.app.BaseActivity;

import java.util.Locale;

public final class LanguageChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
  public final BaseActivity owner;
  public LanguageChangeListener(BaseActivity owner) { this.owner = owner; }
  /**
   * Applies a language change saved in preferences to the owning activity through its locale
   * consumer.
   */
  @Override public void onSharedPreferenceChanged(SharedPreferences sps, String key) {
    BaseActivity a = owner;
    // key is null when the preferences are cleared
    if ("LANGUAGE".equals(key)) {
        // Only the LANGUAGE key triggers this. The locale is read back from the same preferences
        // rather than derived from the key.
        Locale locale = LocaleHelper.getSavedLocale(sps);
        a.localeConsumer.accept(locale);
    }
}
}
