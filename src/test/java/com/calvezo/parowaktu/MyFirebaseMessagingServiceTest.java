/*
 * Follows a push token through the app's messaging service across a login, then checks that a data
 * message becomes a notification. An email account is first signed up and verified over the API,
 * and the service is built by Robolectric from whatever class the manifest registers for the
 * messaging event. A token that arrives before login is stored in SessionManager only; logging in
 * through the login screen submits it, and a token that arrives later goes to the server directly.
 * Finally a message with title and body entries is compared with the notification posted to
 * NotificationManager.
 */
package com.calvezo.parowaktu;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.calvezo.parowaktu.pro.ProfessionalLoginMethodActivity;
import com.calvezo.parowaktu.pro.ProfessionalMainMenuActivity;
import com.calvezo.parowaktu.stub.JobBoardServer;
import com.calvezo.parowaktu.utility.APIUtilities;
import com.calvezo.parowaktu.utility.BaseAPIServices;
import com.calvezo.parowaktu.utility.SessionManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aTokenFromBeforeLoginReachesTheAccountAndAMessageIsShown() throws Exception {
        JobBoardServer server = AppRun.server();
        BaseAPIServices api = APIUtilities.getAPIServiceMain();
        Map<String, String> auth = APIUtilities.generateHeaderForAuthentication();
        // System.nanoTime gives each run a distinct address, so the signup never meets an existing
        // account.
        String email = "push" + System.nanoTime() + "@mail.example";
        api.professionalSignupEmail(auth, email, "secret123").execute();
        // server.lastOtp reads the code the server issued for this address, so verification needs
        // no mail.
        api.professionalVerify(auth, server.lastOtp(email), email).execute();

        // The push service finds the app's service by the manifest's MESSAGING_EVENT filter and hands
        // over a token before anyone has logged in: it is kept, not sent.
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolving the class through queryIntentServices checks the manifest entry as well as the
        // class; get(0) throws if no service answers the action.
        String name = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        MyFirebaseMessagingService service = (MyFirebaseMessagingService) Robolectric
                .buildService(Class.forName(name).asSubclass(MyFirebaseMessagingService.class)).create().get();
        service.onNewToken("fcm-first");
        AppRun.idle();
        assertEquals("fcm-first", SessionManager.getFCMToken(service));
        // A null token on the server shows that the pre-login token was kept and not sent.
        assertNull(server.fcmToken("user", email));

        Activity login = AppRun.start(new Intent(app, ProfessionalLoginMethodActivity.class));
        ((EditText) login.findViewById(R.id.inputUsername)).setText(email);
        ((EditText) login.findViewById(R.id.inputPassword)).setText("secret123");
        login.findViewById(R.id.loginNow).performClick();
        Activity home = AppRun.next(login);
        assertTrue(home instanceof ProfessionalMainMenuActivity);
        // The token is submitted after the main menu opens, so the test waits for the session flag
        // rather than asserting at once.
        AppRun.waitFor(() -> SessionManager.isFCMTokenSubmitted(home));
        assertEquals("fcm-first", server.fcmToken("user", email));

        // Once logged in, a new token goes straight to the account.
        service.onNewToken("fcm-second");
        AppRun.waitFor(() -> "fcm-second".equals(server.fcmToken("user", email)));

        // The message carries data fields only; the notification's title and text must come from
        // its title and body entries.
        service.onMessageReceived(new RemoteMessage.Builder("fcm-second")
                .addData("title", "New match").addData("body", "Kopi Kita liked you too").addData("action_type", "match").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on this being the only notification posted in the test.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New match", shadowOf(shown).getContentTitle());
        assertEquals("Kopi Kita liked you too", shadowOf(shown).getContentText());
    }
}
