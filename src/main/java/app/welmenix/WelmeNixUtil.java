/*
 * Static helpers for the stub update check: identifiers for the request, a string status store,
 * version comparison, a daily check throttle and APK install through PackageInstaller. getStatus,
 * saveStatus and clearStatus all use the "fmm.stub.api.status" preferences in device-protected
 * storage. So values saved by WelmeNixChecker.saveResult are what getStatus, isUpdateAvailable and
 * isCallerEmptyOrSelf read back. getStatus and saveStatus are synchronized on the class.
 */
package app.welmenix;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public abstract class WelmeNixUtil {

    /**
     * Clears the caller, the request, the latest version and the three checked-time keys. The APK
     * size key is left in place. apply() writes asynchronously.
     */
    public static void clearStatus(Context context) {
        SharedPreferences.Editor edit = DeviceContextUtil.getDeviceProtectedContext(context).
                getSharedPreferences("fmm.stub.api.status", Context.MODE_PRIVATE).edit();
        edit.remove("fmm.stub.update.caller");
        edit.remove("fmm.stub.api.latest.version");
        edit.remove("fmm.stub.update.request");
        edit.remove("fmm.stub.api.checked.time");
        edit.remove("fmm.stub.api.checked.time.stf");
        edit.remove("fmm.stub.api.checked.time.mx.find");
        edit.apply();
    }

    /**
     * Any 64-bit ABI wins, so a device supporting both sizes reports "64". "32" means 32-bit only,
     * and "ex" means both lists are empty.
     */
    public static String getAbiType() {
        String abiType;
        if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            abiType = "64";
        } else if (Build.SUPPORTED_32_BIT_ABIS.length > 0) {
            abiType = "32";
        } else {
            abiType = "ex";
        }
        return abiType;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * getSimOperator returns MCC followed by MNC, so "310260" gives "310" here and "260" from
     * getMnc. Null, or three characters or fewer, gives "".
     */
    public static String getMcc(Context context) {
        String networkOperator = ((TelephonyManager) context.getSystemService("phone"))
                .getSimOperator();
        String mcc;
        if (networkOperator != null && networkOperator.length() > 3) {
            mcc = networkOperator.substring(0, 3);
        } else {
            mcc = "";
        }
        return mcc;
    }

    public static String getMnc(Context context) {
        String networkOperator = ((TelephonyManager) context.getSystemService("phone"))
                .getSimOperator();
        String mnc;
        if (networkOperator != null && networkOperator.length() > 3) {
            mnc = networkOperator.substring(3);
        } else {
            mnc = "";
        }
        return mnc;
    }

    /**
     * A missing key yields "" rather than null, so callers test with TextUtils.isEmpty.
     */
    public static synchronized String getStatus(Context context, String key) {
        SharedPreferences sharedPreferences = DeviceContextUtil.getDeviceProtectedContext(context)
                .getSharedPreferences("fmm.stub.api.status", Context.MODE_PRIVATE);
        String string;
        if (sharedPreferences.contains(key)) {
            string = sharedPreferences.getString(key, "");
        } else {
            string = "";
        }
        return string;
    }

    /**
     * Returns null when nothing is recorded. The marker "fmm.stub.update.request.stf" maps to a
     * fixed package name; any other value is returned unchanged.
     */
    public static String getUpdateCaller(Context context) {
        String status = getStatus(context, "fmm.stub.update.caller");
        String caller = status;
        if (TextUtils.isEmpty(status)) {
            caller = null;
        }
        if (caller != null && TextUtils.equals(caller, "fmm.stub.update.request.stf")) {
            caller = "com.samsung.android.oneconnect";
        }
        return caller;
    }

    /**
     * Hashes the value plus a fixed suffix with SHA-256 over UTF-8 bytes. Each byte becomes two
     * lowercase hex digits by adding 256 and dropping the leading 1: 0x0a gives 266, "10a", then
     * "0a". The result is 64 characters, or "" if the digest fails. A null value hashes as "null"
     * plus the suffix.
     */
    public static String hashString(String value) {
        byte[] input;
        String comboStr = value + "SALT_PLACEHOLDER";
        try {
            input = MessageDigest.getInstance("SHA-256").digest(comboStr.getBytes(StandardCharsets.UTF_8));
        } catch (Exception exception) {
            logger.logException(exception);
            input = new byte[0];
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : input) {
            stringBuilder.append(Integer.toString(256 + (b & 255), 16).substring(1));
        }
        return stringBuilder.toString();
    }

    /**
     * Copies the file in 64 KiB chunks into one session entry, fsyncs it, then commits. The
     * PendingIntent uses the session id as request code, giving each session its own intent. The
     * session closes when the try-with-resources exits after commit.
     */
    public static void installApk(Context context, String packageName, String apkPath) throws IOException {
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(1);
        sessionParams.setAppPackageName(packageName);
        int createSession = packageInstaller.createSession(sessionParams);
        try (PackageInstaller.Session session = packageInstaller.openSession(createSession)) {
            byte[] bytes = new byte[65536];
            // A failed copy is logged and the session abandoned; it is committed only on success
            try (InputStream input = new FileInputStream(apkPath);
                 OutputStream open = session.openWrite("Name", 0L, -1L)) {
                while (true) {
                    int read = input.read(bytes);
                    if (read == -1) {
                        break;
                    }
                    open.write(bytes, 0, read);
                }
                session.fsync(open);
            } catch (Exception exception) {
                logger.logException(exception);
                session.abandon();
                throw new IOException(exception);
            }
            session.commit(PendingIntent.getBroadcast(context, createSession,
                    new Intent("android.intent.action.INSTALL_PACKAGE"), PendingIntent.FLAG_IMMUTABLE)
                    .getIntentSender());
        }
    }

    /**
     * True when no caller is recorded or the recorded caller equals this package name; the
     * preference may be read up to three times.
     */
    public static boolean isCallerEmptyOrSelf(Context context) {
        boolean result = false;
        if (TextUtils.isEmpty(getStatus(context, "fmm.stub.update.caller"))) {
            return true;
        }
        if (!TextUtils.isEmpty(getStatus(context, "fmm.stub.update.caller")) &&
                getStatus(context, "fmm.stub.update.caller").equals(context.getPackageName()))
            result = true;
        return result;
    }

    public static boolean isQaUpdate(Context context) {
        return TextUtils.equals(PrefUtil.getString(context, "update_for_QA_store", false), "Y");
    }

    /**
     * Compares the stored latest version against the installed one, one dot-separated numeric
     * segment at a time. Stored "7.3.10" against installed "7.3.9" gives 10 > 9, so true; "7.3"
     * against "7.3.1" runs out of stored segments, so false. Missing installed segments count as
     * 0. An empty value gives false, and a non-numeric segment is logged and gives false.
     */
    public static boolean isUpdateAvailable(Context context) {
        boolean available = false;
        String cliVer = getStatus(context, "fmm.stub.api.latest.version");
        String srvVer = DeviceUtil.getAppVersion(context, context.getPackageName());
        if (TextUtils.isEmpty(cliVer) || TextUtils.isEmpty(srvVer))
            return available;

        if (!cliVer.equals(srvVer)) {
            String[] cliItems = cliVer.split("\\.");
            String[] srvItems = srvVer.split("\\.");
            try {
                int i = 0;
                int flag;
                while (true) {
                    if (i < cliItems.length) {
                        int client = Integer.parseInt(cliItems[i]);
                        int server = i < srvItems.length ? Integer.parseInt(srvItems[i]) : 0;
                        if (client > server) {
                            flag = 1;
                            break;
                        } else if (client < server) {
                            flag = 0;
                            break;
                        }
                        i += 1;
                    } else {
                        flag = 0;
                        break;
                    }
                }
                if (flag != 0)
                    available = true;
                else
                    available = false;
                return available;
            } catch (Exception exception) {
                logger.logException(exception);
            }
        } else {
            // Reached only when both strings are equal, so compareTo is 0 and the result is false.
            boolean newer;
            if (cliVer.compareTo(srvVer) > 0) {
                newer = true;
            } else {
                newer = false;
            }
            return newer;
        }
        return false;
    }

    /**
     * Returns true when nothing is recorded, "0" is stored, the time lies in the future, or more
     * than 86,400,000 ms (24 h) have passed. A non-numeric string makes Long.parseLong throw to
     * the caller.
     */
    public static boolean isUpdateCheckNeeded(String lastCheckedTime) {
        long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(lastCheckedTime))
            return true;
        long lastChecked;
        if (TextUtils.isEmpty(lastCheckedTime) != true) {
            lastChecked = Long.parseLong(lastCheckedTime);
        } else {
            lastChecked = 0L;
        }

        if (lastChecked != 0L && now - lastChecked < 0L) {
            logger.debug("updateAvailableTime is future time, need to check again");
            return true;
        }

        // Example: stored 1,000,000,000 and now 1,050,000,000 differ by 50,000,000, within a day,
        // so no check is needed.
        if (lastChecked != 0L && now <= 86400000L + lastChecked) {
            return false;
        }
        return true;
    }

    /**
     * Opens the store's product page for this package through a deep link; a null context or empty
     * package name does nothing.
     */
    public static void openStoreDetail(Context context) {
        if (context != null && !TextUtils.isEmpty(context.getPackageName())) {
            String packageName = context.getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("samsungapps://ProductDetail/" + packageName + "/?source=Find My Mobile"));
            intent.putExtra("type", "cover");
            intent.addFlags(335544352);
            context.startActivity(intent);
        }
    }

    public static synchronized void saveStatus(Context context, String key, String value) {
        SharedPreferences.Editor edit = DeviceContextUtil.getDeviceProtectedContext(context).
                getSharedPreferences("fmm.stub.api.status", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static final FmmLogger logger = new FmmLogger("WelmeNixCheckUtil");
}
