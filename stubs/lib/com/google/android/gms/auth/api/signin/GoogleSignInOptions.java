/*
 * Stand-in for Google Sign-In of Google Play services (com.google.android.gms), which is not
 * rebuilt here: it has no account of its own. The sign-in is an activity result: the Intent of
 * GoogleSignInClient.getSignInIntent() has action GoogleSignIn.ACTION_SIGN_IN, and whoever answers
 * returns RESULT_OK with the account's e-mail as extra GoogleSignIn.EXTRA_EMAIL; an answer without
 * it (a cancel, null data) makes the task fail with ApiException GoogleSignIn.SIGN_IN_CANCELLED.
 * This class: the options carry nothing here; the account always comes with its e-mail.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
