/*
 * Holds two strings, deposit and news, each read and written directly with no checks; either can
 * be null when unset, independently of the other.
 */
package com.lannevio.android.app.bo.authserver;

import androidx.annotation.Keep;

@Keep
public class CompanyLauncherKeys {
    String deposit;
    String news;

    public String getDeposit() {
        return this.deposit;
    }

    public String getNews() {
        return this.news;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setNews(String news) {
        this.news = news;
    }
}
