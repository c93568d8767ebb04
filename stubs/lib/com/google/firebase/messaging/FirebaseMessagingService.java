/*
 * Stand-in for Firebase Cloud Messaging's service (com.google.firebase:firebase-messaging), which
 * is not served here: a plain Service with the two members an app's messaging service overrides.
 * It has no push connection of its own. On a phone the push service calls onNewToken when the
 * device gets a token and onMessageReceived for each message; here whoever plays the push service
 * (a run or a test) creates the app's service and calls them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** The device got a new push token. */
    public void onNewToken(String token) {
    }

    /** A message arrived for the app. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
