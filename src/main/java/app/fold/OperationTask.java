/*
 * Carries out one remote operation request and records its outcome as status and result codes on
 * the passed OperationVO. Types 0 and 2 run a wipe unless the device is in shop demo mode, and
 * type 1 reports device status built by buildStatusJson. Type 3 hands a location request to
 * FindTaskExecutor, type 4 starts an activation session through the shared NmsAuthManager, type 5
 * switches the remote_control setting, and any other value starts or stops tracking. execute
 * returns the OperationVO, except for types 3 and 5, which return null. isAvailable and
 * isSupportedType tell the caller, for each type, whether the task may run and whether it needs
 * mode 1.
 */
package app.fold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import account.AccountManager2;
import account.AccountUtil;
import app.dm.ActivationSession;
import app.location.task.FindTask;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;
import activation.NmsAuthManager;
import activation.WipeOutHandler;
import task.BaseOperation;
import app.tracking.TrackingManager;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.OperationVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * operationType selects the branch in isAvailable, isSupportedType and execute, so all three must agree
 * on each value.
 */
public class OperationTask extends BaseOperation {
    // selects which operation this task performs
    public final int operationType;

    public OperationTask(int operationType, Context context, FmmBackupManager fmmBackupManager, OperationVO operationVO, String name) {
        super(context, fmmBackupManager, operationVO, name);
        this.operationType = operationType;
    }

    /**
     * Builds the type 1 status block. status is 4 when b_2.ringPlaying is set and 0 otherwise,
     * isConnected is always true, battery is the level as a string, and remoteControl is Y or N
     * according to the flag passed in.
     */
    public static JSONObject buildStatusJson(Context context, boolean remoteControlEnabled) throws JSONException {
        JSONObject status = new JSONObject();
        status.put("status", android.support.v4.media.session.b_2.ringPlaying ? 4 : 0);
        status.put("isConnected", true);
        status.put("type", "mobile");
        status.put("battery", String.valueOf(DeviceUtil.getBatteryLevel(context)));
        status.put("remoteControl", remoteControlEnabled ? "Y" : "N");
        return status;
    }

    @Override // app.operation.BaseOperation
    public boolean isAvailable() {
        // Types 1 and 5 report not available; 0, 2, 3, 4 and every unlisted value report
        // available.
        switch (this.operationType) {
            case 0:
            case 2:
                return true;
            case 1:
                return false;
            case 3:
                return true;
            case 4:
                return true;
            case 5:
                return false;
            default:
                return true;
        }
    }

    /**
     * Mode 1 (multi user) must be turned off first, except for types 1 and 5, which need no mode
     * change.
     */
    @Override // app.operation.BaseOperation
    public boolean isSupportedType(int mode) {
        switch (this.operationType) {
            case 0:
                return mode == 1;
            case 1:
                return false;
            case 2:
                return mode == 1;
            case 3:
                return mode == 1;
            case 4:
                return mode == 1;
            case 5:
                return false;
            default:
                return mode == 1;
        }
    }

    @Override // app.operation.BaseOperation
    public OperationVO execute(OperationVO operationVO) {
        Context context;
        Context context2 = this.context;
        switch (this.operationType) {
            case 0:
                // Shop demo mode refuses the wipe with 2900/499 before WipeOutHandler is created;
                // types 0 and 2 share this exact path.
                if (DeviceUtil.isShopDemoMode(context2)) {
                    operationVO.setOprnStatusCode("2900");
                    operationVO.setOprnResultCode("499");
                    return operationVO;
                }
                // This branch sets no codes of its own, so the returned OperationVO carries
                // whatever performWipeOut leaves on it.
                new WipeOutHandler(context2).performWipeOut(operationVO);
                return operationVO;
            case 1:
                FmmLogger fmmLogger = this.logger;
                try {
                    // The setting is read once and used for both the result code (1200 when
                    // enabled, 1452 when not) and the JSON's remoteControl field, so the two
                    // always agree.
                    boolean isRemoteControlEnabled = AndroidUtil.isRemoteControlEnabled(context2);
                    JSONObject buildStatusJson = buildStatusJson(context2, isRemoteControlEnabled);
                    fmmLogger.debug("Start Common operation result report");
                    operationVO.setOprnResultCode(isRemoteControlEnabled ? "1200" : "1452");
                    operationVO.setOprnStatusCode("2800");
                    operationVO.setData(buildStatusJson);
                } catch (Exception e4) {
                    // buildStatusJson runs before any setter, so if it throws, the OperationVO is
                    // returned with none of this branch's codes set.
                    fmmLogger.logException(e4);
                }
                return operationVO;
            case 2:
                if (DeviceUtil.isShopDemoMode(context2)) {
                    operationVO.setOprnStatusCode("2900");
                    operationVO.setOprnResultCode("499");
                    return operationVO;
                }
                new WipeOutHandler(context2).performWipeOut(operationVO);
                return operationVO;
            case 3:
                // The request payload is forwarded as a string under "alert" and used only by the
                // alert request below, which is sent only when account info exists.
                Bundle bundle = new Bundle();
                if (operationVO != null && operationVO.getData() != null) {
                    bundle.putString("alert", operationVO.getData().toString());
                }
                context = this.context;
                // The extra checks run only when the requester does not match the account and the
                // account is not a child account. The request is then refused with 2900/1601 if
                // both app checks fail, or with 2900/499 if location is off; both refusals also
                // set type 0.
                if (operationVO != null && AccountUtil.isRequesterMismatch(context, operationVO.getData()) && !FmmSettingUtil.isChildAccount(context)) {
                    boolean isOneConnectInstalled = DeviceUtil.isOneConnectInstalled(context);
                    FmmLogger fmmLogger2 = this.logger;
                    if (!isOneConnectInstalled && !DeviceUtil.isFindAppInstalled(context)) {
                        fmmLogger2.info("STF not exist, Ignore location request");
                        operationVO.setOprnStatusCode("2900");
                        operationVO.setOprnResultCode("1601");
                        operationVO.setType(0);
                        return operationVO;
                    }
                    // isDoModeEnabled becomes a combined flag: it ends up true when either
                    // DeviceUtil.isDoModeEnabled or the location-mode-off check holds.
                    boolean isDoModeEnabled = DeviceUtil.isDoModeEnabled();
                    if (!isDoModeEnabled && FmmSettingUtil.isLocationModeOff(context)) {
                        isDoModeEnabled = true;
                    }
                    if (isDoModeEnabled) {
                        fmmLogger2.info("Location option off");
                        operationVO.setOprnStatusCode("2900");
                        operationVO.setOprnResultCode("499");
                        operationVO.setType(0);
                        return operationVO;
                    }
                }
                if (AccountManager2.getInstance(context).getAccountInfo() != null) {
                    LawmoUtil.requestFmmAlert(13, context, bundle);
                }
                // The request goes to a find task from FindTaskFactory and runs through the
                // FindTaskExecutor singleton. Null is returned, so this branch gives the caller no
                // OperationVO to report.
                FindTask createTask = FindTaskFactory.createTask(2, context, operationVO);
                FindTaskExecutor.getInstance().executeTask(createTask);
                return null;
            case 4:
                NmsAuthManager serviceInstance;
                // Creates the NmsAuthManager singleton on first use under the class lock, so
                // concurrent callers get one shared instance.
                synchronized (NmsAuthManager.class) {
                    if (NmsAuthManager.sharedInstance == null) {
                        NmsAuthManager.sharedInstance = new NmsAuthManager(context2, 0);
                    }
                    serviceInstance = NmsAuthManager.sharedInstance;
                }
                Context context3 = this.context;
                String operation = operationVO.getOperation();
                // Storing the pending OperationVO and starting the session happen under the
                // instance lock, so two operations cannot interleave them. The start flag is true
                // only for the ReactivationLock operation.
                synchronized (serviceInstance) {
                    serviceInstance.circularBitmapBuffer = operationVO;
                    ((ActivationSession) serviceInstance.mapRef).start(context3, TextUtils.equals(operation, "ReactivationLock"));
                }
                return operationVO;
            case 5:
                context = this.context;
                FmmLogger fmmLogger3 = this.logger;
                try {
                    fmmLogger3.debug("startOperation");
                    // A missing "state" or null data throws. The catch below sets 2900/499 and
                    // returns null.
                    String string = operationVO.getData().getString("state");
                    // Only on or off, in any case, is accepted. The system setting is written only
                    // when it differs from the current value, but the remotecontrol_off broadcast
                    // goes out on every off request, even when the setting was already off.
                    if (!TextUtils.isEmpty(string) && ("on".equalsIgnoreCase(string) || "off".equalsIgnoreCase(string))) {
                        boolean equalsIgnoreCase = "on".equalsIgnoreCase(string);
                        boolean isRemoteControlEnabled2 = AndroidUtil.isRemoteControlEnabled(context);
                        if (equalsIgnoreCase != isRemoteControlEnabled2) {
                            DeviceUtil.setSystemSetting(equalsIgnoreCase ? 1 : 0, context, "remote_control");
                        }
                        if (!equalsIgnoreCase) {
                            try {
                                fmmLogger3.info("Disable fmm sub options");
                                Intent intent = new Intent("android.settings.remotecontrol_off");
                                // setPackage limits delivery of the broadcast to this app's own
                                // package.
                                intent.setPackage(context.getPackageName());
                                context.sendBroadcast(intent);
                            } catch (Exception e5) {
                                fmmLogger3.logException(e5);
                            }
                        }
                        // Success sets 2800/1200, yet every exit of type 5 returns null, so the
                        // caller sees the codes only through the OperationVO it passed in.
                        operationVO.setOprnStatusCode("2800");
                        operationVO.setOprnResultCode("1200");
                        return null;
                    }
                    // Reached for an empty value or any other word, for example "enable".
                    fmmLogger3.logError("Invalid state value : " + string);
                    operationVO.setOprnStatusCode("2900");
                    operationVO.setOprnResultCode("499");
                    return null;
                } catch (Exception e6) {
                    fmmLogger3.logException(e6);
                    operationVO.setOprnStatusCode("2900");
                    operationVO.setOprnResultCode("499");
                    return null;
                }
            default:
                // Any operation name other than TrackingLocStart stops tracking.
                String operation2 = operationVO.getOperation();
                if ("TrackingLocStart".equals(operation2)) {
                    this.logger.debug("startTracking : " + operationVO.toString());
                    TrackingManager trackingManager = TrackingManager.getInstance();
                    // The start sequence holds the TrackingManager lock, so the isTrackingActive
                    // check and the preference writes form one step against other code that locks
                    // the manager.
                    synchronized (trackingManager) {
                        try {
                            // When tracking is already active, the request ID and settings of the
                            // running session are left untouched.
                            if (!trackingManager.isTrackingActive(context2)) {
                                trackingManager.logger.debug("startTracking newly");
                                // operationData is a JSON string nested inside the data object, so
                                // it is parsed a second time here.
                                JSONObject trackingData = new JSONObject(operationVO.getData().getString("operationData"));
                                PrefUtil.setPreference(context2, false, "TrackReqID", operationVO.getRequestId());
                                // A missing trackingStopMaxCount throws after TrackReqID is
                                // written. A missing upsYn throws after the interval and source
                                // are written. Either way the exception is logged, later steps
                                // are skipped and TrackReqID is removed again.
                                PrefUtil.setPreference(context2, false, "TrackStopMaxCount", String.valueOf(trackingData.get("trackingStopMaxCount")));
                                // The failure counter is reset to 0 for each new session.
                                PrefUtil.setPreference(context2, false, "TrackFailCount", "0");
                                // Without interval, TrackInterval keeps any earlier stored value.
                                // For example, an interval of 5 is stored as 300000.
                                if (trackingData.has("interval")) {
                                    trackingManager.logger.debug("Use interval from server");
                                    // interval arrives in minutes, stored in milliseconds
                                    PrefUtil.setPreference(context2, false, "TrackInterval", String.valueOf(trackingData.getInt("interval") * 60000));
                                }
                                // Source defaults to fmm when the key is absent.
                                PrefUtil.setPreference(context2, false, "TrackSource", trackingData.has("source") ? trackingData.getString("source") : "fmm");
                                // The value is turned into text first, so only the text N, in any
                                // case, calls onUpsDisabled; a boolean false becomes "false" and
                                // does not.
                                String upsYn = String.valueOf(trackingData.get("upsYn"));
                                if (!TextUtils.isEmpty(upsYn) && upsYn.equalsIgnoreCase("N")) {
                                    trackingManager.onUpsDisabled(context2);
                                }
                                // Only after all settings are stored is the activation session
                                // notified and alert 9 requested with an empty bundle.
                                ActivationSession.getInstance(context2).notifyOperation("TrackingLocStart");
                                LawmoUtil.requestFmmAlert(9, context2, new Bundle());
                            } else {
                                trackingManager.logger.debug("startTracking condition fail.");
                            }
                        } catch (Exception e7) {
                            trackingManager.logger.logException(e7);
                            // TrackStopMaxCount, TrackFailCount, TrackInterval and TrackSource, if
                            // already written, stay stored; only TrackReqID is removed.
                            PrefUtil.removePreference(context2, "TrackReqID");
                            operationVO.setOprnStatusCode("2900");
                            operationVO.setOprnResultCode("499");
                            return operationVO;
                        }
                    }
                } else {
                    this.logger.debug(" stop tracking");
                    // this.context is the same object as context2, so start and stop act on one
                    // context.
                    TrackingManager.getInstance().stopTracking(this.context);
                }
                // 2100 for a start and 2800 for a stop, set even when the start was skipped.
                operationVO.setOprnStatusCode("TrackingLocStart".equals(operation2) ? "2100" : "2800");
                operationVO.setOprnResultCode("1200");
                return operationVO;
        }
    }
}
