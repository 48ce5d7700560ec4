package app.camera.compat;

import android.content.SharedPreferences;

/** Holds the PIN vault's preferences (PinKeyVault.prefs); set once by Bootstrap.run. */
public final class PreferencesWrapper {
    public final SharedPreferences preferences;

    public PreferencesWrapper(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
