/*
 * Builds and posts local notifications that reopen the app at SplashActivity in a fresh task when
 * tapped. A single shared instance, created on the first getInstance call, keeps that call's
 * context for every later notification. On Android O and later, both posting methods register the
 * same channel before posting. Each method reuses its own fixed notification id, so a new
 * notification from a method replaces that method's previous one.
 */
package com.calvezo.parowaktu;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calvezo.parowaktu.utility.Constanta;

public class MyNotificationManager {

    private Context mCtx;
    /**
     * Created lazily; getInstance is synchronized, so two threads cannot both create an instance.
     */
    private static MyNotificationManager mInstance;

    private MyNotificationManager(Context context) {
        mCtx = context;
    }

    /**
     * Later callers get the same instance, and their context argument is ignored.
     */
    public static synchronized MyNotificationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyNotificationManager(context);
        }
        return mInstance;
    }

    /*
     * This is the method responsible for the creation
     * of a notification
     * */
    public void displayNotification(String title, String body, String actionType) {
        //Creating a notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx, Constanta.CHANNEL_ID)
                .setSmallIcon(R.drawable.pw_small)
                .setContentTitle(title)
                .setContentText(body);

        // actionType is only printed; the tap target is SplashActivity whatever its value.
        System.out.println("MyNotificationManager from FCM : " + body);
        System.out.println("FCM ActionType : " + actionType);

        Intent intent = new Intent(mCtx, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, replacing its extras
        // on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingIntent);

        //getting the notification manager
        NotificationManager mNotifyMgr = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        // on Oreo and higher devices, a notification channel is required for pushing notifications
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = Constanta.CHANNEL_ID;
            CharSequence name = Constanta.CHANNEL_NAME;
            String description = Constanta.CHANNEL_DESCRIPTION;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Importance, lights and vibration take effect only when a channel id is first
            // created; since both methods use CHANNEL_ID, whichever runs first on a device fixes
            // them.
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // The pattern alternates wait and vibrate durations in milliseconds, starting with a
            // 100 ms wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mBuilder.setChannelId(id);
            mNotifyMgr.createNotificationChannel(mChannel);
        }

        //builds the notification and issues it.
        if (mNotifyMgr != null) {
            // The fixed id 1 means each call replaces the notification posted by the previous
            // call.
            mNotifyMgr.notify(1, mBuilder.build());
        }
    }

    public void sendNotification(String messageBody) {
        Intent intent = new Intent(mCtx, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, 0 /* Request code */,
                intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification when it is tapped; the title is fixed and only the
        // body text varies.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mCtx, Constanta.CHANNEL_ID)
                .setSmallIcon(R.drawable.pw_small)
                .setContentTitle("ParoWaktu")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        // on Oreo and higher devices, a notification channel is required for pushing notifications
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = Constanta.CHANNEL_ID;
            CharSequence name = Constanta.CHANNEL_NAME;
            String description = Constanta.CHANNEL_DESCRIPTION;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);
        }

        int notifyID = 64150;
        // A fixed id separate from displayNotification's id 1, so the two methods' notifications
        // can show side by side, while each replaces its own previous one.
        mNotificationManager.notify(notifyID /* ID of notification */, notificationBuilder.build());
    }
}
