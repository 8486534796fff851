/*
 * Answers device questions by reading system properties, vendor feature flags, settings, telephony
 * and user services. Most methods log failures and return a default (false, 0, "N", "3.0") instead
 * of throwing. Device ids flow from getDeviceIdWithType, which reads the telephony id, appends a
 * Luhn check digit to 14-digit numeric ids and labels the result by length. getDeviceId then
 * strips that label. isMasterSwitchOn delegates to isRemoteControlEnabled, which can fall back to
 * a value kept in a secure area while setup is unfinished.
 */
package com.samsung.android.fmm.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.SemUserInfo;
import android.os.Build;
import android.os.SemSystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import account.AccountUtil;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public abstract class AndroidUtil {

    public static final FmmLogger log = new FmmLogger("AndroidUtil");

    /**
     * Ids whose first char is at or above 'A', and ids of any length other than 14, are returned
     * unchanged. For the rest, even positions add their digit, and odd positions add the doubled
     * digit, summing its two digits when it reaches 10 (7 gives 14, counted as 5). The check digit
     * is 10 minus the sum modulo 10, or 0 when that remainder is 0: "00000000000001" sums to 2 and
     * gains "8". An empty or null id throws.
     */
    public static String appendCheckDigit(String deviceId) {

        String result = "";

        char firstByte = deviceId.charAt(0);

        // The comparison is on char values, so lowercase letters also take this branch.
        if (firstByte >= 'A') {
            // Starts with a letter: used as it is.
        } else if (deviceId.length() == 14) {
            // A 14-digit numeric id gets a check digit appended.

            String spc = "0";
            int spcVal = 2;

            int s = 0; /* Parity counter */
            int a;
            int j;

            for (j = 0; j < 14; j++) {
                if (j % 2 == 0) {
                    s = s + (deviceId.charAt(j) - '0');
                } else {
                    a = spcVal * (deviceId.charAt(j) - '0');
                    if (a < 10) {
                        s = s + a;
                    } else {
                        s = s + 1 + (a % 10);
                    }
                }
            }

            s = s % 10;

            if (s == 0) {
                result = deviceId.concat(spc);
            } else {
                int d = 10 - s;
                result = deviceId.concat(Integer.toString(d));
            }

            deviceId = result;
        }

        return deviceId;
    }

    /**
     * Returns "TYPE:id". Because appendCheckDigit lengthens numeric 14-digit ids to 15, those
     * report as IMEI, and MEID appears only for 14-character ids starting with a letter. Other
     * lengths are labelled NONE, and a missing id appears as the text "null".
     */
    public static String getDeviceIdWithType(Context context) {
        String type = "NONE";
        String deviceId = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = -1;
        if (telephonyManager != null) {
            phoneType = telephonyManager.getPhoneType();
        }

        // Get DeviceId from Telephony Manager
        try {
            // Without the phone-state permission this throws SecurityException; it is logged and
            // deviceId stays null.
            String id = telephonyManager == null ? null : telephonyManager.getDeviceId();

            if (id != null && id.charAt(0) >= 'A') {
                deviceId = id;
            }

            if (id != null) {
                deviceId = appendCheckDigit(id);
            }
        } catch (SecurityException | NullPointerException e) {
            log.logException(e);
        } catch (Exception e) {
            log.logException(e);
        }

        // Get DeviceType from phoneType and deviceId
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            // Without a usable id, fall back to the serial number
            if (deviceId == null || "000000000000000".equals(deviceId)) {
                try {
                    // If getSerial is refused, deviceId keeps its null or all-zero value but the
                    // type is still TWID.
                    deviceId = Build.getSerial();
                } catch (SecurityException e) {
                    log.logException(e);
                }
                type = "TWID";
            } else {
                int idLen = deviceId.length();
                if (idLen == 14) {
                    type = "MEID";
                } else if (idLen == 15) {
                    type = "IMEI";
                }
            }

        } else {
            int idLen = -1;
            if (deviceId != null) {
                idLen = deviceId.length();
            }

            if (idLen == 14) {
                type = "MEID";
            } else if (idLen == 15) {
                type = "IMEI";
            }
        }

        return type + ":" + deviceId;
    }

    /**
     * Subtracts 90000, then takes the quotient by 10000 as major and the hundreds of the remainder
     * as minor: 130500 gives 40500, so "4.5". Any exception yields "3.0".
     */
    public static String getPlatformVersion() {

        try {
            int SEM_PLATFORM_INT = vendor.Sem.semPlatformInt();
            int platformVersionCode = SEM_PLATFORM_INT - 90000;

            String versionCode = (platformVersionCode / 10000) + "." + (platformVersionCode % 10000) / 100;
            return versionCode;
        } catch (Exception e) {
            log.debug("Build.VERSION.SEM_PLATFORM_INT has no enough condition.");
        }
        // Fall back to platform version 3.0
        return "3.0";
    }

    /**
     * Returns the slot count only when it is 0 to 3; any other value, an exception or an Error
     * gives 0.
     */
    public static int getSimCount() {
        int spareCnt = 0;
        final FmmLogger log = AndroidUtil.log;
        try {
            int simCnt = SemSystemProperties.getInt("ro.multisim.simslotcount", 0);
            // Negative counts and counts of 4 or more are treated as 0
            final int UNDEFINED_SPARE_SIM_CNT = 4;
            if (simCnt < UNDEFINED_SPARE_SIM_CNT && simCnt >= 0) {
                spareCnt = simCnt;
            }
            log.debug("getting sim count : " + spareCnt);
        } catch (Exception e) {
            log.logException(e);
            log.warn("getting exception...return undefiend sim count ");
        } catch (Error e) {
            log.logError("getting error...return undefiend sim count ");
        }
        return spareCnt;
    }

    /**
     * True when the telephony feature exists and a phone slot is reported. Otherwise it is still
     * true unless ro.radio.noril is "yes" in any case, so an unset property (default "no") counts
     * as cellular. Missing services or an exception give false.
     */
    public static boolean hasCellular2(Context context) {
        final FmmLogger log = AndroidUtil.log;
        try {

            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            PackageManager packageManager = context.getPackageManager();
            if (telephony != null && packageManager != null) {
                boolean hasTelephony = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
                log.info("hasCellular(telephony, phoneCnt) : " + hasTelephony + " , " + telephony.getPhoneCount());
                if (hasTelephony && telephony.getPhoneCount() > 0) {
                    return true;
                } else {
                    String norilProperty = SemSystemProperties.get("ro.radio.noril", "no");
                    log.info("ro.radio.noril : " + norilProperty);
                    if (!TextUtils.isEmpty(norilProperty) && "yes".equalsIgnoreCase(norilProperty)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            log.logException(e);
            return false;
        }
    }

    /**
     * Lowercasing with Locale.US keeps the "bloom" match independent of the user's locale; a match
     * in either property gives true, and exceptions give false.
     */
    public static boolean isBloomDevice() {
        try {
            String product = SemSystemProperties.get("ro.build.product");
            String device = SemSystemProperties.get("ro.product.vendor.device");

            String productLower = product.toLowerCase(Locale.US);
            String deviceLower = device.toLowerCase(Locale.US);

            if (!TextUtils.isEmpty(productLower) && productLower.contains("bloom")) {
                return true;
            } else if (!TextUtils.isEmpty(deviceLower) && deviceLower.contains("bloom")) {
                return true;
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return false;
    }

    /**
     * Boolean.parseBoolean accepts only "true" in any case, so empty or other text, or an
     * exception, gives false.
     */
    public static boolean isReinboundVzw() {
        final FmmLogger log = AndroidUtil.log;
        try {
            String isBYOD = SemSystemProperties.get("persist.sys.omc_byod");
            if (TextUtils.isEmpty(isBYOD)) {
                log.debug("There is no byod history");
            } else {
                if (Boolean.parseBoolean(isBYOD)) {
                    log.debug("Re-inbound to VZW");
                    return true;
                } else {
                    log.debug("Not inbound case");
                }
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return false;
    }

    /**
     * True only for a flag string equal to "true" ignoring case; isFold applies the same rule to
     * its own key.
     */
    public static boolean isFlip() {

        try {
            SemFloatingFeature semFloatingFeature = SemFloatingFeature.getInstance();
            String flipProp = semFloatingFeature.getString("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FLIP");
            if (TextUtils.isEmpty(flipProp)) {
                return false;
            }
            if (flipProp.equalsIgnoreCase("true")) {
                return true;
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return false;
    }

    public static boolean isFold() {
        try {
            SemFloatingFeature semFloatingFeature = SemFloatingFeature.getInstance();
            String foldProp = semFloatingFeature.getString("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD");
            if (TextUtils.isEmpty(foldProp)) {
                return false;
            }
            if (foldProp.equalsIgnoreCase("true")) {
                return true;
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return false;
    }

    /**
     * Before API level 33 (TIRAMISU) this returns false without querying users. Otherwise it stops
     * at the first user whose identifier equals MODE_MAINTENANCE, and an exception gives false.
     */
    public static boolean isMaintenanceModeEnabled(Context context) {
        final FmmLogger log = AndroidUtil.log;
        boolean isMMEnabled = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                log.info("Maintenance mode not supported below t os ");
                return isMMEnabled;
            }
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            List<SemUserInfo> userInfoList = vendor.Sem.getUsers(userManager);
            Iterator<SemUserInfo> it = userInfoList.iterator();
            while (it.hasNext()) {
                SemUserInfo mInfo = it.next();
                final int MODE_MAINTENANCE = 77;
                if (vendor.Sem.getIdentifier(mInfo.getUserHandle()) == MODE_MAINTENANCE) {
                    isMMEnabled = true;
                    log.info("Maintenance Mode enabled");
                    break;
                }
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return isMMEnabled;
    }

    /**
     * The "None" default makes an unset property count as disabled.
     */
    public static boolean isMdfEnabled() {

        final String MDF = SemSystemProperties.get("security.mdf", "None");
        if ("Enabled".equalsIgnoreCase(MDF) || "Enforcing".equalsIgnoreCase(MDF)) {
            return true;
        }
        return false;
    }

    /**
     * remote_control equal to 1 decides at once. Otherwise the stored "remoteControl" flag is used
     * only when supportReactLock2 holds, there is no account, and the setup status is non-empty
     * and not "FINISH".
     */
    public static boolean isRemoteControlEnabled(Context context) {
        final FmmLogger log = AndroidUtil.log;
        ContentResolver contentResolver = context.getContentResolver();
        boolean enabled = Settings.System.getInt(contentResolver, "remote_control", 0) == 1;
        if (enabled) return true;

        try {
            String strSetupWizardStatus = SemSystemProperties.get("persist.sys.setupwizard");
            log.debug("SetupWizard Status : " + strSetupWizardStatus);
            if (ReactiveLockUtils.supportReactLock2(context)) {
                if (!DeviceUtil.hasSamsungAccount(context)) {
                    // A null setup status throws NullPointerException here, which the catch turns
                    // into false.
                    if (!strSetupWizardStatus.isEmpty() && !"FINISH".equalsIgnoreCase(strSetupWizardStatus)) {
                        //Check secure area
                        log.debug("Check secure area");
                        String stored = ReactiveLockUtils.getStringInSecure(context);
                        if (stored != null) {
                            if (!TextUtils.isEmpty(stored)) {
                                JSONObject responseMessage = new JSONObject(stored);
                                //get remote control setting
                                enabled = responseMessage.getBoolean("remoteControl");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return enabled;
    }

    /**
     * The first decisive check wins. A user id other than 0 or an isB2bDoAccount account gives
     * false, and a "Global" menu structure gives true. Next, a sales code other than the compared
     * literal, with /system/priv-app/Fmm present, gives true. Otherwise the result is the negation
     * of isFmmLiteMode, and exceptions give false.
     */
    public static boolean isFmmSupported(Context context) {
        final FmmLogger log = AndroidUtil.log;
        try {
            int userId = vendor.Sem.myUserId();
            if (userId != 0) {
                log.debug("FMM not supports sub user");
                return false;
            }
            if (AccountUtil.isB2bDoAccount(context)) {
                return false;
            }
            SemCscFeature mCscFeature = SemCscFeature.getInstance();
            String configOpStructure = mCscFeature.getString("CscFeature_Setting_ConfigOpMenuStructure");
            if (!TextUtils.isEmpty(configOpStructure) && TextUtils.equals(configOpStructure, "Global")) {
                log.info("This device follows global concept");
                return true;
            }
            boolean isFmmExist = new File("/system/priv-app/Fmm").exists();
            if (!"VZW".equals(SemSystemProperties.get("ro.csc.sales_code")) && isFmmExist) {
                return true;
            }
            return !FmmSettingUtil.isFmmLiteMode();
        } catch (Exception e) {
            log.logException(e);
        }
        return false;
    }

    /**
     * Gets the manager through its static getInstance(Context) by reflection and invokes the
     * method named supportMethod. The result is "Y" only for Boolean true. A null return gives
     * "N", and a missing class or method, a non-Boolean result or a failed call is logged as a
     * warning and also gives "N".
     */
    public static String getEmergencyModeSupport(Context context, String supportMethod) {

        final FmmLogger log = AndroidUtil.log;
        String result = "N";
        try {
            //perform this by leveraging reflection
            Class<?> emergencyManagerClass = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");
            Object emergencyManagerObj = emergencyManagerClass.getMethod("getInstance", Context.class).invoke(null, context);
            // A null parameter list selects the no-argument method; getDeclaredMethod sees only
            // methods declared on that class, not inherited ones.
            Method m = emergencyManagerClass.getDeclaredMethod(supportMethod, null);
            Object retVal = m.invoke(emergencyManagerObj, null);

            if ((retVal != null) ? (Boolean) retVal : false) {
                log.debug(supportMethod.concat(" = Y"));
                result = "Y";
            } else {
                log.debug(supportMethod.concat(" = N"));
            }
        } catch (Exception e) {
            log.warn("supportMode check error : " + e.getLocalizedMessage());
        }
        return result;
    }

    /** The device id without its type ("IMEI:..." gives the digits); null when there is none. */
    public static String getDeviceId(Context context) {
        String withType = getDeviceIdWithType(context);
        // NONE also covers an id whose length is neither 14 nor 15, so such an id is dropped here;
        // a TWID serial is returned like any other id.
        if (withType == null || withType.startsWith("NONE:")) {
            return null;
        }
        String id = withType.substring(withType.indexOf(':') + 1);
        return "null".equals(id) ? null : id;
    }

    public static boolean isMasterSwitchOn(Context context) {
        return isRemoteControlEnabled(context);
    }

    /** True while the screen is on and the device accepts input. */
    public static boolean isInteractive(Context context) {
        android.os.PowerManager powerManager = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }
}
