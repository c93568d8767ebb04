/*
 * Stand-in for Google Sign-In of Google Play services (com.google.android.gms), which is not
 * rebuilt here: it has no account of its own. The sign-in is an activity result: the Intent of
 * GoogleSignInClient.getSignInIntent() has action GoogleSignIn.ACTION_SIGN_IN, and whoever answers
 * returns RESULT_OK with the account's e-mail as extra GoogleSignIn.EXTRA_EMAIL; an answer without
 * it (a cancel, null data) makes the task fail with ApiException GoogleSignIn.SIGN_IN_CANCELLED.
 * This class: reads that answer into a Task. The last account is kept only in this process and
 * only for the application that signed in (so a new application object starts signed out).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";
    public static final String EXTRA_EMAIL = "com.google.android.gms.stub.EMAIL";
    public static final int SIGN_IN_CANCELLED = 12501;

    private static Context signingInApplication;
    private static Context lastApplication;
    private static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        signingInApplication = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        lastAccount = new GoogleSignInAccount(email);
        lastApplication = signingInApplication;
        return new Task<>(lastAccount, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return context.getApplicationContext() == lastApplication ? lastAccount : null;
    }
}
