/*
 * Posts a status-bar notification each time the service is started, and tapping it opens
 * SplashScreenActivity. onStart builds the notification from string resources, wraps the launch
 * intent in a PendingIntent and hands it to the NotificationManager under a fixed id. Binding is
 * not supported, so the service is driven only through start requests.
 */
package com.braridex.flipbeats.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.braridex.flipbeats.R;
import com.braridex.flipbeats.ui.SplashScreenActivity;

public class FlipBeatsAlarmService extends Service {
    /**
     * Fetched again on every start and kept only so notify can be called at the end of onStart.
     */
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so startService is the only way to use this
        // service.
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        Notification mNotify = new Notification(R.drawable.notify_icon, getResources().getString(R.string.usage_message), System.currentTimeMillis());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); // reuse an existing activity instance
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated starts reuse one PendingIntent
        // and update its extras instead of creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotify.flags |= Notification.FLAG_AUTO_CANCEL; // after opening the notification it will be auto cancelled
        mNotify.setLatestEventInfo(getApplicationContext(), getResources()
                        .getString(R.string.app_name), getResources().getString(R.string.usage_message),
                pendingIntent);
        // The id is fixed at 0, so each start replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(0, mNotify);
    }
}
