/*
 * Sends the scanned tags' service data to the Chaser image endpoint, with one request for each
 * distinct vendor id. run() checks network and input, then groups the devices by vendor id in
 * order of first appearance. For each group it builds the JSON body and the URL, fetches a
 * location and an auth token for that vendor id, and passes headers, URL and body to an HTTP
 * helper together with the stored response callback. All logging goes through the logger held in
 * the ServiceHelper's state field, and the Android Context comes from its config field.
 */
package com.samsung.android.fme.uta;

import activation.NmsAuthManager;
import app.dm.DomainUtil;
import app.geofence2.ServiceHelper;
import app.tag.TagHandler;
import location.LocationProvider;
import network.ActionBarHelper;
import task.TaskBase;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.TrackerAuthRequestVO;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChaserRequestTask2 extends TaskBase {
    public final boolean privateVisibility;
    public final ArrayList devices;
    public final ActionBarHelper callback;
    public final ServiceHelper environment;

    public ChaserRequestTask2(ServiceHelper environment, ArrayList devices, ChaserResponseCallback callback) {
        this.environment = environment;
        this.privateVisibility = false;
        this.devices = devices;
        this.callback = callback;
    }

    public ChaserRequestTask2(ServiceHelper environment, ArrayList devices, ChaserResponseCallback callback, boolean privateVisibility) {
        this.environment = environment;
        this.devices = devices;
        this.callback = callback;
        this.privateVisibility = true;
    }

    /**
     * Builds {"items":[{"serviceData":...},...]} with one object per device, in list order. For
     * example, two devices give an items array of two objects. If any put throws, the error is
     * logged and null is returned, and run() then skips that vendor group with a warning.
     */
    public JSONObject buildRequestBody(ArrayList<UnknownTagSearchVO> devices) {
        JSONObject requestBody = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            Iterator<UnknownTagSearchVO> it = devices.iterator();
            while (it.hasNext()) {
                UnknownTagSearchVO device = it.next();
                JSONObject obj = new JSONObject();
                obj.put("serviceData", device.getServiceData());
                array.put(obj);
            }
            requestBody.put("items", array);
        } catch (Exception e) {
            ((FmmLogger)this.environment.state).logException(e);
            return null;
        }
        return requestBody;
    }

    /**
     * The domain comes from the NMS domain lookup for service id 1000 and the given region, which
     * run() fills with the vendor id. The result is
     * "<domain>/chaser/images/vendor/retrieves?ostype=android&key=servicedata", and
     * "&visibility=PRIVATE" is appended when privateVisibility is set.
     */
    public String buildChaserUrl(int region) {
        String baseUrl = DomainUtil.getNmsDomain(1000, region);
        Uri.Builder url = Uri.parse(baseUrl.concat("/chaser/images/vendor/retrieves")).buildUpon()
                .appendQueryParameter("ostype", "android")
                .appendQueryParameter("key", "servicedata");
        if (this.privateVisibility)
            url.appendQueryParameter("visibility", "PRIVATE");
        return url.toString();
    }

    @Override
    public void run() {
        ServiceHelper svcHelper = this.environment;
        // A lack of any connected network stops the whole run before grouping and ends with the
        // "checkCondition was failed." warning.
        boolean networkAvailable = DeviceUtil.isAnyNetworkConnected((Context) svcHelper.config);

        ((FmmLogger) svcHelper.state).debug("Check device network : " + networkAvailable);

        ArrayList<UnknownTagSearchVO> devices = this.devices;
        // An empty device list is sent down the same failure path as a missing network, so no
        // request is made.
        if ((devices.isEmpty())) {
            ((FmmLogger) svcHelper.state).logError("device is null");
            networkAvailable = false;
        }

        if (networkAvailable) {
            // regions holds the vendor ids already handled, so each id leads to at most one
            // request. For example, vendor ids [3, 5, 3] give two requests: first devices 0 and 2
            // under vendor 3, then device 1 under vendor 5.
            ArrayList regions = new ArrayList();
            for (int i = 0; i < devices.size(); i++) {
                if (!regions.contains(devices.get(i).getVendorId())) {
                    ArrayList groupedDevices = new ArrayList();
                    // The inner pass collects every device with the same vendor id as device i,
                    // device i included, which makes the pass quadratic in the list size.
                    for (int j = 0; j < devices.size(); j++) {
                        if (devices.get(j).getVendorId() == devices.get(i).getVendorId()) {
                            groupedDevices.add(devices.get(j));
                        }
                    }
                    if (!groupedDevices.isEmpty()) {
                        regions.add(devices.get(i).getVendorId());

                        // The vendor id serves as the region for the domain lookup, the token
                        // fetch and the auth VO.
                        int vendorId = devices.get(i).getVendorId();
                        ActionBarHelper callback = this.callback;
                        FmmLogger logger = (FmmLogger) svcHelper.state;

                        logger.debug("callChaserServer : " + groupedDevices.size() + ", region : " + vendorId);

                        // The try sits inside the loop, so an exception in one vendor group is
                        // logged and the remaining groups are still sent.
                        try {
                            JSONObject requestBody = buildRequestBody(groupedDevices);
                            if (requestBody == null) {
                                logger.warn("body is null.");
                            } else {
                                String requestUrl = buildChaserUrl(vendorId);
                                Context ctx = (Context)svcHelper.config;
                                // One location is fetched per group and used both to get the token
                                // and to build the request headers.
                                Location loc = new LocationProvider(false).getLocation(ctx);
                                NmsAuthManager nms = new NmsAuthManager(ctx, 10);
                                String token = nms.fetchAuthToken(1000, vendorId, loc);
                                // Without a token the group is skipped after an error log and no
                                // request is sent.
                                if (TextUtils.isEmpty(token)) {
                                    logger.logError("Invalid token info");
                                } else {
                                    TrackerAuthRequestVO trackerAuth = new TrackerAuthRequestVO();
                                    trackerAuth.setToken(token);
                                    trackerAuth.setRegion(vendorId);
                                    // The response to this request, or its failure, goes to the
                                    // stored callback. Nothing in this task waits for it.
                                    TagHandler httpClient = new TagHandler(ctx, 28);

                                    // Build the request headers and send the tracker request to Chaser
                                    httpClient.sendTrackerRequest(new NmsAuthManager(ctx, 10).buildRequestHeaders((Context) svcHelper.config, "proxy_apis", trackerAuth, OfflinePolicyManager.getInstance().getPolicy(ctx), loc), requestUrl, requestBody, callback);
                                }
                            }
                        } catch (Exception e) {
                            logger.logException(e);
                        }
                    }
                }
            }
        } else {
            ((FmmLogger) svcHelper.state).warn("checkCondition was failed.");
        }
    }
}
