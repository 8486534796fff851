// Stand-in for the vendor platform's methods and constants on android classes (BluetoothAdapter.sem*,
// UserHandle.SEM_* / semGetMyUserId, SmsManager.semSendMultipartTextMessage, StorageVolume.semGet*,
// AppOpsManager.sem*, Debug.semIsProductDev, Build.VERSION.SEM_*, ...), which android-all lacks: each
// calling line hands on to one small static method here. Values a run can set: the global settings
// "ble_standalone_mode" and "bt_metadata_<address>_<key hex>" (Base64), the system properties
// "ro.product_ship" (false = development build), "ro.build.version.sem" and "ro.build.version.sep".
package vendor;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanSettings;
import android.content.ContentResolver;
import android.content.pm.SemUserInfo;
import android.content.pm.UserInfo;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public final class Sem {

    private Sem() {
    }

    private static ContentResolver resolver() {
        return ActivityThread.currentApplication().getContentResolver();
    }

    // --- BluetoothAdapter

    /** BluetoothAdapter.semIsBleEnabled: BLE is on (Bluetooth on, or the stand-alone BLE mode). */
    public static boolean isBleEnabled(BluetoothAdapter adapter) {
        return adapter != null && (adapter.isEnabled() || Settings.Global.getInt(resolver(), "ble_standalone_mode", 0) == 1);
    }

    /** BluetoothAdapter.semSetStandAloneBleMode: keeps BLE on while Bluetooth is off. */
    public static boolean setStandAloneBleMode(BluetoothAdapter adapter, boolean enable) {
        return adapter != null && Settings.Global.putInt(resolver(), "ble_standalone_mode", enable ? 1 : 0);
    }

    /** ScanSettings.Builder.semSetCustomScanParams: the platform has no custom scan window; the builder stays as it is. */
    public static ScanSettings.Builder setCustomScanParams(ScanSettings.Builder builder, int duration, int interval) {
        return builder;
    }

    // --- BluetoothDevice

    /** BluetoothDevice.semGetAlias. */
    public static String getAlias(BluetoothDevice device) {
        return device.getAlias();
    }

    /** BluetoothDevice.semGetAliasName: the alias, else the name. */
    public static String getAliasName(BluetoothDevice device) {
        String alias = device.getAlias();
        return alias != null ? alias : device.getName();
    }

    /** BluetoothDevice.semSetAlias. */
    public static void setAlias(BluetoothDevice device, String alias) {
        device.setAlias(alias);
    }

    /** BluetoothDevice.semGetMetadata: the accessory's metadata for the key. */
    public static byte[] getMetadata(BluetoothDevice device, byte[] key) {
        String value = Settings.Global.getString(resolver(), "bt_metadata_" + device.getAddress() + "_" + hex(key));
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    /** BluetoothDevice.semSetMetadata: sends the metadata command (kept under the key "written"). */
    public static boolean setMetadata(BluetoothDevice device, byte[] data) {
        return Settings.Global.putString(resolver(), "bt_metadata_" + device.getAddress() + "_written",
                Base64.encodeToString(data, Base64.NO_WRAP));
    }

    /** BluetoothDevice.semReadRssi: the platform reads RSSI only through a GATT connection. */
    public static boolean readRssi(BluetoothDevice device) {
        return false;
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    // --- users

    /** UserHandle.SEM_CURRENT. */
    public static UserHandle currentUser() {
        return UserHandle.CURRENT;
    }

    /** UserHandle.SEM_ALL. */
    public static UserHandle allUsers() {
        return UserHandle.ALL;
    }

    /** UserHandle.semGetMyUserId. */
    public static int myUserId() {
        return UserHandle.myUserId();
    }

    /** UserHandle.semGetIdentifier. */
    public static int getIdentifier(UserHandle user) {
        return user.getIdentifier();
    }

    /** ActivityManager.semGetCurrentUser. */
    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    /** UserManager.semGetUsers. */
    public static List<SemUserInfo> getUsers(UserManager userManager) {
        List<SemUserInfo> users = new ArrayList<>();
        for (UserInfo info : userManager.getUsers()) {
            users.add(new SemUserInfo(info));
        }
        return users;
    }

    // --- build

    /** Debug.semIsProductDev: a development build (system property ro.product_ship is false). */
    public static boolean isProductDev() {
        return "false".equals(SystemProperties.get("ro.product_ship", "true"));
    }

    /** Build.VERSION.SEM_INT. */
    public static int semInt() {
        return SystemProperties.getInt("ro.build.version.sem", 0);
    }

    /** Build.VERSION.SEM_PLATFORM_INT. */
    public static int semPlatformInt() {
        return SystemProperties.getInt("ro.build.version.sep", 0);
    }

    // --- storage, app ops, telephony

    /** StorageVolume.semGetPath. */
    public static String getPath(StorageVolume volume) {
        return volume.getPath();
    }

    /** StorageVolume.semGetSubSystem: "sd" for a removable volume, else "fuse". */
    public static String getSubSystem(StorageVolume volume) {
        return volume.isRemovable() ? "sd" : "fuse";
    }

    /** AppOpsManager.semCheckOpWriteSms. */
    public static int checkOpWriteSms(AppOpsManager appOps, int uid, String packageName) {
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_WRITE_SMS, uid, packageName);
    }

    /** AppOpsManager.semSetModeWriteSms. */
    public static void setModeWriteSms(AppOpsManager appOps, int uid, String packageName, int mode) {
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SMS, uid, packageName, mode);
    }

    /** TelephonyManager.semHasIccCard. */
    public static boolean hasIccCard(TelephonyManager tm, int slot) {
        int state = tm.getSimState(slot);
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /** SmsManager.semSendMultipartTextMessage: sent as a plain multipart text (priority, expiry and type stay with the vendor stack). */
    public static void sendMultipartTextMessage(SmsManager smsManager, String destination, String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, boolean statusReport, int priority,
            int validity, int destType) {
        smsManager.sendMultipartTextMessage(destination, scAddress, parts, sentIntents, deliveryIntents);
    }

    // --- activities, windows, power, audio

    /** ActivityManager.semRemoveTask: finishes and removes the app's task with the id. */
    public static boolean removeTask(ActivityManager am, int taskId, int flags) {
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            if (task.getTaskInfo() != null && task.getTaskInfo().taskId == taskId) {
                task.finishAndRemoveTask();
                return true;
            }
        }
        return false;
    }

    /** WindowManager.LayoutParams.semAddExtensionFlags: the platform has no such flags; nothing changes. */
    public static void addExtensionFlags(WindowManager.LayoutParams lp, int flags) {
    }

    /** PowerManager.semGoToSleep. */
    public static void goToSleep(PowerManager pm, long time) {
        pm.goToSleep(time);
    }

    /** AudioManager.semGetStreamType: the platform stream of a vendor stream (5 is the system-enforced stream). */
    public static int getStreamType(int semStream) {
        return semStream == 5 ? 7 : semStream;
    }
}
