/*
 * Sends a device-to-server request for one operation on a target device and reports the outcome to
 * the requesting package by broadcast. execute reads every input from the bundle and validates it.
 * It then picks the host from the region and the path from the operation type, posts a JSON body
 * through the plugin client, and blocks on lock for up to 60 seconds. onFinished resets the owner
 * user id on the plugin client and broadcasts the result, the error code and that code's text.
 * errorCode is shared state: execute sets it on each failure path and onFinished reads it.
 */
package app.fmm.operation;

import task.BaseTask;

import app.alert.ResultHandler;
import app.dm.DomainUtil;

import account.AccountManager2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import org.json.JSONObject;

public final class D2sRequestTask extends BaseTask {
    public final FmmLogger log = new FmmLogger("AddD2SOperation");

    public String targetDevice;

    public String userId;

    public String operationType;

    public String requestId;

    public String requestorPackage;

    public String errorCode;

    public int region;

    public String ownerUserId;

    /**
     * Built in the constructor around the account manager. execute sets the owner user id on it
     * before sending and onFinished resets it to empty, so the two calls bracket one request.
     */
    public final FmmBackupManager pluginClient;

    /**
     * Monitor that execute waits on after handing off the request. The wait ends before 60 seconds
     * only if something notifies this object or the thread is interrupted.
     */
    public final Object lock;

    public D2sRequestTask(Context context, Bundle bundle) {
        super(context, bundle);
        this.pluginClient = new FmmBackupManager(context, AccountManager2.getInstance(context));
        this.lock = new Object();
    }

    @Override
    public final boolean execute() {
        try {
            log.debug("start add d2s operation");

            if (context == null || bundle == null) {
                return false;
            }

            targetDevice = bundle.getString("targetDevice");
            userId = bundle.getString("userId");
            operationType = bundle.getString("operationType");
            requestId = bundle.getString("requestId");
            requestorPackage = bundle.getString("requestorPackage");
            String requestorId = bundle.getString("requestorId");
            // Defaults to -1 when the key is absent. Only that value lets a non-empty configured
            // up domain override the fixed table below.
            region = bundle.getInt("region", -1);
            ownerUserId = bundle.getString("ownerUserId");

            // Validation runs before the network check, so a malformed request made while offline
            // reports the bad-request code 1002, not 1001.
            if (!checkParameters()) {
                errorCode = "FMM_D2S-1002";
                return false;
            }

            if (!DeviceUtil.isAnyNetworkConnected(context)) {
                errorCode = "FMM_D2S-1001";
                return false;
            }

            String upDomain = "up.service.example";
            try {
                String upDomainRaw = DomainUtil.getUpDomain(context);
                // Region -1 with a configured domain uses that domain. Otherwise regions 0 to 4
                // each pick a fixed development, staging or production host. Any other value, such
                // as 7, or -1 with no configured domain, keeps the default host, and so does an
                // exception here, which is only logged.
                if (region == -1 && !TextUtils.isEmpty(upDomainRaw)) {
                    upDomain = upDomainRaw;
                } else {
                    switch (region) {
                        case 0:
                            upDomain = "dev-us-up.service.example";
                            break;
                        case 1:
                            upDomain = "dev-up.service.example";
                            break;
                        case 2:
                            upDomain = "stg-us-up.service.example";
                            break;
                        case 3:
                            upDomain = "stg-up.service.example";
                            break;
                        case 4:
                            upDomain = "us-up.service.example";
                            break;
                    }
                }
            } catch (Exception e) {
                log.logException(e);
            }

            String url = "https://" + upDomain;

            String path = null;
            try {
                // checkParameters guarantees operationType is non-empty, so the switch never sees
                // null. Only "ring" yields a path; any other type leaves path null and fails below
                // with the unknown-error code.
                switch (operationType) {
                    case "ring":
                        path = "/v1/sup/fmx/operation/d2s/ring/toggle";
                        break;
                }
            } catch (Exception e) {
                log.logException(e);
            }

            // url always starts with the scheme, so in practice only a missing path takes this
            // branch.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
                log.logError("Unknown request");
                errorCode = "FMM_D2S-1010";
                return false;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("requestId", requestId);
            jsonObject.put("requestorId", requestorId);
            jsonObject.put("userId", userId);
            jsonObject.put("deviceId", targetDevice);

            pluginClient.setOwnerUserId(ownerUserId);

            pluginClient.sendUpAlertResult(url + path, jsonObject,  new ResultHandler(this, 3));

            // Wait for a specific time in order to finish this request.
            synchronized (this.lock) {
                // Blocks the task thread for at most 60000 ms. execute returns true after the wait
                // whether or not a response arrived, so true here means the request was handed
                // off.
                this.lock.wait(60000L);
            }

            return true;
        } catch (Exception e) {
            log.logException(e);
        }

        // Reached only when a step above throws, for example when JSONObject.put rejects a value.
        this.errorCode = "FMM_D2S-1010";

        return false;
    }

    @Override
    public final void onFinished(boolean result) {
        try {
            // initialize ownerUserId
            pluginClient.setOwnerUserId("");
            // Without a package the result cannot be addressed, so no broadcast is sent. The owner
            // user id has already been cleared by this point.
            if (TextUtils.isEmpty(requestorPackage)) {
                log.logError("Requestor pkg not exist, Cant send result intent");
                return;
            }

            log.info("D2S Request result : " + result + " , ErrorCode : " + errorCode);

            Intent intent = new Intent("com.samsung.android.fmm.ADD_OPERATION_D2S_RESULT");
            intent.setPackage(requestorPackage);
            intent.putExtra("errorCode", errorCode);
            intent.putExtra("errorMessage", describeError(errorCode));
            intent.putExtra("requestId", requestId);
            intent.putExtra("result", result ? "success" : "fail");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
     * Requires all six string inputs to be non-empty. The first empty one is logged and ends the
     * check with false.
     */
    public final boolean checkParameters() {
        if (TextUtils.isEmpty(targetDevice)) {
            log.info("target device is null");
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            log.info("userId is null");
            return false;
        }
        if (TextUtils.isEmpty(operationType)) {
            log.info("operationType is null");
            return false;
        }
        if (TextUtils.isEmpty(requestorPackage)) {
            log.info("requestorPkg is null");
            return false;
        }
        if (TextUtils.isEmpty(requestId)) {
            log.info("requestId is null");
            return false;
        }
        if (TextUtils.isEmpty(ownerUserId)) {
            log.info("ownerUserId is null");
            return false;
        }

        log.info("checkParameter : RequestId : " + requestId
                + ", Request Pkg : " + requestorPackage
                + ", Operation Type : " + operationType);

        return true;
    }

    /**
     * Maps the four known codes to short text. An unknown code falls through the switch, and a
     * null code makes the string switch throw, which is caught; both cases return "Unknown error".
     */
    public final String describeError(String errorCode) {
        try {
            switch (errorCode) {
                case "FMM_D2S-1000":
                    return "Success";
                case "FMM_D2S-1001":
                    return "Network Error";
                case "FMM_D2S-1002":
                    return "Bad Request";
                case "FMM_D2S-1010":
                    return "Unknown Error";
            }
        } catch (Exception e) {
            log.logException(e);
        }

        return "Unknown error";
    }
}
