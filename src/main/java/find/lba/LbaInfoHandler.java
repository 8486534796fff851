/*
 * Turns Bluetooth disconnect and wearable connection events into LBA actions on lbaManager, which
 * both handlers dereference, so it must be set first. On a disconnect, it asks sendLbaAlert to
 * raise an alert and logs the result code. Unless the result is -3 or lower, it then broadcasts
 * through WearableManager that the device is disconnected. On a real Bluetooth reconnection, it
 * clears pending LBA state and guard timers and broadcasts that the device is connected.
 */
package find.lba;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.LbaDbHandler;
import com.samsung.android.fme.plugin.LbaPluginManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import wearable.task.WearableManager;

public final class LbaInfoHandler {
    public static final DebugLogger LOG = new DebugLogger("LbaInfoHandler");
    public LbaPluginManager lbaManager;

    /**
     * Only ACL_DISCONNECTED with a WearableBase under "current" is handled; anything else returns
     * silently. When the extras are absent, linkType defaults to Integer.MIN_VALUE and the reason
     * to 0. The same wearable is passed as both current and previous device.
     */
    public final void onAclDisconnected(Context context, Bundle bundle, String action) {
        WearableBase wearableBase;
        if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action) && (wearableBase = (WearableBase) bundle.getSerializable("current")) != null) {
            int linkType = bundle.getInt("com.samsung.bluetooth.device.extra.LINKTYPE", Integer.MIN_VALUE);
            int disconnectionReason = bundle.getInt("com.samsung.bluetooth.device.extra.DISCONNECTION_REASON", 0);
            LOG.engDebug("LBA_Disconnected_Event_Code : ( 0x" + Integer.toHexString(disconnectionReason) + " ), linkType:" + linkType);
            DebugLogger debugLogger = LOG;
            debugLogger.info("LBA_Disconnected_Event_Code : ( 0x" + Integer.toHexString(disconnectionReason) + "), " + linkType + ", " + wearableBase.getUid());
            // Result codes as logged: -4 device id error, -3 invalid condition, -2 LBA option off,
            // -1 empty display name, 0 handled. Other values are not logged.
            int sendLbaAlert = this.lbaManager.sendLbaAlert(context, wearableBase, wearableBase, disconnectionReason);
            if (sendLbaAlert != -4) {
                if (sendLbaAlert != -3) {
                    if (sendLbaAlert != -2) {
                        if (sendLbaAlert != -1) {
                            if (sendLbaAlert == 0) {
                                debugLogger.debug("LBA_sendLbaAlert : handled successfully.");
                            }
                        } else {
                            debugLogger.error("LBA_sendLbaAlert : Display name is empty");
                        }
                    } else {
                        debugLogger.error("LBA_sendLbaAlert : STF LBA option is off.");
                    }
                } else {
                    debugLogger.error("LBA_sendLbaAlert : condition is invalid.");
                }
            } else {
                debugLogger.error("LBA_sendLbaAlert : device id error : " + LogUtils.maskValue(wearableBase.getDeviceId()));
            }
            // Results -2, -1, 0 and any positive value still send the intent, with pair string
            // "LR"; -3 and -4 send nothing.
            if (sendLbaAlert > -3) {
                WearableManager.sendLbaIntent(context, wearableBase, false, "LR");
            }
        }
    }

    /**
     * Both events need "current" and "previous" wearables in the bundle and do nothing if either
     * is missing.
     */
    public final void onWearableStateChanged(Context context, Bundle bundle, String action) {
        if ("handleWearableConnected".equals(action)) {
            final WearableBase wearableBase = (WearableBase) bundle.getSerializable("current");
            WearableBase wearableBase2 = (WearableBase) bundle.getSerializable("previous");
            if (wearableBase == null || wearableBase2 == null) {
                return;
            }
            // Only a transition that isRealConnected confirms, over TRANSPORT_BT, counts as a
            // reconnection.
            if (wearableBase.isRealConnected(wearableBase2) && "TRANSPORT_BT".equalsIgnoreCase(wearableBase.getConnectionType())) {
                final LbaPluginManager lbaManager = this.lbaManager;
                final String deviceId = wearableBase.getDeviceId();
                // Holding the manager's monitor keeps these four steps together against other code
                // that locks the same manager. The start time is reset to -1 only when
                // selectLBAState finds a state and a start time is set. The guard alarm is
                // released by the device id's hash code.
                synchronized (lbaManager) {
                    lbaManager.handleReconnection(deviceId);
                    lbaManager.scheduleLbaRemoval(context, deviceId);
                    if (((LbaDbHandler) lbaManager.dbHandler).selectLBAState(deviceId) != null) {
                        if (lbaManager.getStartTime(deviceId) != -1) {
                            lbaManager.markStartTime(deviceId, -1);
                        }
                    }
                    lbaManager.releaseGuardAlarmTimer(context, deviceId.hashCode());
                }
                // The connected broadcast is sent after the lock is released.
                WearableManager.sendLbaIntent(context, wearableBase, true, wearableBase.getPairString());
            }
        } else if ("handleWearableDisconnected".equals(action)) {
            WearableBase wearableBase3 = (WearableBase) bundle.getSerializable("current");
            WearableBase wearableBase4 = (WearableBase) bundle.getSerializable("previous");
            if (wearableBase3 != null && wearableBase4 != null) {
                // An alert is raised only when the start time is -1 and the previous connection
                // was TRANSPORT_BT. Otherwise, a device whose pair string is "LR" just has its
                // start time reset to -1, and every other case returns.
                if (this.lbaManager.getStartTime(wearableBase3.getDeviceId()) != -1 || !TextUtils.equals("TRANSPORT_BT", wearableBase4.getConnectionType())) {
                    if (wearableBase3.getPairString() == null || !"LR".equals(wearableBase3.getPairString())) {
                        return;
                    }
                    this.lbaManager.markStartTime(wearableBase3.getDeviceId(), -1);
                    return;
                }
                DebugLogger debugLogger = LOG;
                debugLogger.debug("LBA_sendLbaAlert : " + wearableBase3);
                // Unlike the ACL path, current and previous are different objects here, and the
                // reason code comes from the current wearable.
                int sendLbaAlert = this.lbaManager.sendLbaAlert(context, wearableBase3, wearableBase4, wearableBase3.getReasonCode());
                if (sendLbaAlert != -4) {
                    if (sendLbaAlert != -3) {
                        if (sendLbaAlert != -2) {
                            if (sendLbaAlert != -1) {
                                if (sendLbaAlert == 0) {
                                    debugLogger.debug("LBA_sendLbaAlert : handled successfully.");
                                }
                            } else {
                                debugLogger.error("LBA_sendLbaAlert : Display name is empty");
                            }
                        } else {
                            debugLogger.error("LBA_sendLbaAlert : STF LBA option is off.");
                        }
                    } else {
                        debugLogger.error("LBA_sendLbaAlert : condition is invalid. ");
                    }
                } else {
                    debugLogger.error("LBA_sendLbaAlert : device id error : " + LogUtils.maskValue(wearableBase3.getDeviceId()));
                }
                // Uses the same threshold as the ACL path, but the intent carries the wearable's
                // own pair string.
                if (sendLbaAlert > -3) {
                    WearableManager.sendLbaIntent(context, wearableBase3, false, wearableBase3.getPairString());
                }
            }
        }
    }
}
