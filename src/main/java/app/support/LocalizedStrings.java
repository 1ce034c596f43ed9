package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lannevio.android.app.R;

import java.util.Locale;

public final class LocalizedStrings {

    public static String getMessage(Resources resources, String key, Locale locale) {
        Configuration original = null;
        try {
            Configuration conf;
            Locale current = resources.getConfiguration().locale;
            if (current == null ? locale != null : !current.equals(locale)) {
                original = new Configuration(resources.getConfiguration());
                conf = new Configuration(original);
                conf.locale = locale;
                resources.updateConfiguration(conf, null);
            }

            return resources.getString(R.string.class.getField("msg_" + key).getInt(null));
        } catch (Exception e) {
            return key;
        } finally {
            if (original != null) {
                resources.updateConfiguration(original, null);
            }
        }
    }

    public static String getMessage(Context context, String key, Locale locale) {
        return getMessage(context.getResources(), key, locale);
    }
}
