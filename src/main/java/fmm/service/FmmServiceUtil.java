/*
 * Static helpers for device finding and ringing: boot-time housekeeping, looking up a device key
 * by operation name, forwarding an external ring request and reporting its state, and turning on
 * Wi-Fi or standalone BLE when conditions hold. Most methods catch and log their own exceptions,
 * so callers see only an empty result or no action. The one piece of shared state is lock, on
 * which handleExternalRingRequest pauses briefly before it reads the ring flag.
 */
package fmm.service;

import com.google.gson.GsonBuilder;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.operation.mobile.DSMRingMyMobileService;
import com.samsung.android.fmm.operation.wearable.common.CFDeviceRegisterResponseVO;
import com.samsung.android.widget.SemLockPatternUtils;

public abstract class FmmServiceUtil {
    public static final FmmLogger logger = new FmmLogger("FmmServiceUtil");
    /**
     * In this class it serves only as a timed pause, and a notify on it would end that pause
     * early.
     */
    public static final Object lock = new Object();

    /**
     * Sets pppfirstlogin to Y only when the setup wizard property equals FINISH, ignoring case;
     * any other value, including an empty one, leaves the preference unchanged.
     */
    public static void checkSetupWizard(Context context) {
        String setupWizardState = SemSystemProperties.get("persist.sys.setupwizard");
        logger.debug("checkRemindNotification : " + setupWizardState);
        if (!setupWizardState.isEmpty() && "FINISH".equalsIgnoreCase(setupWizardState)) {
            logger.debug("AccountInfo reset and PPP Notification check for account sign in event");
            PrefUtil.putStringPref(context, "pppfirstlogin", "Y");
        }
    }

    /**
     * Returns an empty string when the operation is unknown, when the registration data has no
     * private-ID config, or when anything throws; a null operationType throws on hashCode and so
     * also yields an empty string.
     */
    public static String resolveDeviceKey(Context context, String operationType) {
        String deviceKey = "";
        try {
            char match;
            // The hash only narrows the choice and equals confirms it, so a different string with
            // the same hash gets 65535, the no-match value. For example, fmm_unlock_recovery gives
            // match 1, and the key is the stored pppuserid preference.
            switch (operationType.hashCode()) {
                case 397220282:
                    if (operationType.equals("fmm_community_finding")) {
                        match = 0;
                        break;
                    }
                    match = 65535;
                    break;
                case 1245566071:
                    if (operationType.equals("fmm_unlock_recovery")) {
                        match = 1;
                        break;
                    }
                    match = 65535;
                    break;
                default:
                    match = 65535;
                    break;
            }
            switch (match) {
                case 0:
                    String strTemp = FmmDeviceInfo.getInstance().getRegisterInfo(context);
                    GsonBuilder jsonBuilder = new GsonBuilder();
                    jsonBuilder.serializeNulls();
                    CFDeviceRegisterResponseVO registerResult = jsonBuilder.create().fromJson(strTemp, CFDeviceRegisterResponseVO.class);

                    if (registerResult == null || registerResult.getPrivateIdConfig() == null) {
                        logger.logError("Cant advertise normally");
                        return deviceKey;
                    }

                    deviceKey = registerResult.getPrivateIdConfig().getSecretKey();
                    break;
                case 1:
                    deviceKey = PrefUtil.getStringPref(context, "pppuserid", false);
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            logger.logException(exception);
        }
        return deviceKey;
    }

    /**
     * Starts the ring service in toggle mode. If a targetPackage extra is present, it then waits
     * briefly and tells that package whether the ring is playing. If extras is null, the first
     * read throws and the exception is logged, so nothing is started or sent.
     */
    public static void handleExternalRingRequest(Context context, Bundle extras) {
        String operationType;
        boolean flag = true;
        try {
            operationType = extras.getString("oprtType");
            // flag is false only for an oprtType of stop, in any case; an empty or other value
            // gives true.
            if (TextUtils.isEmpty(operationType) || !"stop".equalsIgnoreCase(operationType)) {
                flag = true;
            } else {
                flag = false;
            }
            logger.debug("handleExternalRingRequest : " + flag);
            // This inner catch keeps a failed service start from preventing the status broadcast
            // below.
            try {
                Intent ringService = new Intent(context, DSMRingMyMobileService.class);
                ringService.putExtra("ringType", "toggle");
                operationType = extras.getString("targetPackage");
                if (!TextUtils.isEmpty(operationType)) {
                    ringService.putExtra("targetPackage", operationType);
                    if (TextUtils.equals(operationType, "com.samsung.android.oneconnect")) {
                        ringService.putExtra("src", "tag");
                    }
                }
                context.startService(ringService);
            } catch (Exception exception) {
                logger.logException(exception);
            }
            operationType = extras.getString("targetPackage");
            // Without a targetPackage there is no one to receive the status, so the method returns
            // after starting the service.
            if (TextUtils.isEmpty(operationType)) {
                logger.logError("TargetPackage name is empty");
                return;
            }
            // wait must hold the monitor. It releases lock and returns after about 100 ms, or
            // sooner if notified, so the flag is read only after a short delay.
            synchronized (lock) {
                try {
                    lock.wait(100);
                } catch (InterruptedException exceptionSleep) {
                    logger.logException(exceptionSleep);
                }
            }
            Intent responseIntent = new Intent("com.samsung.android.fmm.EXTERNAL_RING_STATUS_ALERT");
            logger.debug("External ring result : " + (android.support.v4.media.session.b_2.ringPlaying ? "started" : "finished"));
            responseIntent.putExtra("ringStatus", android.support.v4.media.session.b_2.ringPlaying ? "started" : "finished");
            // The broadcast is delivered only to the requesting package.
            responseIntent.setPackage(operationType);
            context.sendBroadcast(responseIntent);
        } catch (Exception exception) {
            logger.logException(exception);
        }
    }

    /**
     * Reboot housekeeping: the setup-wizard check of checkSetupWizard, and network for a phone that
     * is still FMM-locked.
     */
    public static void handleReboot(Context context) {
        checkSetupWizard(context);
        activateWifiForFmmLock(context);
    }

    /** The Settings.System value of key as text; null when it is not set or cannot be read. */
    public static String getSettingValue(Context context, String key) {
        try {
            return Settings.System.getString(context.getContentResolver(), key);
        } catch (Exception e) {
            logger.logException(e);
            return null;
        }
    }

    /**
     * Does nothing unless the lock feature is enabled for the current user. Even then, it asks for
     * Wi-Fi only when no network is available and a WifiManager can be obtained.
     */
    public static void activateWifiForFmmLock(Context context) {
        try {
            SemLockPatternUtils smartLockPM = new SemLockPatternUtils(context);
            if (!smartLockPM.isFmmLockEnabled(vendor.Sem.myUserId())) {
                return;
            }
            if (!DeviceUtil.isNetworkAvailable(context)) {
                logger.info("FMMLock. FMM needs network. FMM activates Wifi network");
                WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                if (wifiManager != null) {
                    wifiManager.setWifiEnabled(true);
                }
            }
        } catch (Exception exception) {
            logger.logException(exception);
        }
    }

    public static void enableBleStandAloneMode(Context context) {
        try {
            // All three conditions must hold: a default adapter exists, DeviceUtil reports an
            // account, and the FmmSettingUtil option is on.
            if (BluetoothAdapter.getDefaultAdapter() != null && DeviceUtil.hasSamsungAccount(context) && FmmSettingUtil.isElveVioEnabled(context)) {
                vendor.Sem.setStandAloneBleMode(BluetoothAdapter.getDefaultAdapter(), true);
            }
        } catch (Exception exception) {
            logger.logException(exception);
        }
    }
}
