/*
 * Stand-in for the Facebook Login SDK (com.facebook), which is not rebuilt here: it has no
 * account of its own. The sign-in is an activity result: LoginButton starts an Intent with
 * action LoginManager.ACTION_SIGN_IN for result (request code LoginManager.REQUEST_CODE), and
 * whoever answers returns RESULT_OK with the account's e-mail (LoginManager.EXTRA_EMAIL) and name
 * (LoginManager.EXTRA_NAME) as extras; any other answer is a cancelled sign-in.
 * This class: reads that answer in onActivityResult and tells the callback that LoginButton
 * registered: onSuccess with a new current token, or onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    private FacebookCallback<LoginResult> callback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginButton.registerCallback. */
    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) return false;
        String email = data == null ? null : data.getStringExtra(LoginManager.EXTRA_EMAIL);
        if (resultCode != Activity.RESULT_OK || email == null || email.isEmpty()) {
            callback.onCancel();
            return true;
        }
        String name = data.getStringExtra(LoginManager.EXTRA_NAME);
        AccessToken token = new AccessToken(String.valueOf(email.hashCode() & 0x7fffffff), email,
                name == null ? email : name);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
        return true;
    }
}
