/*
 * Gives each attestation back end a key store holder, an alias and a logger, plus RSA helpers that
 * use whatever keys the subclass exposes. Subclasses supply getType, getPrivateKey and
 * initKeyStore, and the constructor calls initKeyStore, so a subclass's store is loaded before its
 * own constructor body runs. decryptString and getPublicKey2 catch every exception and return null
 * instead.
 */
package com.samsung.android.fmm.common.security;

import app.location.MiscUtils;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import com.samsung.android.fmm.common.util.FmmLogger;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.security.auth.x500.X500Principal;

public abstract class BaseAttestation {
	public final Context context;
	public KeyStore keyStore;
	/**
	 * Default alias; MazeAttestation replaces it with the alias it loads with its store.
	 */
	public String keyAlias = "FindMyMobile";
	public final FmmLogger log;
	public abstract int getType();

	public abstract Key getPrivateKey();

	public BaseAttestation(Context context, String tag) {
		this.context = context;
		log = new FmmLogger(tag);
		// This runs before subclass field initializers, so a subclass field given an initializer
		// would be reset after this call. MazeAttestation's fields have none, so the values it
		// loads here are kept.
		initKeyStore();
	}

	public final String decryptString(String encyrpData) {
		String decryptString = null;
		try {
			Key privateKey = getPrivateKey();
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			// The input is Base64 text. The cipher output is read one byte at a time and collected
			// before being decoded as UTF-8.
			CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(encyrpData, Base64.NO_WRAP)), cipher);
			ArrayList<Byte> values = new ArrayList<>();
			int nextByte;
			while ((nextByte = cipherInputStream.read()) != -1) {
				values.add((byte) nextByte);
			}
			byte[] bytes = new byte[values.size()];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = values.get(i);
			}
			decryptString = new String(bytes, 0, bytes.length, StandardCharsets.UTF_8);
		} catch (Exception e) {
			log.logErrorWithException("decryptString error : "
					+ MiscUtils.sakTypeName(getType())
					+ " ", e);
		}
		// Failure is signalled by null, not "", and callers test for it with TextUtils.isEmpty.
		return decryptString;
	}

	/**
	 * Creates a 2048-bit RSA pair inside the Android key store under the given alias. Errors are
	 * logged and swallowed, so callers must check for the certificate afterwards.
	 */
	public final void generateKeyPair(String alias) {
		try {
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
			// Purposes 15: encrypt, decrypt, sign and verify
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias, 15).setCertificateSubject(new X500Principal("CN=" + alias)).setDigests("SHA-256", "SHA-512").setSignaturePaddings("PKCS1").setEncryptionPaddings("PKCS1Padding").setCertificateSerialNumber(BigInteger.valueOf(1337L)).setKeySize(2048);
			keyPairGenerator.initialize(builder.build());
			keyPairGenerator.generateKeyPair();
		} catch (Exception e) {
			log.logErrorWithException("generateKeyPair error : ", e);
		}
	}

	/**
	 * The key comes from the certificate stored under keyAlias, and a missing certificate first
	 * triggers generateKeyPair for that alias. Any exception, including one from a certificate
	 * that is still missing, yields null.
	 */
	public final PublicKey getPublicKey2() {
		PublicKey publicKey = null;
		try {
			if (keyStore != null) {
				if (keyStore.getCertificate(keyAlias) == null) {
					log.logError("Generate key pair");
					generateKeyPair(keyAlias);
				}
				publicKey = keyStore.getCertificate(keyAlias).getPublicKey();
			} else {
				log.logError("KeyStore is null");
			}
		} catch (Exception e) {
			log.logErrorWithException("getPublicKey error : ", e);
		}

		return publicKey;
	}

	public abstract void initKeyStore();
}
