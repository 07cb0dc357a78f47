package com.braridex.flipbeats.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.SplashScreenActivity;

/**
 * {@link BroadcastReceiver} that shows a usage notification which opens the
 * {@link SplashScreenActivity} when tapped
 *
 */
public class FlipBeatsUsingReceiver extends BroadcastReceiver {

    /**
     * Notification id of the usage notification
     */
    public static final int MY_NOTIFICATION_ID = 2;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Creates a pending intent to open the SplashScreenActivity
        Intent resultIntent = new Intent(context, SplashScreenActivity.class);
        // Required because the activity is started from a receiver context rather than an
        // activity.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 and flags 0, so each broadcast reuses the same PendingIntent.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 1, resultIntent, 0);
        // Creates a notification
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notify_icon)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(context.getResources().
                        getString(R.string.usage_message))
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true).build();
        // Notifies the manager to display the notification to pull down window
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes each broadcast replace the previous notification instead of adding
        // another. Auto-cancel removes it when tapped.
        notificationManager.notify(MY_NOTIFICATION_ID, notification);
    }
}
