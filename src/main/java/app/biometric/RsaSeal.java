/*
 * Seals strings for an RSA public key and checks requests against such a key, with both tied to an
 * eight-byte key fingerprint. seal encrypts UTF-8 text with RSA-OAEP, puts a version byte and the
 * fingerprint in front, and returns lowercase hex. verify accepts a payload only when it is
 * exactly as long as the modulus in bytes and smaller than the modulus as an unsigned number.
 * After that, any request type other than 1 must also carry the fingerprint as its target. Before
 * either step, each key is rebuilt from its X.509 encoding by importPublicKey.
 */
package app.biometric;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public abstract class RsaSeal {

    /**
     * Passed to every seal: SHA-256 as the OAEP digest, MGF1 with SHA-1 as the mask function, and
     * the default empty label; Cipher.init uses these values in place of defaults taken from the
     * transformation name.
     */
    public static final OAEPParameterSpec oaepSpec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);

    public static boolean verify(BiometricRequest request, PublicKey key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] payload = (byte[]) request.payload;

        Intrinsics.checkNotNullParameter(key, "pub");
        PublicKey keyToInt = importPublicKey(key);
        RSAPublicKey rsaPublicKey = keyToInt instanceof RSAPublicKey ? (RSAPublicKey) keyToInt : null;
        
        if (rsaPublicKey != null) {
            BigInteger modulus = rsaPublicKey.getModulus();
            // Example: a 2048-bit modulus gives (2048 + 7) / 8 = 256, so the payload must be
            // exactly 256 bytes and, read as a big-endian unsigned number, below the modulus.
            if (payload.length == (modulus.bitLength() + 7) / 8 && new BigInteger(1, payload).compareTo(modulus) < 0) {
                // A type 1 request passes on the size check alone; any other type must also match
                // the fingerprint, compared by MessageDigest.isEqual.
                boolean bindGet = request.type == 1;
                if (bindGet) {
                    return true;
                }
                byte[] cmp = (byte[]) request.target;
                byte[] digest = keyFingerprint(key);
                return MessageDigest.isEqual(cmp, digest);
            }
        }
        return false;
    }

    public static PublicKey importPublicKey(PublicKey pub) throws NoSuchAlgorithmException, InvalidKeySpecException {
        Intrinsics.checkNotNullParameter(pub, "pub");
        KeyFactory keyFactory = KeyFactory.getInstance(pub.getAlgorithm());
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(pub.getEncoded());
        PublicKey publickey = keyFactory.generatePublic(x509EncodedKeySpec);
        Intrinsics.checkNotNullExpressionValue(publickey, "generatePublic(...)");
        return publickey;
    }

    public static String seal(PublicKey key, String opens) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Intrinsics.checkNotNullParameter(opens, "opens");
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, oaepSpec);
        byte[] bytes = opens.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        // The text must fit one OAEP block: with a 256-byte modulus and SHA-256 that is 256 - 2*32
        // - 2 = 190 bytes, and longer input makes doFinal throw.
        byte[] encrypted = cipher.doFinal(bytes);
        // The sealed layout is version byte 2, then the 8 fingerprint bytes, then the ciphertext,
        // which is as long as the modulus; a 2048-bit key gives 1 + 8 + 256 = 265 bytes.
        byte[] version = new byte[1];
        version[0] = 2;
        byte[] keyFp = keyFingerprint(key);

        byte[] header = ArraysKt.plus(version, keyFp);

        Intrinsics.checkNotNull(encrypted);
        byte[] sealedBytes = ArraysKt.plus(header, encrypted);

        // Each byte becomes two lowercase hex digits, high nibble first, so 265 bytes become 530
        // characters.
        StringBuilder sb = new StringBuilder(sealedBytes.length * 2);
        for (byte sealedByte : sealedBytes) {
            sb.append("0123456789abcdef".charAt((sealedByte & 255) >> 4));
            sb.append("0123456789abcdef".charAt(sealedByte & 15));
        }
        String str = sb.toString();
        Intrinsics.checkNotNullExpressionValue(str, "toString(...)");
        return str;
    }

    public static byte[] keyFingerprint(PublicKey pub) throws NoSuchAlgorithmException, InvalidKeySpecException {
        Intrinsics.checkNotNullParameter(pub, "pub");
        RSAPublicKey rsaPublicKey = (RSAPublicKey) importPublicKey(pub);
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = "dalrivik seal key".getBytes(Charsets.US_ASCII);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        messageDigest.update(bytes);

        BigInteger[] values = new BigInteger[2];
        values[0] = rsaPublicKey.getModulus();
        values[1] = rsaPublicKey.getPublicExponent();

        // each value is hashed with a two-byte length prefix
        for (BigInteger next : (List<BigInteger>) ArraysKt.asList(values)) {
            byte[] bigBytes = next.toByteArray();
            byte[] buffer = new byte[2];
            // Big-endian 16-bit length of the two's-complement encoding. A 2048-bit modulus with
            // its top bit set encodes as 257 bytes, because a leading sign byte is added, and is
            // written as 0x01 0x01. Exponent 65537 encodes as 3 bytes and is written as 0x00 0x03.
            buffer[0] = (byte) (bigBytes.length >> 8);
            buffer[1] = (byte) bigBytes.length;
            messageDigest.update(buffer);
            messageDigest.update(bigBytes);
        }
        byte[] digest = messageDigest.digest();
        Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
        byte[] truncated = Arrays.copyOf(digest, 8);
        Intrinsics.checkNotNullExpressionValue(truncated, "copyOf(...)");
        return truncated;
    }
}
