package app.dalrivik;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.camera.compat.NotificationAudioHelper;

/**
 * The background listener DalrivikActivity.startHaloListener starts. What it listens to is not
 * part of this program, so it only holds its foreground notification on channel halo_listener_v2.
 */
public final class HaloListenerService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            // The channel is made once; its settings only apply before it is first registered.
            if (NotificationAudioHelper.getListenerChannel(nm) == null) {
                NotificationChannel channel = NotificationAudioHelper.createListenerChannel("Listener");
                NotificationAudioHelper.disableVibration(channel);
                NotificationAudioHelper.hideBadge(channel);
                NotificationAudioHelper.clearSound(channel);
                nm.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this, "halo_listener_v2");
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(1, builder.setSmallIcon(android.R.drawable.stat_notify_sync).setOngoing(true).build());
        return START_STICKY;
    }
}
