/*
 * Bundles a company's three launcher key objects and its CompanyInfoSettings so they travel
 * together inside CompanyInfoObject. The getters return the held objects themselves, not copies,
 * so changes made through them show up here as well.
 */
package com.lannevio.android.app.bo.authserver;

import androidx.annotation.Keep;

@Keep
public class CompanyInfoSecret {
    /**
     * All four references start null and are filled only through their setters; nothing here
     * checks that a key object and its metadata are set together.
     */
    CompanyLauncherAESKeys launcherAESKeys;
    CompanyLauncherKeys launcherKeys;
    CompanyLauncherKeysMetaData launcherKeysMetaData;
    CompanyInfoSettings settings;

    public CompanyLauncherAESKeys getLauncherAESKeys() {
        return this.launcherAESKeys;
    }

    public CompanyLauncherKeys getLauncherKeys() {
        return this.launcherKeys;
    }

    public CompanyLauncherKeysMetaData getLauncherKeysMetaData() {
        return this.launcherKeysMetaData;
    }

    public CompanyInfoSettings getSettings() {
        return this.settings;
    }

    public void setLauncherAESKeys(CompanyLauncherAESKeys companyLauncherAESKeys) {
        this.launcherAESKeys = companyLauncherAESKeys;
    }

    public void setLauncherKeys(CompanyLauncherKeys companyLauncherKeys) {
        this.launcherKeys = companyLauncherKeys;
    }

    public void setLauncherKeysMetaData(CompanyLauncherKeysMetaData companyLauncherKeysMetaData) {
        this.launcherKeysMetaData = companyLauncherKeysMetaData;
    }

    public void setSettings(CompanyInfoSettings companyInfoSettings) {
        this.settings = companyInfoSettings;
    }
}
