/*
 * Stand-in for Google Sign-In of Google Play services (com.google.android.gms), which is not
 * rebuilt here: it has no account of its own. The sign-in is an activity result: the Intent of
 * GoogleSignInClient.getSignInIntent() has action GoogleSignIn.ACTION_SIGN_IN, and whoever answers
 * returns RESULT_OK with the account's e-mail as extra GoogleSignIn.EXTRA_EMAIL; an answer without
 * it (a cancel, null data) makes the task fail with ApiException GoogleSignIn.SIGN_IN_CANCELLED.
 * This class: a failed sign-in, with its status code and message.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;
    private final String statusMessage;

    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
