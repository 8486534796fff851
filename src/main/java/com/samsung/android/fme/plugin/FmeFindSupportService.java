/*
 * Subclass of FmeSupportService that shows callers hashed device IDs instead of raw ones. Outgoing
 * data (wearable statuses, server info and toDeviceId) has its deviceId replaced by
 * FmmSettingUtil.generateDeviceIdHash. The ID parameters of getWearableInfo, requestOperation,
 * sendRequest and startStatusChangeMonitoring first go through resolveDeviceId, which finds the
 * raw ID whose hash matches. onCreate sets status to 2, and startMonitoring copies that value into
 * the StartMonitoringVO it forwards.
 */
package com.samsung.android.fme.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.common.vo.WearableStatus;
import app.receiver.DeviceIdResolver;
import app.store.WearableStore;
import wearable.task.WearableManager;

import java.util.List;

public class FmeFindSupportService extends FmeSupportService {
    public static final int DEFAULT_FIND_TYPE = 0;

    @Override
    public final WearableStatusItem[] toWearableInfos(WearableStatus[] wearableStatuses) {
        // The parent's items are changed in place, so the same array comes back with hashed IDs.
        WearableStatusItem[] wearableStatusItemArr = super.toWearableInfos(wearableStatuses);
        int length = wearableStatusItemArr.length;
        for (int i10 = 0; i10 < length; i10++) {
            WearableStatus wearableStatus = wearableStatusItemArr[i10];
            wearableStatus.setDeviceId(FmmSettingUtil.generateDeviceIdHash(wearableStatus.getDeviceId()));
        }
        return wearableStatusItemArr;
    }

    @Override
    public final synchronized FmmServerInfo getSupportInfo() {
        // The info is logged before hashing, so the log line shows the object as the parent built
        // it.
        FmmServerInfo fmmServerInfo = super.getSupportInfo();
        FmeSupportService.LOG.info("MX : createFmeInfo : " + fmmServerInfo);
        fmmServerInfo.deviceId = FmmSettingUtil.generateDeviceIdHash(fmmServerInfo.deviceId);
        return fmmServerInfo;
    }

    @Override
    public final String toDeviceId(String hashId) {
        // Empty or null input gives "" rather than a hash, because TextUtils.isEmpty covers both.
        return TextUtils.isEmpty(hashId) ? "" : FmmSettingUtil.generateDeviceIdHash(hashId);
    }

    @Override
    public final synchronized List getWearables() {
        // Overridden only to add synchronization on this service, the same lock that
        // getSupportInfo takes.
        return super.getWearables();
    }

    @Override
    public final WearableStatusItem[] getWearableInfo(String wearableId, String type) {
        FmeSupportService.LOG.info("getWearableInfoCore : " + LogUtils.maskValue(wearableId));
        // If no stored ID matches, resolveDeviceId returns null, and null is what the parent
        // receives.
        return super.getWearableInfo(resolveDeviceId(wearableId), type);
    }

    @Override
    public final boolean requestOperation(String wearableId, String type, Bundle bundle, OperationCallbackProxy iWearableCommandResultCallback) {
        FmeSupportService.LOG.info("requestOperationCore : " + LogUtils.maskValue(wearableId));
        return super.requestOperation(resolveDeviceId(wearableId), type, bundle, iWearableCommandResultCallback);
    }

    @Override
    public final boolean sendRequest(String deviceId, String deviceType, int requestId, boolean enabled, KeyPairVO keyPairVO, FindingOptionSettingCallbackProxy findingOptionSettingCallbackProxy) {
        FmeSupportService.LOG.info("setFindingOptionCore : " + LogUtils.maskValue(deviceId));
        return this.requestManager.setFindingOption(resolveDeviceId(deviceId), deviceType, requestId, enabled, keyPairVO, findingOptionSettingCallbackProxy, new DeviceIdResolver(10));
    }

    @Override
    public final boolean startMonitoring(StartMonitoringVO startMonitoringVO) {
        FmeSupportService.LOG.info("startMonitoringCore : " + startMonitoringVO.getDevice().getDeviceId());
        // The VO is rebuilt with this service's status in place of the caller's; the other fields
        // are copied over.
        return super.startMonitoring(new StartMonitoringVO(startMonitoringVO.getDevice(), startMonitoringVO.getDeviceFindCallBack(), startMonitoringVO.getWindow(), startMonitoringVO.getInterval(), startMonitoringVO.getPublicAddress(), this.status));
    }

    @Override
    public final boolean startStatusChangeMonitoring(String wearableId, String type, WearableStatusChangeCallbackProxy wearableStatusCallbackProxy) {
        FmeSupportService.LOG.info("startStatusChangeMonitoringCore : " + LogUtils.maskValue(wearableId));
        return super.startStatusChangeMonitoring(resolveDeviceId(wearableId), type, wearableStatusCallbackProxy);
    }

    @Override
    public final void stopMonitoring(MonitoringDevice monitoringDevice) {
        FmeSupportService.LOG.info("stopMonitoringCore : " + monitoringDevice.getDeviceId());
        super.stopMonitoring(monitoringDevice);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so this value replaces whatever the parent left in status.
        this.status = 2;
    }

    /**
     * Hashes each stored wearable's ID in turn and returns the first raw ID whose hash equals
     * hashedId, so the cost grows with the number of stored devices. hashedId must be non-null
     * whenever any device or account is stored, because equals is called on it.
     */
    public final String resolveDeviceId(String hashedId) {
        List<BaseDeviceVO> findAll = WearableStore.getInstance(getApplicationContext()).findAll(new WearableManager().getSession());
        DebugLogger debugLogger = FmeSupportService.LOG;
        if (findAll != null) {
            for (BaseDeviceVO baseDeviceVO : findAll) {
                if (hashedId.equals(FmmSettingUtil.generateDeviceIdHash(baseDeviceVO.getDeviceId()))) {
                    debugLogger.debug("getIdFromHashedId : " + LogUtils.maskValue(baseDeviceVO.getDeviceId()));
                    return baseDeviceVO.getDeviceId();
                }
            }
        }
        // Falls back to the account's device ID only when no stored wearable matched. A null
        // result means neither matched.
        if (this.accountSession.getAccountInfo() != null) {
            if (hashedId.equals(FmmSettingUtil.generateDeviceIdHash(this.accountSession.getAccountInfo().getDeviceId()))) {
                return this.accountSession.getAccountInfo().getDeviceId();
            }
        } else {
            debugLogger.info("Account info not exist");
        }
        return null;
    }
}
