/*
 * Backs attestation type 3 with a BKS key store rebuilt from values supplied by a native helper.
 * initKeyStore loads those values and the store once. getPrivateKey reloads either one on demand
 * if it is missing, then reads the private key under the alias the store was loaded with.
 */
package com.samsung.android.fmm.common.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fmm.maze.FmmFontJNI;

import java.io.ByteArrayInputStream;
import java.security.Key;
import java.security.KeyStore;

public final class MazeAttestation extends BaseAttestation {
	public String storePassword;
	public String storeData;
	public String keyPassword;
	public String alias;

	public MazeAttestation(Context context, String tag) {
		super(context, tag);
	}

	@Override
	public final int getType() {
		return 3;
	}

	@Override
	public final Key getPrivateKey() {
		Key privateKey = null;
		try {
			if (keyStore == null) {
				log.logError("key store is null");
				// A failed load leaves keyStore null, so the next call tries again.
				keyStore = loadKeyStore();
			}

			if (TextUtils.isEmpty(keyPassword)) {
				// Checked after the store reload because loadKeyStore refreshes the values only
				// when alias or storeData is empty.
				loadJniValues();
			}
			if (keyStore != null) {
				privateKey = keyStore.getKey(keyAlias, keyPassword.toCharArray());
			}
		} catch (Exception e) {
			log.logErrorWithException("getPrivateKey error : ", e);
		}
		return privateKey;
	}

	@Override
	public final synchronized void initKeyStore() {
		if (keyStore != null) {
			return;
		}
		loadJniValues();
		keyStore = loadKeyStore();
	}

	public final void loadJniValues() {
		// Each call creates a fresh native helper and overwrites all four fields.
		FmmFontJNI jni = new FmmFontJNI();
		storePassword = jni.font1();
		storeData = jni.font2(context);
		keyPassword = jni.font3();
		alias = jni.font4();
	}

	public final KeyStore loadKeyStore() {
		KeyStore rtnKeystore = null;
		log.debug("Load keystore : Maze");
		try {
			if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(storeData)) {
				loadJniValues();
			}
		} catch (Exception e) {
			log.logException(e);
			return null;
		}
		// storeData is Base64 text. Decoding it and loading it with storePassword gives the BKS
		// store, and any failure returns null.
		try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(storeData, Base64.NO_WRAP))) {
			// 'Alias' is defined as a keyAlias here
			keyAlias = alias;
			// keyAlias has already been switched here, so it keeps the loaded alias even when
			// loading the store throws.
			KeyStore loadedKeystore = KeyStore.getInstance("BKS");
			loadedKeystore.load(byteArrayInputStream, storePassword.toCharArray());
			rtnKeystore = loadedKeystore;
		} catch (Exception e) {
			log.logErrorWithException("loadKeyStore error : ", e);
		}
		return rtnKeystore;
	}
}
