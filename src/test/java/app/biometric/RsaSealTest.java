package app.biometric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import org.junit.Test;

/** RsaSeal.verify's branches, on the layout RsaSeal.seal writes. */
public class RsaSealTest {
  private static KeyPair rsa() throws Exception {
    KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    return g.generateKeyPair();
  }

  @Test
  public void verifyChecksKindLengthAndRange() throws Exception {
    KeyPair key = rsa();
    String sealed = RsaSeal.seal(key.getPublic(), "text");
    BiometricRequest good = BiometricRequest.parse(sealed);
    assertTrue(RsaSeal.verify(good, key.getPublic()));
    // Type 1 carries no fingerprint and skips the check.
    assertTrue(RsaSeal.verify(BiometricRequest.parse("01" + sealed.substring(18)), key.getPublic()));
    // Not the modulus length.
    assertFalse(RsaSeal.verify(BiometricRequest.parse(sealed.substring(0, sealed.length() - 2)), key.getPublic()));
    // The modulus length but not below the modulus.
    BiometricRequest big = BiometricRequest.parse(sealed);
    big.payload = ((RSAPublicKey) key.getPublic()).getModulus().toByteArray();
    big.payload = java.util.Arrays.copyOfRange((byte[]) big.payload, 1, 257);
    assertFalse(RsaSeal.verify(big, key.getPublic()));
    // Not an RSA key.
    KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
    assertFalse(RsaSeal.verify(good, ec.generateKeyPair().getPublic()));
  }
}
