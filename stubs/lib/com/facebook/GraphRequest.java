/*
 * Stand-in for the Facebook Login SDK (com.facebook), which is not rebuilt here: it has no
 * account of its own. The sign-in is an activity result: LoginButton starts an Intent with
 * action LoginManager.ACTION_SIGN_IN for result (request code LoginManager.REQUEST_CODE), and
 * whoever answers returns RESULT_OK with the account's e-mail (LoginManager.EXTRA_EMAIL) and name
 * (LoginManager.EXTRA_NAME) as extras; any other answer is a cancelled sign-in.
 * This class: a "me" request answers, on the main looper, with the token's account as a JSON
 * object of "id", "name" and "email"; the account has no other fields, so the requested fields
 * are not read.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    me.put("id", accessToken.userId);
                    me.put("name", accessToken.name);
                    me.put("email", accessToken.email);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
