/*
 * Sends one device's service data to the chaser image-retrieval endpoint for a region and hands
 * the server's reply to a caller-supplied handler. run first requires a non-null device, a region
 * from 1 to 12 and a connected network. Only then does it build the JSON body and the URL with its
 * query parameters, fetch an auth token using the current location, and pass headers, URL and body
 * to TagHandler. Most failures end in a log line rather than an exception reaching the caller.
 */
package com.samsung.android.fme.uta;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import app.device.store.DeviceStore;
import app.dm.DomainUtil;
import location.LocationProvider;
import app.tag.TagHandler;
import task.TaskBase;

import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.TrackerAuthRequestVO;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import activation.NmsAuthManager;

public final class ChaserRequestTask extends TaskBase {
    /**
     * env.first is cast to FmmLogger and env.second to Context. Other types there throw
     * ClassCastException.
     */
    public final DeviceStore env;
    public final UtaDevice device;
    public final int region;
    /**
     * Receives the server response through TagHandler.sendTrackerRequest; run never calls it
     * directly.
     */
    public final ChaserResponseHandler callback;

    public ChaserRequestTask(DeviceStore env, UtaDevice device, int region, ChaserResponseHandler callback) {
        this.env = env;
        this.device = device;
        this.region = region;
        this.callback = callback;
    }

    @Override
    public final void run() {
        FmmLogger fmmLogger;
        StringBuilder stringBuilder;
        // Becomes true only when the device is present, the region is in range and a network is
        // up. For example, region 0 or 13 logs "region information is wrong" and leaves it false.
        boolean canRequest = false;
        UtaDevice utaDevice = this.device;
        int region = this.region;
        Context context;
        if (utaDevice == null) {
            fmmLogger = (FmmLogger) this.env.first;
            stringBuilder = new StringBuilder();
            stringBuilder.append("device is null");
            fmmLogger.debug(stringBuilder.toString());
        } else {

            if (region > 0 && region <= 12) {
                context = (Context) this.env.second;
                boolean networkConnected = DeviceUtil.isAnyNetworkConnected(context);
                fmmLogger = (FmmLogger) this.env.first;
                stringBuilder = new StringBuilder();
                stringBuilder.append("Check device network : ");
                stringBuilder.append(networkConnected);
                fmmLogger.debug(stringBuilder.toString());
                canRequest = networkConnected;
            } else {
                fmmLogger = (FmmLogger) this.env.first;
                stringBuilder = new StringBuilder();
                stringBuilder.append("region information is wrong");
                fmmLogger.debug(stringBuilder.toString());
            }
        }

        if (canRequest) {
            ChaserResponseHandler chaserResponseHandler = this.callback;
            FmmLogger primary = (FmmLogger) this.env.first;
            context = (Context) this.env.second;
            primary.debug("callChaserServer : " + utaDevice.getPrivacyId() + ", region : " + region);
            try {
                // The list always has one element, so "items" holds exactly one entry. A null
                // result means building the JSON threw.
                JSONObject requestBody = buildDeviceJson(Collections.singletonList(utaDevice));
                if (requestBody == null) {
                    primary.warn("body is null.");
                } else {
                    // The domain is chosen by the service code 1000 and the region. The same pair
                    // is passed to fetchAuthToken so that the token matches the host.
                    String url = DomainUtil.getNmsDomain(1000, region).concat("/chaser/images/vendor/retrieves");
                    // Uri.Builder encodes and appends the query values, giving a URL ending in
                    // "?ostype=android&key=servicedata".
                    url = Uri.parse(url).buildUpon().appendQueryParameter("ostype", "android").appendQueryParameter("key", "servicedata").toString();
                    // One location fix is fetched and reused for both the token request and the
                    // request headers.
                    Location location = new LocationProvider(false).getLocation(context);
                    String fetchAuthToken = new NmsAuthManager(context, 10).fetchAuthToken(1000, region, location);
                    // A null or empty token ends the request here with an error log, and nothing
                    // is sent.
                    if (TextUtils.isEmpty(fetchAuthToken)) {
                        primary.logError("Invalid token info");
                    } else {
                        TrackerAuthRequestVO trackerAuthRequestVO = new TrackerAuthRequestVO();
                        trackerAuthRequestVO.setToken(fetchAuthToken);
                        trackerAuthRequestVO.setRegion(region);
                        // A second NmsAuthManager builds the headers from the token, the region,
                        // the current offline policy and the same location.
                        new TagHandler(context, 28).sendTrackerRequest(new NmsAuthManager(context, 10).buildRequestHeaders(context, "proxy_apis", trackerAuthRequestVO, OfflinePolicyManager.getInstance().getPolicy(context), location), url, requestBody, chaserResponseHandler);
                    }
                }
            } catch (Exception e) {
                // Any exception while building or sending is logged and swallowed, so the handler
                // may never be called.
                primary.logException(e);
            }
        } else {
            ((FmmLogger) this.env.first).warn("checkCondition was failed.");
        }
    }

    /**
     * Produces {"items":[{"serviceData":...},...]} with one item per list element, in list order.
     * An empty list gives an empty items array. A non-UtaDevice element, a null list or a failing
     * put is caught and turns the result into null.
     */
    public final JSONObject buildDeviceJson(List devices) {
        JSONObject body = new JSONObject();
        JSONArray items = new JSONArray();
        try {
            Iterator it = devices.iterator();
            while (it.hasNext()) {
                UtaDevice utaDevice = (UtaDevice) it.next();
                JSONObject item = new JSONObject();
                item.put("serviceData", utaDevice.getServiceData());
                items.put(item);
            }
            body.put("items", items);
        } catch (Exception e) {
            ((FmmLogger) this.env.first).logException(e);
            body = null;
        }
        return body;
    }
}
