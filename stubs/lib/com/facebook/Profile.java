/*
 * Stand-in for the Facebook Login SDK (com.facebook), which is not rebuilt here: it has no
 * account of its own. The sign-in is an activity result: LoginButton starts an Intent with
 * action LoginManager.ACTION_SIGN_IN for result (request code LoginManager.REQUEST_CODE), and
 * whoever answers returns RESULT_OK with the account's e-mail (LoginManager.EXTRA_EMAIL) and name
 * (LoginManager.EXTRA_NAME) as extras; any other answer is a cancelled sign-in.
 * This class: the profile of the current token's account, or null when nobody is signed in.
 */
package com.facebook;

public class Profile {

    private final String id;
    private final String name;

    private Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token == null ? null : new Profile(token.userId, token.name);
    }
}
