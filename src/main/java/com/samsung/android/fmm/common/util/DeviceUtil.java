/*
 * Static helpers that read device and app state (network, settings, hardware features, installed
 * packages, modes) from system services, properties and settings, and that mask, encode, hash or
 * compress strings. Many checks catch any exception, log it through a shared logger and fall back
 * to false, an empty string or "NONE", so callers get a value instead of an exception. Some
 * methods rely on shared sentinels: getAppVersion yields "NONE" when a package lookup fails, which
 * isFindAppInstalled and isOneConnectInstalled test for, and isMultiAdvertiseSupported caches its
 * answer in preferences under SUPPORT_MULTI_ADVT. Methods near the end mostly forward to earlier
 * ones.
 */
package com.samsung.android.fmm.common.util;

import com.samsung.android.emergencymode.SemEmergencyManager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.SemSystemProperties;
import android.os.SystemProperties;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.service.reactive.ReactiveServiceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public abstract class DeviceUtil {
	public static final FmmLogger logger = new FmmLogger("DeviceUtil");

	public static final String[] usModelNames = new String[] {"SM-G950U", "SM-G955U", "SM-N950U", "SM-G960U",
			"SM-G965U", "SM-N960U", "SM-G970U", "SM-G973U",
			"SM-G975U", "SM-G988U", "SM-G986U", "SM-G981U",
			"SM-N970U", "SM-N975U"};
	public static final String[] vModelNames = new String[] {"SM-N976V", "SM-G981V",
				"SM-T727V", "SM-T867V", "SM-G935V", "SM-A015V", "SM-A516V", "SM-A716V",
				"SM-T597V", "SM-T387V", "SM-T387VK", "SM-T378V", "SM-T827V", "SM-T837V",
				"SM-J327V", "SM-J327VPP", "SM-J337V", "SM-J337VPP", "SM-J727V", "SM-J727VPP",
				"SM-J737V", "SM-J737VPP", "SM-G930V"};

	public static boolean isPrimaryFeatureEnabled() {
		return AndroidUtil.isFlip();
	}

	public static boolean isSecondaryFeatureEnabled() {
		return AndroidUtil.isFold();
	}

	/**
	 * Any version property above 50000, such as 50100, returns false before the country is read.
	 * Otherwise the CountryISO feature value is compared with JP ignoring case, and any exception
	 * gives false.
	 */
	public static boolean isJapanCountry() {
		try {
			if (DeviceUtil.getOneUiVersion() > 50000) {
				logger.info("OneUI5.1 not supports galaxy keywords for jpn");
				return false;
			}
			return "JP".equalsIgnoreCase(SemCscFeature.getInstance().getString("CountryISO"));
		} catch (Exception e2) {
			logger.logException(e2);
			return false;
		}
	}

	/**
	 * Type 1 (Wi-Fi) is tried before type 0 (mobile); the first one that is available and
	 * connected or connecting makes the result true.
	 */
	public static boolean isNetworkAvailable(Context context) {
		if (DeviceUtil.isNetworkTypeAvailable(context, 1)) {
			logger.debug("Wifi is available");
			return true;
		}
		if (DeviceUtil.isNetworkTypeAvailable(context, 0)) {
			logger.verbose("3G is available");
			return true;
		}
		logger.verbose("Network access is not available");
		return false;
	}

	/**
	 * networkType is a legacy ConnectivityManager type constant; a missing service, no info for
	 * that type, or any exception all count as unavailable.
	 */
	public static boolean isNetworkTypeAvailable(Context context, int networkType) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
		try {
			if (connectivityManager == null) {
				logger.verbose("Network access is not available.");
				return false;
			}
			NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networkType);
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			logger.logError("Network access is not available: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Unlike isNetworkTypeAvailable, this looks only at the active network, of any type, and does
	 * not require isAvailable.
	 */
	public static boolean isAnyNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
		if (connectivityManager != null) {
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDarkMode(Context context) {
		boolean isNightMode = false;
		try {
			// 48 masks the night-mode bits of uiMode and 32 is the night-yes value, so only an
			// explicit night configuration gives true; undefined or not-night gives false.
			int currentNightMode = context.getResources().getConfiguration().uiMode & 48;
			if (currentNightMode == 32) {
				isNightMode = true;
			}
		} catch (Exception e) {
			logger.logException(e);
			return false;
		}
		return isNightMode;
	}

	public static boolean isMasterSwitchOn(Context context) {
		return AndroidUtil.isRemoteControlEnabled(context);
	}

	public static boolean isFindAppInstalled(Context context) {
		boolean isInstalled = false;
		try {
			// getAppVersion returns NONE when the package lookup fails, so any other result, even
			// an empty string, counts as installed.
			return "NONE".equals(DeviceUtil.getAppVersion(context, "com.samsung.android.app.find")) ? false : true;
		} catch (Exception e) {
			logger.logErrorWithException("Error checking Samsung Find app installation", e);
			return isInstalled;
		}
	}

	public static boolean isShopDemoMode(Context context) {
		// Only the exact value 1 counts; a missing setting defaults to 0.
		return Settings.Secure.getInt(context.getContentResolver(), "shopdemo", 0) == 1;
	}

	public static boolean isReactivationLockSupported(Context context) {
		FmmLogger fmmLogger = ReactiveLockUtils.LOG;
		try {
			// From API 34 on, the result is false without asking the service. Below that, support
			// states 1 and 3 count as supported and every other state does not.
			if (Build.VERSION.SDK_INT >= 34) {
				fmmLogger.info("Reactivation lock was eos");
			} else {
				ReactiveServiceManager reactiveServiceManager = new ReactiveServiceManager(context);
				int reactLockFeatureState = reactiveServiceManager.getServiceSupport();
				if (reactLockFeatureState == 1 || reactLockFeatureState == 3) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			fmmLogger.logException(e);
			return false;
		}
	}

	public static void initLogger() {
		FmmLogger fmmLogger = AndroidUtil.log;
	}

	public static boolean isSakAttestationSupported() {
		// An unset property reads as the empty default and gives false; otherwise the key type
		// text only has to contain sak somewhere.
		if (TextUtils.isEmpty(SemSystemProperties.get("ro.security.keystore.keytype", ""))) {
			logger.debug("KeyType is null");
			return false;
		}
		boolean isSupported = SemSystemProperties.get("ro.security.keystore.keytype", "").contains("sak");
		logger.info("SAK attestation support : " + isSupported);
		return isSupported;
	}

	public static boolean isUwbSupported(Context context) {
		boolean ret = context.getPackageManager().hasSystemFeature("samsung.hardware.uwb");
		logger.verbose("isSupportUWB : " + ret);
		return ret;
	}

	public static boolean isTabletDevice() {
		String deviceCharacteristics = SystemProperties.get("ro.build.characteristics");
		// Matching is by substring, so any characteristics value containing tablet matches, and a
		// null property gives false.
		return deviceCharacteristics != null && deviceCharacteristics.contains("tablet");
	}

	public static boolean isUserUnlocked(Context context) {
		UserManager userManager = context.getSystemService(UserManager.class);
		if (userManager != null) {
			return userManager.isUserUnlocked();
		}
		logger.warn("isUserUnlocked : UserManager is null");
		return false;
	}

	public static String maskJsonData(JSONObject jsonObj) {
		if (TextUtils.isEmpty(jsonObj.toString())) {
			return "";
		}
		// Reparsing the text makes a copy, so the caller's object is left unchanged. If reparsing
		// fails, this starting empty object survives and "{}" is returned.
		JSONObject maskingJsonObject = new JSONObject();
		try {
			maskingJsonObject = new JSONObject(jsonObj.toString());
			String[] sensitiveKeys = {
				"latitude", "longitude", "lat", "lng"
			};
			// Only top-level keys are replaced; a nested object such as {"loc":{"lat":1}} keeps
			// its coordinates.
			for (String key : sensitiveKeys) {
				if (maskingJsonObject.has(key)) {
					maskingJsonObject.put(key, "*******");
				}
			}
		} catch (Exception e) {
			LogUtils.log.logException(e);
		}
		return maskingJsonObject.toString();
	}

	public static String maskLogString(String logString) {
		if (!TextUtils.isEmpty(logString)) {
			try {
				// A parse failure lands in the catch, and a null sanitized result falls through.
				// Both reach the Base64 step below, where flag 2 (NO_WRAP) keeps line breaks out
				// of the output. Null and empty strings skip all of this and come back unchanged.
				String maskedJson = LogUtils.sanitizeLogJson(new JSONObject(logString));
				if (maskedJson != null) {
					return maskedJson;
				}
			} catch (Exception e) {
				LogUtils.log.logException(e);
			}
			// Text that is not JSON is Base64 encoded instead
			logString = Base64.encodeToString(logString.getBytes(StandardCharsets.UTF_8), 2);
		}
		return logString;
	}

	public static String maskValue(String logString) {
		return LogUtils.maskValue(logString);
	}

	public static String maskIdentifier(String logString) {
		try {
			if (!TextUtils.isEmpty(logString)) {
				// Six colon-separated parts keep the first two parts without their colons, so
				// AA:BB:CC:DD:EE:FF becomes AABB*******. Any other text keeps its first four
				// characters, so abcdef becomes abcd*******, and text shorter than four characters
				// becomes just *******.
				if (logString.split(":").length == 6) {
					logString = logString.split(":")[0] + logString.split(":")[1] + "*******";
				} else {
					logString = (TextUtils.isEmpty(logString) || logString.length() < 4 ? "" : logString.substring(0, 4)) + "*******";
				}
			}
		} catch (Exception e) {
			LogUtils.log.logException(e);
		}
		return logString;
	}

	public static void sendMdeNotification(Context context) {
		try {
			AndroidUtil.log.info("sendMDENotify");
			// setPackage limits delivery to the settings intelligence package. The extras carry
			// this app's package name and a fixed shortcut id, and any failure is logged, not
			// thrown.
			Intent intent = new Intent("com.samsung.intent.action.MDE_SUGGESTION_NOTIFY");
			intent.setPackage("com.android.settings.intelligence");
			intent.putExtra("senderPackageName", "com.samsung.android.fmm");
			intent.putExtra("shortcutId", "AS-14");
			context.sendBroadcast(intent);
		} catch (Exception e) {
			AndroidUtil.log.logException(e);
		}
	}

	public static void setDownloadBlock(boolean isBlocked) {
		FmmLogger fmmLogger = AndroidUtil.log;
		// The counter records failures of two independent paths, the vault keeper flag and the
		// sysfs file. The second path runs even if the first fails, and the combined error is
		// logged only when the count reaches 2, meaning both failed.
		int downloadBlockFailCounter = 0;
		try {
			fmmLogger.debug("Start download and upload mode block (RPMB): " + isBlocked);
			VaultKeeperUtil.setSecureFlag2(isBlocked ? 1 : 0);
		} catch (Exception e2) {
			downloadBlockFailCounter = 0 + 1;
			fmmLogger.warnWithException("Download block error message is null", e2);
		}
		fmmLogger.debug("Start download and upload mode block (Param): " + isBlocked);
		String status = isBlocked ? "1" : "0";
		// The node gets the text 1 to block or 0 to unblock; try-with-resources closes the writer
		// even when the write throws.
		try (FileWriter writer = new FileWriter("/sys/class/sec/sec_debug/FMM_lock")) {
			writer.write(status);
			fmmLogger.debug("Setting success");
		} catch (Exception e3) {
			downloadBlockFailCounter++;
			fmmLogger.warnWithException("Download block error message is null", e3);
		}
		if (downloadBlockFailCounter > 1) {
			fmmLogger.logError("Download block error in both method : vault-keeper and param partition.");
		}
	}

	/**
	 * Synchronized on the class, like the other setting readers and writers here, so these calls
	 * do not interleave. The analytics status is updated with the value even when putInt reports
	 * false; only the log shows the result.
	 */
	public static synchronized void setSecureSetting(int value, Context context, String key) {
		boolean result = Settings.Secure.putInt(context.getContentResolver(), key, value);
		logger.debug("setSecureSettingValue : " + key + " , " + value + " , " + result);
		AnalyticsUtil.setSettingStatus(value, context, key);
	}

	/**
	 * Same as setSecureSetting but on system settings, and the putInt result is returned to the
	 * caller.
	 */
	public static synchronized boolean setSystemSetting(int value, Context context, String key) {
		boolean result = Settings.System.putInt(context.getContentResolver(), key, value);
		logger.debug("setSystemSettingValue : " + key + " , " + value + " , " + result);
		AnalyticsUtil.setSettingStatus(value, context, key);
		return result;
	}

	public static String getEmergencyModeSupported(Context context) {
		return AndroidUtil.getEmergencyModeSupport(context, "isEmergencyModeSupported");
	}

	public static boolean isMultiAdvertiseSupported(Context context) {
		FmmLogger fmmLogger = AndroidUtil.log;
		boolean isMultiAdvertiseSupported = false;
		try {
			// A cached value wins, and only Y (any case) means supported, so the adapter is
			// queried only until an answer has been stored.
			String supportMultiAdvertiseStatus = PrefUtil.getString(context, "SUPPORT_MULTI_ADVT", true);
			if (!TextUtils.isEmpty(supportMultiAdvertiseStatus)) {
				fmmLogger.debug("supportMultiAdvertise in pref : " + supportMultiAdvertiseStatus);
				isMultiAdvertiseSupported = "Y".equalsIgnoreCase(supportMultiAdvertiseStatus);
			} else {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter == null) {
					fmmLogger.logError("Bluetooth adapter is null");
				} else if (Build.VERSION.SDK_INT < 35 || bluetoothAdapter.isEnabled()) {
					boolean multipleAdvertisementSupported = bluetoothAdapter.isMultipleAdvertisementSupported();
					fmmLogger.debug("adapter.isMultipleAdvertisementSupported : " + multipleAdvertisementSupported);
					// The answer is cached only when the adapter is enabled or reports support. A
					// false read from a disabled adapter is therefore not stored and is queried
					// again on the next call.
					if (bluetoothAdapter.isEnabled() || multipleAdvertisementSupported) {
						PrefUtil.putString(context, true, "SUPPORT_MULTI_ADVT", multipleAdvertisementSupported ? "Y" : "N");
					}
					isMultiAdvertiseSupported = multipleAdvertisementSupported;
				} else {
					fmmLogger.logError("Bluetooth is not enabled.");
				}
			}
		} catch (Exception e) {
			fmmLogger.logException(e);
		}
		return isMultiAdvertiseSupported;
	}

	public static String toHexString(byte[] buf) {
		if (buf == null) {
			return "";
		}
		StringBuilder hexText = new StringBuilder();
		String hexUtil = "0123456789ABCDEF";
		int n = 0;
		// Each byte becomes two uppercase digits, high nibble first: 0x3A gives 3A and -1 gives
		// FF, because & 255 stops sign extension before the shift. An empty array, like null,
		// gives an empty string.
		do {
			if (n == buf.length) {
				return hexText.toString();
			}
			hexText.append(hexUtil.charAt((buf[n] & 255) >> 4));
			hexText.append(hexUtil.charAt(buf[n] & 15));
			n++;
		} while (true);
	}

	public static String getUltraPowerSavingSupported(Context context) {
		return AndroidUtil.getEmergencyModeSupport(context, "isUltraPowerSavingModeSupported");
	}

	/**
	 * Returns false for a non-owner user, when MDF mode is on, or when a com.osp.app.signin
	 * account exists but remote control is off. With no such account, a PIN is still required.
	 */
	public static boolean isElveVioPinRequired(Context appCtx) {
		boolean isPinRequired = true;
		boolean isFmmOwnUser = UserUtil.isOwnerUser();
		if (!isFmmOwnUser) {
			logger.debug("Not owner user");
			return false;
		}
		if (AndroidUtil.isMdfEnabled()) {
			logger.debug("CC Mode on. so skip ElveVioSetUp PIN flow");
			return false;
		}
		boolean hasSamsungAccount = DeviceUtil.hasSamsungAccount(appCtx);
		if (hasSamsungAccount) {
			boolean isRemoteControlEnabled = AndroidUtil.isRemoteControlEnabled(appCtx);
			if (!isRemoteControlEnabled) {
				logger.debug("Master Switch status is Off, so finish ElveVioSetUp PIN forcely");
				return false;
			}
		}
		return isPinRequired;
	}

	public static byte[] gzipCompress(String dataToCompress) throws IOException {
		byte[] compressedData;
		// The character count is only the buffer's starting capacity. Closing the GZIP stream at
		// the end of the inner block writes its trailer, so toByteArray must come after that block
		// or the output would be incomplete.
		try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(dataToCompress.length())) {
			try (GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream)) {
				gzipOutputStream.write(dataToCompress.getBytes(StandardCharsets.UTF_8));
			}
			compressedData = byteArrayOutputStream.toByteArray();
		}

		return compressedData;
	}

	public static String gzipDecompress(byte[] compressedData) {
		StringBuilder string = new StringBuilder();
		ByteArrayOutputStream decodedBytes = new ByteArrayOutputStream();
		// A null array or non-GZIP input throws inside this try and is logged. Whatever was
		// decoded before the failure is still returned, so bad input gives an empty or partial
		// string instead of an exception.
		try (ByteArrayInputStream bytein = new ByteArrayInputStream(compressedData)){
			// 32 is both the inflater's input buffer size and the read chunk size; it affects only
			// the number of reads, not the result.
			try (GZIPInputStream gzipInputStream = new GZIPInputStream(bytein, 32)) {
				byte[] buffer = new byte[32];
				int len;
				while((len = gzipInputStream.read(buffer)) != -1) {
					decodedBytes.write(buffer, 0, len);
				}
			}
		} catch (Exception e) {
			logger.logException(e);
		}
		string.append(new String(decodedBytes.toByteArray(), StandardCharsets.UTF_8));
		return string.toString();
	}

	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	public static int getBatteryLevel(Context context) {
		int batteryLevel = 0;
		// A null receiver returns the last sticky battery broadcast without registering anything.
		// Level 45 on scale 50 gives 45 / 50 * 100 = 90. Without a broadcast, level stays 0 and
		// scale -1, which gives 0.
		Intent intent = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
		if (intent != null) {
			batteryLevel = intent.getIntExtra("level", -1);
		}
		int scale = -1;
		if (intent != null) {
			scale = intent.getIntExtra("scale", -1);
		}
		float percent = (float) batteryLevel / scale;
		percent *= 100.0f;
		return (int) percent;
	}

	public static String getDeviceNickname(Context context) {
		String nickname = "";
		try {
			// A non-empty name is returned Base64 encoded with NO_WRAP. A null or empty setting is
			// returned as read, and an exception returns whatever nickname held at that point.
			nickname = Settings.Global.getString(context.getContentResolver(), "device_name");
			if (!TextUtils.isEmpty(nickname)) {
				logger.debug("getDeviceNickName : " + nickname);
				nickname = Base64.encodeToString(nickname.getBytes(StandardCharsets.UTF_8), 2);
			}
		} catch (Exception e) {
			logger.logException(e);
		}
		return nickname;
	}

	public static String maskName(String name) {
		FmmLogger fmmLogger = LogUtils.log;
		try {
			if (TextUtils.isEmpty(name)) {
				fmmLogger.logError("Name is empty");
				return name;
			} else {
				// Keeps the first and last characters and stars the rest: Alice gives A***e, Bob
				// gives B*b, Al gives A*, and a single character gives *.
				StringBuilder maskedName = new StringBuilder(name.substring(0, 1));
				if (name.length() == 1) {
					return "*";
				} else if (name.length() == 2) {
					return maskedName.append("*").toString();
				} else {
					for (int j = 0; j < name.length() - 2; j++) {
						maskedName.append("*");
					}
					return maskedName.append(name.substring(name.length() - 1)).toString();
				}
			}
		} catch (Exception e) {
			fmmLogger.logException(e);
			return "";
		}
	}

	public static String md5Hex(String logString) {
		String hex;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(logString.getBytes(StandardCharsets.UTF_8));
			byte[] bytes = messageDigest.digest();
			StringBuilder result = new StringBuilder();
			for (byte b : bytes) {
				// Adding 256 forces three hex digits, and substring(1) drops the leading 1,
				// zero-padding each byte: 0x0F gives 10f, then 0f. The 16-byte digest becomes 32
				// lowercase digits, and a null input throws inside the try and yields an empty
				// string.
				result.append(Integer.toString((b & 255) + 256, 16).substring(1));
			}
			hex = result.toString();
		} catch (Exception e) {
			logger.logException(e);
			hex = "";
		}
		return hex;
	}

	public static String getAppVersion(Context ctx, String projectName) {
		FmmLogger fmmLogger = AndroidUtil.log;
		PackageManager packageManager = ctx.getPackageManager();
		try {
			// A missing package, or a null versionName, throws and yields NONE. Splitting on dots
			// and rejoining drops trailing empty pieces, so 1.2. becomes 1.2, and the result is
			// then cut to at most 20 characters.
			String version = packageManager.getPackageInfo(projectName, 0).versionName;
			String[] versionInfo = version.split("\\.");
			StringBuilder buf = new StringBuilder();
			int length = versionInfo.length;
			for (int j = 0; j < length; j++) {
				if (j != length -1) {
					buf.append(versionInfo[j]);
					buf.append('.');
				} else {
					buf.append(versionInfo[j]);
				}
			}
			int maxIndex = 20;
			int length2 = buf.length();
			if (length2 <= 20) {
				maxIndex = length2;
			}

			String encryptionVersion = buf.toString().substring(0, maxIndex);
			fmmLogger.debug(String.format(projectName + " Version parsing %s", buf));
			return encryptionVersion;
		} catch (Exception e) {
			fmmLogger.logException(e);
			return "NONE";
		}
	}

	public static String getSemPlatformVersion() {
		// The integer is split into its part above 10000 and the hundreds below it: 150100 gives
		// 15.1, and 140500 gives 14.5.
		return vendor.Sem.semPlatformInt() / 10000 + "." + vendor.Sem.semPlatformInt() % 10000 / 100;
	}

	public static synchronized boolean getSecureSettingFlag(Context context, String key) {
		ContentResolver contentResolver = context.getContentResolver();
		boolean value2 = true;
		// Only a stored 1 is true; a missing key reads as 0, and any other number, such as 2, is
		// false.
		if (Settings.Secure.getInt(contentResolver, key, 0) != 1) {
			value2 = false;
		}
		logger.debug("getSecureSettingValue : " + key + ", " + value2);
		return value2;
	}

	public static int getOneUiVersion() {
		try {
			// A missing property gives 0 and an exception gives -1, so both stay below any
			// positive threshold, such as the 50000 in isJapanCountry.
			int oneUIVersion = SemSystemProperties.getInt("ro.build.version.oneui", 0);
			logger.debug("getSemOneUIVersion : " + oneUIVersion);
			return oneUIVersion;
		} catch (Exception e) {
			logger.logException(e);
			return -1;
		}
	}

	public static int getDeviceModelCode() {
		return AndroidUtil.getSimCount();
	}

	public static synchronized boolean getSystemSettingFlag(Context context, String key) {
		ContentResolver contentResolver = context.getContentResolver();
		boolean value2 = true;
		if (Settings.System.getInt(contentResolver, key, 0) != 1) {
			value2 = false;
		}
		logger.debug("getSystemSettingValue : " + key + ", " + value2);
		return value2;
	}

	public static String formatTimestamp(String timestamp) {
		// timestamp is epoch milliseconds as text, and null or non-numeric text throws
		// NumberFormatException to the caller. A new formatter is built on each call and fixed to
		// GMT+0, so the yyyyMMddHHmmss result does not depend on the device's time zone.
		long time = Long.parseLong(timestamp);
		Date date = new Date(time);
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return format.format(date);
	}

	public static String getFmmVersionCode(Context context) {
		String versionCode = "";
		try {
			// getLongVersionCode joins the major and base version codes into one long; on failure
			// an empty string is returned.
			versionCode = String.valueOf(context.getPackageManager().getPackageInfo("com.samsung.android.fmm", 0).getLongVersionCode());
		} catch (Exception e) {
			logger.logException(e);
		}
		logger.debug("Version Code : " + versionCode);
		return versionCode;
	}

	public static boolean isSupportedByDevice(Context context) {
		return AndroidUtil.hasCellular2(context);
	}

	public static boolean hasSamsungAccount(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		// A null manager, a null array or an empty list all give false. Only the account type is
		// checked, not which account it is.
		Account[] accounts = accountManager != null ? accountManager.getAccountsByType("com.osp.app.signin") : null;
		return accounts != null && accounts.length > 0;
	}

	public static boolean isAirplaneModeOn(Context context) {
		FmmLogger fmmLogger = AndroidUtil.log;
		try {
			// The overload without a default throws SettingNotFoundException when the key is
			// absent, and that case is treated as off.
			int isAirPlainMode = Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on");
			fmmLogger.debug("isAirPlainMode : " + isAirPlainMode);
			if (isAirPlainMode == 1) {
				return true;
			}
			return false;
		} catch (Settings.SettingNotFoundException e) {
			fmmLogger.logException(e);
			return false;
		}
	}

	public static boolean isTertiaryFeatureEnabled() {
		return AndroidUtil.isBloomDevice();
	}

	public static boolean isQuaternaryFeatureEnabled() {
		return AndroidUtil.isReinboundVzw();
	}

	public static boolean isDoModeEnabled() {
		FmmLogger fmmLogger = AndroidUtil.log;
		try {
			// The method is found by reflection and called as a static method with the int
			// argument 0. A missing class or method, or a result that is not a Boolean, gives
			// false.
			Class clazz = Class.forName("com.samsung.android.knox.SemPersonaManager");
			Method doModeEnabled = clazz.getMethod("isDoEnabled", Integer.TYPE);
			Object result = doModeEnabled.invoke(clazz, 0);
			fmmLogger.debug("DO Mode : " + result);
			if (result instanceof Boolean) {
				return ((Boolean) result).booleanValue();
			}
			return false;
		} catch (Exception e) {
			fmmLogger.logException(e);
			return false;
		}
	}

	public static boolean isDesktopModeEnabled(SemDesktopModeManager desktopModeManager) {
		SemDesktopModeState state = null;
		if (desktopModeManager != null) {
			state = desktopModeManager.getDesktopModeState();
			// Only state value 4 counts as enabled; a null manager or null state gives false.
			if (state != null && state.enabled == 4) {
				return true;
			}
			return false;
		}
		return false;
	}

	public static boolean isDeviceIdleMode2(Context context) {
		try {
			// A null PowerManager throws inside the try and gives false.
			return ((PowerManager) context.getSystemService("power")).isDeviceIdleMode();
		} catch (Exception e2) {
			logger.logException(e2);
			return false;
		}
	}

	public static boolean isOneConnectInstalled(Context context) {
		// Same NONE test as isFindAppInstalled, with no catch of its own because getAppVersion
		// already turns lookup failures into NONE.
		return !"NONE".equals(DeviceUtil.getAppVersion(context, "com.samsung.android.oneconnect"));
	}

	// The checks and maskers above under the names other callers use.

	public static final FmmLogger LOGGER = logger;

	public static boolean getSetting(Context context, String key) {
		return getSystemSettingFlag(context, key);
	}

	public static String maskSensitiveData(String logString) {
		return maskLogString(logString);
	}

	public static String toLogString(String logString) {
		return maskLogString(logString);
	}

	public static String maskForLog(String logString) {
		return maskLogString(logString);
	}

	public static String maskSensitiveJson(JSONObject jsonObj) {
		return maskJsonData(jsonObj);
	}

	public static String getMaskedValue(String logString) {
		return maskValue(logString);
	}

	public static boolean isMasterSwitchSupported(Context context) {
		return isMasterSwitchOn(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkConnectedOrConnecting(Context context) {
		return isAnyNetworkConnected(context);
	}

	public static boolean isUwbEnabled(Context context) {
		return isUwbSupported(context);
	}

	public static boolean isTablet() {
		return isTabletDevice();
	}

	public static boolean useAlternateText() {
		return isTabletDevice();
	}

	public static boolean checkMultiAdvertise(Context context) {
		return isMultiAdvertiseSupported(context);
	}

	public static boolean isMultiAdvertisingSupported(Context context) {
		return isMultiAdvertiseSupported(context);
	}

	public static boolean isOfflinePinRequired(Context context) {
		return isElveVioPinRequired(context);
	}

	/** True while the emergency (or ultra power saving) mode is on. */
	public static boolean isEmergencyMode(Context context) {
		return SemEmergencyManager.isEmergencyMode(context);
	}

	/** True when the fused location provider of Google Play services is installed and enabled. */
	public static boolean supportsFusedLocation(Context context) {
		try {
			// Only the application's enabled flag is read; a package that is not installed throws
			// NameNotFoundException and gives false.
			return context.getPackageManager().getApplicationInfo("com.google.android.gms", 0).enabled;
		} catch (Exception e) {
			logger.debug("Fused location not available : " + e.getMessage());
			return false;
		}
	}

	/** After offline-finding registration, as after unregistration: the suggestion is refreshed. */
	public static void notifyRegistered(Context context) {
		sendMdeNotification(context);
	}

	/** Offline finding can be registered: its option is on and a network is connected. */
	public static boolean checkCondition(Context context) {
		// isElveVioEnabled is checked first, so the network is queried only when that option is
		// on.
		return FmmSettingUtil.isElveVioEnabled(context) && isAnyNetworkConnected(context);
	}

	/**
	 * Whether the device supports the feature behind one of the app's settings: unlock recovery
	 * needs reactivation lock, community finding needs BLE multi-advertising.
	 */
	public static boolean isSettingSupported(Context context, String key) {
		// Any key other than the two listed is treated as supported.
		switch (key) {
			case "fmm_unlock_recovery":
				return isReactivationLockSupported(context);
			case "fmm_community_finding":
				return isMultiAdvertiseSupported(context);
			default:
				return true;
		}
	}
}
