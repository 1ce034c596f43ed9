/*
 * Picks the app's language label and Locale: a default label from the device locale, a saved label
 * from preferences, and a Context whose resources use a given Locale.
 */
package app.listeners;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Locale;

public final class LocaleHelper {

    /**
     * Returns the traditional Chinese label for zh_TW or any HK country code, the simplified label
     * for zh_CN, and "English" for every other default locale.
     */
    public static String getDefaultLanguage() {

        String lang = "English";

        if (Boolean.valueOf(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)
                || Locale.getDefault().equals(Locale.TAIWAN)
                || Locale.getDefault().getCountry().equals("HK"))) {
            lang = "繁體";
        } else if (Boolean.valueOf(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)
                || Locale.getDefault().equals(Locale.PRC))) {
            lang = "简体";
        }

        return lang;
    }

    public static Locale getSavedLocale(final SharedPreferences preferences) {

        final String currentLanguage = preferences == null ? getDefaultLanguage() : preferences.getString("LANGUAGE", getDefaultLanguage());

        Log.d("SettingSavedLocale", currentLanguage);


        Locale locale;
        // "English" and any unknown label fall through to ENGLISH. For example, a zh_HK device
        // with nothing saved gets the traditional label and so TRADITIONAL_CHINESE, which is
        // zh_TW.
        if (currentLanguage.equals("简体"))
            locale = Locale.SIMPLIFIED_CHINESE;
        else if (currentLanguage.equals("繁體"))
            locale = Locale.TRADITIONAL_CHINESE;
        else {
            locale = Locale.ENGLISH;
        }
        return locale;
    }

    @TargetApi(24)
    public static Context createLocalizedContext(final Context c, final Locale l) {

        final Configuration configuration = c.getResources().getConfiguration();
        // Works on a copy, so the passed context's own configuration is left as it was.
        final Configuration localized = new Configuration(configuration);
        localized.setLocale(l);

        return c.createConfigurationContext(localized);
    }
}
