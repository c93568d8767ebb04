/*
 * Stand-in for the Facebook Login SDK (com.facebook), which is not rebuilt here: it has no
 * account of its own. The sign-in is an activity result: LoginButton starts an Intent with
 * action LoginManager.ACTION_SIGN_IN for result (request code LoginManager.REQUEST_CODE), and
 * whoever answers returns RESULT_OK with the account's e-mail (LoginManager.EXTRA_EMAIL) and name
 * (LoginManager.EXTRA_NAME) as extras; any other answer is a cancelled sign-in.
 * This class: holds the names of that exchange, and logOut() forgets the current token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    public static final String ACTION_SIGN_IN = "com.facebook.stub.SIGN_IN";
    public static final String EXTRA_EMAIL = "com.facebook.stub.EMAIL";
    public static final String EXTRA_NAME = "com.facebook.stub.NAME";
    /** The read permissions asked for, as a string array list extra of the sign-in Intent. */
    public static final String EXTRA_PERMISSIONS = "com.facebook.stub.PERMISSIONS";
    public static final int REQUEST_CODE = 0xFB01;

    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
