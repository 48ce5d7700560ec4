package compat;

import android.security.keystore.KeyGenParameterSpec;

/** API 28 key-spec calls for the PIN MAC key. */
public final class PinKeySpecHelper {
    /** The key is made in StrongBox. */
    public static void setStrongBox(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }

    /** The key works only while the device is unlocked. */
    public static void requireUnlockedDevice(KeyGenParameterSpec.Builder builder) {
        builder.setUnlockedDeviceRequired(true);
    }
}
