// Stand-in for the vendor keystore SDK's AttestationUtils: attests a key of the AndroidKeyStore with a
// certificate chain (leaf for the key, signed by a root made at run time with Bouncy Castle; chain of two).
// The leaf carries the challenge in an Android key description extension (OID 1.3.6.1.4.1.11129.2.1.17).
// When the keystore holds no key under the alias, an RSA 2048 key pair is made for it.
package com.samsung.android.security.keystore;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

public class AttestationUtils {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final ASN1ObjectIdentifier KEY_DESCRIPTION = new ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.1.17");
    private static final long VALIDITY_MILLIS = 10L * 365 * 24 * 60 * 60 * 1000;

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
            X509Certificate leaf = certificate(new X500Name("CN=" + alias), publicKey, new X500Name(root.getSubjectX500Principal().getName()),
                    rootKeyPair.getPrivate(), false, challenge);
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
            X500Name name = new X500Name("CN=Attestation Root (stand-in)");
            rootCertificate = certificate(name, rootKeyPair.getPublic(), name, rootKeyPair.getPrivate(), true, null);
        }
        return rootCertificate;
    }

    private static X509Certificate certificate(X500Name subject, PublicKey publicKey, X500Name issuer, PrivateKey issuerKey,
            boolean ca, byte[] challenge) throws Exception {
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        long now = System.currentTimeMillis();
        V3TBSCertificateGenerator generator = new V3TBSCertificateGenerator();
        generator.setSerialNumber(new ASN1Integer(new BigInteger(64, new SecureRandom()).abs().add(BigInteger.ONE)));
        generator.setSignature(algorithm);
        generator.setIssuer(issuer);
        generator.setSubject(subject);
        generator.setStartDate(new Time(new Date(now - 60_000L)));
        generator.setEndDate(new Time(new Date(now + VALIDITY_MILLIS)));
        generator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
        ExtensionsGenerator extensions = new ExtensionsGenerator();
        extensions.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        if (challenge != null) {
            ASN1EncodableVector description = new ASN1EncodableVector();
            description.add(new ASN1Integer(3));
            description.add(new ASN1Enumerated(1));
            description.add(new ASN1Integer(4));
            description.add(new ASN1Enumerated(1));
            description.add(new DEROctetString(challenge));
            description.add(new DEROctetString(new byte[0]));
            description.add(new DERSequence());
            description.add(new DERSequence());
            extensions.addExtension(KEY_DESCRIPTION, false, new DERSequence(description));
        }
        generator.setExtensions(extensions.generate());
        TBSCertificate tbs = generator.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(issuerKey);
        signature.update(tbs.getEncoded("DER"));
        ASN1EncodableVector certificate = new ASN1EncodableVector();
        certificate.add(tbs);
        certificate.add(algorithm);
        certificate.add(new DERBitString(signature.sign()));
        byte[] encoded = new DERSequence(certificate).getEncoded("DER");
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }
}
