/*
 * Stores a PolicyVO in preferences under "offlinePolicyV2" as JSON inside an encryption envelope.
 * writePolicy makes a fresh random 32-byte key and 16-byte IV, has AttestationManager encrypt
 * both, encrypts the policy JSON with the raw pair and saves the envelope; readPolicy undoes each
 * step in reverse. A failed read gives null and a failed write is only logged, so callers must
 * treat null as no stored policy.
 */
package com.samsung.android.fmm.common.security;

import app.json.JsonMapper;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.PolicyVO;

import app.compat.CompatUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public abstract class EncryptedPolicyStore {
	public static final FmmLogger LOG = new FmmLogger("SecurePreference");

	/**
	 * Shared source of the per-write key and IV bytes.
	 */
	public static final SecureRandom secureRandom = new SecureRandom();

	public static Object readPolicy(final Context context)
	{
		final String string = PrefUtil.getString(context, "offlinePolicyV2", true);
		if (!TextUtils.isEmpty(string)) {
			try {
				final JsonMapper jsonMapper = new JsonMapper();
				final EncryptionData encData = jsonMapper.fromJson(EncryptionData.class, string);
				if (encData != null) {
					if (encData.isValid()) {
						final byte[] decryptedKey = AttestationManager.getInstance(context).decrypt(encData.getKey());
						final byte[] decryptedIv = AttestationManager.getInstance(context).decrypt(encData.getIv());
						// The lengths must match what writePolicy generates (32-byte key, 16-byte
						// IV); anything else, including a failed unwrap, falls through to null.
						if (decryptedKey != null && decryptedKey.length == 32 && decryptedIv != null && decryptedIv.length == 16) {
							final byte[] policy = CompatUtils.decryptBytes(decryptedKey, encData.getPolicy(), decryptedIv);
							if (policy != null && policy.length > 0) {
								// Returned as Object, so callers cast it to PolicyVO.
								final Object result = jsonMapper.fromJson(PolicyVO.class, new String(policy, StandardCharsets.UTF_8));
								if (result != null) {
									return result;
								}
							}
						}
					}
				}
			} catch (final Exception e) {
				EncryptedPolicyStore.LOG.logException(e);
			}
		}
		return null;
	}

	public static void writePolicy(final Context context, final PolicyVO policy) {
		final JsonMapper jsonMapper = new JsonMapper();
		try {
			final EncryptionData encryptionData = new EncryptionData();
			final byte[] initialBytes = new byte[32];
			EncryptedPolicyStore.secureRandom.nextBytes(initialBytes);
			final byte[] array = new byte[16];
			EncryptedPolicyStore.secureRandom.nextBytes(array);
			encryptionData.setKey(AttestationManager.getInstance(context).encrypt(initialBytes));
			encryptionData.setIv(AttestationManager.getInstance(context).encrypt(array));
			// The raw key and IV encrypt the policy, but only their wrapped forms are stored, so
			// reading back depends on the same AttestationManager keys.
			encryptionData.setPolicy(CompatUtils.encryptBytes(initialBytes, jsonMapper.toJson(policy).getBytes(StandardCharsets.UTF_8), array));
			PrefUtil.putString(context, true, "offlinePolicyV2", jsonMapper.toJson(encryptionData));
		} catch (final Exception e) {
			EncryptedPolicyStore.LOG.logException(e);
		}
	}
}
