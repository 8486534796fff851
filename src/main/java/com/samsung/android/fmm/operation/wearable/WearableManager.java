/*
 * Keeps the locally stored wearables in step with Bluetooth ACL events, connection reports and
 * device-info reports, and decides when to register a wearable with the server or reapply its
 * finding config. Bluetooth events are matched to stored wearables by address and debounced
 * through a 10-second AlarmTimer per uid held in aclEventInfo. Connection reports are compared
 * with the stored copy, written back, then turned into connect/disconnect broadcasts and a
 * retry-count reset. handleGetDeviceInfo ends in one of three paths: delete and apply the NONE
 * policy, register through a WearableServerCallback, or hand over to syncFmmConfig. Most entry
 * points are synchronized on the manager, so one call's store reads and writes do not interleave
 * with another's.
 */
package com.samsung.android.fmm.operation.wearable;

import app.alarm.AlarmTimer;
import app.store.PushFilterDbHelper;
import app.store.WearableStore;
import findmy.model.FontFileReader;

import account.AccountManager2;
import account.AccountUtil;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.FmmConfigType;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;
import com.samsung.android.fmm.operation.wearable.manager.WearableErrorHandler;

import java.util.List;
import java.util.Map;

public final class WearableManager extends WearableBaseManager {

    public WearableManager(AccountManager2 registry, WearableStore dbManager) {
        super(registry, dbManager);
    }


    /**
     * Does nothing unless the wearable supports lost mode and carries a config; the operation name
     * is set on the wearable before it is passed to callCheckLostModeAPI.
     */
    public synchronized void checkLostMode(Context context, WearableBase wearable) {
        if (wearable.isLostModeSupport() && wearable.hasFmmConfig()) {
            wearable.setOperation("CHECK_LOST_MODE");
            callCheckLostModeAPI(context, wearable);
        }
    }

    public synchronized void handleBluetoothEvent(Context context, Bundle bundle) {
        // A null bundle or one without an "action" string is rejected before any store access.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("action"))) {
            LOGGER.logError("handleBluetoothEvent : bundle error " + bundle);
            return;
        }

        LOGGER.verbose("handleBluetoothEvent : " + bundle.getString("action"));
        // hasWearable loads the whole stored list, so it is evaluated once and reused for the log
        // line. Without a signed-in account or any stored wearable, no event is handled.
        boolean hasRegisteredWearableDevice = hasWearable();
        if (registry.getAccountInfo() == null || !hasRegisteredWearableDevice) {
            LOGGER.debug("handleBluetoothEvent : account : " + registry.getAccountInfo() + ", hasWearable: " + hasRegisteredWearableDevice);
            return;
        }

        // The bundle becomes the intent's extras, so the action and the BluetoothDevice parcelable
        // travel together to sendWearableBroadcast.
        Intent intent = new Intent();
        intent.setAction(bundle.getString("action"));
        intent.putExtras(bundle);
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        LOGGER.info("LBA_Event : " + (bluetoothDevice != null ? bluetoothDevice.getName() + " - " + DeviceUtil.getMaskedValue(bluetoothDevice.getAddress()) : "Unknown"));
        if (bluetoothDevice != null) {
            // Wearables are looked up by Bluetooth address; an event for an unstored device stops
            // here.
            WearableBase wearable = dbManager.findWearable(serviceHelper, bluetoothDevice.getAddress());
            if (wearable == null) {
                LOGGER.debug("LBA_Event : not registered device. : " + DeviceUtil.getMaskedValue(bluetoothDevice.getAddress()));
                return;
            }

            switch (intent.getAction()) {
                // A disconnect is broadcast at once. The 10 s alarm, with flag 0, is only
                // scheduled when the stored wearable still counts as connected.
                case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                    sendWearableBroadcast(context, intent, wearable, null);
                    if (wearable.isConnected()) {
                        // replaces any pending alarm of this wearable with a disconnect check
                        AlarmTimer actionDispatcher = new AlarmTimer(context, "WearableManager_Disconnect_" + wearable.getUid(), 10 * 1000, new AclEventListener(this, wearable, context, 0));
                        // aclEventInfo holds at most one pending timer per uid. The old one is
                        // removed and cancelled before the new one is stored. A connect followed
                        // by a disconnect within 10 s therefore leaves only the later timer
                        // running.
                        AlarmTimer removeDispatcher = (AlarmTimer) aclEventInfo.remove(wearable.getUid());
                        if (removeDispatcher != null) {
                            removeDispatcher.cancel(context);
                        }
                        aclEventInfo.put(wearable.getUid(), actionDispatcher);
                        actionDispatcher.start(context);
                    }
                    break;
                }
                // A connect schedules a 10 s alarm with flag 1 only when the stored wearable
                // counts as disconnected. It replaces any pending timer for the uid, just as the
                // disconnect branch does.
                case BluetoothDevice.ACTION_ACL_CONNECTED: {
                    if (!wearable.isConnected()) {
                        AlarmTimer actionDispatcher = new AlarmTimer(context, "WearableManager_Connect_" + wearable.getUid(), 10 * 1000, new AclEventListener(this, wearable, context, 1));
                        AlarmTimer removeDispatcher = (AlarmTimer) aclEventInfo.remove(wearable.getUid());
                        if (removeDispatcher != null) {
                            removeDispatcher.cancel(context);
                        }
                        aclEventInfo.put(wearable.getUid(), actionDispatcher);
                        actionDispatcher.start(context);
                        LOGGER.info("aclEventInfo is put by ACTION_ACL_CONNECTED, so alarm will be triggered after 10 seconds later.: " + DeviceUtil.getMaskedValue(wearable.getUid()));
                    }

                    // Wearables that do not depend on ACL messages still get the timer but no
                    // broadcast; the return leaves the method.
                    if (!wearable.dependACLMessage()) {
                        LOGGER.debug("LBA_Connected_Event : ignore ACL_CONNECTED_EVENT");
                        return;
                    }
                    sendWearableBroadcast(context, intent, wearable, null);
                    break;
                }
            }
        }
    }

    /**
     * Compares the incoming report with the stored copy. Example: with nothing stored and target
     * connected, sendConnectedChange is true, so the first block is skipped and only the retry
     * reset and device-info request run.
     */
    public synchronized void handleConnectionChanged(Context context, WearableBase target) {
        WearableBase previous = dbManager.findWearable(serviceHelper, target.getUid());
        LOGGER.debug("previous : " + previous);
        LOGGER.debug("current : " + target);

        boolean sendDisconnectedChange = (previous != null && target.isRealDisconnected(previous));
        boolean sendConnectedChange = ((previous == null && Boolean.TRUE.equals(target.isConnected())) || (previous != null && target.isRealConnected(previous)));
        LOGGER.debug("handleConnectionChanged : disconnected ? " + sendDisconnectedChange);
        LOGGER.debug("handleConnectionChanged : connected ?" + sendConnectedChange);

        // The store is overwritten before the change check, so even a report with no change
        // updates the stored fields. An unchanged report then returns and also skips the
        // connected-change block below.
        if (previous != null) {
            dbManager.updateWearable(target);

            if (!target.isConnectionChanged(previous) && !target.isConnectionTypeChanged(previous)) {
                LOGGER.warn("handleConnectionChanged : but connection is not changed.");
                return;
            }

            // The copy is read again after the update so the broadcast carries the merged stored
            // state; the reason code is taken from the incoming report.
            WearableBase current = dbManager.findWearable(serviceHelper, target.getUid());
            Intent intent = new Intent();
            if (sendDisconnectedChange) {
                intent.setAction("handleWearableDisconnected");
                current.setReasonCode(target.getReasonCode());
                sendWearableBroadcast(context, intent, current, previous);
            } else if (Boolean.TRUE.equals(target.isConnected())) {
                LOGGER.debug("connected ... handle Lba ");
                intent.setAction("handleWearableConnected");
                sendWearableBroadcast(context, intent, current, previous);
            }

            // handleSetAsLost runs for every connected report that gets past the change check,
            // whether or not a broadcast was sent.
            if (Boolean.TRUE.equals(target.isConnected())) {
                current.handleSetAsLost(context);
            }
        }

        // Clearing the uid's failure count lets handleGetDeviceInfo's retry limit start again
        // before device info is requested. The checkStopMonitoring event is only started while an
        // account is present.
        if (sendConnectedChange) {
            WearableErrorHandler errorHandler = (WearableErrorHandler) retryState.second;
            String uid = target.getUid();
            WearableErrorHandler.LOG.verbose("Reset try info : " + uid);
            errorHandler.failureCounts.remove(uid);
            requestGetDeviceInfo(context, target.getTargetPkg(), target.getUid());
            if (registry.getAccountInfo() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", target.getUid());
                wearable.task.WearableManager.startEventService(context, bundle, "checkStopMonitoring");
            }
        }
    }


    public synchronized void handleConnectionCheck(Context context, WearableBase connectedWearable) {
        // Only wearables already in the store are processed.
        if (dbManager.exists(connectedWearable)) {
            LOGGER.info("handleConnectionCheck : " + connectedWearable);
            handleConnectionChanged(context, connectedWearable);
        }
    }

    public synchronized void handleGetDeviceInfo(Context context, WearableBase target) {

        if (registry.getAccountInfo() == null) {
            return;
        }
        // ignore get device info when current wearable is lost mode.
        if (deviceNameManager.isLostModeActive(target.getUid())) {
            return;
        }

        // A report with result code 1001 is only processed when it carries a config and the
        // signed-in user owns the wearable.
        if (target.getResult_code() != null && target.getResult_code() == 1001) {
            if (target.getFmmConfig() == null) {
                return;
            }

            if (!(registry.getAccountInfo() == null || target.isOwner(registry.getAccountInfo().getUserId()))) {
                return;
            }
        }

        final WearableBase current = dbManager.findWearable(serviceHelper, target.getUid());
        String operation = target.getOperation();
        boolean needReRegister = false;
        // When re-registration is needed, the stored row is deleted and needReRegister routes the
        // flow into the NONE-policy branch below.
        if (current != null && target.isConnected() && target.checkReRegisterCondition(current)) {
            LOGGER.logToHistory("need re-register :" + target);
            dbManager.deleteInfo(target);
            operation = "UPDATE_DEVICE_INFO";
            needReRegister = true;
        }

        int region = AccountUtil.getKmsDomainRegion(context);

        FmmConfigType type = target.getCurrentType(registry.getAccountInfo().getUserId(), registry.getAccountInfo().getDeviceId(), region);
        // For an owner's lost device, the uid's pending name is set to an empty string, both when
        // an entry exists and when it does not, and the nickname falls back to the simple name.
        boolean isLostMode = target.isLostDevice() && target.isOwner(registry.getAccountInfo().getUserId());
        if (isLostMode) {
            LOGGER.info("lost mode and name should be restored.");
            String uid = target.getUid();
            Map wearableNames = deviceNameManager.pendingNames;
            if (wearableNames.containsKey(uid)) {
                wearableNames.replace(uid, "");
            } else {
                wearableNames.putIfAbsent(uid, "");
            }
            target.setNickName(target.getSimpleName());
        }

        // A result of 2 from handleFailure ends processing; the count is only cleared by a real
        // connect in handleConnectionChanged.
        if (((WearableErrorHandler) retryState.second).handleFailure(target.getUid()) == 2) {
            LOGGER.logError("handleGetDeviceInfo failed by limit of retry. ");
            return;
        }

        LOGGER.debug("FmmConfigType should be : " + type.name());
        // A DIRTY type or a forced re-register removes the stored row and applies the NONE policy.
        if (type == FmmConfigType.DIRTY || needReRegister) {
            LOGGER.info("it is dirty, local db delete and request to NONE.");
            if (dbManager.exists(target)) {
                dbManager.deleteInfo(target);
            }

            applyFindingConfigPolicy(context, target, FmmConfigType.NONE);

        } else {
            // An unstored wearable is registered with the server unless it reports not ready; a
            // stored one has its config compared in syncFmmConfig.
            if (!dbManager.exists(target)) {
                if (target.isNotReadyForRegister()) {
                    LOGGER.info("wearable is not ready to register(isReadyForRegister) : false");
                } else {
                    LOGGER.info("not exist. register to server.");
                    WearableServerCallback callback = new WearableServerCallback(this, context, operation, target);
                    aclManager.callServerApi(context, target, operation, callback);
                }
            } else {
                syncFmmConfig(context, target, type);
            }
        }
    }


    /**
     * Not synchronized itself; the call from handleGetDeviceInfo runs under the manager lock. An
     * empty device type deletes the stored row and re-calls the server with the target's own
     * operation.
     */
    public void syncFmmConfig(Context context, WearableBase target, FmmConfigType deviceType) {

        if (deviceType.isEmpty()) {
            dbManager.deleteInfo(target);
            WearableServerCallback callback = new WearableServerCallback(WearableManager.this, context, target.getOperation(), target);
            aclManager.callServerApi(context, target, target.getOperation(), callback);
        } else {
            serverApi.reportNickNameChange(context, target);

            String wearableId = target.getUid();
            BaseDeviceVO baseDevice = dbManager.findWearable(serviceHelper, wearableId);
            if (baseDevice == null) {
                LOGGER.logError("existed, but can't select the wearable. : " + target);
                return;
            }

            LOGGER.info("existed wearable : " + DeviceUtil.getMaskedValue(baseDevice.getUid()));

            // check if the wearable device has fmmConfig reserved setting.
            FmmConfigType localConfigType = FmmConfigType.value(baseDevice.getReservedSetting() != null ? baseDevice.getReservedSetting() : FmmConfigType.NONE.type());
            if (localConfigType.isEqual(FmmConfigType.NONE)) {
                localConfigType = FontFileReader.getFmmConfigType(context);
            }

            if (localConfigType.isEqual(deviceType)) {
                LOGGER.info("fmmConfig was already synced. : (" + localConfigType + ") ");
                dbManager.updateWearable(target);
                deviceNameManager.restoreWearableName(target.getUid());
            } else {
                LOGGER.logToHistory("fmmConfig are different. current(" + deviceType + ") / reserved(" + localConfigType + ")");
                // needs to check if the selected FmmConfig was set by owner's settings in watch.
                if (!TextUtils.isEmpty(target.getByWhom()) && "watch".equalsIgnoreCase(target.getType())
                        && "watch".equalsIgnoreCase(target.getByWhom())
                        && target.getFmmConfig() != null && registry.getAccountInfo() != null && target.isOwner(registry.getAccountInfo().getUserId())) {
                    LOGGER.info("isSelfConfiguredInWatch == true");
                    LOGGER.info("FmmConfig was configured in Wearable. ");
                } else {
                    applyFindingConfigPolicy(context, target, localConfigType);
                }
            }
        }
    }

    /**
     * Parsing needs an account with both a device id and a user id. A null or invalid result hands
     * the bundle to handleServerResult and returns null.
     */
    public synchronized WearableBase extractWearable(Context context, Bundle bundle) {
        if (bundle == null) {
            LOGGER.logError("handleWearableDeviceMessage : Bundle null");
            return null;
        }

        WearableBase target = null;
        AccountVO accountVO = registry.getAccountInfo();
        if (accountVO == null || TextUtils.isEmpty(accountVO.getDeviceId()) || TextUtils.isEmpty(accountVO.getUserId())) {
            LOGGER.logError("accountInfo is null");
        } else {
            target = serverApi.parseWearable(context, bundle, accountVO.getDeviceId());
        }

        if (target == null || isInvalidDevice(target)) {
            LOGGER.info("Extracted wearable is null");
            handleServerResult(context, bundle);
            return null;
        }

        // Without an account, only GET_DEVICE_INFO and CONNECTION reports are returned.
        // SET_LOST_MODE and SET_DEVICE_INFO reports still restore the wearable's name before
        // returning null.
        if (registry.getAccountInfo() == null && !"GET_DEVICE_INFO".equals(target.getOperation()) && !"CONNECTION".equals(target.getOperation())) {
            // no account login, so the following logic is not processed
            LOGGER.warn("no account info : connection, get_device_info only available");
            if ("SET_LOST_MODE".equals(target.getOperation()) || "SET_DEVICE_INFO".equals(target.getOperation())) {

                deviceNameManager.restoreWearableName(target.getUid());

            }
            return null;
        }
        return target;
    }

    public synchronized boolean hasWearable() {
        List<BaseDeviceVO> baseDeviceVOList = dbManager.findAll(serviceHelper);
        return (baseDeviceVOList != null && !baseDeviceVOList.isEmpty());
    }

    /**
     * Removes each stored wearable whose target package cannot be found. A null context counts as
     * not installed. resetWearableConnection is called even when the list is empty.
     */
    public synchronized void onBootCompleted(Context context) {
        final List<BaseDeviceVO> baseDeviceVOList = dbManager.findAll(serviceHelper);
        if (baseDeviceVOList != null && !baseDeviceVOList.isEmpty()) {
            for (BaseDeviceVO baseDeviceVO : baseDeviceVOList) {
                final String targetPackage = baseDeviceVO.getTargetPkg();
                boolean installed = false;
                if (context != null) {
                    PackageManager packageManager = context.getPackageManager();
                    try {
                        packageManager.getApplicationInfo(targetPackage, PackageManager.GET_META_DATA);
                        installed = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        // package is not installed
                    }
                }
                if (!installed) {
                    LOGGER.info("removeWearablesIfPackageNotExist : " + baseDeviceVO);
                    handleDeletedDeviceInfo(context, baseDeviceVO);
                }
            }
        }

        dbManager.resetWearableConnection();
    }

    /**
     * action is a bit set: bit 2 sends the ring-status change, bit 1 broadcasts the wearable
     * event. For example, 3 does both, and 0 or a negative value does nothing. A target without a
     * device id is reloaded from the store, and the reloaded value is also what the bit-1
     * broadcast receives.
     */
    public void dispatchActions(Context context, WearableBase target, int action) {

        if (action > 0) {
            final app.receiver.ActionDispatcher serviceHelper = this.serviceHelper;
            final WearableStore dbManager = this.dbManager;

            if ((action & 2) > 0) {
                if (TextUtils.isEmpty(target.getDeviceId())) {
                    target = dbManager.findWearable(serviceHelper, target.getUid());
                }
                if (target != null) {
                    wearable.task.WearableManager.notifyRingStatusChange(context, target);
                }
            }


            if ((action & 1) > 0) {
                wearable.task.WearableManager.broadcastWearableEvent(serviceHelper, target, dbManager, context);
            }

        }
    }


    /**
     * Writes the context's config type into reservedSetting for the stored wearables, then
     * requests device info for each of them.
     */
    public void resetOfflineSetting(Context context) {
        FmmConfigType fmmConfigType = FontFileReader.getFmmConfigType(context);
        LOGGER.info("resetWearableOfflineSetting : " + fmmConfigType.name() + "(" + fmmConfigType.type() + ")");

        if (dbManager.exists(null)) {
            WearableStore store = dbManager;
            int type = fmmConfigType.type();
            int count;
            // The write holds the store's own lock, and the try-with-resources closes the
            // database. count stays -1 if the update throws.
            synchronized (store) {
                count = -1;
                try (SQLiteDatabase db = ((PushFilterDbHelper) store.secondary).getWritableDatabase()) {
                    ((FmmLogger) store.primary).verbose("resetWearableOfflineSetting : " + type);
                    ContentValues values = new ContentValues();
                    values.put("reservedSetting", type);
                    // A null where clause updates every row of the table.
                    count = db.update("wddvcinfo", values, null, null);
                } catch (Exception e) {
                    ((FmmLogger) store.primary).logException(e);
                }
            }
            LOGGER.info("update wearable device count: " + count);

            List<BaseDeviceVO> list = dbManager.findAll(new wearable.task.WearableManager().getSession());
            if (list != null && !list.isEmpty()) {
                for (BaseDeviceVO deviceVO : list) {
                    requestGetDeviceInfo(context, deviceVO.getTargetPkg(), deviceVO.getUid());
                }
            }
        } else {
            LOGGER.info("wearable device not exist.");
        }
    }
}
