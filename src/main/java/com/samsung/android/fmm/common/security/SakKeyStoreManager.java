/*
 * Manages one attested private key, named by keyAlias, in AndroidKeyStore on top of
 * BaseAttestation. initKeyStore makes sure the key exists, creating and attesting it if it does
 * not, and re-attests when the stored certificate chain has fewer than two certificates.
 * getPrivateKey reads the key from the cached KeyStore, loading it on first use. Load and lookup
 * failures are logged and give null rather than throwing.
 */
package com.samsung.android.fmm.common.security;

import android.content.Context;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.security.keystore.AttestationUtils;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.ProviderException;
import java.security.cert.Certificate;

public final class SakKeyStoreManager extends BaseAttestation {

    public SakKeyStoreManager(final Context context, final String keyAlias) {
        super(context, keyAlias);
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final Key getPrivateKey() {
        Key key = null;
        try {
            if (this.keyStore == null) {
                this.keyStore = loadKeyStore();
            }
            if (this.keyStore != null) {
                // The entry is read with an empty password.
                key = this.keyStore.getKey(this.keyAlias, "".toCharArray());
            }
            this.log.debug("SAK private key is " + (key != null ? key.getAlgorithm() : "null"));
        } catch (final Exception e) {
            this.log.logErrorWithException("getPrivateKey error : ", e);
        }
        return key;
    }

    @Override
    public final synchronized void initKeyStore() {
        // Once keyStore is cached, the existence and chain checks are skipped, so they run at most
        // once while it stays set.
        if (this.keyStore != null) {
            return;
        }

        boolean keyExists = false;
        try {
            final KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
            androidKeyStore.load(null);
            // Anything other than a PrivateKeyEntry, or an exception while looking, counts as no
            // key.
            if (androidKeyStore.getEntry(this.keyAlias, null) instanceof KeyStore.PrivateKeyEntry) {
                this.log.debug("an instance of a PrivateKeyEntry");
                keyExists = true;
            }
        } catch (final Exception e) {
            this.log.logErrorWithException("existKeystore error : ", e);
        }

        if (keyExists) {
            this.log.debug("SAK key exists in KS.");
        } else {
            this.log.warn("Not an instance of a PrivateKeyEntry");
            generateKeyPair(this.keyAlias);
            // Attestation runs inside the log call and its result only reaches the log.
            this.log.debug("SAK key generates and attest : " + attestKey(this.keyAlias));
        }

        Certificate[] array = null;
        this.keyStore = loadKeyStore();
        if (this.keyStore != null) {
            try {
                array = this.keyStore.getCertificateChain(this.keyAlias);
            } catch (final Exception e) {
                this.log.logErrorWithException("getCertificateChain error : ", e);
            }
        }
        // Two or more certificates count as attested; a shorter or unreadable chain triggers
        // another attestKey whose outcome is only logged.
        if (array != null && array.length >= 2) {
            this.log.info("SAK certificates : " + array.length);
        } else {
            final boolean attested = attestKey(this.keyAlias);
            this.log.warn("Key pair exists. but certificate chain length < 2  : " + attested);
        }
    }

    public final boolean attestKey(final String alias) {
        boolean bool = false;
        try {
            final AttestationUtils attestationUtils = new AttestationUtils();
            // The fixed package-name bytes are the attestation challenge, and the returned chain
            // is stored back under the same alias.
            attestationUtils.storeCertificateChain(alias, attestationUtils.attestKey(alias, "com.samsung.android.fmm".getBytes("utf-8")));
            bool = true;
            this.log.info("SAK attestKey is successful.");
        } catch (final KeyStoreException | ProviderException e) {
            this.log.logErrorWithException("attestKey error : ", e);
        } catch (final UnsupportedEncodingException e2) {
            this.log.logErrorWithException("attestKey error : ", e2);
        }
        return bool;
    }

    public final KeyStore loadKeyStore() {
        KeyStore keyStore = null;
        try {
            final FmmLogger log = this.log;
            log.debug("Loadkeystore : " + "SAK");
            keyStore = null;
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                // load(null) opens the platform key store without a stream or password; on failure
                // null is returned, and getPrivateKey tries again on its next call.
                keyStore.load(null);
            } catch (final Exception e) {
                log.logErrorWithException("SupportSAK loadKeyStore error : ", e);
            }
        } catch (final Exception e) {
            this.log.logException(e);
        }
        return keyStore;
    }
}
