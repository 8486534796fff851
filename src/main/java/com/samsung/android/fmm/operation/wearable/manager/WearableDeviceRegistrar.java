/*
 * Sends a wearable device's registration, update or removal request to the server. callServerApi
 * is synchronized and checks, in order, for account info, network access and the per-uid failure
 * limit. It then builds the JSON body with buildRequestBody, picks the URL path and retry count
 * from the action, and hands the request and callback to a UserServerClient. It returns false on
 * any failed check or exception, and true once sendRequest accepts the request.
 */
package com.samsung.android.fmm.operation.wearable.manager;

import account.AccountManager2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fme.uta.UnknownTagDbHandler;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.BaseDeviceVO;
import com.samsung.android.fmm.operation.wearable.WearableBaseManager;
import com.samsung.android.fmm.operation.wearable.WearableServerCallback;

import app.dm.DomainUtil;

import java.nio.charset.StandardCharsets;

import app.json.JsonBuilder;
import app.json.JsonMapper;

import org.json.JSONException;
import org.json.JSONObject;

import fmm.server.BaseServerClient;
import fmm.server.UserServerClient;

public final class WearableDeviceRegistrar {
    public static final FmmLogger LOG = new FmmLogger("DeviceRegisterRequest");
    public final AccountManager2 accountManager;
    /**
     * Its second field is cast to WearableErrorHandler in callServerApi to gate requests by
     * failure count.
     */
    public final UnknownTagDbHandler serverClient;

    public WearableDeviceRegistrar(AccountManager2 accountManager, UnknownTagDbHandler serverClient) {
        this.accountManager = accountManager;
        this.serverClient = serverClient;
    }

    public final synchronized boolean callServerApi(Context context, BaseDeviceVO device, String action, WearableServerCallback callback) {
        if (this.accountManager == null || this.accountManager.getAccountInfo() == null) {
            return false;
        }
        if (!DeviceUtil.isNetworkAvailable(context)) {
            LOG.logError("callServerAPI failed by no network : " + action + ", " + device);
            return false;
        }
        // Too many failures for this device: the try info was reset, skip the request
        if (((WearableErrorHandler) this.serverClient.second).handleFailure(device.getUid()) == 2) {
            return false;
        }
        try {
            BaseServerClient client = new UserServerClient(context, LOG, this.accountManager.getAccountInfo().getUserId(), R.raw.ca_wll);
            JSONObject requestBody = buildRequestBody(device, "REMOVE".equals(action));
            if (requestBody == null) {
                LOG.warn("Request Body is null.");
                return false;
            }
            String upDomain = DomainUtil.getUpDomain(context);
            int retries = 2;
            // REMOVE posts to the /deletion path and UPDATE_DEVICE_INFO to /update; any other
            // action, UPDATE included, uses the bare wear path on the current domain.
            String url = String.format("https://%s/v1/sup/fmx/device/wear" + ("REMOVE".equals(action) ? "/deletion" : "UPDATE_DEVICE_INFO".equals(action) ? "/update" : ""), upDomain);
            // Only UPDATE keeps two retries; every other action drops to one.
            if ("REMOVE".equals(action) || !"UPDATE".equals(action)) {
                retries = 1;
            }
            // The body is masked before it goes to the history log.
            LOG.logToHistory(" Wearable API request : (" + url + "): " + DeviceUtil.maskForLog(requestBody.toString()));
            client.retries = retries;
            if (!client.sendRequest(url, requestBody.toString(), callback)) {
                LOG.logError("request failed");
                return false;
            }
            return true;
        } catch (Exception e) {
            LOG.logErrorWithException("JSONException in Wearable registration API.", e);
            return false;
        }
    }

    /**
     * Returns null when no account is signed in, which callServerApi treats as a failure. An empty
     * parent device on the passed VO is filled with this account's device id, so the caller's
     * object changes too. The VO is serialized by the mapper and then pruned: a removal body drops
     * every key listed in the second branch and keeps whatever remains, while other bodies drop
     * local-only state and carry the nickname in Base64.
     */
    public final JSONObject buildRequestBody(BaseDeviceVO device, boolean forRemoval) throws JSONException {
        if (this.accountManager.getAccountInfo() == null) {
            return null;
        }
        JsonMapper jsonMapper = new JsonBuilder().build();
        if (TextUtils.isEmpty(device.getParentDevice())) {
            device.setParentDevice(this.accountManager.getAccountInfo().getDeviceId());
        }
        JSONObject json = new JSONObject(jsonMapper.toJson(device));
        if (!forRemoval) {
            if (json.has("nickName")) {
                // Flag 2 is Android's NO_WRAP, so the encoded nickname has no line breaks; the key
                // is rewritten only when the mapper emitted it.
                json.put("nickName", Base64.encodeToString(device.getNickName().getBytes(StandardCharsets.UTF_8), 2));
            }
            json.remove("fmmConfig");
            json.remove("hashedid");
            json.remove("reservedSetting");
            json.remove("saveTime");
            json.remove("type");
            json.remove("battery");
            json.remove("connectionType");
            json.remove("isConnected");
            json.remove("product_code");
        } else {
            json.remove("detail");
            json.remove("fmmConfig");
            json.remove("hashedid");
            json.remove("modelName");
            json.remove("nickName");
            json.remove("operationList");
            json.remove("regDate");
            json.remove("reservedSetting");
            json.remove("saveTime");
            json.remove("serial_number");
            json.remove("status");
            json.remove("swVersion");
            json.remove("targetPkg");
            json.remove("timestamp");
            json.remove("type");
            json.remove("uid");
            json.remove("battery");
            json.remove("connectionType");
            json.remove("isConnected");
            json.remove("product_code");
            json.remove("deviceModelCode");
            json.remove("prevConnectionType");
            json.remove("connectionType");
        }
        return json;
    }
}
