package com.calvezo.parowaktu;

import android.content.Context;

import com.calvezo.parowaktu.model.common.CommonResponse;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.SessionManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's messaging service, which the push service calls. A new token is kept in the session's
 * FCM preferences and sent to the API when a logged-in session exists; otherwise the home screen
 * sends it after login. A message's data payload ("title", "body", "action_type") is shown through
 * MyNotificationManager.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SessionManager.setFCMToken(this, token);
        submitFCMToken(getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        MyNotificationManager.getInstance(getApplicationContext())
                .displayNotification(data.get("title"), data.get("body"), data.get("action_type"));
    }

    /** Sends the kept token for the logged-in account; marks it submitted once the API takes it. */
    public static void submitFCMToken(final Context context) {
        String fcmToken = SessionManager.getFCMToken(context);
        if (!SessionManager.isLogin(context) || fcmToken == null) {
            return;
        }
        APIUtilities.getAPIServiceMain().submitFCMToken(APIUtilities.generateHeaderComplete(SessionManager.getTokenValue(context)), fcmToken).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                if (response.isSuccessful() && response.body().getCode().equalsIgnoreCase("200")) {
                    SessionManager.setFCMTokenSubmitted(context);
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                System.out.println("submitFCMToken onFailure : " + t.getMessage());
            }
        });
    }
}
