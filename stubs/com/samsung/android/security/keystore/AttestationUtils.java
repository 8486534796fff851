// Stand-in for the vendor keystore SDK's AttestationUtils: attests a key of the AndroidKeyStore with a
// certificate chain (leaf for the key, signed by a root made at run time with Bouncy Castle; chain of two).
// The leaf carries the challenge in an Android key description extension (OID 1.3.6.1.4.1.11129.2.1.17).
// When the keystore holds no key under the alias, an RSA 2048 key pair is made for it. A JVM run has no
// AndroidKeyStore: install vendor.keystore.AndroidKeyStoreProvider first.
package com.samsung.android.security.keystore;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

import vendor.keystore.Certificates;

public class AttestationUtils {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final ASN1ObjectIdentifier KEY_DESCRIPTION = new ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.1.17");

    private static KeyPair rootKeyPair;
    private static X509Certificate rootCertificate;
    /** Key pairs this stand-in made for aliases that the keystore did not hold. */
    private static final HashMap<String, KeyPair> madeKeys = new HashMap<>();

    /** Returns the chain [leaf, root] that attests the key under the alias with the challenge. */
    public Iterable<X509Certificate> attestKey(String alias, byte[] challenge) throws KeyStoreException {
        try {
            PublicKey publicKey = null;
            KeyStore keyStore = loadKeyStore();
            if (keyStore != null) {
                Certificate certificate = keyStore.getCertificate(alias);
                if (certificate != null) {
                    publicKey = certificate.getPublicKey();
                }
            }
            if (publicKey == null) {
                KeyPair keyPair;
                synchronized (madeKeys) {
                    keyPair = madeKeys.get(alias);
                    if (keyPair == null) {
                        keyPair = newRsaKeyPair();
                        madeKeys.put(alias, keyPair);
                    }
                }
                publicKey = keyPair.getPublic();
            }
            X509Certificate root = root();
            X509Certificate leaf = Certificates.create("CN=" + alias, publicKey, root.getSubjectX500Principal().getName(),
                    rootKeyPair.getPrivate(), false, null, KEY_DESCRIPTION, keyDescription(challenge));
            List<X509Certificate> chain = new ArrayList<>();
            chain.add(leaf);
            chain.add(root);
            return chain;
        } catch (KeyStoreException e) {
            throw e;
        } catch (Exception e) {
            throw new ProviderException("attestKey failed", e);
        }
    }

    /** Stores the chain as the certificate chain of the key under the alias. */
    public void storeCertificateChain(String alias, Iterable<? extends Certificate> chain) throws KeyStoreException {
        List<Certificate> list = new ArrayList<>();
        for (Certificate certificate : chain) {
            list.add(certificate);
        }
        Certificate[] array = list.toArray(new Certificate[0]);
        KeyStore keyStore = loadKeyStore();
        if (keyStore == null) {
            throw new KeyStoreException("no " + KEY_STORE);
        }
        try {
            Key key = keyStore.getKey(alias, null);
            if (key == null) {
                synchronized (madeKeys) {
                    KeyPair keyPair = madeKeys.get(alias);
                    key = keyPair != null ? keyPair.getPrivate() : null;
                }
            }
            if (!(key instanceof PrivateKey)) {
                throw new KeyStoreException("no key under " + alias);
            }
            keyStore.setKeyEntry(alias, key, null, array);
        } catch (KeyStoreException e) {
            throw e;
        } catch (Exception e) {
            throw new KeyStoreException(e);
        }
    }

    private static KeyStore loadKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            return keyStore;
        } catch (Exception e) {
            return null;
        }
    }

    private static KeyPair newRsaKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, new SecureRandom());
        return generator.generateKeyPair();
    }

    private static synchronized X509Certificate root() throws Exception {
        if (rootCertificate == null) {
            rootKeyPair = newRsaKeyPair();
            String name = "CN=Attestation Root (stand-in)";
            rootCertificate = Certificates.create(name, rootKeyPair.getPublic(), name, rootKeyPair.getPrivate(), true, null, null, null);
        }
        return rootCertificate;
    }

    /** The Android key description (attestation version 3, TEE) that carries the challenge. */
    private static DERSequence keyDescription(byte[] challenge) {
        ASN1EncodableVector description = new ASN1EncodableVector();
        description.add(new ASN1Integer(3));
        description.add(new ASN1Enumerated(1));
        description.add(new ASN1Integer(4));
        description.add(new ASN1Enumerated(1));
        description.add(new DEROctetString(challenge));
        description.add(new DEROctetString(new byte[0]));
        description.add(new DERSequence());
        description.add(new DERSequence());
        return new DERSequence(description);
    }
}
