/*
 * Holds the single token string of an authorize reply; it stays null until setToken is called.
 */
package com.lannevio.android.app.bo.authserver;

import androidx.annotation.Keep;

@Keep
public class AuthorizeResponse {
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
