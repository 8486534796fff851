/*
 * Receives the result of one wearable server call and routes it by operation name:
 * CHECK_LOST_MODE, GET_DEVICE_INFO, UPDATE_DEVICE_INFO or REMOVE. On failure, the three
 * registration operations reissue the same call with a new callback. CHECK_LOST_MODE retries only
 * when the outer manager's error handler returns 1. On success, the reply's "data" string is
 * parsed into a ServerResponse. Registration replies go to WearableRegistrationHandler and
 * lost-mode replies go to LostModeResponseHandler. REMOVE is handled here, either by starting the
 * removeLBAInfo event service or by retrying. The registry, name manager, store and retry state
 * are read from the outer manager on each call.
 */
package com.samsung.android.fmm.operation.wearable;

import account.AccountUtil;

import app.json.JsonMapper;
import app.policy.PolicyClientBase;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.fme.uta.UnknownTagDbHandler;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.operation.wearable.manager.LostModeManager;
import com.samsung.android.fmm.operation.wearable.manager.ServerResponse;
import com.samsung.android.fmm.operation.wearable.manager.WearableDeviceRegistrar;
import com.samsung.android.fmm.operation.wearable.manager.WearableErrorHandler;

import wearable.task.WearableManager;

import org.json.JSONObject;

public class WearableServerCallback extends PolicyClientBase {
    final WearableBaseManager outer;
    private final Context context;
    private final String operation;
    private final BaseDeviceVO wearable;

    public WearableServerCallback(WearableBaseManager outerInstance, Context context, String operation, BaseDeviceVO wearable) {
        super(23);
        this.outer = outerInstance;
        this.operation = operation;
        this.wearable = wearable;
        this.context = context;
    }

    @Override
    public void receiveFailResult(JSONObject response, int policy) {
        // Each comparison puts the constant first, so a null operation reaches the
        // unknown-operation branch instead of throwing.
        if ("CHECK_LOST_MODE".equals(this.operation)) {
            WearableBaseManager.LOGGER.debug("check lost mode fail: " + this.wearable);
            UnknownTagDbHandler retryState = this.outer.retryState;
            String uid = this.wearable.getUid();
            // The retry state's second slot is cast to WearableErrorHandler. handleFailure returns
            // 1 to trigger one more check call; any other value ends the check for this device.
            WearableErrorHandler errorHandler = (WearableErrorHandler) retryState.second;
            int failTarget = errorHandler.handleFailure(uid);
            if (failTarget == 1) {
                this.outer.callCheckLostModeAPI(this.context, this.wearable);
            }
        } else if ("GET_DEVICE_INFO".equals(this.operation)) {
            WearableBaseManager.LOGGER.debug("Wearable registration fail: " + this.wearable);
            // Each retry passes a new callback for the same operation, so a further failure comes
            // back into this method.
            WearableServerCallback callback = new WearableServerCallback(this.outer, this.context, "GET_DEVICE_INFO", this.wearable);
            this.outer.aclManager.callServerApi(this.context, this.wearable, "GET_DEVICE_INFO", callback);
        } else if ("UPDATE_DEVICE_INFO".equals(this.operation)) {
            WearableBaseManager.LOGGER.debug("Wearable update-registration fail: " + this.wearable);
            WearableServerCallback callback = new WearableServerCallback(this.outer, this.context, "UPDATE_DEVICE_INFO", this.wearable);
            WearableDeviceRegistrar registrar = this.outer.aclManager;
            boolean called = registrar.callServerApi(this.context, this.wearable, "UPDATE_DEVICE_INFO", callback);
            // If the update call is not made and the device is marked lost, the wearable falls
            // back to the default name, built from the user name and the device's simple name, and
            // its pending name is dropped.
            if (!called && this.wearable.isLostDevice()) {
                String wearableName = this.context.getResources().getString(R.string.wearable_default_name,
                        AccountUtil.getUserName(this.context), this.wearable.getSimpleName());
                LostModeManager nameManager = this.outer.deviceNameManager;
                String uid = this.wearable.getUid();
                // Both changes are made under the name manager's lock, so code that synchronizes
                // on it sees them together.
                synchronized (nameManager) {
                    nameManager.setWearableName(uid, wearableName);
                    nameManager.pendingNames.remove(uid);
                }
            }
        } else if ("REMOVE".equals(this.operation)) {
            WearableBaseManager.LOGGER.debug("Wearable unregister  result: fail ,  " + this.wearable);
            WearableServerCallback callback = new WearableServerCallback(this.outer, this.context, "REMOVE", this.wearable);
            this.outer.aclManager.callServerApi(this.context, this.wearable, "REMOVE", callback);
        } else {
            WearableBaseManager.LOGGER.debug("Wearable unknown operation,  " + this.wearable);
        }
    }

    @Override
    public void receiveSuccessResult(JSONObject policy, int httpStatusCode) {
        try {
            JsonMapper mapper = new JsonMapper();
            // getString throws JSONException when "data" is missing; the catch at the end logs it.
            String data = policy.getString("data");
            ServerResponse serverResponse = mapper.fromJson(ServerResponse.class, data);
            // Gson fills no org.json object from the reply's members; the "data" object is read as org.json.
            serverResponse.setData(new JSONObject(data).optJSONObject("data"));
            // The raw data is logged only after it passes through maskSensitiveData, together with
            // the HTTP status.
            WearableBaseManager.LOGGER.debug(" Wearable API result : (" + this.operation + ") " + DeviceUtil.maskSensitiveData(policy.getString("data")) + ", " + httpStatusCode);
            int operationType;

            // A String switch on a null operation throws NullPointerException, which the catch
            // logs. For example, "CHECK_LOST_MODE" maps to 2, and the second switch sends that to
            // LostModeResponseHandler.
            switch (this.operation) {
                case "REMOVE":
                    operationType = 3;
                    break;
                case "UPDATE_DEVICE_INFO":
                    operationType = 1;
                    break;
                case "GET_DEVICE_INFO":
                    operationType = 0;
                    break;
                case "CHECK_LOST_MODE":
                    operationType = 2;
                    break;
                default:
                    operationType = -1;
                    break;
            }

            switch (operationType) {
                case 0: // GET_DEVICE_INFO
                case 1: // UPDATE_DEVICE_INFO
                    // Both registration operations share one handler, built new for each reply
                    // from the outer manager's current registry, name manager and store.
                    new WearableRegistrationHandler(this.outer.registry, this.outer.deviceNameManager, this.outer.dbManager, "RegistrationResponseHandler").handleRegistrationResponse(this.context, serverResponse, this.wearable);
                    break;
                case 2: // CHECK_LOST_MODE
                    new LostModeResponseHandler(this.outer.registry, this.outer.deviceNameManager, this.outer.dbManager, "LostModeCheckResponseHandler").handleResponse(this.context, serverResponse, this.wearable);
                    break;
                case 3: // REMOVE
                    // Success needs both HTTP 200 and code "OK" in the parsed reply. For example,
                    // 200 with any other code is logged as a failure and retried.
                    if (serverResponse.getHttpStatus() == 200 && "OK".equals(serverResponse.getCode())) {
                        WearableBaseManager.LOGGER.info("Wearable unregister success: " + serverResponse);
                        Bundle bundle = new Bundle();
                        // The wearable goes into the bundle as a Serializable under "current" for
                        // the removeLBAInfo service.
                        bundle.putSerializable("current", this.wearable);
                        WearableManager.startEventService(this.context, bundle, "removeLBAInfo");
                        return;
                    }
                    WearableBaseManager.LOGGER.logError("Wearable unregister fail: " + serverResponse);
                    WearableServerCallback callback = new WearableServerCallback(this.outer, this.context, this.operation, this.wearable);
                    // This retry builds a new WearableDeviceRegistrar from the registry and retry
                    // state instead of using outer.aclManager, as the failure path does.
                    new WearableDeviceRegistrar(this.outer.registry, this.outer.retryState).callServerApi(this.context, this.wearable, this.operation, callback);
                    return;
                default:
                    WearableBaseManager.LOGGER.warn("unknown operation : " + this.operation);
                    return;
            }

        } catch (Exception e) {
            // Any exception, including one thrown from the handlers, is logged and swallowed here,
            // so a success reply that fails to process triggers no retry.
            WearableBaseManager.LOGGER.logErrorWithException("JSONException in Wearable registration API.", e);
        }
    }
}
