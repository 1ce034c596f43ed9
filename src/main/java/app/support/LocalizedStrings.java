package app.support;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lannevio.android.app.R;

import java.util.Locale;

public final class LocalizedStrings {

    public static String getMessage(Resources resources, String key, Locale locale) {
        try {
            Configuration conf;
            if (resources.getConfiguration().locale != locale) {
                conf = resources.getConfiguration();
                conf.locale = locale;
                resources.updateConfiguration(conf, null);
            }

            return resources.getString(R.string.class.getField("msg_" + key).getInt(null));
        } catch (Exception e) {
            return key;
        }
    }

    public static String getMessage(Context context, String key, Locale locale) {
        return getMessage(context.getResources(), key, locale);
    }
}
