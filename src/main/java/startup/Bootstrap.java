package startup;

import android.content.Context;
import app.biometric.PinKeyVault;
import app.camera.compat.PreferencesWrapper;
import app.dalrivik.DalrivikActivity;

/** Start-up wiring the other parts need; runs on every resume, so each step is safe to repeat. */
public final class Bootstrap {
    private Bootstrap() {
    }

    public static void run(DalrivikActivity activity) {
        // The PIN vault's preferences holder is set once.
        if (PinKeyVault.prefs == null) {
            PinKeyVault.prefs = new PreferencesWrapper(activity.getApplicationContext().getSharedPreferences("dalrivik_pin", Context.MODE_PRIVATE));
        }
    }
}
