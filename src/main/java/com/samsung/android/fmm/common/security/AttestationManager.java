/*
 * Chooses among attestation back ends and uses their keys to sign, encrypt and decrypt, falling
 * back from one to the next. A single lazily created instance builds the list once: the
 * SakKeyStoreManager entry when DeviceUtil reports it supported, then the Maze entry. Most
 * operations walk that list in order and return the first result that succeeds. attest signs a
 * payload and fills a JSON object with a certificate pair, the signature and the payload. The
 * other methods use RSA with PKCS#1 padding, and failures are logged per back end rather than
 * thrown.
 */
package com.samsung.android.fmm.common.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.location.MiscUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.json.JSONObject;

public final class AttestationManager {

	public static final FmmLogger log = new FmmLogger("AttestationUtil");
	public static AttestationManager instance;
	public final ArrayList<BaseAttestation> attestations = new ArrayList<>();

	public AttestationManager(Context context) {
		// Both objects are constructed even when SAK is unsupported, so the initKeyStore of each
		// runs here whichever of them ends up in the list.
		SakKeyStoreManager sakKeyStoreManager = new SakKeyStoreManager(context, "SAKAttestation");
		MazeAttestation mazeAttestation = new MazeAttestation(context, "MazeAttestation");

		// The list order is the order in which attestations are tried, so SAK is added first
		if (DeviceUtil.isSakAttestationSupported()) {
			attestations.add(sakKeyStoreManager);
		}

		attestations.add(mazeAttestation);
	}

	/**
	 * The Context from the first call is kept for the life of the instance, and later calls ignore
	 * their argument.
	 */
	public static synchronized AttestationManager getInstance(Context context) {
		if (instance == null) {
			instance = new AttestationManager(context);
		}
		return instance;
	}

	public final int attest(String payload, JSONObject jsonContent) {
		for (BaseAttestation attestation : attestations) {
			Certificate[] chain = null;
			try {
				KeyStore keyStore = attestation.keyStore;
				if (keyStore != null) {
					chain = keyStore.getCertificateChain(attestation.keyAlias);
				}
			} catch (Exception e) {
				attestation.log.logErrorWithException("getCertificateChain error : ", e);
			}
			if (chain != null) {
				// With fewer than two certificates the pair cannot be built, so this back end is
				// skipped with a warning and the next is tried.
				if (chain.length >= 2) {
					try {
						// The buffer holds chain[1] followed by chain[0]. With encodings of 800
						// and 700 bytes, bytes 0 to 799 come from chain[1] and bytes 800 to 1499
						// from chain[0], and all 1500 are Base64-encoded into "certs".
						byte[] certBytes = new byte[chain[0].getEncoded().length
								+ chain[1].getEncoded().length];
						System.arraycopy(chain[1].getEncoded(), 0, certBytes, 0, chain[1].getEncoded().length);
						System.arraycopy(chain[0].getEncoded(), 0, certBytes, chain[1].getEncoded().length, chain[0].getEncoded().length);
						// "certs" is written before signing, so if signing fails, jsonContent
						// keeps this back end's certs until a later entry overwrites them.
						jsonContent.put("certs", Base64.encodeToString(certBytes, Base64.NO_WRAP));
						PrivateKey privateKey = (PrivateKey) attestation.getPrivateKey();
						byte[] payloadBytes = payload.getBytes(StandardCharsets.UTF_8);
						Signature signature = Signature.getInstance("SHA256withRSA");
						signature.initSign(privateKey);
						signature.update(payloadBytes);
						byte[] signedBytes = signature.sign();
						if (signedBytes != null) {
							jsonContent.put("signature", Base64.encodeToString(signedBytes, Base64.NO_WRAP));
							jsonContent.put("data", payload);
							String sakName = attestation.getClass().getSimpleName();
							log.debug("Attestation success : ".concat(sakName));

							// The caller learns which back end signed from its type code. 4 is
							// returned only when no entry produced a signature.
							return attestation.getType();
						}
					} catch (Exception e) {
						attestation.log.logException(e);
					}
				} else {
					attestation.log.warn(("GetCertificateChain crt length ERROR: " + chain.length));
				}
			} else {
				attestation.log.logError("GetCertificateChain crt length 0");
			}
		}
		return 4;
	}

	/**
	 * Each back end's private key is tried on the raw ciphertext. A cipher error or empty output
	 * moves on to the next entry, and null is returned when none yields bytes.
	 */
	public final byte[] decrypt(byte[] encryptData) {
		log.debug("decryptString : " + ((encryptData != null) ? encryptData.length : ""));

		for (BaseAttestation attestation : attestations) {

			byte[] decryptData = null;
			log.debug("Decrypt : " + attestation.getClass().getSimpleName());
			try {
				Key privateKey = attestation.getPrivateKey();
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.DECRYPT_MODE, privateKey);
				decryptData = cipher.doFinal(encryptData);
			} catch (Exception e) {
				attestation.log.logErrorWithException("decryptString error : "
						+ MiscUtils.sakTypeName(attestation.getType())
						+ " ", e);
			}
			if (decryptData != null && decryptData.length > 0) {
				log.debug("Decryption success.(length) : " + decryptData.length);
				return decryptData;
			}
		}
		log.debug("Decryption fail");
		return null;
	}

	/**
	 * Only entries whose type equals the argument are tried. The result is "" when no entry has
	 * that type; otherwise it is whatever the last matching entry returned, which BaseAttestation
	 * makes null on error.
	 */
	public final String decryptWithType(int type, String encrypt) {
		log.debug("decryptString : " + encrypt);
		String decryptString = "";
		for (BaseAttestation attestation : attestations) {
			if (attestation.getType() == type) {
				log.debug("Decrypt : " + attestation.getClass().getSimpleName());
				decryptString = attestation.decryptString(encrypt);
				if (!TextUtils.isEmpty(decryptString)) {
					return decryptString;
				}
			}
		}
		log.debug("Decryption fail");
		return decryptString;
	}

	/**
	 * Tries every entry regardless of type; the first non-empty plaintext wins.
	 */
	public final String decryptString(String encrypt) {
		log.debug("decryptString : " + encrypt);
		String decryptString = "";
		for (BaseAttestation attestation : attestations) {
			log.debug("Decrypt : " + attestation.getClass().getSimpleName());
			decryptString = attestation.decryptString(encrypt);
			if (!TextUtils.isEmpty(decryptString)) {
				return decryptString;
			}
		}
		log.debug("Decryption fail");
		return decryptString;
	}

	public final String decryptGattMessage(String encyrpData) {
		log.debug(("decryptStringForGattMessage : ".concat(encyrpData)));
		String decryptString = "";

		// With the list the constructor builds, this is the Maze entry either way: index 0 when it
		// stands alone, index 1 when the SakKeyStoreManager entry precedes it.
		BaseAttestation attestation = attestations.size() == 1 ? attestations.get(0) : attestations.get(1);

		decryptString = attestation.decryptString(encyrpData);
		if (!TextUtils.isEmpty(decryptString)) {
			return decryptString;
		}
		log.debug("Decryption fail");
		return decryptString;
	}

	/**
	 * Empty input leaves encryptData null for every entry, so the result is null. PKCS#1 v1.5
	 * padding caps the input at the key size in bytes minus 11, for example 245 bytes for a
	 * 2048-bit key.
	 */
	public final byte[] encrypt(byte[] data) {
		for (BaseAttestation attestation : attestations) {
			byte[] encryptData = null;
			log.debug("Encrypt : " + attestation.getClass().getSimpleName());
			try {
				PublicKey publicKey = attestation.getPublicKey2();

				if (data.length > 0) {
					Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					cipher.init(Cipher.ENCRYPT_MODE, publicKey);
					encryptData = cipher.doFinal(data);
				}
			} catch (Exception e) {
				attestation.log.logErrorWithException("encryptString error : "
						+ MiscUtils.sakTypeName(attestation.getType())
						+ " ", e);
			}
			if (encryptData != null && encryptData.length > 0) {
				log.debug("Encryption success(length) : " + encryptData.length);
				return encryptData;
			}
		}
		log.debug("Encryption fail");
		return null;
	}

	public final String encryptForMcfToken(String inStr) {
		// Encrypts the private id with the public key of each Maze attestation
		log.debug("getMcfToken : " + ((inStr != null) ? inStr.length() : ""));
		String retString = null;
		if (TextUtils.isEmpty(inStr)) {
			log.logError("Private id is empty");
			return retString;
		}
		// Every type-3 entry is processed and the last one's outcome wins, so a failure there
		// resets the result to null even after an earlier success.
		for (BaseAttestation attestation : attestations) {
			if (attestation.getType() == 3) {
				try {
					PublicKey publicKey = attestation.getPublicKey2();
					if (inStr != null && inStr.length() > 0) {
						Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
						cipher.init(Cipher.ENCRYPT_MODE, publicKey);
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						CipherOutputStream cipherOut = new CipherOutputStream(outputStream, cipher);
						cipherOut.write(inStr.getBytes(StandardCharsets.UTF_8));
						// Closing the stream runs the cipher's final step, so the ciphertext is in
						// outputStream only after close().
						cipherOut.close();
						byte[] cryptogram = outputStream.toByteArray();
						retString = Base64.encodeToString(cryptogram, Base64.NO_WRAP);
					}
				} catch (Exception e) {
					attestation.log.logErrorWithException("encryptString error : "
							+ MiscUtils.sakTypeName(attestation.getType())
							+ " ", e);
					retString = null;
				}
			}
		}
		return retString;
	}
}
