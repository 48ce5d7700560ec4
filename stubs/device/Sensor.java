// Stands for the device's biometric sensor and its user (a shadow of BiometricPrompt): keeps the
// crypto object, executor and callback the app passed to authenticate and answers the shown prompt.
// Used by the host side (tests, console), never by the app.
// Register with @Config(shadows = Sensor.class).
package device;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = BiometricPrompt.class, minSdk = 28)
public class Sensor extends ShadowBiometricPrompt {
  static BiometricPrompt.CryptoObject crypto;
  static Executor executor;
  static BiometricPrompt.AuthenticationCallback callback;

  @Implementation
  @Override
  protected void authenticate(BiometricPrompt.CryptoObject c, CancellationSignal cancel, Executor e, BiometricPrompt.AuthenticationCallback cb) {
    crypto = c;
    executor = e;
    callback = cb;
    super.authenticate(c, cancel, e, cb);
  }

  /** A recognised finger: the app's callback gets back the crypto object it passed, now usable. */
  public static void succeed() {
    BiometricPrompt.AuthenticationCallback cb = callback;
    BiometricPrompt.AuthenticationResult result = new BiometricPrompt.AuthenticationResult(crypto, 2);
    executor.execute(() -> cb.onAuthenticationSucceeded(result));
  }

  /** The prompt ends with an error code (5 canceled, 7 lockout, 9 permanent lockout, ...). */
  public static void error(int code) {
    ShadowBiometricPrompt.authenticateCurrentSessionWithError(code, "error " + code);
  }

  /** The user taps the prompt's negative button. */
  public static void negative() {
    Object info = ReflectionHelpers.getField(ShadowBiometricPrompt.getCurrentPrompt(), "mNegativeButtonInfo");
    Executor e = ReflectionHelpers.getField(info, "executor");
    DialogInterface.OnClickListener listener = ReflectionHelpers.getField(info, "listener");
    e.execute(() -> listener.onClick(null, DialogInterface.BUTTON_NEGATIVE));
  }
}
