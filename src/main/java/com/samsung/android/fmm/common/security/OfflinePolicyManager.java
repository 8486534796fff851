/*
 * Keeps one lazily loaded PolicyVO per process and builds the byte payloads that go with it.
 * getPolicy loads once through loadPolicy, which reads EncryptedPolicyStore and, if nothing is
 * stored, saves a default policy keyed by a hashed device id. savePolicy writes through and
 * replaces the cached copy. The static helpers build a 15-byte header and a 12-byte encrypted key,
 * and applyFilter XORs an id with a filter and a round-seeded random stream; the last four methods
 * only forward to these.
 */
package com.samsung.android.fmm.common.security;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.vo.DeviceMarker;
import com.samsung.android.fmm.common.vo.MessageException;
import com.samsung.android.fmm.common.vo.ObfuscationInfo;
import com.samsung.android.fmm.common.vo.PolicyVO;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;

public final class OfflinePolicyManager implements DeviceMarker {

	public static final DebugLogger logger = new DebugLogger("OfflineFindingSpecV2");

	public static OfflinePolicyManager instance = null;

	/**
	 * Set once a policy is cached; loadPolicy does nothing while it is true.
	 */
	public boolean loaded = false;

	public PolicyVO policy = null;

	public String deviceId = null;

	/**
	 * Shared generator reseeded on every applyFilter call, which is why that method holds the
	 * object lock.
	 */
	public final Random random = new Random();

	public static byte[] encryptFilterKey(final byte[] keyBytes, final byte[] ivBytes, final int temperature) {
		try {
			// Layout is two temperature bytes, the key, then the same two bytes again; a 16-byte
			// key fills exactly 20 bytes, a shorter one leaves zero bytes at the end, and a longer
			// one overflows and ends in the catch with null. For temperature 300 the two bytes are
			// 0x01 and 0x2C.
			byte[] clearText = new byte[20];

			// set temperature
			clearText[0] = (byte) ((temperature >> 8) &0x00ff);
			clearText[1] = (byte) (temperature &0x00ff);

			System.arraycopy(keyBytes, 0, clearText, 2, keyBytes.length);

			// set temperature
			clearText[keyBytes.length+2] = clearText[0];
			clearText[keyBytes.length+3] = clearText[1];

			final SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
			final IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
			// PKCS5 padding turns the 20 bytes into 32 bytes of ciphertext, of which only the
			// first 12 are returned.
			byte[] encryptedKey = cipher.doFinal(clearText);

			byte[] encKey = new byte[12];
			System.arraycopy(encryptedKey, 0, encKey, 0, encKey.length);
			return encKey;

		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the shared instance, creating it on first use.
	 */
	synchronized public static OfflinePolicyManager getInstance() {
		if (instance == null)
			instance = new OfflinePolicyManager();

		return instance;
	}

	public static byte[] buildFilterHeader(final byte[] deviceId, final int year, final boolean isGpsValid, final boolean isRtcValid, final boolean isIMU) {
		/* byte 0 reserved, bytes 1-12 device id, byte 13 year (high 4 bits) and gps/rtc/imu flags (bits 3, 2, 1), byte 14 reserved */
		final byte[] header = new byte[15];
		header[0] = 0x00;

		header[0] = (byte) 0x00;
		// deviceId must hold at least 12 bytes or arraycopy throws; extra bytes are ignored.
		System.arraycopy(deviceId, 0, header, 1, 12);

		byte year_r = (byte) year;
		byte gps_r = (byte) (isGpsValid ? 0x01 : 0x00);
		byte rtc_r = (byte) (isRtcValid ? 0x01 : 0x00);
		byte imu_r = (byte) (isIMU ? 0x01 : 0x00);

		// Only the low four bits of year survive in this byte; year 5 with GPS and IMU valid and
		// RTC invalid gives 0x50 | 0x08 | 0x02 = 0x5A, and bit 0 is always zero.
		header[13] = (byte) ((year_r << 4) | ((gps_r) << 3) | ((rtc_r) << 2) | ((imu_r) << 1));
		header[14] = 0x00;

		return header;
	}

	/**
	 * Prefixes the first four characters of the id to the hex SHA-256 digest of the id followed by "findMyMobile".
	 */
	public static String hashDeviceId(final String deviceId) {
		try {
			final String input = deviceId + "findMyMobile";
			final MessageDigest digest = MessageDigest.getInstance("SHA-256");
			final byte[] hash = digest.digest(input.getBytes("UTF-8"));
			// For "abcdef" this gives "abcd" followed by 64 hex digits; an id shorter than four
			// characters is used whole, and a null id throws NullPointerException here.
			return ((deviceId.length() >= 4) ? deviceId.substring(0, 4) : deviceId) + Hex.toHexString(hash);
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return deviceId;
	}

	public byte[] applyFilter(final byte[] id, final byte[] filter, final int round) {
		synchronized (this) {
			if (id == null || filter == null) {
				return null;
			}
			if (id.length > filter.length) {
				final MessageException exception = new MessageException();
				exception.message = "Applying obfuscation filter error : id(" + Hex.toHexString(id) + ") vs filter(" + Hex.toHexString(filter) + ") ";
				throw exception;
			}

			final Random random = this.random;
			// Seeding with the round makes the mask repeat for that round, so applying the same
			// filter and round twice restores the original id.
			random.setSeed(round);

			final byte[] byteList = new byte[id.length];
			random.nextBytes(byteList);

			final byte[] ret = new byte[id.length];
			for (int i = 0; i < id.length; i++) {
				ret[i] = (byte) (id[i] ^ filter[i] ^ byteList[i]);
			}
			return ret;
		}
	}

	public byte[] applyFilterForTime(final byte[] id, final long time, final ObfuscationInfo obfuscationInfo) {
		synchronized (this) {
			if (id != null) {
				// time / 1000 is divided by the round length with integer division; for time
				// 3,600,000 and a round of 600 the index is 3600 / 600 = 6, and a round length of
				// zero throws ArithmeticException.
				int round = (int) (time / 1000) / obfuscationInfo.getRound();
				return applyFilter(id, obfuscationInfo.getFilter(round), round);
			}
			return null;
		}
	}

	synchronized public PolicyVO getPolicy(final Context ctx) {
		if (!loaded) {
			// The Secure setting "android_id" is the device id for the first load.
			final String findDeviceId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
			loadPolicy(ctx, findDeviceId);
			logger.info("V2 getPolicy : first loading.===========================\n" + policy);
		}
		return this.policy;
	}

	synchronized public void loadPolicy(final Context ctx, final String deviceId) {
		if (!loaded) {
			this.deviceId = deviceId;
			PolicyVO policy = (PolicyVO) EncryptedPolicyStore.readPolicy(ctx);
			if (policy != null) {
				loaded = true;
				this.policy = policy;
				this.policy.getFindNode().setVersion(DeviceUtil.getFmmVersionCode(ctx));
				logger.debug("V2 loadPolicy from EncryptedPreference : " + this.policy);
			} else {
				logger.debug("V2 policy is empty.");
				String finalDeviceId;
				if (deviceId == null) {
					finalDeviceId = AndroidUtil.getDeviceId(ctx);
				} else {
					finalDeviceId = deviceId;
				}

				// The default is built from the hashed id; if it passes isValid, savePolicy caches
				// it and sets loaded.
				PolicyVO defaultPolicy = PolicyVO.getDefaultPolicy(OfflinePolicyManager.hashDeviceId(finalDeviceId));
				savePolicy(ctx, defaultPolicy);
				logger.debug("V2 loadPolicy from defaultPolicy : " + this.policy);
			}

			// Fills a missing find-node id with the hash of the given id, or of AndroidUtil's id
			// when none was given.
			if (this.policy.getFindNode().getId() == null) {
				this.policy.getFindNode().setId(hashDeviceId(deviceId != null ? deviceId : AndroidUtil.getDeviceId(ctx)));
			}
		}
	}

	synchronized public boolean savePolicy(final Context ctx, final PolicyVO policy) {
		// An invalid policy is neither stored nor cached, and false is returned.
		if (!policy.isValid()) {
			return false;
		}
		if (policy.getFindNode().getId() == null) {
			policy.getFindNode().setId(hashDeviceId(deviceId));
		}
		policy.getFindNode().setVersion(DeviceUtil.getFmmVersionCode(ctx));
		EncryptedPolicyStore.writePolicy(ctx, policy);
		logger.info("V2 SavePolicy was completed. : " + policy);
		this.policy = policy;
		loaded = true;
		
		return true;
	}

	// The privacy-id builders above under the names other callers use.

	public static byte[] createPrivacyId(final byte[] keyBytes, final byte[] ivBytes, final int seq) {
		return encryptFilterKey(keyBytes, ivBytes, seq);
	}

	public static byte[] buildLostData(final byte[] deviceId, final int year, final boolean isGpsValid, final boolean isRtcValid, final boolean isIMU) {
		return buildFilterHeader(deviceId, year, isGpsValid, isRtcValid, isIMU);
	}

	public byte[] obfuscate(final byte[] id, final long time, final ObfuscationInfo obfuscationInfo) {
		return applyFilterForTime(id, time, obfuscationInfo);
	}

	/** The policy that request headers carry (getPolicy). */
	public PolicyVO getAuthValue(final Context ctx) {
		return getPolicy(ctx);
	}
}
