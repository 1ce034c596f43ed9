/*
 * Holds a company's display data: an id, names in EN, SC and TC forms, and three icon URLs. All
 * seven fields are strings that stay null until set, and no getter picks a fallback, so a missing
 * name or icon must be handled by the caller.
 */
package com.lannevio.android.app.bo.authserver;

import androidx.annotation.Keep;

@Keep
public class CompanyInfoSummary {
    String iconLargeURL;
    String iconSmallURL;
    /**
     * Small, default and large icon URLs are independent; setting one does not fill the others.
     */
    String iconURL;
    String id;
    String nameEN;
    String nameSC;
    String nameTC;

    public String getIconLargeURL() {
        return this.iconLargeURL;
    }

    public String getIconSmallURL() {
        return this.iconSmallURL;
    }

    public String getIconURL() {
        return this.iconURL;
    }

    public String getId() {
        return this.id;
    }

    public String getNameEN() {
        return this.nameEN;
    }

    public String getNameSC() {
        return this.nameSC;
    }

    public String getNameTC() {
        return this.nameTC;
    }

    public void setIconLargeURL(String iconLargeURL) {
        this.iconLargeURL = iconLargeURL;
    }

    public void setIconSmallURL(String iconSmallURL) {
        this.iconSmallURL = iconSmallURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public void setNameSC(String nameSC) {
        this.nameSC = nameSC;
    }

    public void setNameTC(String nameTC) {
        this.nameTC = nameTC;
    }
}
