/*
 * Carries the four inputs of an authorize call: a login, a password, a challenge answer and a demo
 * flag. Each is set and read through a plain getter and setter that do no checks or conversion.
 */
package com.lannevio.android.app.bo.authserver;

import androidx.annotation.Keep;

@Keep
public class AuthorizeRequest {
    String challengeAnswer;
    /**
     * Defaults to false, so a request built without calling setDemo is not marked demo.
     */
    boolean isDemo;
    String login;
    String password;

    public String getChallengeAnswer() {
        return challengeAnswer;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setChallengeAnswer(String challengeAnswer) {
        this.challengeAnswer = challengeAnswer;
    }

    public void setDemo(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
