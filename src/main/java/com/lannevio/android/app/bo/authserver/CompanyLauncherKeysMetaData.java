/*
 * Holds one string field, test, set and read directly; it stays null until setTest is called.
 */
package com.lannevio.android.app.bo.authserver;

import androidx.annotation.Keep;

@Keep
public class CompanyLauncherKeysMetaData {
    String test;

    public String getTest() {
        return this.test;
    }

    public void setTest(String test) {
        this.test = test;
    }
}
