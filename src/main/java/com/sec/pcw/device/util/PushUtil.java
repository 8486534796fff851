/*
 * Static helpers for a push-messaging client: they pick which push providers can be used, build
 * the message-gateway URLs, schedule and cancel retry alarms with doubling backoff, find storage
 * paths and probe installed packages and device features. The gateway domain comes from an
 * override file in the app's files folder, or else from a region taken from the account server
 * address or the sales code. Backoff, version and feature values live in PreferencesUtil, so
 * retryMGRegistration must save what retryBackoff returns. updateClientVersion must store the
 * current values before the isChange methods can report later changes against them.
 */
package com.sec.pcw.device.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;

import com.sec.pcw.device.common.Extra;
import com.sec.pcw.device.osp.AccountAppFacadeDelegate;
import com.sec.pcw.device.osp.AuthInfo;
import com.sec.pcw.device.receiver.GCMReceiver;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Push communication util
 * 
 */
public class PushUtil {

    public static final String TAG = "PCWCLIENTTRACE_PushUtil";

    /**
     * Two minutes in milliseconds (120000).
     */
    public static final int REGISTRAION_TIME_EXCEED = 2 * 60 * 1000;

    /** Message id */
    public static String messageId;

    /** Minimum DM version code supporting reactivation lock */
    public static final int SUPPORT_REACTIVATION_LOCK_DM_VERSION_CODE = 18140621;

    /**
     * Options for getStoragePath; any value other than PRIMARY or SECONDARY, STORAGE_NONE
     * included, yields null.
     */
    public static final int STORAGE_PRIMARY = 0;
    public static final int STORAGE_SECONDARY = 1;
    public static final int STORAGE_NONE = -1;

    /**
     * True on API 16 and above; getPrimaryStoragePath scans StorageManager volumes only when this
     * is true.
     */
    private static final boolean SUPPORT_STORAGE_MANAGER = (16 <= Build.VERSION.SDK_INT) ? true : false;

    /** Server Information */
    static final int PROD = 0;
    /**
     * Server modes; in the shown code serverMode is only ever set to PROD, when the override file
     * cannot be read.
     */
    static final int STG = 1;
    static final int DEV = 2;
    static int serverMode = PROD;

    /**
     * retry backoff
     * 
     * @param context
     * @param intent
     * @param backoffTime
     * @return next backoff
     */
    public static int retryBackoff(Context context, Intent intent, int backoffTime) {
        // Schedules a single alarm that rebroadcasts the intent after backoffTime ms and returns
        // the next, doubled delay. The caller must save that value.
        Log.d(TAG, "Scheduling retry, backoff = " + backoffTime + "(" + intent.getAction() + ")");

        // Request code 0 with FLAG_UPDATE_CURRENT means an equal intent (same action, data,
        // component) maps to the same PendingIntent. A new call therefore replaces any alarm still
        // pending for that action, and retryCancel can rebuild the same object to cancel it.
        PendingIntent retryPIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device; the broadcast fires at
        // the first point the device is awake after the delay.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoffTime, retryPIntent);

        // Next backoff
        backoffTime *= 2;

        // Cap at 12 hours
        if (43200000 <= backoffTime) {
            // Example: 60000 schedules a retry in 60 s and returns 120000; 30000000 doubles to
            // 60000000 and is capped to 43200000 (12 hours).
            backoffTime = 43200000;
        }

        return backoffTime;
    }

    /**
     * Retry cancel
     * 
     * @param context
     */
    public synchronized static void retryCancel(Context context, Intent intent) {
        // Cancels only an alarm whose intent matches this one under Intent.filterEquals, because
        // the PendingIntent is rebuilt with the same request code and flags as retryBackoff uses.
        Log.w(TAG, "action canceled (" + intent.getAction() + ")");

        PendingIntent retryPIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(retryPIntent);
    }

    /**
     * retry mg registration
     * 
     * @param context
     */
    public static void retryMGRegistration(Context context) {
        Log.d(TAG, "retryMGRegistration");
        // The action must match the one the retry receiver listens for; cancelling needs an intent
        // with this same action.
        Intent retry = new Intent("com.sec.pcw.device.NETWORK_ERROR_RETRY");
        int backoffTime = PreferencesUtil.getNetworkErrorBackoff(context);
        // The stored backoff is read, used for this alarm, and the doubled value is written back,
        // so repeated network failures wait 2x longer each time up to the 12 hour cap.
        backoffTime = retryBackoff(context, retry, backoffTime);
        PreferencesUtil.setNetworkErrorBackoff(context, backoffTime);
    }

    /**
     * @param context
     * @return String[] push provider list
     */
    public static String[] getPushTypeList(Context context) {

        // Filters the default provider list down to those usable on this device, keeping the
        // default order. If none qualify, the result is an empty array, not null.
        String[] pushList = Extra.PushInfo.DEFAULT_PUSH_TYPE_LIST;
        String[] validatedPushList = null;

        ArrayList<String> aPushList = new ArrayList<String>();

        // sppclient install check
        // gcm install sales code check
        for (int i = 0, len = pushList.length; i < len; i++) {

            if ("SPP" == pushList[i]) {

                if (true == isSPPClientInstalled(context)) {
                    aPushList.add(pushList[i]);
                }

            } else if ("GCM".equals(pushList[i]) || "C2DM".equals(pushList[i])) {

                // GCM and C2DM are dropped whenever the sales code maps to "cn", even if the
                // receiver is installed.
                String region = getSalesCodeRegion();
                Log.i(TAG, "sales region : " + region);

                if (!"cn".equals(region)) {
                    if (GCMReceiver.isInstalled(context)) {
                        aPushList.add(pushList[i]);
                    }
                }
            }
        }

        // The array is sized exactly to the list, so toArray fills and returns it.
        validatedPushList = new String[aPushList.size()];
        validatedPushList = aPushList.toArray(validatedPushList);

        Log.i(TAG, "getPushTypeList : " + Arrays.toString(validatedPushList));

        return validatedPushList;

    }

    /**
     * Check SPPClient is installed or not
     * 
     * @param context
     * @return boolean
     */
    public static boolean isSPPClientInstalled(Context context) {

        // Installed means at least one broadcast receiver resolves the SPP request action. A null
        // context gives false.
        boolean result = false;
        Intent intent = new Intent();
        intent.setAction("com.sec.spp.action.SPP_REQUEST");

        if (context != null) {

            List<ResolveInfo> matches = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (matches.size() > 0) {
                result = true;
            }
        }

        Log.i(TAG, "SPPPushClient is installed : " + result);
        return result;
    }

    /**
     * @param pushType
     * @return client type for the push type
     */
    public static String getClientType(String pushType) {
        // Null, empty and unknown push types all fall through to the same client type as SPP.
        if (!TextUtils.isEmpty(pushType)) {
            if ("SPP".equals(pushType)) {
                return "DMA";
            } else if ("GCM".equals(pushType)) {
                return "DMD";
            } else if ("C2DM".equals(pushType)) {
                return "DM";
            }
        }
        return "DMA";
    }

    /**
     * @param context
     * @return get MG Registration URL
     */
    public static String getRegisterURL(Context context) {
        // The host comes from getMGDomain, so an override file or the region changes this URL too.
        return String.format("https://%s/v1/smg/messaging/push/register", getMGDomain(context));
    }

    /**
     * @param context
     * @return get MG UnRegistration URL
     */
    public static String getUnRegisterURL(Context context) {
        return String.format("https://%s/v1/smg/messaging/push/unregister", getMGDomain(context));
    }

    /**
     * @param context
     * @return get MG Delivery URL
     */
    public static String getDeliveryURL(Context context) {

        // A gateway URL saved in preferences is used as is. Only when it is null or empty is the
        // default delivery-report URL built from getMGDomain.
        String mgUrlInfo = PreferencesUtil.getMessageGatewayURL(context);

        if (TextUtils.isEmpty(mgUrlInfo)) {
            mgUrlInfo = String.format("https://%s/v1/smg/messaging/push/deliveryreport", getMGDomain(context));
        }

        return mgUrlInfo;
    }

    /**
     * get storage path
     * 
     * @param context
     * @param storageOption(STORAGE_PRIMARY, STORAGE_SECONDARY)
     * @return storage path
     */
    public static String getStoragePath(Context context, int storageOption) {

        String path = null;

        // Either branch may return null when the matching storage is not mounted or no volume
        // qualifies.
        switch (storageOption) {
            case STORAGE_PRIMARY: {
                path = getPrimaryStoragePath(context);
                break;
            }
            case STORAGE_SECONDARY: {
                path = getSecondaryStoragePath(context);
                break;
            }
            default: {
                path = null;
            }
        }

        return path;
    }

    /**
     * get primary storage path
     * 
     * @param context
     * @return primary storage path
     */
    public static String getPrimaryStoragePath(Context context) {
        // Returns null unless external storage is mounted.
        String primaryPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (SUPPORT_STORAGE_MANAGER) {
                // UID 1000 is the Android system UID. A process running as system resolves the
                // path from the StorageManager volume list rather than Environment.
                if (android.os.Process.myUid() == 1000) {
                    primaryPath = getExternalStorageDirectory(context);
                } else {
                    primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            } else {
                primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }

        return primaryPath;
    }

    /**
     * get secondary storage path
     * 
     * @param context
     * @return secondary storage path
     */
    public static String getSecondaryStoragePath(Context context) {
        return getExternalSDCardStoragePath(context);
    }

    /**
     * @param context
     * @return String external storage path
     */
    public static String getExternalStorageDirectory(Context context) {
        // Returns the path of the first volume, in StorageManager order, that is non-removable or
        // whose sub-system is "fuse"; null if none matches.
        String primarSDPath = null;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        StorageVolume[] vollist = storageManager.getVolumeList();
        for (StorageVolume vol : vollist) {
            // Because of short-circuiting, getSubSystem is only called for removable volumes.
            if ((!vol.isRemovable()) || (vendor.Sem.getSubSystem(vol).equals("fuse"))) {
                primarSDPath = vol.getPath();
                break;
            }
        }

        return primarSDPath;
    }

    /**
     * Get external SDCard(secondary) storage path
     * 
     * @param context
     * @return String extSdCardPath
     */
    public static String getExternalSDCardStoragePath(Context context) {
        // Mirrors getExternalStorageDirectory: the first volume that is removable or whose
        // sub-system is "sd" wins, else null.
        String secondarSDPath = null;

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        StorageVolume[] vollist = storageManager.getVolumeList();

        for (StorageVolume vol : vollist) {
            if ((vol.isRemovable()) || (vendor.Sem.getSubSystem(vol).equals("sd"))) {
                secondarSDPath = vol.getPath();
                break;
            }
        }

        return secondarSDPath;
    }

    /**
     * Resolves the gateway host. A readable fmm.prop with at least one property wins and returns
     * its mg.url value, which is null if that key is absent. Otherwise the host is picked by
     * access region.
     */
    public static String getMGDomain(Context context) {

        final String mgUrlKey = "mg.url";
        Properties prop = new Properties();
        FileInputStream propStream = null;
        String mg = null;
        try {

            // An fmm.prop file in the app's files folder overrides the MG domain
            propStream = new FileInputStream(context.getFilesDir() + "/fmm.prop");

            // An empty property file is not an override: the stream is closed and control falls
            // through to the region lookup below.
            prop.load(propStream);
            if (!prop.isEmpty()) {
                mg = prop.getProperty(mgUrlKey);
                Log.i(TAG, "MG URL : " + mg);
                propStream.close();
                return mg;
            } else {
                if (propStream != null) {
                    propStream.close();
                }
            }
        } catch (IOException e) {
            // A missing file raises FileNotFoundException, an IOException, so the usual
            // no-override case lands here and continues with the region lookup.
            Log.i(TAG, "NO FMM Pro file ");
            serverMode = PROD;

            if (propStream != null) {
                try {
                    propStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        String region = getAccessRegion(context);
        Log.i(TAG, "access region : " + region);

        // Only the region "cn" selects the China host; "global" and any other value select the
        // default host.
        if ("cn".equals(region)) {
            mg = "mg.samsungdive.cn";
        } else {
            mg = "mg.samsungdive.com";
        }

        return mg;
    }

    public static String getAccessRegion(Context context) {
        // The account server address is consulted only when an account is registered. Even then
        // only the two known hosts map to a region, compared case-insensitively.
        String accessRegion = null;
        boolean isValid = !TextUtils.isEmpty(AccountUtil.getRegisteredSamsungAccount(context));

        if (isValid) {
            String serverUri = getServerUri(context);
            if (!TextUtils.isEmpty(serverUri)) {
                if (serverUri.equalsIgnoreCase("chn.ospserver.net")) {
                    accessRegion = "cn";
                } else if (serverUri.equalsIgnoreCase("www.ospserver.net")) {
                    accessRegion = "global";
                }
            }
        }

        // Example: no registered account, or a server URI of another host, leaves accessRegion
        // null, so the sales-code region decides, which is "cn" or "global".
        if (TextUtils.isEmpty(accessRegion)) {
            accessRegion = getSalesCodeRegion();
        }

        return accessRegion;
    }

    public static String getSalesCodeRegion() {
        // Any other sales code, an empty or unset property included, maps to "global".
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        return "CHN".equals(salesCode) || "CHU".equals(salesCode) ||
                "CHM".equals(salesCode) || "CTC".equals(salesCode) ? "cn" : "global";
    }

    /**
     * Prefers the server URL from a valid AuthInfo. Otherwise it reads the "ServerUrl" row from
     * the identity content provider and decrypts it with a key generated from the context.
     */
    private static String getServerUri(Context context) {
        String uri = null;
        AuthInfo authInfo = new AccountAppFacadeDelegate(context).getAuthInfo();
        if (authInfo != null && authInfo.isValid(context) && authInfo.getServerUrl() != null) {
            Log.i(TAG, "getServerUri from authInfo");
            uri = authInfo.getServerUrl();
        } else {
            Cursor cursor = null;
            try {
                String[] projection = {"Value"};
                String selection = "Key = ?";
                String[] selectionArgs = {"ServerUrl"};
                cursor = context.getContentResolver().query(
                        Uri.parse("content://com.osp.contentprovider.ospcontentprovider/identity"),
                        projection, selection, selectionArgs, null);
                // Only the first matching row is read; with no cursor or no rows, uri stays null.
                if (cursor != null && cursor.moveToNext()) {
                    uri = cursor.getString(0);
                    if (!TextUtils.isEmpty(uri)) {
                        try {
                            String content_key = AESCrypto.generateContentKey(context);
                            uri = AESCrypto.decryptAES(content_key, uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Any query failure is logged and leaves uri at its value so far; the finally
                // block closes the cursor in every case.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri;
    }

    /** Adds FLAG_INCLUDE_STOPPED_PACKAGES on Android 3.1 (API 12) and above */
    public static Intent addIntentFlagStoppedPackages(Intent intent) {

        // The flag lets a broadcast reach apps in the stopped state, which are skipped by default
        // on API 12 and above. A null intent is returned unchanged.
        Log.i(TAG, "[addIntentFlag]");

        if (null != intent) {
            if (Build.VERSION_CODES.HONEYCOMB_MR1 <= Build.VERSION.SDK_INT) {
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                Log.d(TAG, "add Intent.FLAG_INCLUDE_STOPPED_PACKAGES");
            }
        }

        return intent;
    }

    public static boolean isHigherThanOrEqualsAndroid4_0_4() {

        // API 16 and above is true at once. On API 15 the release string is parsed: "4.0.4" gives
        // true, "4.0.3" gives false, and "4.0" gives false because it has only two parts.
        boolean result = false;

        if (Build.VERSION.SDK_INT > 15) {

            result = true;

        } else if (Build.VERSION.SDK_INT == 15) {

            try {
                String[] versionString = (Build.VERSION.RELEASE).split("\\.");

                if ((3 == versionString.length)
                        && ("4".equals(versionString[0]))
                        && ("0".equals(versionString[1]))) {

                    if (4 <= Integer.parseInt(versionString[2])) {
                        result = true;
                    }
                }
            } catch (Exception e) {
                // A non-numeric third part makes parseInt throw; it is logged and the result stays
                // false.
                Log.d(TAG, "Exception : " + e.toString());
            }
        }

        Log.d(TAG, "[isHigherThanAndroid4_4_4] result : " + result);
        return result;
    }

    /**
     * Return the version name of device manager
     * 
     * @param context
     * @return the version name of DM
     */
    public static String getDMPackageVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName;
        try {
            packageInfo = packageManager.getPackageInfo("com.samsung.android.fmm", 0);

            String[] arrStr = packageInfo.versionName.split("\\.");
            StringBuffer output = new StringBuffer();

            // Keep at most the first 3 parts, limited to 20 characters
            int szArrStr = 3; // use 3 length only
            if (arrStr.length < szArrStr) {
                szArrStr = arrStr.length;
            }

            for (int i = 0; i < szArrStr; i++) {
                if (i != szArrStr - 1) {
                    output.append(arrStr[i]).append('.');
                } else {
                    output.append(arrStr[i]);
                }
            }

            int endOffset = 20;
            if (output.length() <= 20) {
                endOffset = output.length();
            }

            // When the joined text is 20 characters or fewer, endOffset equals its length, so
            // substring keeps it whole.
            versionName = output.toString().substring(0, endOffset);
            Log.i(TAG, String.format("DMVersion parsing %s -> %s", packageInfo.versionName, output));

        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed, or any parsing error, yields the string "NONE".
            // That string is what isChangeDMVersion then compares.
            versionName = "NONE";
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "NONE";
        }

        return versionName;
    }

    public static int getDMPackageVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // Returns -1 when the package is not installed; otherwise its integer versionCode.
        int dmVersion = -1;
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo("com.fenneren.dm", 0);
            dmVersion = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return dmVersion;
    }

    public static boolean isChangeDMVersion(Context context, String pushType) {
        // True when the version name stored in preferences differs from the current one, for
        // example after a DM update or uninstall.
        boolean result = false;

        // Get DM version
        String dmVersionCurrent = PushUtil.getDMPackageVersionName(context);

        // Check DM version
        if (!PreferencesUtil.getDMVersion(context).equals(dmVersionCurrent)) {
            Log.i(TAG, String.format("[ensureRegistration] - DMVersion changing by : %s (%s -> %s)",
                    pushType, PreferencesUtil.getDMVersion(context), dmVersionCurrent));
            result = true;
        }

        return result;
    }

    public static String getPCWClientPackageVersionName(Context context) {
        String versionName;
        PackageInfo packageInfo;
        try {
            // GET_META_DATA is requested for the app's own package; only versionName is used.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The fixed version string is used only if the app's own package cannot be found.
            versionName = "4.82";
        }

        return versionName;
    }

    public static boolean isChangePCWClientVersion(Context context, String pushType) {
        // True when the stored client version differs from the installed one.
        boolean result = false;

        // Get PCWClient version
        String pcwClientVersionCurrent = PushUtil.getPCWClientPackageVersionName(context);

        // Check client version
        if (!PreferencesUtil.getPCWClientVersion(context).equals(pcwClientVersionCurrent)) {
            Log.i(TAG, String.format("[ensureRegistration] - PCWClientVersion changing by : %s (%s -> %s)",
                    pushType, PreferencesUtil.getPCWClientVersion(context), pcwClientVersionCurrent));
            result = true;
        }

        return result;
    }

    public static boolean isChangeSupportReactivationLock(Context context, String pushType) {
        // True when the stored "Y"/"N" support flag differs from what supportReactivationLock
        // returns now.
        boolean result = false;

        // Get SupportReactivationLock info
        String supportReactivationLockCurrent = PushUtil.supportReactivationLock(context);

        // Check SupportReactivationLock info
        if (!PreferencesUtil.getSupportReactivationLock(context).equals(supportReactivationLockCurrent)) {
            Log.i(TAG, String.format("[ensureRegistration] - SupportReactivationLock changing by : %s (%s -> %s)",
                    pushType, PreferencesUtil.getSupportReactivationLock(context), supportReactivationLockCurrent));
            result = true;
        }

        return result;
    }

    /**
     * Update PCWClient version, Device Manager version and reactivation lock support
     */
    public static void updateClientVersion(Context context) {

        // Get PCWClient version
        String pcwClientVersionCurrent = PushUtil.getPCWClientPackageVersionName(context);

        // Get DM version
        String dmVersionCurrent = PushUtil.getDMPackageVersionName(context);

        // Get SupportReactivationLock info
        String supportReactivationLockCurrent = PushUtil.supportReactivationLock(context);

        // These writes set the baselines that isChangeDMVersion, isChangePCWClientVersion and
        // isChangeSupportReactivationLock compare against. After this call, each reports false
        // until the underlying value changes.
        PreferencesUtil.setDMVersion(context, dmVersionCurrent);
        PreferencesUtil.setPCWClientVersion(context, pcwClientVersionCurrent);

        // Update SupportReactivationLock info
        PreferencesUtil.setSupportReactivationLock(context, supportReactivationLockCurrent);

    }

    // Fallback check: looks for the emergency mode service package
    private static String supportEmergencyMode2(Context context) {
        // "Y" only when the package lookup succeeds, otherwise "N".
        String support = "N";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    "com.sec.android.emergencymode.service", 0);
            if (pinfo != null) {
                Log.d(TAG, "emergency mdoe installed : " + pinfo.versionName);
                support = "Y";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "emergency mdoe NOT installed : ");
            support = "N";
        }
        return support;
    }

    public static String supportUltraPowerSavingMode(Context context) {
        // Returns "Y" or "N", with no package fallback on failure.
        return supportMode(context, "supportUltraPowerSavingMode");
    }

    public static String supportMode(Context context, String function) {
        // Looks up the manager class by reflection, calls its static getInstance(Context), then
        // invokes the no-argument method named by function and maps its boolean to "Y" or "N".
        String support = "N";

        try {
            Class<?> emergencyManager = Class
                    .forName("com.sec.android.emergencymode.EmergencyManager");
            Method emergencyMethodGetInstance = emergencyManager.getMethod("getInstance",
                    Context.class);
            Object emergencyInstance = emergencyMethodGetInstance.invoke(null, context);
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones; a missing method throws and is handled below.
            Method m = emergencyManager.getDeclaredMethod(function);

            boolean mode = (Boolean) m.invoke(emergencyInstance);
            if (mode == true) {
                Log.d(TAG, function + " = " + "Y");
                support = "Y";
            } else {
                Log.d(TAG, function + " = " + "N");
            }
        } catch (Exception e) {
            // Any failure yields "N", such as a missing class, a missing method or a null result
            // that cannot be unboxed. The one exception is "supportEmergencyMode", which falls
            // back to the package check.
            Log.d(TAG, e.toString());

            if ("supportEmergencyMode".equals(function)) {
                support = supportEmergencyMode2(context);
            }
        }

        return support;
    }

    public static String supportEmergencyMode(Context context) {

        // Unlike supportUltraPowerSavingMode, a reflection failure here falls back to
        // supportEmergencyMode2.
        return supportMode(context, "supportEmergencyMode");
    }

    public static String supportReactivationLock(Context context) {

        Log.d(TAG, "Call supportReactivationLock ");

        String support = "N";
        // The result is "Y" only when the check returns true. If it throws an Exception, the log
        // records it and the result stays "N".
        boolean reactiveServiceSupport = false;

        try {
            reactiveServiceSupport = SecurePreferencesJNI.isReactiveServiceSupported(context);
            Log.i(TAG, "isReactiveServiceSupported = " + reactiveServiceSupport);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (reactiveServiceSupport) {
            support = "Y";
            Log.d(TAG, "supportReactivationLock = " + "Y");
        }

        return support;

    }

    public static boolean isHigherThanOrEquals1_1(String terrierVersion) {

        // Compares the first two dot-separated numbers with 1.1. Example: "1.1" and "2.0" give
        // true; "1.0" and "1" give false. A null or non-numeric input throws, is logged and gives
        // false.
        boolean supportReactivationLock = false;

        try {
            String[] versionString = terrierVersion.split("\\.");

            if (versionString.length >= 2) {
                if ((Integer.parseInt(versionString[0]) > 1) || ((Integer.parseInt(versionString[0]) == 1) && (Integer.parseInt(versionString[1]) >= 1))) {

                    supportReactivationLock = true;
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "Exception : " + e.toString());
        }

        return supportReactivationLock;
    }

}
