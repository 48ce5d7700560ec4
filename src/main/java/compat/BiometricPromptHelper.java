package compat;

import android.security.keystore.KeyGenParameterSpec;

/** API 28 key-spec calls for the PIN MAC key. */
public final class BiometricPromptHelper {
    /** The key is made in StrongBox. */
    public static void configureBiometric(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }

    /** The key works only while the device is unlocked. */
    public static void configureDevice(KeyGenParameterSpec.Builder builder) {
        builder.setUnlockedDeviceRequired(true);
    }
}
