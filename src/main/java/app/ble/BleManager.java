/*
 * Routes BLE scanning, advertising and GATT server requests to one of two controllers: the shared
 * basic controller or the McfManager. The choice is made per call from flags set once in the
 * constructor from the service version code, from the request type number and, for scans, from a
 * stored preference. The start and open operations first refuse to act in emergency or airplane
 * mode. getInstance creates the single instance on first use, and gattServerCallback is created
 * lazily in openGattServer and then passed to both controllers on later calls.
 */
package app.ble;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.fme.plugin.LbaPluginManager;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.PrefUtil;

import account.AccountManager2;
import app.fmm.ui.TaggedDelegate;
import mcf.McfManager;
import wearable.ble.BleController;
import wearable.ble.BleOperation;

public final class BleManager implements BleOperation {
    /**
     * Stays null until the first getInstance call and then holds that same object for the rest of
     * the process.
     */
    public static BleManager instance;

    public static final DebugLogger LOGGER = new DebugLogger("FMEBleManager");
    /**
     * Created with tag 13 by the first openGattServer call that reaches the basic path, then kept
     * and handed to both controllers.
     */
    public TaggedDelegate gattServerCallback;
    // index 0: basic BLE handler, index 1: MCF handler
    public final BleController[] handlers;
    /**
     * True when the service version code is at least 100100057; it lets index 1 serve offline
     * scans and advertising type 1, and makes stopAllBleOperations reset the MCF controller too.
     */
    public final boolean supportMcf;
    /**
     * Final and set once at construction, so a later change of the service version does not reach
     * this instance; it gates the MCF path in openGattServer and startGattOperations.
     */
    public final boolean supportMcfMessaging;

    public BleManager(Context context) {
        LOGGER.verbose("FMEBleManager : mcfServiceCode -" + LbaPluginManager.getServiceVersionCode(context));
        // The basic controller is one object shared across BleManager instances; locking on its
        // class means it is created only once even when constructors run on different threads.
        synchronized (BleBasicManager.class) {
            if (BleBasicManager.instance == null) {
                BleBasicManager.instance = new BleBasicManager(0);
            }
        }
        McfManager mcfManager = McfManager.getInstance(context);
        this.handlers = new BleController[]{BleBasicManager.instance, mcfManager};
        // The same version code feeds both flags: for example 100100060 gives supportMcf true but
        // supportMcfMessaging false, because messaging needs at least 100100061.
        long versionCode = LbaPluginManager.getServiceVersionCode(context);
        LOGGER.detail("isSupportMcf " + versionCode);
        LOGGER.detail("Mcf Service / MIN Version for support : " + versionCode + " / 100100057");
        this.supportMcf = versionCode >= 100100057L;
        this.supportMcfMessaging = isSupportMcfMessaging(context);
    }

    /**
     * Creates the instance on the first call; later calls ignore the context argument and return
     * the stored object.
     */
    public static BleManager getInstance(Context context) {
        if (instance == null) {
            instance = new BleManager(context);
        }
        return instance;
    }

    /**
     * Static, so it can be checked without an instance; its threshold is above the supportMcf one,
     * so for the same version code messaging support implies MCF support.
     */
    public static boolean isSupportMcfMessaging(Context context) {
        long versionCode = LbaPluginManager.getServiceVersionCode(context);
        LOGGER.detail("isSupportMcfMessaging " + versionCode);
        LOGGER.detail("Mcf Service / MIN version for Messaging: " + versionCode + " / 100100061");
        return versionCode >= 100100061L;
    }

    /**
     * Does nothing in emergency or airplane mode or when a phone id is already stored; otherwise
     * it calls release on the MCF controller (only with messaging support) and then on the basic
     * one. Exceptions are logged, not thrown.
     */
    public final void startGattOperations(Context context) {
        try {
            if (SemEmergencyManager.isEmergencyMode(context) || DeviceUtil.isAirplaneModeOn(context)) {
                LOGGER.error("Not supports em or upsm or air plain mode");
            } else if (!TextUtils.isEmpty(FmmDeviceInfo.getInstance().getPhoneId(context))) {
                LOGGER.debug("OnlineFinding id exist , ignore.");
            } else {
                if (this.supportMcfMessaging) {
                    this.handlers[1].release();
                } else {
                    LOGGER.debug("Cant use mcf messaging. stop gatt");
                }
                this.handlers[0].release();
            }
        } catch (Exception e) {
            LOGGER.exception(e);
        }
    }


    /**
     * Index 1 is chosen only when the scan ratio preference is empty, MCF is supported and the
     * type is 10; for example type 11 always gives 0, and type 10 gives 0 as soon as the
     * preference holds any value.
     */
    public final int selectHandlerIndex(final Context context, final int n) {
        if (TextUtils.isEmpty(PrefUtil.getString(context, "of_prop_dvc_scan_ratio", false)) && this.supportMcf && n == 10) {
            return 1;
        }
        return 0;
    }

    public final boolean registerScanCallback(final Context context, final int n, final ScanCallback scanCallback) {
        // Returns the isRegistered result of the controller that startScan would use for this
        // type, so the callback is looked up where it would have been registered.
        return this.handlers[this.selectHandlerIndex(context, n)].isRegistered(scanCallback);
    }

    public final void openGattServer(final Context context, final String s) {
        if (SemEmergencyManager.isEmergencyMode(context) || DeviceUtil.isAirplaneModeOn(context)) {
            BleManager.LOGGER.error("Not supports em or upsm or air plain mode");
            return;
        }
        // Stays 0 when the MCF path is skipped or has no account; only a non-zero MCF result keeps
        // the basic path from running.
        int connectDevice = 0;
        if (this.supportMcfMessaging) {
            final AccountVO accountInfo = AccountManager2.getInstance(context).getAccountInfo();
            if (accountInfo != null) {
                BleManager.LOGGER.debug("openMessageServer");
                connectDevice = this.handlers[1].connectDevice(context, s, accountInfo.getDeviceId(), this.gattServerCallback, 0);
            }
        }
        if (connectDevice == 0) {
            BleManager.LOGGER.debug("Start fmm gatt");
            if (this.gattServerCallback == null) {
                BleManager.LOGGER.debug("setGattServerCallback");
                this.gattServerCallback = new TaggedDelegate(13, context);
            }

            final AccountVO accountInfo2 = AccountManager2.getInstance(context).getAccountInfo();
            if (accountInfo2 != null) {
                // The basic controller is released before every connect, even if an earlier call
                // already opened the server; with no account info neither controller is connected.
                this.handlers[0].release();
                if (this.handlers[0].connectDevice(context, s, accountInfo2.getDeviceId(), this.gattServerCallback, 0) != 0) {
                    BleManager.LOGGER.error("gatt server open failed.");
                }
            }
        }
    }

    public final void startAdvertising(final Context context, final byte[] array, final AdvertiseCallback advertiseCallback, final int n, final int n2, final int n3) {
        if (SemEmergencyManager.isEmergencyMode(context) || DeviceUtil.isAirplaneModeOn(context)) {
            BleManager.LOGGER.error("Not supports em or upsm or air plain mode");
            return;
        }
        int connectDevice;
        // Unlike scans, this choice ignores the scan ratio preference; stopAdvertising uses the
        // same rule, so a stop reaches the controller that started the advertising.
        if (this.supportMcf && n == 1) {
            connectDevice = 1;
        } else {
            connectDevice = 0;
        }
        this.handlers[connectDevice].startAdvertising(context, array, advertiseCallback, n, n2, n3);
    }

    public final boolean startScan(final Context context, final ScanCallback scanCallback, final int n, final int n2, final int n3) {
        // The type name is only for the log line; 10, 11 and 12 get names, and any other value is
        // logged as unknown type but still passed on to the controller.
        final StringBuilder sb = new StringBuilder("startScan : ");
        String s;
        if (10 == n) {
            s = "offline";
        }
        else if (11 == n) {
            s = "plugin";
        }
        else if (12 == n) {
            s = "unknown tag";
        }
        else {
            s = "unknown type";
        }
        BleManager.LOGGER.info(sb.append(s).append(" , mcf(").append(this.supportMcf).append(") : interval(").append(n2).append("), window(").append(n3).append(")").toString());
        // The log is written before the mode check, so refused scans are still recorded; they
        // return false without touching any controller.
        if (SemEmergencyManager.isEmergencyMode(context) || DeviceUtil.isAirplaneModeOn(context)) {
            BleManager.LOGGER.error("Not supports em or upsm or air plain mode");
            return false;
        }
        return this.handlers[this.selectHandlerIndex(context, n)].startScan2(context, scanCallback, n, n2, n3);
    }

    public final void stopAdvertising(final Context context, final AdvertiseCallback advertiseCallback, final int n) {
        int connectDevice;
        if (this.supportMcf && n == 1) {
            connectDevice = 1;
        } else {
            connectDevice = 0;
        }
        this.handlers[connectDevice].stopAdvertising2(context, advertiseCallback);
    }

    /**
     * Resets the MCF controller only when supportMcf is set, then the basic one; an exception from
     * the first means the second is not called, and it is only logged.
     */
    public final void stopAllBleOperations(Context context) {
        try {
            BleManager.LOGGER.debug("stopAllBleOperation");
            if (this.supportMcf) {
                this.handlers[1].initialize(context);
            }
            this.handlers[0].initialize(context);
        } catch (Exception e) {
            BleManager.LOGGER.exception(e);
        }
    }

    public final void stopScan(Context context, int type, ScanCallback callback) {
        String typeStr;
        // The index is recomputed from the current preference, so it matches the one startScan
        // used as long as the type and the scan ratio preference are unchanged.
        this.handlers[this.selectHandlerIndex(context, type)].unregisterScanCallback(callback);
        StringBuilder builder = new StringBuilder("stopScan : ");
        if (10 == type) {
            typeStr = "offline";
        } else if (11 == type) {
            typeStr = "plugin";
        } else {
            typeStr = 12 == type ? "unknown tag" : "unknown type";
        }
        builder.append(typeStr).append(" , mcf(").append(this.supportMcf);
        LOGGER.info(builder.toString());
    }
}
