/*
 * Wraps a single setting string for the launcherAESKeys part; it is null until setSetting is
 * called and is kept exactly as given.
 */
package com.lannevio.android.app.bo.authserver;

import androidx.annotation.Keep;

@Keep
public class CompanyLauncherAESKeys {
    String setting;

    public String getSetting() {
        return this.setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }
}
