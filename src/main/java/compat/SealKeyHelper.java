package compat;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/** API 30 key-spec call for the biometric seal key. */
public final class SealKeyHelper {
    /** Every use of the key needs a strong biometric (timeout 0). */
    public static void configureAuth(KeyGenParameterSpec.Builder builder) {
        builder.setUserAuthenticationParameters(0, KeyProperties.AUTH_BIOMETRIC_STRONG);
    }
}
