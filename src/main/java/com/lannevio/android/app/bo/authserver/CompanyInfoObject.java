/*
 * Groups three parts of one company's data: the flags and links in CompanyInfo, the keys and
 * settings in CompanyInfoSecret, and the names and icons in CompanyInfoSummary. Each part is its
 * own object and may be null, so a caller must check the part it reads before going into it.
 */
package com.lannevio.android.app.bo.authserver;

import androidx.annotation.Keep;

@Keep
public class CompanyInfoObject {
    /**
     * The three references start null and are filled independently through their setters.
     */
    CompanyInfo companyInfo;
    CompanyInfoSecret companyInfoSecret;
    CompanyInfoSummary companyInfoSummary;

    public CompanyInfo getCompanyInfo() {
        return this.companyInfo;
    }

    public CompanyInfoSecret getCompanyInfoSecret() {
        return this.companyInfoSecret;
    }

    public CompanyInfoSummary getCompanyInfoSummary() {
        return this.companyInfoSummary;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public void setCompanyInfoSecret(CompanyInfoSecret companyInfoSecret) {
        this.companyInfoSecret = companyInfoSecret;
    }

    public void setCompanyInfoSummary(CompanyInfoSummary companyInfoSummary) {
        this.companyInfoSummary = companyInfoSummary;
    }
}
