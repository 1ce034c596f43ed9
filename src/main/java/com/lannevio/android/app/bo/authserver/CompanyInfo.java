/*
 * Holds a company's feature switches and links: flags for biometric login, live and demo access,
 * demo registration and the two forgot-password flows, plus a base URL and SC and TC variants for
 * each link. Every accessor reads or writes its field directly with no validation, so nothing ties
 * a flag to its URLs. For example, forgotPasswordEnable can be true while forgotPasswordUrl is
 * still null. @Keep stops code shrinking from removing or renaming the class and its members, so
 * code that finds them by name still works.
 */
package com.lannevio.android.app.bo.authserver;

import androidx.annotation.Keep;

@Keep
public class CompanyInfo {
    /**
     * All five boolean flags default to false, so a feature counts as off unless its setter turns
     * it on.
     */
    boolean biometricLoginEnable;
    boolean demoEnable;
    boolean demoForgotPasswordEnable;
    /**
     * Each link is kept as three separate strings, a base URL and its SC and TC variants, and any
     * of them may be null when unset.
     */
    String demoForgotPasswordUrl;
    String demoForgotPasswordUrlSC;
    String demoForgotPasswordUrlTC;
    boolean demoRegistrationEnable;
    String demoRegistrationUrl;
    String demoRegistrationUrlSC;
    String demoRegistrationUrlTC;
    boolean forgotPasswordEnable;
    String forgotPasswordUrl;
    String forgotPasswordUrlSC;
    String forgotPasswordUrlTC;
    boolean liveEnable;

    /**
     * Returns the stored string as is; no getter here falls back to the base URL when a variant is
     * missing, so the caller must pick a fallback itself.
     */
    public String getDemoForgotPasswordUrl() {
        return this.demoForgotPasswordUrl;
    }

    public String getDemoForgotPasswordUrlSC() {
        return this.demoForgotPasswordUrlSC;
    }

    public String getDemoForgotPasswordUrlTC() {
        return this.demoForgotPasswordUrlTC;
    }

    public String getDemoRegistrationUrl() {
        return this.demoRegistrationUrl;
    }

    public String getDemoRegistrationUrlSC() {
        return this.demoRegistrationUrlSC;
    }

    public String getDemoRegistrationUrlTC() {
        return this.demoRegistrationUrlTC;
    }

    public String getForgotPasswordUrl() {
        return this.forgotPasswordUrl;
    }

    public String getForgotPasswordUrlSC() {
        return this.forgotPasswordUrlSC;
    }

    public String getForgotPasswordUrlTC() {
        return this.forgotPasswordUrlTC;
    }

    /**
     * Flag getters only report the stored value; they do not look at whether any URL is present.
     */
    public boolean isBiometricLoginEnable() {
        return this.biometricLoginEnable;
    }

    public boolean isDemoEnable() {
        return this.demoEnable;
    }

    public boolean isDemoForgotPasswordEnable() {
        return this.demoForgotPasswordEnable;
    }

    public boolean isDemoRegistrationEnable() {
        return this.demoRegistrationEnable;
    }

    public boolean isForgotPasswordEnable() {
        return this.forgotPasswordEnable;
    }

    public boolean isLiveEnable() {
        return this.liveEnable;
    }

    /**
     * Setters overwrite the field with no check, so calling one twice keeps only the last value.
     */
    public void setBiometricLoginEnable(boolean biometricLoginEnable) {
        this.biometricLoginEnable = biometricLoginEnable;
    }

    public void setDemoEnable(boolean demoEnable) {
        this.demoEnable = demoEnable;
    }

    public void setDemoForgotPasswordEnable(boolean demoForgotPasswordEnable) {
        this.demoForgotPasswordEnable = demoForgotPasswordEnable;
    }

    public void setDemoForgotPasswordUrl(String demoForgotPasswordUrl) {
        this.demoForgotPasswordUrl = demoForgotPasswordUrl;
    }

    public void setDemoForgotPasswordUrlSC(String demoForgotPasswordUrlSC) {
        this.demoForgotPasswordUrlSC = demoForgotPasswordUrlSC;
    }

    public void setDemoForgotPasswordUrlTC(String demoForgotPasswordUrlTC) {
        this.demoForgotPasswordUrlTC = demoForgotPasswordUrlTC;
    }

    public void setDemoRegistrationEnable(boolean demoRegistrationEnable) {
        this.demoRegistrationEnable = demoRegistrationEnable;
    }

    public void setDemoRegistrationUrl(String demoRegistrationUrl) {
        this.demoRegistrationUrl = demoRegistrationUrl;
    }

    public void setDemoRegistrationUrlSC(String demoRegistrationUrlSC) {
        this.demoRegistrationUrlSC = demoRegistrationUrlSC;
    }

    public void setDemoRegistrationUrlTC(String demoRegistrationUrlTC) {
        this.demoRegistrationUrlTC = demoRegistrationUrlTC;
    }

    public void setForgotPasswordEnable(boolean forgotPasswordEnable) {
        this.forgotPasswordEnable = forgotPasswordEnable;
    }

    public void setForgotPasswordUrl(String forgotPasswordUrl) {
        this.forgotPasswordUrl = forgotPasswordUrl;
    }

    public void setForgotPasswordUrlSC(String forgotPasswordUrlSC) {
        this.forgotPasswordUrlSC = forgotPasswordUrlSC;
    }

    public void setForgotPasswordUrlTC(String forgotPasswordUrlTC) {
        this.forgotPasswordUrlTC = forgotPasswordUrlTC;
    }

    public void setLiveEnable(boolean liveEnable) {
        this.liveEnable = liveEnable;
    }
}
