/*
 * Wraps AndroidKeyStore and certificate parsing. decrypt uses the private key under the
 * "ChaserKeyStore" alias with RSA/ECB/PKCS1Padding. hasPrivateKeyEntry reports whether an alias
 * holds a private key, and parseCertificate reads X.509 bytes. Failures are logged and come back
 * as null or false, so callers must check results.
 */
package com.samsung.android.fmm.common.util;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public abstract class RsaUtils {

    public static final FmmLogger log = new FmmLogger("RSAUtils");

    public static byte[] decrypt(byte[] encryptedBytes) {
        try {
            KeyStore keyStore;
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The key store must be loaded before lookup; load(null) opens it without an input
            // stream.
            keyStore.load(null);
            char[] password = "".toCharArray();
            Key privateKey = keyStore.getKey("ChaserKeyStore", password);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return cipher.doFinal(encryptedBytes);
        } catch (Exception e) {
            log.logErrorWithException("decryptString error", e);
        }
        return null;
    }

    public static boolean hasPrivateKeyEntry(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // getEntry returns null for an unknown alias, so a missing alias gives false like a
            // non-private entry.
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                log.debug("an instance of a PrivateKeyEntry");
                return true;
            }
        } catch (Exception ex) {
            log.logErrorWithException("existKeystore error : ", ex);
        }
        log.warn("Not an instance of a PrivateKeyEntry");
        return false;
    }

    /**
     * Reads one X.509 certificate (DER or PEM bytes). Returns null when the bytes hold none.
     */
    public static Certificate parseCertificate(byte[] certBytes) {
        try {
            // A null certBytes makes ByteArrayInputStream throw, which the catch turns into null.
            return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certBytes));
        } catch (Exception e) {
            log.logErrorWithException("parseCertificate error : ", e);
        }
        return null;
    }
}
