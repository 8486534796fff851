/*
 * Reads and writes the device settings behind the FMM features and decides whether the app runs in
 * a reduced "lite" mode. The on/off checks read Settings.Secure integers and report false when the
 * key is missing or the call fails; getElveVioE2e reports 0 in those cases. isFmmLiteMode feeds
 * updateFmmSettingActivity, which turns the shortcut settings screen on or off. The other helpers
 * scale and lay out windows, hash device ids and query the top task. The methods at the end are
 * aliases that forward to the ones above.
 */
package com.samsung.android.fmm.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import ui.BaseActionBarActivity;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.fmm.settings.FmmSettingsActivity;
import com.samsung.android.fmm.settings.FmmShortCutSettingsActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public abstract class FmmSettingUtil {
    public static final FmmLogger log = new FmmLogger("FmmSettingUtil");

    /**
     * Returns true for lite mode. A device with an empty model name, or one not matched below, is
     * lite only when /system/priv-app/Fmm does not exist. Any exception ends in false, which means
     * full mode.
     */
    public static boolean isFmmLiteMode() {
        boolean lite = true;
        try {
            String ro_csc_sales_code = SemSystemProperties.get("ro.csc.sales_code");
            boolean isPreloaded = new File("/system/priv-app/Fmm").exists();
            String model = SemSystemProperties.get("ro.product.model");

            log.debug("isPreloaded : " + isPreloaded + " , " + model);
            if (!TextUtils.isEmpty(model)) {
                // On VZW firmware an exact, case-sensitive match in the US list decides on its
                // own: the device is lite unless the app is preloaded and the quaternary feature
                // is on.
                if ("VZW".equals(ro_csc_sales_code)) {
                    for (String s2 : DeviceUtil.usModelNames) {
                        if (TextUtils.equals(s2, model)) {
                            return !isPreloaded || !DeviceUtil.isQuaternaryFeatureEnabled();
                        }
                    }
                }

                //check white list
                for (String s2 : DeviceUtil.vModelNames) {
                    // White-list entries match by case-insensitive equality or as a substring, so
                    // a longer model name that contains an entry also matches.
                    if (model.equalsIgnoreCase(s2) || model.contains(s2)) {
                        log.debug("Fmm lite white list device : " + model);

                        // Two model and sales-code pairs, compared ignoring case, run in full
                        // mode. Every other white-listed model stays lite unless the CSC menu
                        // structure is exactly "Global".
                        if ((model.equalsIgnoreCase("SM-G981V") || model.contains("SM-G981V")) && ro_csc_sales_code.equalsIgnoreCase("cct")) {
                            log.debug("SM-G981V supports fmm fully for cct");
                            return false;
                        }
                        else if ((model.equalsIgnoreCase("SM-A516V") || model.contains("SM-A516V")) && ro_csc_sales_code.equalsIgnoreCase("cha")) {
                            log.debug("SM-A516V supports fmm fully for cha");
                            return false;
                        }

                        String csc = SemCscFeature.getInstance().getString("CscFeature_Setting_ConfigOpMenuStructure");
                        if (!TextUtils.isEmpty(csc) && TextUtils.equals(csc, "Global")) {
                            lite = false;
                        }

                        return lite;
                    }
                }
            }

            return !isPreloaded;
        } catch (Exception e) {
            log.logException(e);
        }
        return false;
    }

    public static void updateFmmSettingActivity(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // The main settings screen is always enabled; only the shortcut screen follows lite
            // mode and is disabled while lite. DONT_KILL_APP keeps the running process alive
            // across the change.
            boolean isFmmLiteMode = isFmmLiteMode();
            log.debug("setFMMSettingActivity : " + Build.VERSION.SDK_INT + ", " + isFmmLiteMode);

            pm.setComponentEnabledSetting(new ComponentName(context, FmmSettingsActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(context, FmmShortCutSettingsActivity.class), (isFmmLiteMode) ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    public static int getElveVioE2e(Context context) {
        try {
            // getInt without a default throws when the key has never been written. Both that case
            // and a null context return 0.
            if (context != null) {
                return Settings.Secure.getInt(context.getContentResolver(), "offline_finding_e2e");
            }
        } catch (Exception e) {
            log.logError(e.getMessage());
        }
        return 0;
    }

    public static void setElveVioE2e(Context context, boolean enable) {
        DeviceUtil.setSecureSetting((enable) ? 1 : 0, context, "offline_finding_e2e");
    }

    //if screen height is less than 480dp, use full screen mode in landscape
    public static void applyFullscreenFlagForShortScreen(BaseActionBarActivity baseActionBarActivity) {
        int screenHeightDp = baseActionBarActivity.getResources().getConfiguration().screenHeightDp;
        // Only heights from 0 to 479 dp are handled; taller screens keep whatever fullscreen flag
        // the window already has. Turning back to portrait clears the flag again.
        if (screenHeightDp >= 0 && screenHeightDp <= 479) {
            if (baseActionBarActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                baseActionBarActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                baseActionBarActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public static void resetFmmSettings(Context context) {
        log.debug("Reset all fmm setting value");
        // Two of these keys live in Settings.System and four in Settings.Secure. Each is written
        // as 0 before the scan-stop request, so a failed service start still leaves them reset.
        DeviceUtil.setSystemSetting(0, context, "remote_control");
        DeviceUtil.setSecureSetting(0, context, "fmm_unlock_recovery");
        DeviceUtil.setSystemSetting(0, context, "send_last_location");
        DeviceUtil.setSecureSetting(0, context, "fmm_community_finding");
        DeviceUtil.setSecureSetting(0, context, "offline_finding_e2e");
        DeviceUtil.setSecureSetting(0, context, "fmm_pub_tag_finding");
        try {
            // The explicit intent targets a service in this app's own package. Starting it can
            // throw, for example when background starts are not allowed, and that failure is only
            // logged.
            Intent intent = new Intent("stopScanForUTS");
            intent.setClassName(context.getPackageName(), "com.samsung.android.fme.uta.FmeSupportUnknownTagService");
            intent.putExtras(new Bundle());
            context.startService(intent);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    public static boolean isLocationModeOff(Context context) {
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
            // Only 0 counts as off. A missing key is logged and reported as not off (false).
            if (locationMode == 0) {
                return true;
            }
        } catch (Exception e) {
            log.logException(e);
            return false;
        }

        return false;
    }

    public static boolean isChildAccount(Context context) {
        try {
            // Three gates each lead to false. The account check must pass, the sign-in app's
            // metadata must declare provider version 1.4 or newer, and the provider call must
            // return result code 0. For example, version 1.3 returns false without calling the
            // provider, and a missing sign-in package throws and ends in false.
            if (!DeviceUtil.hasSamsungAccount(context)) {
                log.info("There is no samsung account");
                return false;
            }
            Bundle metaData = context.getPackageManager().getApplicationInfo("com.osp.app.signin", PackageManager.GET_META_DATA).metaData;
            float providerVersion = 0.0f;
            if (metaData != null) {
                providerVersion = metaData.getFloat("AccountManagerProvider", 0.0f);
            }
            log.info("isNewChildAccount : " + providerVersion);
            if (providerVersion < 1.4f) {
                return false;
            }
            Bundle result = context.getContentResolver().call(Uri.parse("content://com.samsung.android.samsungaccount.accountmanagerprovider"), "isChildAccount", "CLIENT_ID_PLACEHOLDER", null);
            if (result != null) {
                // A missing code defaults to 1, so an incomplete bundle counts as failure. With
                // code 0 the answer is true only for the exact message "true".
                int resultCode = result.getInt("result_code", 1);
                String resultMessage = result.getString("result_message", "");
                log.info("isChild Result Code/Message : " + resultCode + " , " + resultMessage);
                if (resultCode == 0) {
                    return "true".equals(resultMessage);
                }
                return false;
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return false;
    }

    public static boolean isPublicTagFindingEnabled(Context context) {
        try {
            // Only a missing key is caught here, and it gives false; any stored value other than 1
            // is also false.
            boolean ret = Settings.Secure.getInt(context.getContentResolver(), "fmm_pub_tag_finding") == 1;
            log.debug("isPublicTagFindingEnabled : " + ret);
            return ret;
        } catch (Settings.SettingNotFoundException e) {
            log.warn(e.getMessage());
        }

        return false;
    }


    public static boolean isElveVioEnabled(Context context) {
        if (context == null) {
            return false;
        }

        try {
            // This reads the same key that setCommunityFinding writes, with 1 meaning enabled.
            boolean enabled = Settings.Secure.getInt(context.getContentResolver(), "fmm_community_finding") == 1;
            log.verbose("isElveVioEnabled : " + enabled);
            return enabled;
        } catch (Settings.SettingNotFoundException e) {
            log.warn(e.getMessage());
        }

        return false;
    }

    public static void setCommunityFinding(Context context, boolean enable) {
        DeviceUtil.setSecureSetting((enable) ? 1 : 0, context, "fmm_community_finding");
    }

    public static String toHexString(byte[] ba) {
        // Signum 1 reads the bytes as an unsigned number, so a leading 0xFF is not taken as
        // negative. BigInteger drops leading zeros, and the padding restores two characters per
        // byte. For example, {0x00, 0x0F} gives "f", padding 3 and the result "000f". An empty
        // array gives "0".
        BigInteger bi = new BigInteger(1, ba);
        String hex = bi.toString(16);
        int paddingLength = (ba.length * 2) - hex.length();
        String paddingStr = (paddingLength > 0) ? String.format(Locale.ENGLISH, "%0" + paddingLength + "d", 0) + hex : hex;
        return paddingStr;
    }

    public static String generateDeviceIdHash(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            // Any id containing a colon loses its first five characters, wherever the colon is.
            if (deviceId.contains(":")) {
                deviceId = deviceId.substring(5);
            }

            try {
                // PBKDF2 with HMAC-SHA1, a fixed salt, 30 iterations and a 128-bit key yields 16
                // bytes, which toHexString turns into 32 hex characters. Empty input or any
                // failure returns null. Unchecked failures are logged with their trace; checked
                // ones, such as a missing algorithm, are logged only with a fixed tag.
                String toHexString = FmmSettingUtil.toHexString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(deviceId.toCharArray(), "LINDOR".getBytes(StandardCharsets.UTF_8), 30, 128)).getEncoded());
                return toHexString;
            } catch (RuntimeException e) {
                log.logException(e);
            } catch (Exception e2) {
                log.logError("[generateStorngDeviceIDHash]");
            }
        }
        return null;
    }

    public static void setHighAccuracyLocation(Context context) {
        log.debug("setLocationOption ");

        try {
            ContentResolver cr = context.getContentResolver();
            // getInt throws for a missing key before anything is written, so the mode then stays
            // as it is. Otherwise the value is written only when it differs from 3.
            int currentMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
            int desiredMode = 3;

            if (currentMode != desiredMode) {
                log.debug("setLocationOption set high accuracy");
                Settings.Secure.putInt(cr, "location_mode", desiredMode);
            }
        } catch (Settings.SettingNotFoundException e) {
            FmmSettingUtil.log.logException(e);
        }
    }

    public static boolean isTopActivityInPackage(Context context, String packageName) {
        try {
            // Only the most recent task is requested. An empty list throws on get(0), which ends
            // in false.
            ActivityManager.RunningTaskInfo runningTaskInfo = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
            ComponentName componentName = runningTaskInfo.topActivity;
            log.debug("Top Activity :" + ((componentName != null) ? componentName.getClassName() : "null"));
            if (componentName != null) {
                if (TextUtils.equals(componentName.getPackageName(), packageName) && !TextUtils.isEmpty(componentName.getClassName())) {
                    // A match needs both the package and one of the two class-name fragments; any
                    // other activity of the package gives false.
                    if (componentName.getClassName().contains("FmmSettingsActivity") || componentName.getClassName().contains("ElveVioMainActivity")) {
                        return true;
                    }

                    return false;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return false;
    }

    public static String getDeviceLanguageIso3(Context context) {
        String iso3Language = "eng";

        try {
            // The first configured locale wins, for example "ko" gives "kor". getISO3Language
            // throws MissingResourceException when no three-letter code exists, and "eng" is then
            // kept.
            Locale locale = context.getResources().getConfiguration().getLocales().get(0);
            iso3Language = locale.getISO3Language();
        } catch (NullPointerException | MissingResourceException e) {
            log.logException(e);
        }

        return iso3Language;
    }

    public static float getScreenScaleFactor(Context context) {
        if(context == null) {
            return 1.0f;
        }

        try {
            int currentScreenWidthDpi = context.getResources().getConfiguration().screenWidthDp;
            int currentScreenHeightDpi = context.getResources().getConfiguration().screenHeightDp;
            int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
            // Screens with a smallest width or a height of 411 dp or less are never scaled.
            if(smallestScreenWidthDp <= 411 || currentScreenHeightDpi <= 411) {
                return 1.0f;
            }

            // For widths of 589 to 959 dp the factor is 0.86 or 0.9, chosen by
            // DeviceUtil.getOneUiVersion(). For 960 to 1919 dp and for 1920 dp and up, a version
            // below 60000 gives 0.75 or 0.5. Otherwise the factor is 840 divided by the width, so
            // the scaled width comes to 840 dp; for example, 1200 dp gives 0.7. Widths of 412 to
            // 588 dp fall through to 1.0.
            if (currentScreenWidthDpi >= 589 && currentScreenWidthDpi <= 959) {
                return DeviceUtil.getOneUiVersion() > 50000 ? 0.86f : 0.9f;
            }
            if (currentScreenWidthDpi >= 960 && currentScreenWidthDpi <= 1919) {
                if(DeviceUtil.getOneUiVersion() < 60000) return 0.75f;
                return 840.f / currentScreenWidthDpi;
            } else if (currentScreenWidthDpi >= 1920) {
                if(DeviceUtil.getOneUiVersion() < 60000) return 0.5f;
                return 840.f / currentScreenWidthDpi;
            } else {
                return 1.0f;
            }
        } catch (Exception e) {
            log.logException(e);
        }
        return 1.0f;
    }

    public static void configureDisplayCutoutModeEdges(Window window) {
        if(window != null) {
            final WindowManager.LayoutParams layoutParams = window.getAttributes();

            try {
                // The field is looked up by its public name on the runtime class. Any reflection
                // failure is logged, and the window keeps its attributes.
                Field displayCutoutMode = layoutParams.getClass().getField("layoutInDisplayCutoutMode");
                displayCutoutMode.setAccessible(true);
                displayCutoutMode.setInt(layoutParams, 1);
                // Changing the params object alone does not update the window; setAttributes
                // applies the change.
                window.setAttributes(layoutParams);
            } catch (Exception e) {
                log.logException(e);
            }
        }
        else {
            log.logError("configureDisplayCutoutModeEdges window is null");
        }
    }

    // The settings above under the names other callers use.

    public static final FmmLogger logger = log;

    public static boolean getElveVio(Context context) {
        return isElveVioEnabled(context);
    }

    public static boolean isElveVioOn(Context context) {
        return isElveVioEnabled(context);
    }

    public static int getE2eeMode(Context context) {
        return getElveVioE2e(context);
    }

    /** 1 while location is on, 0 while it is off. */
    public static int getGpsState(Context context) {
        // A missing location_mode key makes isLocationModeOff return false, so this method returns
        // 1 in that case.
        return isLocationModeOff(context) ? 0 : 1;
    }

    /** Offline finding is on, so its key pair can be unregistered from the server. */
    public static boolean isSupported(Context context) {
        return isElveVioEnabled(context);
    }

    /** Remembers whether the E2EE key unregistration has to be sent again ("Y") or not ("N"). */
    public static void setUnregisterRetry(Context context, boolean retry) {
        PrefUtil.putString(context, false, "E2E_UNREG_RETRY", retry ? "Y" : "N");
    }
}
