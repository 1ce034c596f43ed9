/*
 * Casts each accepted value to Locale and reads the shared progress dialog, with no further
 * effect; a non-Locale value throws ClassCastException.
 */
package app.listeners;

import android.app.ProgressDialog;

import com.lannevio.android.app.BaseActivity;

import java.util.Locale;
import java.util.function.Consumer;

public final class LocaleConsumer2 implements Consumer {
    @Override
    public final void accept(Object value) {
        Locale locale = (Locale) value;
        ProgressDialog progressDialog = BaseActivity.progressDialog;
    }
}
