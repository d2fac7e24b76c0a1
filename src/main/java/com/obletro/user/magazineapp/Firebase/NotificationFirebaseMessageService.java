/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * CoverEditionActivity when tapped. onMessageReceived fills the shared fields icon, mIntent and
 * act, then showNotification picks a path by API level. On Android 8.0 and above it registers a
 * channel and posts a channel-based notification; below that it builds a compat notification with
 * sound, vibration, lights and a launcher badge of 1. Both paths read those fields, so they must
 * be set before showNotification runs, and both post under id 141, so a new message replaces the
 * previous notification instead of stacking.
 */
package com.obletro.user.magazineapp.Firebase;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obletro.user.magazineapp.Activity.CoverEditionActivity;
import com.obletro.user.magazineapp.R;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationFirebaseMessageService extends FirebaseMessagingService {
    /**
     * Created on first use by getManager and reused afterwards.
     */
    private NotificationManager mManager;
    private PendingIntent pendingIntent;
    private Intent mIntent;
    int icon = R.mipmap.ic_logo_fix_squer;
    /**
     * Serves as the PendingIntent request code and as the notification id below 8.0; it stays 0
     * until a message arrives.
     */
    int act = 0;

    /**
     * Must equal the channel id passed to Notification.Builder in getAndroidChannelNotification;
     * on 8.0 and above, a notification posted to a channel that was never created is not shown.
     */
    public static final String ANDROID_CHANNEL_ID = "com.obletro.user.magazineapp.ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "ANDROID_CHANNEL";

    private static final String TAG = "FCM Service";

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public NotificationFirebaseMessageService() { }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification part: it is shown without a title or text
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification == null ? null : notification.getTitle();
        String body = notification == null ? null : notification.getBody();
        Log.e(TAG,String.valueOf(body));
        Log.e(TAG,String.valueOf(remoteMessage.getFrom()));

        icon = R.mipmap.ic_logo_fix_squer;

        mIntent = new Intent(this, CoverEditionActivity.class);
        act = 141; // Request code for the pending intent
        showNotification(title,body);

        super.onMessageReceived(remoteMessage);
    }

    //Show notification both channel or non-channel
    private void showNotification(String title, String body) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // for android 8.0 and higher
            notificationChannel();
            Notification.Builder androidChannelNotification = getAndroidChannelNotification(title, body);
            // Fixed id 141, the same value act holds, so both paths replace the same notification.
            getManager().notify(141, androidChannelNotification.build());
            Log.e("FCM Service","pertama");
        }
        else {
            notificationNonChannel(title, body);
            Log.e("FCM Service","kedua");
        }

    }

    //Notification for < Android 8.0 (non-channel)
    private void notificationNonChannel(String title, String body) {
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once, and FLAG_ACTIVITY_CLEAR_TOP
        // reuses an existing CoverEditionActivity and clears activities above it.
        pendingIntent = PendingIntent.getActivity(this, act, mIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Log.e(TAG, "notification: ");
        Notification mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(icon)
                .setSound(ringUri)
                .setVibrate(new long[] { 1000, 1000, 1000})
                .setLights(Color.RED, 3000, 3000)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        // applyCount reports whether the launcher accepted the badge; the count is always 1,
        // however many messages arrived.
        Log.e(TAG, String.valueOf(ShortcutBadger.applyCount(getApplicationContext(),1)));
        // Covers launchers that read the badge count from the posted notification itself rather
        // than from applyCount.
        ShortcutBadger.applyNotification(getApplicationContext(), mBuilder, 1);

        NotificationManager notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        getManager().notify(act, mBuilder);
    }

    @SuppressLint("WrongConstant")
    private void notificationChannel() {
        // Runs for every message; creating a channel whose id already exists does not reset
        // settings the user changed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Setting notification channel for Android 8.0 and higher
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_MAX);

            // Configure the notification channel
            androidChannel.enableLights(true);
            androidChannel.enableVibration(true);
            androidChannel.setLightColor(Color.GREEN);
            // On the lock screen, only a redacted version of the notification is shown.
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            getManager().createNotificationChannel(androidChannel);
        }

    }

    private NotificationManager getManager() {
        if(mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public Notification.Builder getAndroidChannelNotification(String title, String body) {
        // Relies on mIntent and act having been set in onMessageReceived before this is called.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(this, act, mIntent, PendingIntent.FLAG_ONE_SHOT);

        // Returns null below 8.0; showNotification only calls this on 8.0 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(icon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
        }
        return null;
    }
}
