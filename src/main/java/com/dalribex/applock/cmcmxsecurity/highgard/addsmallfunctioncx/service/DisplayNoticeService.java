/*
 * Each start of the service posts one ongoing notification under the fixed ID 1, so repeated
 * starts replace it rather than stack. Its tap intent opens CleanMemoryActivity with a marker
 * extra, which the activity uses to count the open as a notification click. Binding is not
 * supported.
 */
package com.dalribex.applock.cmcmxsecurity.highgard.addsmallfunctioncx.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dalribex.applock.cmcmxsecurity.highgard.R;
import com.dalribex.applock.cmcmxsecurity.highgard.clean.memory.activity.CleanMemoryActivity;

/**
 * Shows the app's ongoing notification; tapping it opens the Clean Memory screen.
 */
public class DisplayNoticeService extends Service {
    private static final String CHANNEL_ID = "display_notice";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating a channel with an ID that already exists
        // does not add a second one, so doing it on every start is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.clean_memory),
                    NotificationManager.IMPORTANCE_LOW));
        }
        Intent clean = new Intent(this, CleanMemoryActivity.class);
        // trackNotificationClick counts 11 as a notification click
        clean.putExtra("long_dispaly_notication_cl", 11);
        // Request code 0 with FLAG_UPDATE_CURRENT refreshes the extras of an already existing
        // PendingIntent; from Android 12 on, a PendingIntent must state its mutability, which
        // FLAG_IMMUTABLE does.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, clean,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_delete)
                .setContentTitle(getString(R.string.clean_memory))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build());
        // START_STICKY has the system restart the service after it is killed, calling
        // onStartCommand again with a null intent; the intent is unused, so the notification is
        // simply posted again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
