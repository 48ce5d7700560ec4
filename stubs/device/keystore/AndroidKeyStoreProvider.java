// Stands for the device's Android Keystore (the "AndroidKeyStore" JCA provider and its secure
// hardware). Keys live in memory for the life of this provider; HMAC and RSA are done for real in
// software by the JDK. Installed by the host side (tests, console) with install(), never by app code.
package device.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.security.keystore.StrongBoxUnavailableException;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.PublicKey;
import java.security.Provider;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {
    /** The host's answer: does this device have StrongBox? A StrongBox request without it throws. */
    public volatile boolean strongBox = false;
    /** Security level (KeyProperties.SECURITY_LEVEL_*) of keys not made in StrongBox. */
    public volatile int securityLevel = KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT;
    /** For the host side to read: whether each key request asked for StrongBox, in order. */
    public final List<Boolean> strongBoxAsked = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Entry> entries = new LinkedHashMap<>();

    /** One stored key: the key, the certificate of a key pair, its creation date and its KeyInfo. */
    private static final class Entry {
        final Key key;
        final Certificate certificate;
        final Date created = new Date();
        final KeyInfo info;

        Entry(Key key, Certificate certificate, KeyInfo info) {
            this.key = key;
            this.certificate = certificate;
            this.info = info;
        }
    }

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Android Keystore stand-in (software keys)");
        putService(new Svc("KeyStore", "AndroidKeyStore", Store::new));
        putService(new Svc("KeyGenerator", "HmacSHA256", HmacGenerator::new));
        putService(new Svc("KeyPairGenerator", "RSA", RsaGenerator::new));
        putService(new Svc("SecretKeyFactory", "HmacSHA256", InfoFactory::new));
    }

    /** Puts a new, empty keystore in place of any earlier one and returns it. */
    public static AndroidKeyStoreProvider install() {
        Security.removeProvider("AndroidKeyStore");
        AndroidKeyStoreProvider provider = new AndroidKeyStoreProvider();
        Security.addProvider(provider);
        return provider;
    }

    private final class Svc extends Provider.Service {
        private final Supplier<Object> factory;

        Svc(String type, String algorithm, Supplier<Object> factory) {
            super(AndroidKeyStoreProvider.this, type, algorithm, AndroidKeyStoreProvider.class.getName(), null, null);
            this.factory = factory;
        }

        @Override
        public Object newInstance(Object constructorParameter) {
            return factory.get();
        }
    }

    private synchronized Entry entry(String alias) {
        return entries.get(alias);
    }

    /** Notes the request, refuses StrongBox when the device has none, and gives the new key's level. */
    private int levelFor(KeyGenParameterSpec spec) {
        strongBoxAsked.add(spec.isStrongBoxBacked());
        if (spec.isStrongBoxBacked()) {
            if (!strongBox) {
                throw new StrongBoxUnavailableException("no StrongBox on this device");
            }
            return KeyProperties.SECURITY_LEVEL_STRONGBOX;
        }
        return securityLevel;
    }

    private synchronized void store(KeyGenParameterSpec spec, Key key, Certificate certificate, int keySize, int level, String[] digests) {
        boolean secure = level != KeyProperties.SECURITY_LEVEL_SOFTWARE;
        KeyInfo info = new KeyInfo(spec.getKeystoreAlias(), secure, KeyProperties.ORIGIN_GENERATED, keySize,
                spec.getKeyValidityStart(), spec.getKeyValidityForOriginationEnd(), spec.getKeyValidityForConsumptionEnd(),
                spec.getPurposes(), spec.getEncryptionPaddings(), spec.getSignaturePaddings(), digests,
                spec.getBlockModes(), spec.isUserAuthenticationRequired(), spec.getUserAuthenticationValidityDurationSeconds(),
                spec.getUserAuthenticationType(), secure && spec.isUserAuthenticationRequired(),
                spec.isUserAuthenticationValidWhileOnBody(), spec.isUnlockedDeviceRequired(), spec.isUserPresenceRequired(),
                spec.isInvalidatedByBiometricEnrollment(), spec.isUserConfirmationRequired(), level, spec.getMaxUsageCount());
        // Generating under an existing alias replaces that entry, as on a device.
        entries.remove(spec.getKeystoreAlias());
        entries.put(spec.getKeystoreAlias(), new Entry(key, certificate, info));
    }

    /** KeyStore "AndroidKeyStore": the aliases and their entries. Keys are made by the generators only. */
    private final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry e = entry(alias);
            return e == null ? null : e.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry e = entry(alias);
            return e == null || e.certificate == null ? null : new Certificate[]{e.certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry e = entry(alias);
            return e == null ? null : e.certificate;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry e = entry(alias);
            return e == null ? null : new Date(e.created.getTime());
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (AndroidKeyStoreProvider.this) {
                entries.remove(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (AndroidKeyStoreProvider.this) {
                return Collections.enumeration(new ArrayList<>(entries.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entry(alias) != null;
        }

        @Override
        public int engineSize() {
            synchronized (AndroidKeyStoreProvider.this) {
                return entries.size();
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return entry(alias) != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (AndroidKeyStoreProvider.this) {
                for (Map.Entry<String, Entry> e : entries.entrySet()) {
                    if (e.getValue().certificate == cert) {
                        return e.getKey();
                    }
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("the keystore loads from the device only (load(null))");
            }
        }

        @Override
        public void engineLoad(java.security.KeyStore.LoadStoreParameter param) {
        }
    }

    /** KeyGenerator "HmacSHA256": random key bytes of the spec's size. */
    private final class HmacGenerator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            this.spec = (KeyGenParameterSpec) params;
            this.random = random != null ? random : new SecureRandom();
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected SecretKey engineGenerateKey() {
            int level = levelFor(spec);
            int size = spec.getKeySize();
            byte[] material = new byte[size / 8];
            random.nextBytes(material);
            SecretKey key = new SecretKeySpec(material, "HmacSHA256");
            // An HMAC key's digest is the one its algorithm names.
            store(spec, key, null, size, level, new String[]{KeyProperties.DIGEST_SHA256});
            return key;
        }
    }

    /** KeyPairGenerator "RSA": a JDK RSA pair of the spec's size. */
    private final class RsaGenerator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            this.spec = (KeyGenParameterSpec) params;
        }

        @Override
        public KeyPair generateKeyPair() {
            int level = levelFor(spec);
            int size = spec.getKeySize();
            KeyPair pair;
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(size);
                pair = generator.generateKeyPair();
            } catch (Exception e) {
                throw new ProviderException(e);
            }
            store(spec, pair.getPrivate(), new KeyCertificate(pair.getPublic()), size, level,
                    spec.isDigestsSpecified() ? spec.getDigests() : new String[0]);
            return pair;
        }
    }

    /** SecretKeyFactory: gives the KeyInfo of a key this keystore made. */
    private final class InfoFactory extends SecretKeyFactorySpi {
        @Override
        protected SecretKey engineGenerateSecret(KeySpec keySpec) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) throws InvalidKeySpecException {
            if (keySpec == null || !keySpec.isAssignableFrom(KeyInfo.class)) {
                throw new InvalidKeySpecException("only KeyInfo is given: " + keySpec);
            }
            synchronized (AndroidKeyStoreProvider.this) {
                for (Entry e : entries.values()) {
                    if (e.key == key) {
                        return e.info;
                    }
                }
            }
            throw new InvalidKeySpecException("not a key of this keystore");
        }

        @Override
        protected SecretKey engineTranslateKey(SecretKey key) {
            throw new UnsupportedOperationException();
        }
    }

    /** The self-made certificate a device keeps with a key pair: it carries the public key. */
    private static final class KeyCertificate extends Certificate {
        private final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public byte[] getEncoded() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            return "KeyCertificate[" + publicKey.getAlgorithm() + "]";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }
}
