// Stand-in for the device's "AndroidKeyStore" security provider (a JVM run has none): an in-memory key store
// and an RSA key pair generator that takes a KeyGenParameterSpec and stores the new key under its alias with
// a self-signed certificate. A run installs it with AndroidKeyStoreProvider.install().
package vendor.keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    /** One stored key with its certificate chain. */
    static final class StoredKey {
        final Key key;
        final Certificate[] chain;
        final Date created = new Date();

        StoredKey(Key key, Certificate[] chain) {
            this.key = key;
            this.chain = chain;
        }
    }

    static final Map<String, StoredKey> KEYS = Collections.synchronizedMap(new LinkedHashMap<>());

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "device key store stand-in");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
    }

    /** Installs the provider once. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    /** The key store: the keys kept in this process. */
    public static final class Store extends KeyStoreSpi {

        @Override
        public Key engineGetKey(String alias, char[] password) {
            StoredKey stored = KEYS.get(alias);
            return stored == null ? null : stored.key;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            StoredKey stored = KEYS.get(alias);
            return stored == null ? null : stored.chain.clone();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            StoredKey stored = KEYS.get(alias);
            return stored == null || stored.chain.length == 0 ? null : stored.chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            StoredKey stored = KEYS.get(alias);
            return stored == null ? null : stored.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            KEYS.put(alias, new StoredKey(key, chain == null ? new Certificate[0] : chain.clone()));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            KEYS.put(alias, new StoredKey(null, new Certificate[] {cert}));
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (KEYS) {
                return Collections.enumeration(new java.util.ArrayList<>(KEYS.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            StoredKey stored = KEYS.get(alias);
            return stored != null && stored.key != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            StoredKey stored = KEYS.get(alias);
            return stored != null && stored.key == null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (KEYS) {
                for (Map.Entry<String, StoredKey> entry : KEYS.entrySet()) {
                    if (entry.getValue().chain.length > 0 && entry.getValue().chain[0].equals(cert)) {
                        return entry.getKey();
                    }
                }
            }
            return null;
        }

        /** Like the device key store, entries are read without a password. */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            StoredKey stored = KEYS.get(alias);
            if (stored == null) {
                return null;
            }
            if (stored.key instanceof PrivateKey) {
                return new KeyStore.PrivateKeyEntry((PrivateKey) stored.key, stored.chain);
            }
            return stored.chain.length == 0 ? null : new KeyStore.TrustedCertificateEntry(stored.chain[0]);
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }

    /** RSA key pairs for a KeyGenParameterSpec: stored under its alias with a self-signed certificate. */
    public static final class RsaGenerator extends KeyPairGeneratorSpi {

        private KeyGenParameterSpec spec;
        private int keySize = 2048;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            this.keySize = keysize;
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            }
            this.spec = (KeyGenParameterSpec) params;
            if (this.spec.getKeySize() > 0) {
                this.keySize = this.spec.getKeySize();
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(this.keySize);
                KeyPair pair = generator.generateKeyPair();
                if (this.spec != null) {
                    String subject = this.spec.getCertificateSubject() != null ? this.spec.getCertificateSubject().getName()
                            : "CN=" + this.spec.getKeystoreAlias();
                    BigInteger serial = this.spec.getCertificateSerialNumber();
                    Certificate certificate = Certificates.create(subject, pair.getPublic(), subject, pair.getPrivate(), false,
                            serial, null, null);
                    KEYS.put(this.spec.getKeystoreAlias(), new StoredKey(pair.getPrivate(), new Certificate[] {certificate}));
                }
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException("key generation failed", e);
            }
        }
    }
}
