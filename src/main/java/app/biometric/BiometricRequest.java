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
        byte[] bytes = new byte[0];
        if (sealed != null && sealed.length() % 2 == 0) {
            byte[] b = new byte[sealed.length() / 2];
            bytes = b;
            for (int i = 0; i < b.length; i++) {
                int hi = Character.digit(sealed.charAt(i * 2), 16);
                int lo = Character.digit(sealed.charAt(i * 2 + 1), 16);
                if (hi < 0 || lo < 0) { bytes = new byte[0]; break; }
                b[i] = (byte) ((hi << 4) | lo);
            }
        }
        request.payload = new byte[0];
        if (bytes.length > 0) {
            request.type = bytes[0];
            // Version 1 carries no fingerprint; any other version has 8 bytes of it after the version.
            int start = request.type == 1 ? 1 : Math.min(9, bytes.length);
            request.target = java.util.Arrays.copyOfRange(bytes, 1, start);
            request.payload = java.util.Arrays.copyOfRange(bytes, start, bytes.length);
        }
        return request;
    }
}
