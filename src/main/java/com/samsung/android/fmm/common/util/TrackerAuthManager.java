/*
 * Builds authentication requests for a nonce from one of two key sources chosen at construction.
 * With SAK support it keeps an RSA pair named "FMEKeyStore" in AndroidKeyStore and attests it with
 * each nonce; otherwise it loads a BKS store from values given by FmmFontJNI and signs the nonce
 * with that store's key. The singleton keeps the first Context passed to getInstance. It also
 * checks token expiry stored in preferences and exports the public key of a separate
 * "ChaserKeyStore" pair.
 */
package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import app.json.JsonBuilder;
import app.json.JsonMapper;

import com.samsung.android.fmm.common.vo.TrackerAuthRequestVO;
import com.samsung.android.fmm.common.vo.TrackerAuthResponseVO;
import com.samsung.android.fmm.maze.FmmFontJNI;
import com.samsung.android.security.keystore.AttestationUtils;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.security.auth.x500.X500Principal;

public final class TrackerAuthManager {
	public final DebugLogger logger = new DebugLogger("TrackerManager");

	/**
	 * Set by initMazeParams and read by initKeyStore and getPrivateKey on the Maze path.
	 */
	public String storePassword;
	public String encodedStore;
	public String keyPassword;
	public String keyStoreAlias;
	/**
	 * Alias for all key lookups; initKeyStore replaces it with keyStoreAlias on the Maze path.
	 */
	public String keyStoreName = "FMEKeyStore";
	/**
	 * Chooses the key source; initMazeParams resets it to false, so after one failed SAK request
	 * every later call takes the Maze path.
	 */
	public boolean useSak;
	public KeyStore keyStore;

	public static TrackerAuthManager instance;

	public final Context context;

	public TrackerAuthManager(Context context) {
		this.context = context;
		try {
			if (DeviceUtil.isSakAttestationSupported()) {
				logger.debug("Use SAK attestation");
				// The pair is created only if missing, and useSak is set even when generation
				// fails, since generateKeyPair only logs errors.
				if (!RsaUtils.hasPrivateKeyEntry(keyStoreName)) {
					generateKeyPair(keyStoreName);
				}
				useSak = true;
			} else {
				logger.debug("Use Maze attestation");
				initMazeParams();
			}
			initKeyStore();
		} catch (Exception e) {
			logger.logException(e);
		}
	}
	
	/**
	 * Later calls ignore their context and return the first instance.
	 */
	synchronized public static TrackerAuthManager getInstance(Context context) {
		if (instance == null) {
			instance = new TrackerAuthManager(context);
		}
		return instance;
	}

	public boolean checkToken(int keyIndex, int keyOffset) {
		logger.debug("checkToken");
		try {
			// The preference key is the sum as decimal text, so index 3 with offset 10 reads key
			// "13".
			String value = FmmDeviceInfo.getInstance().getPrefixedValue(context, String.valueOf(keyIndex + keyOffset));
			JsonBuilder builder = new JsonBuilder();
			builder.serializeNulls = true;
			JsonMapper mapper = builder.create();
			TrackerAuthResponseVO response;
			if (TextUtils.isEmpty(value)) {
				response = null;
			} else {
				response = mapper.fromJson(TrackerAuthResponseVO.class, value);
			}
			if (response == null) {
				logger.debug("token not exist in pref");
				return false;
			}
			
			SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
			gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			
			// Both times are turned into GMT yyyyMMddHHmmss digits and compared as plain numbers;
			// the token counts as expired when expiry minus now is 60000 or less in that digit
			// form.
			long expiredTime = Long.parseLong(gmtFormat.format(response.getExpiredTime()));
			long currentTime = Long.parseLong(gmtFormat.format(new Date()));
			logger.debug("Expired Time : " + expiredTime + " ," + currentTime);
			if (expiredTime - currentTime <= 60000L) {
				logger.debug("Token Expired");
				return false;
			} 
			return true;
		} catch (Exception e) {
			logger.logException(e);
		}
		return false;
	}

	public void generateKeyPair(String alias) {
		try {
			logger.info("Generate key pair to interact chaser");
			
			// RSA 2048 key usable for signing and encryption, with SHA-256 and SHA-512 digests,
			// PKCS#1 paddings and a fixed certificate serial number.
			AlgorithmParameterSpec kpgSpec = new KeyGenParameterSpec.Builder(
					alias, 
					KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY | KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setCertificateSubject(new X500Principal("CN=" + alias))
				.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
				.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
				.setCertificateSerialNumber(BigInteger.valueOf(1337L))
				.setKeySize(2048)
				.build();
			KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(
					KeyProperties.KEY_ALGORITHM_RSA,
					"AndroidKeyStore");
			kpGenerator.initialize(kpgSpec);
			kpGenerator.generateKeyPair();
		} catch (Exception e) {
			logger.logErrorWithException("generateKeyPair error : ", e);
		}
	}

	public TrackerAuthRequestVO getAuthRequest(String nonce) {
		logger.debug("attestKey : " + nonce);
		TrackerAuthRequestVO vo = new TrackerAuthRequestVO();
		
		try {
			// An empty nonce skips SAK and goes straight to the Maze path.
			if (useSak && !TextUtils.isEmpty(nonce)) {
				vo = getSakAuthRequest(nonce);
				if (vo != null) {
					logger.debug("SAK Attestation success");
				} else {
					// When SAK attestation gives nothing, the Maze store is loaded and used for
					// this and all later calls.
					logger.error("SAK Key not exist");
					initMazeParams();
					initKeyStore();
					vo = getMazeAuthRequest(nonce);
				}
			} else {
				vo = getMazeAuthRequest(nonce);
			}
		} catch (Exception e) {
			logger.logErrorWithException("attestKey error : ", e);
		}
		if (vo != null) {
			// The nonce is copied into whichever request was built; null is returned when the
			// chosen path gives null.
			vo.setNonce(nonce);
		}

		return vo;
	}

	public String encodeCertChain(Certificate[] certificates) {
		String encodedChain = null;
		try {
			logger.debug("getCert : " + ((certificates == null) ? "empty" : Integer.valueOf(certificates.length)));
			if (certificates != null) {
				// Only the first two certificates are used; a shorter chain gives null.
				if (certificates.length < 2) {
					logger.debug("Wrong cert len");
				} else {
					byte[] derCertChain = new byte[certificates[0].getEncoded().length
									+ certificates[1].getEncoded().length];
					// Certificate 1's DER bytes come first, then certificate 0's, and the joined
					// bytes are Base64 encoded without line breaks.
					System.arraycopy(certificates[1].getEncoded(), 0, derCertChain, 0, certificates[1].getEncoded().length);
					System.arraycopy(certificates[0].getEncoded(), 0, derCertChain, certificates[1].getEncoded().length, certificates[0].getEncoded().length);
					encodedChain = Base64.encodeToString(derCertChain, Base64.NO_WRAP);
				}
			}
		} catch (Exception e) {
			this.logger.logException(e);
		}
		return encodedChain;
	}

	public TrackerAuthRequestVO getMazeAuthRequest(String nonce) {
		logger.debug("getMazeAuthInfo");
		TrackerAuthRequestVO result = null;
		try {
			// Certificates come from the loaded store under keyStoreName; the nonce's UTF-8 bytes
			// are then signed with SHA256withRSA using that store's private key.
			String certs = encodeCertChain(keyStore.getCertificateChain(keyStoreName));
			if (TextUtils.isEmpty(certs)) {
				logger.error("Invalid certs");
				return null;
			}

			result = new TrackerAuthRequestVO();
			result.setCerts(certs);

			PrivateKey privateKey = (PrivateKey) getPrivateKey();
			byte[] nonceBytes = nonce.getBytes(StandardCharsets.UTF_8);

			Signature sig = null;
			sig = Signature.getInstance("SHA256withRSA");
			sig.initSign(privateKey);
			sig.update(nonceBytes);

			byte[] signed = sig.sign();
			String signature = Base64.encodeToString(signed, Base64.NO_WRAP);

			result.setSignature(signature);
		} catch (Exception e) {
			logger.logException(e);
			// Any failure, including a null key or store, gives null rather than a partial
			// request.
			return null;
		}

		return result;
	}

	public Key getPrivateKey() {
		Key key = null;
		try {
			logger.debug("Get priv key : " + keyStoreName.length());
			// keyPassword protects the key entry in the Maze store.
			key = keyStore.getKey(keyStoreName, keyPassword.toCharArray());
		} catch (Exception e) {
			logger.logErrorWithException("getPrivateKey error : ", e);
		}
		return key;
	}

	public String getChaserPublicKey() {
		String publicKeyStr = "";
		try {
			logger.info("getPubkey to make chaser auth token");
			// The pair is created when no private key entry exists, and again if the certificate
			// is still missing once the store is loaded.
			if (!RsaUtils.hasPrivateKeyEntry("ChaserKeyStore")) {
				generateKeyPair("ChaserKeyStore");
			}
			
			KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
			ks.load(null);
			if (ks.getCertificate("ChaserKeyStore") == null) {
				logger.error("Generate key pair");
				generateKeyPair("ChaserKeyStore");
			}
			
			Certificate cert = ks.getCertificate("ChaserKeyStore");
			PublicKey publicKey = cert.getPublicKey();
			if (publicKey != null) {
				// Returns the Base64 of the X.509-encoded public key, or "" on any failure.
				publicKeyStr = new String(Base64.encode(publicKey.getEncoded(), Base64.NO_WRAP), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			logger.logException(e);
		}
		
		return publicKeyStr;
	}

	public TrackerAuthRequestVO getSakAuthRequest(String nonce) {
		TrackerAuthRequestVO result = null;
		try {
			logger.debug("storeCertificateChain");

			final AttestationUtils attestationUtils = new AttestationUtils();
			// The nonce bytes are the attestation challenge, and the new chain is stored under
			// keyStoreName before it is read back and encoded; this path adds no signature.
			final Iterable certificateChain = attestationUtils.attestKey(keyStoreName, nonce.getBytes(StandardCharsets.UTF_8));

			attestationUtils.storeCertificateChain(keyStoreName, certificateChain);

			String certs = encodeCertChain(keyStore.getCertificateChain(keyStoreName));
			if (TextUtils.isEmpty(certs)) {
				logger.error("Invalid certs");
				return null;
			}

			result = new TrackerAuthRequestVO();
			result.setCerts(certs);
		} catch (Exception e) {
			logger.logException(e);
		}

		return result;
	}

	public void initKeyStore() {
		logger.debug("init");
		logger.debug("Loadkeystore : " + (useSak ? "SAK" : "MAZE"));

		KeyStore store = null;

		try {
			if (!useSak) {
				// Maze path: the Base64 store bytes are opened as BKS with storePassword, and
				// keyStoreName becomes keyStoreAlias.
				try (ByteArrayInputStream certStoreStream = new ByteArrayInputStream(Base64.decode(encodedStore, Base64.NO_WRAP))) {
					keyStoreName = keyStoreAlias;
					KeyStore bksStore = KeyStore.getInstance("BKS");
					bksStore.load(certStoreStream, storePassword.toCharArray());
					store = bksStore;
				} catch (Exception e) {
					logger.logErrorWithException("loadKeyStore error : ", e);
				}
			} else {
				try {
					store = KeyStore.getInstance("AndroidKeyStore");
					store.load(null);
				} catch (Exception e) {
					logger.logErrorWithException("SupportSAK loadKeyStore error : ", e);
				}
			}
		} catch (Exception e) {
			logger.logException(e);
		}

		// keyStore is replaced even when loading failed, leaving it null.
		keyStore = store;
	}

	public void initMazeParams() {
		try {
			FmmFontJNI jni = new FmmFontJNI();

			// If any of these calls throws, the values set before it stay and useSak is not reset.
			storePassword = jni.font1();
			encodedStore = jni.font2(context);
			keyPassword = jni.font3();
			keyStoreAlias = jni.font4();

			useSak = false;
		} catch (Exception e) {
			logger.logException(e);
		}
	}

	public boolean hasToken(int keyIndex, int keyOffset) {
		return checkToken(keyIndex, keyOffset);
	}

	public TrackerAuthRequestVO createAuthRequest(String nonce) {
		return getAuthRequest(nonce);
	}

	public String getPublicKey() {
		return getChaserPublicKey();
	}
}
