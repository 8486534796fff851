/*
 * Turns messages from wearable devices into typed wearable objects and sends their events on to
 * the rest of the app. parseWearable reads the JSON in a message Bundle, uses createWearable to
 * pick a device class by its "type", and lets that object fill itself in. For a GET_DEVICE_INFO
 * message from a third-party program, it also requires a signature from computeSignature. The
 * remaining static helpers send broadcasts, alerts and service starts built from a device object.
 * One ActionDispatcher is created lazily and kept in a static field, so every instance shares it.
 */
package wearable.task;

import account.AccountManager2;
import app.receiver.ActionDispatcher;
import app.dm.DomainUtil;
import app.store.WearableStore;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.WearableDeviceUtil;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.operation.wearable.common.BudsVO;
import com.samsung.android.fmm.operation.wearable.common.FitVO;
import com.samsung.android.fmm.operation.wearable.common.HearableVO;
import com.samsung.android.fmm.operation.wearable.common.SpenVO;
import com.samsung.android.fmm.operation.wearable.common.WatchVO;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import com.samsung.android.fmm.operation.wearable.common.WearableVO;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public final class WearableManager {

    public static final FmmLogger log = new FmmLogger("WearableManager");

    /**
     * Static and set only by getSession, so every WearableManager instance gets the same
     * dispatcher once it exists.
     */
    public static ActionDispatcher session = null;

    /**
     * Builds the dispatcher on the first call, passing 9 and the calling instance, and returns
     * that same object on every later call.
     */
    public final synchronized ActionDispatcher getSession() {
        if (session != null) {
            return session;
        } else {
            session = new ActionDispatcher(9, this);
            return session;
        }
    }

    /**
     * An exact "watch", null or empty type gives a WatchVO; "fit", "buds" and "spen" must also
     * match exactly. Any type containing "hearable", such as "my_hearable", gives a HearableVO.
     * Anything else falls back to a generic WearableVO that keeps the raw type.
     */
    public static WearableBase createWearable(String type) {
        if (TextUtils.isEmpty(type) || type.equals("watch")) {
            return new WatchVO();
        } else if (type.equals("fit")) {
            return new FitVO();
        } else if (type.equals("buds")) {
            return new BudsVO();
        } else if (type.equals("spen")) {
            return new SpenVO();
        } else if (type.contains("hearable")) {
            return new HearableVO(type);
        } else {
            return new WearableVO(type);
        }
    }

    /**
     * Returns null if the Bundle has no "result" string, if that string or the message is bad
     * JSON, or if the device object rejects the message.
     */
    public static WearableBase parseWearable(Context context, Bundle extras, String ownerAccount) {
        try {
            String msgFromOBE = extras.getString("result");
            log.logToHistory("message from wearable: " + DeviceUtil.toLogString(msgFromOBE));
            if (msgFromOBE == null) return null;

            String program = extras.getString("3rdPartyAccessoryProgram");
            JSONObject wearableMsg = new JSONObject(msgFromOBE);

            try {
                // A message without a "type" key is treated as a watch.
                String type = "watch";
                if (wearableMsg.has("type")) {
                    type = wearableMsg.getString("type");
                }
                WearableBase wearable = WearableManager.createWearable(type);
                String extra = extras.getString("extra");
                if (!TextUtils.isEmpty(extra)) {
                    wearable.setExtra(extras.getString("extra"));
                }
                // The device object may return a different instance or null, so the result
                // replaces the local reference.
                wearable = wearable.extractMessage(wearableMsg, ownerAccount, extras.getString("plugin_package"));

                if (wearable != null && wearable.getOperation().equalsIgnoreCase("GET_DEVICE_INFO")) {
                    // Signature checks apply only to GET_DEVICE_INFO messages whose Bundle names a
                    // third-party accessory program; other messages are returned without them.
                    if (!TextUtils.isEmpty(program)) {
                        if (wearableMsg.has("appId") && wearableMsg.has("appSecret")) {
                            String appId = wearableMsg.getString("appId");
                            String appSecret = wearableMsg.getString("appSecret");
                            // The same timestamp is hashed into the signature and stored on the
                            // device, so the two always match.
                            long timestamp = System.currentTimeMillis();
                            String signature = WearableManager.computeSignature(context, wearable.getTargetPkg(), appId, appSecret, timestamp);
                            wearable.setTimestamp(timestamp);
                            wearable.setSignature(signature);
                        }

                        // computeSignature returns null on any failure, so a failed signature
                        // computation ends here and the message is dropped.
                        if (TextUtils.isEmpty(wearable.getSignature()) || wearable.getTimestamp() == 0) {
                            log.warn("signature or timestamp is empty.");
                            return null;
                        }

                        if ("unknown".equals(wearable.getTargetPkg())) {
                            log.warn("package is mismatch. : " + wearable.getTargetPkg());
                            return null;
                        }
                    }
                }
                return wearable;
            } catch (JSONException e) {
                log.logErrorWithException("extractOperation failed : ", e);
            } catch (Exception e) {
                log.logException(e);
            }
        } catch (Exception e) {
            log.logErrorWithException(" extractWearableDevice failed", e);
        }
        return null;
    }

    /**
     * Returns a lowercase-independent hex SHA-256 built from the target package's signing
     * certificates, appId, appSecret, package name and timestamp; returns null if any of the three
     * strings is empty or any step throws, for example when the package is not installed.
     */
    public static String computeSignature(Context context, String targetPackage, String appId, String appSecret, long timestamp) {
        try {
            if (TextUtils.isEmpty(targetPackage) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                return null;
            }

            Signature[] signatures = context.getPackageManager().getPackageInfo(targetPackage, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // One digest object is reused: it is reset before each certificate so each hex string
            // covers just that certificate.
            List<String> targetDigests = Arrays.stream(signatures).map(sig -> {
                md.reset();
                md.update(sig.toByteArray());
                return DeviceUtil.toHexString(md.digest());
            }).collect(Collectors.toList());
            // Clears leftover state so the final hash starts fresh.
            md.reset();

            // With two signers whose digests are A and B, this gives the fixed prefix, then A then
            // B, then the fixed suffix, with no separators.
            String customSigns = "smartthingsfind" + String.join("", targetDigests) + "findmymobile";
            // The list is reused to hold the three parts of the final input, in the order appId,
            // wrapped digests, appSecret.
            targetDigests.clear();
            targetDigests.add(appId);
            targetDigests.add(customSigns);
            targetDigests.add(appSecret);

            String joinedDigests = String.join(",", targetDigests);
            md.update(joinedDigests.getBytes(StandardCharsets.UTF_8));
            md.update(targetPackage.getBytes(StandardCharsets.UTF_8));
            // The timestamp is hashed as its decimal text, so 1000 contributes the bytes of
            // "1000".
            md.update(String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8));
            return DeviceUtil.toHexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * When a store is given, the device is looked up in it by uid and the stored copy is
     * broadcast; with a null store, the passed object is broadcast as it is.
     */
    public static void broadcastWearableEvent(ActionDispatcher session, BaseDeviceVO baseDevice, WearableStore store, Context context) {
        Intent intent = new Intent("com.samsung.android.fme.FME_WEARABLE_EVENT");
        // Limits delivery of the broadcast to this app's own package.
        intent.setPackage(context.getPackageName());
        BaseDeviceVO wearable = (store != null) ? store.findWearable(session, baseDevice.getUid()) : baseDevice;
        if (wearable != null) {
            Bundle extra = new Bundle();
            extra.putSerializable("wearable", wearable);
            intent.putExtras(extra);
            context.sendBroadcast(intent);
            // The content provider is only notified while com.samsung.android.oneconnect is in the foreground
            FmmLogger settingLog = FmmSettingUtil.log;
            try {
                List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                if (processes == null) {
                    return;
                }
                // Walks the process list until it finds a foreground process with the checked
                // name; running out of entries returns, so the provider update below is skipped.
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
                ActivityManager.RunningAppProcessInfo info;
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    info = iterator.next();
                } while (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || !info.processName.equals("com.samsung.android.oneconnect"));
                settingLog.verbose("com.samsung.android.oneconnect" + " is on foreground.");
            } catch (Exception e) {
                settingLog.logException(e);
                return;
            }
            Uri serviceUri = Uri.parse("content://com.samsung.android.fme/wearable");
            ContentResolver resolver = context.getContentResolver();
            if (serviceUri != null && resolver != null) {
                // An update with empty values and no selection; the returned row count is only
                // logged.
                int cr = resolver.update(serviceUri, new ContentValues(), null, null);
                log.debug("update contentResolver for report ST app : " + cr);
            }
        } else {
            log.info("not registered wearable : " + baseDevice);
        }
    }

    /**
     * Adds the device type to the device's status JSON, wraps it under "data" with a fixed
     * operation name, and sends it as alert 12. Any failure, including a null status object, is
     * caught and logged.
     */
    public static void notifyRingStatusChange(Context context, BaseDeviceVO device) {
        try {
            log.debug("deviceRingStatusChange : " + device);
            Bundle alert = new Bundle();
            JSONObject statusData;
            statusData = device.getStatusData();
            statusData.put("type", device.getType());

            JSONObject data = new JSONObject();
            data.put("operation", "RingMyPhoneMessage");
            data.put("data", statusData);

            alert.putString("deviceId", device.getDeviceId());
            alert.putSerializable("wearable", device);
            alert.putString("alert", data.toString());
            alert.putString("deviceType", "wearable");
            LawmoUtil.requestFmmAlert(12, context, alert);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Does nothing if the companion find app is not installed. Device ids are hashed before they
     * are sent.
     */
    public static void sendLbaIntent(Context context, WearableBase device, boolean bConnected, String pairStatus) {
        try {
            if (!DeviceUtil.isFindAppInstalled(context)) return;

            AccountManager2 am = AccountManager2.getInstance(context);
            AccountVO account = am.getAccountInfo();

            Intent intent = new Intent("com.samsung.intent.action.LBA_PROXIMITY_CHANGED");
            intent.putExtra("dvcId", FmmSettingUtil.generateDeviceIdHash(device.getDeviceId()));
            // A device without a parent device reports the signed-in account's device id as its
            // parent.
            intent.putExtra("parentId", FmmSettingUtil.generateDeviceIdHash((!TextUtils.isEmpty(device.getParentDevice())) ? device.getParentDevice() : account.getDeviceId()));
            intent.putExtra("isConnected", bConnected);
            // A null pair status is sent as "N" and "LR" as "P"; any other value passes through
            // unchanged.
            intent.putExtra("pairStatus", (pairStatus == null) ? "N" : (pairStatus.equals("LR") ? "P" : pairStatus));
            intent.setPackage("com.samsung.android.app.find");
            context.sendBroadcast(intent);
            log.info("sendLBAIntentToSamsungFind : bConnected : " + bConnected + ", pairStatus : " + pairStatus);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Starts an explicit component in this app's own package. The result extras are added after
     * "what", so a "what" key inside the result Bundle overrides the operation argument.
     */
    public static void startEventService(final Context context, Bundle result, String operation) {
        Intent eventIntent = new Intent("WearableEvent");
        eventIntent.setClassName(context.getPackageName(), "com.samsung.android.fme.plugin.FmeSupportFindingService");
        eventIntent.putExtra("what", operation);
        eventIntent.putExtras(result);
        context.startService(eventIntent);
    }

    /**
     * Sends alert 14, carrying the current region, only when the device utility reports that the
     * stored nickname for this uid differs; otherwise it just logs.
     */
    public final synchronized void reportNickNameChange(Context context, WearableBase wearable) {
        try {
            if (WearableDeviceUtil.isNickNameChanged(context, wearable.getUid(), wearable.getNickName())) {
                Bundle alert = new Bundle();
                alert.putString("deviceType", "wearable");
                alert.putString("deviceId", wearable.getUid());
                alert.putSerializable("wearable", wearable);
                String region = DomainUtil.getRegion(context);
                JSONObject data = new JSONObject();
                data.put("region", region);
                alert.putString("alert", data.toString());
                LawmoUtil.requestFmmAlert(14, context, alert);
            } else {
                log.debug("Wearable Name is not changed.");
            }
        } catch (Exception e) {
            log.logException(e);
        }
    }
}
