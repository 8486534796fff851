/*
 * Routes the server's success and failure callbacks back to the task that sent the request, with
 * type choosing how target is cast and handled. Type 0 is tracking, which counts failures and
 * stops tracking past a limit. Type 1 is the device-name update, which saves the sent name on
 * success. Type 2 only logs, type 3 stores an error code and wakes a thread waiting on the task's
 * lock, and type 4 saves a wearable name and clears its pending entry. Every other type is treated
 * as a wearable lost alert. A type that does not match the target's class fails with
 * ClassCastException at the cast.
 */
package app.alert;

import app.alert.BaseAlert;

import app.fmm.operation.D2sRequestTask;

import app.tracking.TrackingManager;

import lost.WearableNameTask;

import lost.WearableLostAlert;

import android.content.Context;
import android.text.TextUtils;

import account.AccountUtil;

import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.WearableDeviceUtil;
import com.samsung.android.fmm.operation.wearable.common.WearableBase;

import org.json.JSONObject;

public final class ResultHandler extends app.policy.PolicyClientBase {
    // Selects which kind of task the results are reported back to
    public final int type;
    /**
     * The sending task. It is only read, through casts, to reach its logger, context and fields.
     */
    public final Runnable target;

    public ResultHandler(Runnable target, int type) {
        super(23);
        this.type = type;
        this.target = target;
    }

    private final void reportResult(JSONObject object, int i) {
    }

    @Override
    public final void receiveFailResult(JSONObject jSONObject, int i) {
        int parsedFailCount;
        int handlerType = this.type;
        Runnable runnable = this.target;
        switch (handlerType) {
            case 0:
                BaseAlert baseAlert = (AlertTask) runnable;
                // Default failure limit, used when TrackStopMaxCount is not stored.
                int limitCount = 672;
                Context context = baseAlert.context;
                baseAlert.getClass();
                String failCountValue = PrefUtil.getString(context, "TrackFailCount", false);
                String limitCountValue = PrefUtil.getString(context, "TrackStopMaxCount", false);
                if (TextUtils.isEmpty(failCountValue)) {
                    parsedFailCount = 0;
                } else {
                    // A non-numeric stored value makes parseInt throw, and nothing here catches
                    // it.
                    parsedFailCount = Integer.parseInt(failCountValue);
                }
                // Example: stored "672" and no stored limit give failCount 673, which is greater
                // than 672, so tracking stops below.
                int failCount = parsedFailCount + 1;
                if (!TextUtils.isEmpty(limitCountValue)) {
                    limitCount = Integer.parseInt(limitCountValue);
                }
                baseAlert.logger.debug("Fail count / Limit count : " + failCount + " / " + limitCount);
                // The incremented count is saved before the limit check, so it builds up across
                // alerts; the type-0 success branch does not touch it.
                PrefUtil.putString(context, false, "TrackFailCount", String.valueOf(failCount));
                // Tracking stops only when the count is strictly greater than the limit, so
                // reaching the limit itself is allowed.
                if (failCount > limitCount) {
                    TrackingManager.getInstance().stopTracking(baseAlert.context);
                    return;
                }
                return;
            case 1:
                ((AlertTask) runnable).logger.debug("Device name update fail");
                return;
            case 2:
                ((OptionStatusAlert) runnable).logger.debug("Device name update fail");
                return;
            case 3:
                ((D2sRequestTask) runnable).log.debug("Device name update fail");
                // Waking the waiter on every failure keeps a thread blocked on the lock from
                // waiting forever.
                synchronized (((D2sRequestTask) runnable).lock) {
                    ((D2sRequestTask) runnable).lock.notify();
                }
                return;
            case 4:
                ((WearableNameTask) runnable).logger.debug("Wearable Device name update fail");
                // The UID entry is removed on failure too, so a later name update for this
                // wearable is not blocked as still pending.
                synchronized (WearableNameTask.pendingLock) {
                    WearableNameTask.pendingMap.remove(((WearableNameTask) runnable).device.getUid());
                }
                return;
            default:
                WearableLostAlert wearableLostAlert = (WearableLostAlert) runnable;
                wearableLostAlert.logger.debug("receive fail alert result from dm : " + jSONObject);
                // A failure leaves the set-as-lost state as it is and only logs it.
                wearableLostAlert.logger.debug("set as lost for wearable : " + wearableLostAlert.wearable.getSetAsLostData(wearableLostAlert.context));
                return;
        }
    }

    @Override
    public final void receiveSuccessResult(JSONObject jSONObject, int i) {
        int handlerType = this.type;
        Runnable runnable = this.target;
        switch (handlerType) {
            case 0:
                // A tracking success needs no action; the failure counter is not reset here.
                return;
            case 1:
                AlertTask alertTask = (AlertTask) runnable;
                alertTask.logger.debug("Receive device name update result");
                if (jSONObject != null && jSONObject.has("data")) {
                    try {
                        // "data" holds a JSON string, so it is parsed a second time to read
                        // httpStatus.
                        JSONObject dataObject = new JSONObject(jSONObject.getString("data"));
                        if (dataObject.has("httpStatus") && dataObject.getInt("httpStatus") == 200) {
                            alertTask.logger.debug("Device name update success, save device name in local");
                            // The sent name becomes the saved reference that
                            // AlertTask.prepareRequest compares against the next time.
                            PrefUtil.putString(alertTask.context, false, "setting_dvc_name", (String) alertTask.payload);
                            Context context = alertTask.context;
                            String offlineReport = "N";
                            if (AccountUtil.isElveVioSupported(context, AccountUtil.getMcc(context))) {
                                offlineReport = "Y";
                            }
                            // Saving the current Y/N value lets the next prepareRequest compare
                            // names instead of forcing another update.
                            PrefUtil.putString(context, false, "offline_report_value", offlineReport);
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        alertTask.logger.logException(e);
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                BaseAlert baseAlert = (OptionStatusAlert) runnable;
                try {
                    if (jSONObject != null) {
                        // A missing "result" key makes getBoolean throw, and the catch below logs
                        // it.
                        baseAlert.logger.debug("Receive user verify update update result : " + jSONObject.getBoolean("result"));
                        return;
                    }
                    baseAlert.logger.logError("Receive result is empty");
                    return;
                } catch (Exception e) {
                    baseAlert.logger.logException(e);
                    return;
                }
            case 3:
                ((D2sRequestTask) runnable).log.info("Receive d2s request response");
                if (jSONObject != null && jSONObject.has("data")) {
                    try {
                        JSONObject responseData = new JSONObject(jSONObject.getString("data"));
                        if (responseData.has("httpStatus") && responseData.getInt("httpStatus") == 200) {
                            ((D2sRequestTask) runnable).log.info("Request success");
                            if (responseData.has("requestId")) {
                                ((D2sRequestTask) runnable).log.info("Request ID : " + responseData.get("requestId"));
                            }
                            ((D2sRequestTask) runnable).errorCode = "FMM_D2S-1000";
                        } else {
                            ((D2sRequestTask) runnable).log.logError("Request failed : " + responseData.toString());
                            ((D2sRequestTask) runnable).errorCode = "FMM_D2S-1002";
                        }
                        // Every path in this case, including parse errors and a missing "data",
                        // ends with notify, so the waiter is always released.
                        synchronized (((D2sRequestTask) runnable).lock) {
                            ((D2sRequestTask) runnable).lock.notify();
                        }
                        return;
                    } catch (Exception e) {
                        ((D2sRequestTask) runnable).log.logException(e);
                        synchronized (((D2sRequestTask) runnable).lock) {
                            ((D2sRequestTask) runnable).lock.notify();
                        }
                        return;
                    }
                } else {
                    synchronized (((D2sRequestTask) runnable).lock) {
                        ((D2sRequestTask) runnable).lock.notify();
                    }
                    return;
                }
            case 4:
                ((WearableNameTask) runnable).logger.debug("Receive wearable name update result");
                // The check, the save and the map removal share pendingLock, so other code that
                // holds the lock sees either the old state or the completed update.
                synchronized (WearableNameTask.pendingLock) {
                    if (jSONObject != null && jSONObject.has("data")) {
                        try {
                            JSONObject wearableData = new JSONObject(jSONObject.getString("data"));
                            if (wearableData.has("httpStatus") && wearableData.getInt("httpStatus") == 200) {
                                ((WearableNameTask) runnable).logger.debug("Wearable Device name update success, save device name in local");
                                WearableNameTask wearableNameTask = (WearableNameTask) runnable;
                                // The name is saved only when the reply reports HTTP 200; any
                                // other status is logged as an error.
                                WearableDeviceUtil.saveWearableName(wearableNameTask.context, wearableNameTask.device.getUid(), ((WearableNameTask) runnable).wearableName);
                            } else {
                                ((WearableNameTask) runnable).logger.logError("error : " + wearableData);
                            }
                        } catch (Exception e) {
                            ((WearableNameTask) runnable).logger.logException(e);
                        }
                    }
                    // The UID is removed whatever the outcome, so a failed or malformed reply
                    // still clears the pending state.
                    WearableNameTask.pendingMap.remove(((WearableNameTask) runnable).device.getUid());
                }
                return;
            default:
                WearableLostAlert wearableLostAlert = (WearableLostAlert) runnable;
                wearableLostAlert.logger.debug("receive success alert result from dm " + jSONObject);
                WearableBase wearableBase = wearableLostAlert.wearable;
                // A success clears set-as-lost for this wearable's pairing, and the next line logs
                // the resulting state.
                wearableBase.turnOffSetAsLost(wearableLostAlert.context, wearableBase.getPairString());
                wearableLostAlert.logger.debug("set as lost for wearable : " + wearableLostAlert.wearable.getSetAsLostData(wearableLostAlert.context));
                return;
        }
    }
}
