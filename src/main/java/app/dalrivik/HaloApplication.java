package app.dalrivik;

import android.app.Application;

import app.biometric.ServiceRestartTask;

/**
 * The manifest's application class: at process start it clears the cache folders left from
 * earlier runs, off the main thread.
 */
public final class HaloApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        new Thread(new ServiceRestartTask(1, this)).start();
    }
}
