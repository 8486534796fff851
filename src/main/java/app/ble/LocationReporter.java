/*
 * Reports the phone's current location for a batch of nearby tag devices to a server, running as a
 * task. run passes the list to ElveVioConditions.removeStaleDevices, requires a non-empty list and
 * a network connection, then asks the server for public keys of the end-to-end devices and hands
 * the returned key pairs to sendLocationReport. That method attaches the keys to the devices in
 * matchKeys, builds the JSON body in buildRequestBody, where coordinates are encrypted per device
 * when a public key is present, and posts it. The context, devices, location, logger and
 * reportHandler fields must be set before run, and the first device's vendor id picks the server
 * domain for both requests.
 */
package app.ble;

import app.receiver.TagGeofenceController;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;

import app.json.JsonBuilder;
import app.json.JsonMapper;
import app.dm.DomainUtil;
import app.policy.PolicyClientBase;
import app.tag.TagHandler;
import activation.NmsAuthManager;
import location.offline.ElveVioConditions;

import com.samsung.android.fme.common.vo.CFReportLocationVO;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.PolicyVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import task.TaskBase;

public final class LocationReporter extends TaskBase {
    public DebugLogger logger;
    /**
     * Raw list of CFDevice objects; the first element is read for the vendor id, so the list must
     * be non-empty when the requests are built.
     */
    public ArrayList devices;
    public Context context;
    /**
     * Phone position reported for every device in the batch; it is also passed to the header
     * builder.
     */
    public Location location;
    /**
     * Sends both REST requests; a null return counts as failure in each caller.
     */
    public TagGeofenceController reportHandler;

    // V2 get public key
    public final JSONObject requestPublicKey(ArrayList devices) {
        // Returns the response only when its responseCode is 200; no end-to-end target, a null
        // response, any other code or an exception all give null, which run treats as having no
        // keys.
        JSONObject jsonResponse = null;
        DebugLogger logger = this.logger;
        Context context = this.context;
        
        try {
            // Only end-to-end devices that are not in online mode are asked for; when there are
            // none, no request is sent.
            CFReportLocationVO reportVO = buildE2eReportVO(devices);
            if (reportVO == null) {
                return null;
            }
            
            JsonMapper jsonMapper = new JsonBuilder().create();
            JSONObject payload = new JSONObject(jsonMapper.toJson(reportVO));
            
            // Server code 2000 and the first device's vendor id select the domain; the https
            // prefix is ensured before the key path is appended.
            int venderId = ((CFDevice) devices.get(0)).getVenderId();
            String domain = DomainUtil.getNmsDomain(2000, venderId);  
            String baseUrl = FmeCommonUtils.ensureHttpsPrefix(domain);  
            
            String serverUrl = baseUrl + "/fmm/v2/kms/of/node/pubkey";  
            
            int privateId = ((CFDevice) devices.get(0)).getVenderId();  
            PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(context);  
            Location location = this.location;  
            
            HashMap<String, String> headers = new NmsAuthManager(context, 10).buildProxyHeaders(context, privateId, policy, location);
            
            JSONObject response = reportHandler.sendRestRequestWithParams(serverUrl, payload, headers);

            if (response == null) {
                logger.error("Get public key failed");
                return null;
            }

            // A response without responseCode throws here and ends in the catch, so null is
            // returned.
            int responseCode = response.getInt("responseCode");
            logger.info("Get public key result : " + responseCode);

            if (responseCode == 200) {
                jsonResponse = response;
            }
        } catch (Exception e) {
            logger.exception(e);
        }

        return jsonResponse;
    }


  
    /**
     * Builds the report body: the policy version, a findNode object with the rounded phone
     * position, and a locationList with one entry per device that has a private id. It returns
     * null for a null or empty map, a null location, no usable entry or any exception.
     */
    public final JSONObject buildRequestBody(HashMap devices, Location location, PolicyVO policyVO) {
        JSONArray locationList;
        JSONObject requestBody;
        Context context2 = this.context;
        DebugLogger logger2 = this.logger;
        try {
            if (devices != null && !devices.isEmpty()) {
                if (location != null) {
                    String appVersion = DeviceUtil.getAppVersion(context2, "com.samsung.android.fmm");
                    requestBody = new JSONObject();
                    locationList = new JSONArray();
                    PolicyVO policyVO2 = new PolicyVO();
                    // Only the version is copied from the stored policy, with "0" used when it is
                    // empty.
                    policyVO2.setVersion(!TextUtils.isEmpty(policyVO.getVersion()) ? policyVO.getVersion() : "0");
                    requestBody.put("policy", new JSONObject(new JsonMapper().toJson(policyVO2)));
                    Object findNode = policyVO.getFindNode();
                    JSONObject deviceFindNode = new JSONObject(new JsonMapper().toJson(findNode));
                    // The find node position is sent rounded to two decimals
                    deviceFindNode.put("latitude", ((double) Math.round(location.getLatitude() * 100.0)) / 100.0d);
                    // For example a longitude of 127.04567 gives Math.round(12704.567) = 12705,
                    // which is sent as 127.05.
                    deviceFindNode.put("longitude", ((double) Math.round(location.getLongitude() * 100.0)) / 100.0d);
                    requestBody.put("findNode", deviceFindNode);
                    // The map values are the devices; the service data keys built by matchKeys are
                    // not needed here.
                    for (Map.Entry entry : (Set<Map.Entry>) devices.entrySet()) {
                        CFDevice device = (CFDevice) entry.getValue();
                        JSONObject locationEntry = new JSONObject();
                        String privKey = device.getPrivId();
                        // Devices with an empty private id add no entry and are skipped without a
                        // log line.
                        if (!TextUtils.isEmpty(privKey)) {
                            logger2.info("put location data for : " + privKey);
                            locationEntry.put("privateId", privKey);
                            locationEntry.put("clientVersion", appVersion);
                            locationEntry.put("serviceData", device.getServiceData());
                            JSONObject geolocation = new JSONObject();
                            SimpleDateFormat mUTCTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            mUTCTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                            geolocation.put("coupled", device.isPaired());
                            geolocation.put("method", location.getProvider());
                            geolocation.put("accuracy", location.getAccuracy());
                            geolocation.put("speed", location.getSpeed());
                            geolocation.put("rssi", device.getRssi());
                            // A key counts as present unless it is empty or the literal "None";
                            // latitude and longitude are then each encrypted from their decimal
                            // string with the key decoded from Base64 using flag 2 (NO_WRAP), and
                            // the entry is marked encrypted.
                            if (!TextUtils.isEmpty(device.getPubKey()) && !device.getPubKey().equals("None")) {
                                TagHandler tagHandler = TagHandler.getCFKeyManager(context2);
                                byte[] keyBytes = Base64.decode(device.getPubKey(), 2);
                                String latitude = String.valueOf(location.getLatitude());
                                geolocation.put("latitude", tagHandler.encryptWithPublicKey(latitude, keyBytes));
                                TagHandler tagHandler2 = TagHandler.getCFKeyManager(context2);
                                byte[] keyBytes2 = Base64.decode(device.getPubKey(), 2);
                                String longitude = String.valueOf(location.getLongitude());
                                geolocation.put("longitude", tagHandler2.encryptWithPublicKey(longitude, keyBytes2));
                                locationEntry.put("encrypted", true);
                                locationEntry.put("geolocation", geolocation);
                                locationList.put(locationEntry);
                            } else {
                                // Without a key the exact, unrounded coordinates are sent in plain
                                // form, unlike the rounded findNode values.
                                geolocation.put("latitude", location.getLatitude());
                                geolocation.put("longitude", location.getLongitude());
                                locationEntry.put("encrypted", false);
                                // A plain entry is kept for devices not in E2E mode, or for E2E
                                // devices whose key result is PUBKEY_NOT_FOUND in any letter case;
                                // any other E2E result is logged and the device gets no entry, so
                                // for example an E2E device with an empty key result is dropped.
                                if (!device.isE2EMode() || (device.isE2EMode() && !TextUtils.isEmpty(device.getKeyResult()) && device.getKeyResult().equalsIgnoreCase("PUBKEY_NOT_FOUND"))) {
                                    locationEntry.put("geolocation", geolocation);
                                    locationList.put(locationEntry);
                                } else {
                                    logger2.error("Unknown : " + device.getKeyResult());
                                }
                            }
                        }
                    }
                    // When every device was skipped, null is returned and sendLocationReport sends
                    // no request.
                    if (locationList.length() == 0) {
                        return null;
                    }
                    requestBody.put("locationList", locationList);
                    return requestBody;
                }
                logger2.error("Invalid location info");
                return null;
            }
            logger2.error("Invalid devices map");
            return null;
        } catch (Exception e) {
            logger2.exception(e);
            return null;
        }
    }

    /**
     * Gathers the service data of devices that are in E2E mode and not online into a new VO; null
     * elements are skipped. It returns null when none qualify or on any exception, which includes
     * a null list.
     */
    public final CFReportLocationVO buildE2eReportVO(ArrayList devices) {
        DebugLogger logger = this.logger;
        CFReportLocationVO buildReportLocationVOE2E = null;
        try {
            ArrayList serviceDataList = new ArrayList();
            Iterator it = devices.iterator();
            while (it.hasNext()) {
                CFDevice device = (CFDevice) it.next();
                if (device != null && device.isE2EMode() && !device.isOnlineMode()) {
                    serviceDataList.add(device.getServiceData());
                    logger.debug("V2 e2e target : " + device.getServiceData());
                }
            }
            if (!serviceDataList.isEmpty()) {
                CFReportLocationVO bldr = new CFReportLocationVO();
                bldr.setServiceData((String[]) serviceDataList.toArray(new String[0]));
                buildReportLocationVOE2E = bldr;
            } else {
                logger.warn("no E2EE devices.");
            }
            return buildReportLocationVOE2E;
        } catch (Exception e) {
            logger.exception(e);
            return null;
        }
    }

    
    public final void sendLocationReport(ArrayList devices, ArrayList keyPairs, Location location) {
        // keyPairs is null when the key request failed; matchKeys then clears every public key, so
        // no entry in the body is encrypted.
        DebugLogger logger = this.logger;
        Context context = this.context;
        try {
            PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(context);
            // The body is built before the URL and headers, so an empty result ends the report
            // without a request.
            JSONObject requestBody = buildRequestBody(matchKeys(devices, keyPairs), location, policy);

            if (requestBody == null) {
                logger.error("V2 requestBody is null.");
                return;
            }

            // As in requestPublicKey, the first device's vendor id picks the domain and is passed
            // to the header builder.
            int venderId = ((CFDevice) devices.get(0)).getVenderId();
            String domain = DomainUtil.getNmsDomain(2000, venderId);
            String baseUrl = FmeCommonUtils.ensureHttpsPrefix(domain);
            String targetUrl = baseUrl + "/fmm/v2/loc/of/node/locations";

            int deviceId = ((CFDevice) devices.get(0)).getVenderId();
            PolicyVO policyVO = OfflinePolicyManager.getInstance().getPolicy(context);
            
            HashMap<String, String> headers = new NmsAuthManager(context, 10).buildProxyHeaders(context, deviceId, policyVO, location);

            JSONObject response = reportHandler.sendRestRequestWithParams(targetUrl, requestBody, headers);
            if (response == null) {
                logger.error("Location update failed");
                return;
            }

            // A missing responseCode throws here and is only logged; otherwise device history is
            // sent for every device, whatever the code.
            int responseCode = response.getInt("responseCode");
            Iterator it = devices.iterator();
            while (it.hasNext()) {
                PolicyClientBase.sendDeviceHistory(context, (CFDevice) it.next());
            }

            // Only on 200 is the service started, with the full device list as completedDvcs,
            // including devices that got no entry in the body.
            if (responseCode == 200) {
                Intent intent = new Intent("com.samsung.android.fme.FME_REQUEST_MULT_ADVERTISEMENT_ACTION");
                String packageName = context.getPackageName();
                intent.setPackage(packageName);
                intent.putExtra("completedDvcs", devices);
                intent.setClassName(packageName, "com.samsung.android.fme.elvevio.ElveVioService");
                context.startService(intent);

                // The policy key is only checked for this log line; no policy from the response is
                // applied here.
                if (!response.has("policy")) {
                    logger.info("There is no update policy info");
                }
            }
        } catch (Exception e) {
            logger.exception(e);
        }
    }

    /**
     * Indexes the devices by service data and by private id, then copies each pair's public key
     * and result onto the device with the same service data. It returns the service data map that
     * buildRequestBody reads, or null on any exception.
     */
    public final HashMap matchKeys(ArrayList cFDevices, ArrayList serviceDataAndKeyList) {
        DebugLogger logger = this.logger;
        try {
            HashMap hashMap = new HashMap();
            HashMap devicesMap = new HashMap();
            Iterator it = ((ArrayList<CFDevice>)cFDevices).iterator();
            while (it.hasNext()) {
                CFDevice device = (CFDevice) it.next();
                // When two devices share service data or a private id, each map keeps only the
                // last one.
                hashMap.put(device.getServiceData(), device);
                devicesMap.put(device.getPrivId(), device);
            }

            // A null or empty key list skips to the branch below, which clears keys instead of
            // setting them.
            if (serviceDataAndKeyList != null && !serviceDataAndKeyList.isEmpty()) {
                logger.detail("serviceData and pub key pair size : " + serviceDataAndKeyList.size() + " , " + cFDevices.size());

                ArrayList<CFReportLocationVO.PublicKeyResponseVO> keyPairs = serviceDataAndKeyList;
                int size = keyPairs.size();
                int i = 0;
                while (i < size) {
                    CFReportLocationVO.PublicKeyResponseVO serviceDataAndKey = (CFReportLocationVO.PublicKeyResponseVO) keyPairs.get(i);
                    // Pairs with null or unknown service data are logged and skipped; devices
                    // without a matching pair keep whatever key and result they already had.
                    CFDevice matchedDevice = serviceDataAndKey.getServiceData() != null ? (CFDevice) hashMap.get(serviceDataAndKey.getServiceData()) : null;
                    if (matchedDevice != null) {
                        logger.detail("V2 find serviceData and Key : " + serviceDataAndKey.getServiceData());
                        matchedDevice.setPubKey(serviceDataAndKey.getPublicKey());
                        matchedDevice.setKeyResult(serviceDataAndKey.getResult());
                    } else {
                        logger.warn("V2 error : can't find key for this serviceData : " + serviceDataAndKey.getServiceData());
                    }

                    i++;
                }
                return hashMap;
            }
            // With no keys, each device's public key is set to null, found both by service data
            // and by private id, so buildRequestBody sends its coordinates in plain form or drops
            // the device.
            logger.detail("no key for e2ee");
            Iterator<CFDevice> deviceIterator = cFDevices.iterator();
            while (deviceIterator.hasNext()) {
                CFDevice device = deviceIterator.next();
                CFDevice dev = (CFDevice) hashMap.get(device.getServiceData());
                if (dev != null) {
                    dev.setPubKey(null);
                }
                CFDevice dev2 = (CFDevice) devicesMap.get(device.getPrivId());
                if (dev2 != null) {
                    dev2.setPubKey(null);
                }
            }
            return hashMap;
        } catch (Exception e) {
            logger.exception(e);
            return null;
        }
    }

    
    @Override
    public final void run() {
        Context context = this.context;
        ArrayList devices = this.devices;
        Location location = this.location;

        // Called before the emptiness check, with the same list that is then checked and reported.
        ElveVioConditions.removeStaleDevices(context, location, devices);

        DebugLogger logger = this.logger;
        boolean conditionsMet;
        // A null or empty list, or no connected network, ends the task without any request.
        if (devices != null && !devices.isEmpty()) {
            conditionsMet = DeviceUtil.isAnyNetworkConnected(context);
        } else {
            logger.warn("device is empty.");
            conditionsMet = false;
        }

        if (!conditionsMet) {
            logger.warn("checkCondition was failed.");
            return;
        }

        try {
            ((CFDevice) devices.get(0)).getVenderId();
            // A failed key request does not stop the report: keyList stays null and matchKeys then
            // clears all keys.
            JSONObject publicKeyResponse = requestPublicKey(devices);

            ArrayList keyList = null;
            if (publicKeyResponse != null) {
                // The response is parsed back into CFReportLocationVO only to read its key pairs.
                CFReportLocationVO responseVO = (CFReportLocationVO) new JsonMapper().fromJson(CFReportLocationVO.class, publicKeyResponse.toString());
                if (responseVO != null) {
                    keyList = responseVO.getKeyPairs();
                }
            }

            sendLocationReport(devices, keyList, location);
        } catch (Exception e) {
            logger.exception(e);
        }
    }

}
