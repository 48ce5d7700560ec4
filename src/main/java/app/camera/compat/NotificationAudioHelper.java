package app.camera.compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.MediaPlayer;

import app.dalrivik.HaloApplication;

import java.util.Locale;

/**
 * These platform calls need API level 26 or higher.
 */
public abstract class NotificationAudioHelper {
    public static NotificationChannel getListenerChannel(NotificationManager nm) {
        // The id must match createListenerChannel; a channel never created comes back null.
        return nm.getNotificationChannel("halo_listener_v2");
    }

    public static NotificationChannel createListenerChannel(String name) {
        return new NotificationChannel("halo_listener_v2", name, NotificationManager.IMPORTANCE_MIN);
    }

    public static void seekPlayer(MediaPlayer mp, long positionMs) {
        // SEEK_CLOSEST may land between sync frames, unlike the sync-only seek modes.
        mp.seekTo(positionMs, MediaPlayer.SEEK_CLOSEST);
    }

    public static void startAppService(HaloApplication app, Intent svc) {
        app.startForegroundService(svc);
    }

    public static void startService(Context context, Intent svc) {
        context.startForegroundService(svc);
    }

    public static NotificationChannel createFilesChannel(String name) {
        return new NotificationChannel("dalrivik_files", name, NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Channel settings like this apply only before the channel is first registered with
     * NotificationManager.
     */
    public static void disableVibration(NotificationChannel ch) {
        ch.enableVibration(false);
    }

    public static void hideBadge(NotificationChannel ch) {
        ch.setShowBadge(false);
    }

    public static void clearSound(NotificationChannel ch) {
        ch.setSound(null, null);
    }

    public static AudioFocusRequest.Builder newFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static AudioFocusRequest.Builder focusBuilderFrom(AudioFocusRequest request) {
        return new AudioFocusRequest.Builder(request);
    }

    public static Locale.LanguageRange newLanguageRange(String range) {
        return new Locale.LanguageRange(range);
    }

    public static void doNothing() {
    }

    public static void ignore() {
    }

    public static void skip() {
    }
}
