/*
 * Stand-in for Google Sign-In of Google Play services (com.google.android.gms), which is not
 * rebuilt here: it has no account of its own. The sign-in is an activity result: the Intent of
 * GoogleSignInClient.getSignInIntent() has action GoogleSignIn.ACTION_SIGN_IN, and whoever answers
 * returns RESULT_OK with the account's e-mail as extra GoogleSignIn.EXTRA_EMAIL; an answer without
 * it (a cancel, null data) makes the task fail with ApiException GoogleSignIn.SIGN_IN_CANCELLED.
 * This class: the signed-in account, by its e-mail.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
