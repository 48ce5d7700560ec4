package app.biometric;

/**
 * A sealed value split by RsaSeal.seal's layout: type is the version byte, target the 8-byte key
 * fingerprint (version 2), payload the OAEP ciphertext. Also the holder of the pending chooser
 * record (HaloHelper.power).
 */
public final class BiometricRequest {
    public Object payload;
    public int type;
    public Object target;
    public Object pending;

    /** Splits the hex a bioOpen call carries; anything that is not hex gives an empty payload. */
    public static BiometricRequest parse(String sealed) {
        BiometricRequest request = new BiometricRequest();
        byte[] bytes = BioSealTask.fromHex(sealed);
        request.payload = new byte[0];
        if (bytes != null && bytes.length > 0) {
            request.type = bytes[0];
            // Version 1 carries no fingerprint; any other version has 8 bytes of it after the version.
            int start = request.type == 1 ? 1 : Math.min(9, bytes.length);
            request.target = java.util.Arrays.copyOfRange(bytes, 1, start);
            request.payload = java.util.Arrays.copyOfRange(bytes, start, bytes.length);
        }
        return request;
    }
}
