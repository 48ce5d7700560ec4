package app.dalrivik;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Build;

import app.biometric.HaloHelper;
import app.biometric.ServiceRestartTask;
import app.biometric.SystemDialogReceiver;

/**
 * The manifest's application class: at process start it clears the cache folders left from
 * earlier runs, off the main thread, and registers the receiver of the chooser's result broadcast
 * (HaloHelper.tryLaunch).
 */
public final class HaloApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        new Thread(new ServiceRestartTask(1, this)).start();
        IntentFilter filter = new IntentFilter(getPackageName() + HaloHelper.CHOSEN_SUFFIX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(new SystemDialogReceiver(1), filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new SystemDialogReceiver(1), filter);
        }
    }
}
