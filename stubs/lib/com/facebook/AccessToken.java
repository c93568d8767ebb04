/*
 * Stand-in for the Facebook Login SDK (com.facebook), which is not rebuilt here: it has no
 * account of its own. The sign-in is an activity result: LoginButton starts an Intent with
 * action LoginManager.ACTION_SIGN_IN for result (request code LoginManager.REQUEST_CODE), and
 * whoever answers returns RESULT_OK with the account's e-mail (LoginManager.EXTRA_EMAIL) and name
 * (LoginManager.EXTRA_NAME) as extras; any other answer is a cancelled sign-in.
 * This class: the token of a signed-in account. The current token lives only in this process,
 * from a successful sign-in until LoginManager.logOut(); a stand-in token never expires.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken;

    final String userId;
    final String email;
    final String name;

    AccessToken(String userId, String email, String name) {
        this.userId = userId;
        this.email = email;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Set by a successful sign-in; LoginManager.logOut() sets it to null. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return false;
    }
}
