/*
 * Stand-in for Google Sign-In of Google Play services (com.google.android.gms), which is not
 * rebuilt here: it has no account of its own. The sign-in is an activity result: the Intent of
 * GoogleSignInClient.getSignInIntent() has action GoogleSignIn.ACTION_SIGN_IN, and whoever answers
 * returns RESULT_OK with the account's e-mail as extra GoogleSignIn.EXTRA_EMAIL; an answer without
 * it (a cancel, null data) makes the task fail with ApiException GoogleSignIn.SIGN_IN_CANCELLED.
 * This class: gives the sign-in Intent.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }
}
