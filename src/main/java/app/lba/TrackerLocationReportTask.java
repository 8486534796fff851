/*
 * Sends the phone's current location as a report for a group of tag devices, and raises a
 * lost-mode notification when the server flags one of them. The creating code fills the fields
 * before run. run calls checkCondition to load the stored auth token and check network and
 * accuracy, requestPublicKeys to fill pubKeys for end-to-end devices, and buildLocationPayload to
 * build per-device items, encrypted where a key allows, and then posts them. After the post it
 * records history per device, starts a service with the reported devices, and passes the reply to
 * checkLostMessages. checkLostMessages uses showLostModeNotification and a stored list of tags
 * already notified.
 */
package app.lba;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fme.common.vo.Geolocation;
import com.samsung.android.fme.common.vo.TrackerLocationVO;
import com.samsung.android.fme.common.vo.TrackerLostMessageResponseVO;
import com.samsung.android.fme.common.vo.TrackerPubKeyResponseVO;
import com.samsung.android.fmm.R;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.FindNode;
import com.samsung.android.fmm.common.vo.PolicyVO;
import com.samsung.android.fmm.common.vo.STNotificationVO;
import com.samsung.android.fmm.common.vo.TrackerAuthRequestVO;
import com.samsung.android.fmm.common.vo.TrackerAuthResponseVO;

import activation.NmsAuthManager;
import app.dm.DomainUtil;
import app.json.JsonBuilder;
import app.json.JsonMapper;
import app.policy.NotificationIntents;
import app.policy.PolicyClientBase;
import app.tag.TagHandler;
import location.offline.ElveVioConditions;
import task.TaskBase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrackerLocationReportTask extends TaskBase {

	public Context context;
	public TagHandler serverApi;
	public ArrayList devices;
	/**
	 * Public-key replies keyed by the hex form of each device's decoded private id; written by
	 * storePublicKeys and read by buildLocationPayload.
	 */
	public ConcurrentHashMap pubKeys;
	public JsonMapper jsonMapper;
	public Location location;
	public DebugLogger logger;
	/**
	 * Auth token set by checkCondition and sent in the request headers of both server calls.
	 */
	public String token;

	/**
	 * Returns true only when a token was found, a network is connected, and the location is either
	 * absent or has accuracy below 200. Every other path, including an exception, returns false.
	 */
	public final boolean checkCondition() {
		Context context = this.context;
		ArrayList devices = this.devices;
		Location location = this.location;
		ElveVioConditions.removeStaleDevices(context, location, devices);
		DebugLogger logger = this.logger;
		if (devices != null && !devices.isEmpty()) {
			try {
				FmmDeviceInfo deviceInfo = FmmDeviceInfo.getInstance();
				CFDevice device = (CFDevice) devices.get(0);
				// The stored auth reply is looked up by the first device's vendor id plus 1000, so
				// vendor id 3 reads key 1003. TrackerOperationTask groups devices by vendor id, so
				// the first device stands for all of them.
				String response = deviceInfo.getPrefixedValue(context, String.valueOf(device.getVenderId() + 1000));
				JsonBuilder builder = new JsonBuilder();
				builder.typeInfoEnabled = true;
				TrackerAuthResponseVO result = (TrackerAuthResponseVO) builder.build().fromJson(TrackerAuthResponseVO.class, response);
				if (result == null) {
					return false;
				}
				token = result.getToken();
				if (TextUtils.isEmpty(token)) {
					logger.logError("token is empty");
				} else {
					if (!DeviceUtil.isAnyNetworkConnected(context)) {
						logger.warn("Check device network is fail. ");
						return false;
					}
					// A null location passes; accuracy 150 passes, while 200 or more is rejected.
					if (location == null || !(location.getAccuracy() >= 200.0F)) {
						return true;
					}
					logger.warn("Invalied location of tag's offline : " + location.getAccuracy());
				}
			} catch (Exception e) {
				logger.logException(e);
			}
		} else {
			logger.logError("device is empty");
		}
		return false;
	}

	/**
	 * Only E2E-mode devices add a pid query parameter. Each private id is decoded from standard
	 * Base64 and re-encoded as URL-safe Base64 without line breaks so it fits in a query string;
	 * two E2E devices give ?pid=A&pid=B. When no device is E2E, no request is made and pubKeys
	 * stays empty. The request uses the same token and first-device region as the location post.
	 */
	public final void requestPublicKeys() {
		Context context = this.context;
		DebugLogger logger = this.logger;
		ArrayList devices = this.devices;
		try {
			Iterator deviceIterator = devices.iterator();
			boolean isE2EMode = false;
			while (deviceIterator.hasNext()) {
				if (((CFDevice) deviceIterator.next()).isE2EMode()) {
					isE2EMode = true;
					break;
				}
			}
			if (!isE2EMode) {
				logger.debug("Skip get public key");
			} else {
				StringBuilder builder = new StringBuilder("?");
				for (int i = 0; i < devices.size(); i++) {
					if (((CFDevice) devices.get(i)).isE2EMode()) {
						builder.append("pid=");
						byte[] keyData = Base64.decode(((CFDevice) devices.get(i)).getPrivId(), 2);
						builder.append(Base64.encodeToString(keyData, 8 | 2));
						if (i != devices.size() - 1) {
							builder.append("&");
						}
					}
				}
				TrackerAuthRequestVO loc = new TrackerAuthRequestVO();
				loc.setToken(token);
				loc.setRegion(((CFDevice) devices.get(0)).getVenderId());
				NmsAuthManager authManager = new NmsAuthManager(context, 10);
				PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(context);
				java.util.HashMap reqHeaders = authManager.buildRequestHeaders(context, "proxy_apis", loc, policy, this.location);
				int region = ((CFDevice) devices.get(0)).getVenderId();
				String reqUrl = DomainUtil.getNmsDomain(1000, region) + "/chaser/pubkeys" + builder;
				JSONObject response = serverApi.requestJson(reqHeaders, reqUrl);
				try {
					if (response == null) {
						logger.debug("pubkey result is empty");
					} else if (response.has("items")) {
						// Only a reply with an items array fills the map; otherwise the payload
						// build later finds no keys.
						storePublicKeys(response.getJSONArray("items"));
					} else {
						logger.debug("Invalid public key result");
					}
				} catch (Exception e) {
					logger.logException(e);
				}
			}
		} catch (Exception e) {
			logger.logException(e);
		}
	}

	/**
	 * Scans the reply items for an OK result whose pid matches a reported device. It returns after
	 * the first notification, so at most one device is notified per call. The over-mature list
	 * holds tags already notified; if reading it fails it is treated as absent, and any match then
	 * notifies.
	 */
	public final void checkLostMessages(JSONObject result) {
		DebugLogger logger = this.logger;
		Context context = this.context;
		ArrayList devices = this.devices;
		try {
			JSONArray mOverMatureDevice;
			synchronized (FmeCommonUtils.class) {
				try {
					FmeCommonUtils.LOG.debug("checkOverMatureDeviceList");
					mOverMatureDevice = FmeCommonUtils.getOverMatureDeviceList(context);
				} catch (Exception e) {
					FmeCommonUtils.LOG.logException(e);
					mOverMatureDevice = null;
				}
			}
			if (result.has("items")) {
				logger.debug("Check tag lost messages");
				JSONArray localArr = result.getJSONArray("items");
				for (int i = 0; i < localArr.length(); i++) {
					JSONObject lostObject = localArr.getJSONObject(i);
					TrackerLostMessageResponseVO lostResult = (TrackerLostMessageResponseVO) jsonMapper.fromJson(TrackerLostMessageResponseVO.class, lostObject.toString());
					if (lostResult != null && "OK".equalsIgnoreCase(lostResult.getResult())) {
						String responsePid = lostResult.getPid();
						if (!TextUtils.isEmpty(responsePid)) {
							logger.debug("Request lost message notification to stf");
							Iterator iterator2 = devices.iterator();
							while (iterator2.hasNext()) {
								CFDevice device = (CFDevice) iterator2.next();
								byte[] resData = Base64.decode(responsePid, 2);
								// The reply pid decodes to text, which matches only when it
								// equals, ignoring case, the hex of the device's decoded private
								// id.
								String respPid = new String(resData, StandardCharsets.UTF_8);
								String pid = DeviceUtil.toHexString(Base64.decode(device.getPrivId(), 2));
								String deviceId = pid.toLowerCase();
								logger.debug(respPid + " , " + deviceId);
								if (respPid.equalsIgnoreCase(deviceId)) {
									if (mOverMatureDevice == null) {
										showLostModeNotification(respPid, device);
										return;
									}
									// Membership is a substring test on the list's JSON text.
									if (mOverMatureDevice.toString().contains(respPid)) {
										logger.debug("Lost message notification already displayed : " + device.getPrivId());
									} else {
										showLostModeNotification(respPid, device);
										return;
									}
								}
							}
						}
					}
				}
			} else {
				logger.debug(result.toString());
			}
		} catch (Exception e) {
			logger.logException(e);
		}
	}

	/**
	 * Returns a body with items and an optional findNode, or null when no device yields both
	 * coordinates or any step throws. Each item carries the device's service data plus a
	 * geolocation with accuracy, provider, rssi, battery and speed.
	 */
	public final JSONObject buildLocationPayload(ArrayList devices, Location location) {
		DebugLogger logger = this.logger;
		JSONArray itemArray;
		JsonMapper jsonMapper;
		Iterator iterator;
		Context context;
		try {
			logger.debug("V2 tag getLocation : " + location.getProvider() + ", " + location.getTime());
			itemArray = new JSONArray();
			JsonBuilder jsonBuilder = new JsonBuilder();
			jsonBuilder.nullsEnabled = true;
			jsonMapper = jsonBuilder.build();
			iterator = devices.iterator();
			for (context = this.context; iterator.hasNext(); ) {
				CFDevice device = (CFDevice) iterator.next();
				String privId = device.getPrivId();
				logger.debug("Get pub key : " + privId + " , " + device.isE2EMode());
				String searchTag = DeviceUtil.toHexString(Base64.decode(privId, 2));
				TrackerPubKeyResponseVO keyResponse = (TrackerPubKeyResponseVO) pubKeys.get(searchTag);
				TrackerLocationVO loc = new TrackerLocationVO();
				TrackerLocationVO.TagAdvertisement tagInfo = new TrackerLocationVO.TagAdvertisement();
				tagInfo.setServiceData(device.getServiceData());
				loc.setTagAdvertisement(tagInfo);
				Geolocation geolocation = new Geolocation();
				geolocation.setValid(true);
				TagHandler keyManager;
				byte[] key;
				String encryptedLon;
				// Coordinates are encrypted with the tag's public key when the server enables it
				if (keyResponse != null && "OK".equalsIgnoreCase(keyResponse.getResult()) && keyResponse.isEncryptionEnabled() && !TextUtils.isEmpty(keyResponse.getPubKey())) {
					keyManager = TagHandler.getCFKeyManager(context);
					key = Base64.decode(keyResponse.getPubKey(), 2);
					encryptedLon = keyManager.encryptWithPublicKey(String.valueOf(location.getLongitude()), key);
					geolocation.setLongitude(encryptedLon);
					keyManager = TagHandler.getCFKeyManager(context);
					key = Base64.decode(keyResponse.getPubKey(), 2);
					String encryptedLat = keyManager.encryptWithPublicKey(String.valueOf(location.getLatitude()), key);
					geolocation.setLatitude(encryptedLat);
				} else if (!device.isE2EMode() || (keyResponse != null && "PUBKEY_NOT_FOUND".equalsIgnoreCase(keyResponse.getResult()))) {
					geolocation.setLongitude(String.valueOf(location.getLongitude()));
					encryptedLon = String.valueOf(location.getLatitude());
					geolocation.setLatitude(encryptedLon);
				}
				geolocation.setAccuracy(String.valueOf(location.getAccuracy()));
				encryptedLon = location.getProvider();
				geolocation.setMethod(encryptedLon);
				encryptedLon = String.valueOf(device.getRssi());
				geolocation.setRssi(encryptedLon);
				encryptedLon = device.getBattery();
				geolocation.setBattery(encryptedLon);
				encryptedLon = String.valueOf(location.getSpeed());
				geolocation.setSpeed(encryptedLon);
				loc.setGeolocation(geolocation);
				boolean lonAvailable = !TextUtils.isEmpty(geolocation.getLongitude());
				boolean latAvailable = !TextUtils.isEmpty(geolocation.getLatitude());
				if (lonAvailable && latAvailable) {
					itemArray.put(new JSONObject(jsonMapper.toJson(loc)));
				}
			}
			if (itemArray.length() == 0) {
				logger.logError("Invalid location data");
				return null;
			}
			JSONObject requestBody = new JSONObject();
			requestBody.put("items", itemArray);
			// When the offline policy has a find-node section, it is attached with the policy
			// version added.
			PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(context);
			FindNode findNode = policy.getFindNode();
			if (findNode != null) {
				JSONObject nodeJson = new JSONObject(jsonMapper.toJson(findNode));
				nodeJson.put("policyVersion", policy.getVersion());
				requestBody.put("findNode", nodeJson);
			}
			return requestBody;
		} catch (Exception e) {
			logger.logException(e);
			return null;
		}
	}

	/**
	 * Sends the lost-mode notification for one device, then records its tag in the over-mature
	 * list, which checkLostMessages consults so the same tag is not notified again. If sending
	 * throws, the tag is not recorded. A failure while building the argument still sends the
	 * notification with whatever the argument already holds.
	 */
	public final void showLostModeNotification(String messageTag, CFDevice device) {
		DebugLogger logger = this.logger;
		Context context = this.context;
		try {
			logger.info("Request LostMode notification to st : " + messageTag);
			STNotificationVO notification = new STNotificationVO();
			String lostTitle = context.getString(R.string.mode_title_entered);
			String lostMessage = context.getString(R.string.mode_desc_entered);
			String message = lostMessage;
			String locationId = PrefUtil.getString(context, "STFLocationId", false);
			String installedAppId = PrefUtil.getString(context, "STFInstalledAppId", false);
			notification.setLocationId(locationId);
			notification.setInstalledAppId(installedAppId);
			notification.setTitle(lostTitle);
			notification.setBody(message);
			String[] v4names = NotificationIntents.findV44Names;
			notification.setEventId(v4names[1]);
			notification.setScreenId(v4names[0]);
			JSONObject argument = new JSONObject();
			try {
				JSONObject serviceData = new JSONObject();
				serviceData.put("data", device.getServiceData());
				serviceData.put("timestamp", device.getScannedTime());
				argument.put("search-public-tag", serviceData);
			} catch (Exception e) {
				NotificationIntents.LOG.logException(e);
			}
			notification.setArgument(argument);
			NotificationIntents.sendNotificationIntent(context, notification);
			FmeCommonUtils.addOverMatureDevice(context, messageTag);
		} catch (Exception e) {
			logger.logException(e);
		}
	}

	/**
	 * Keys each reply by the hex of its pid decoded as URL-safe Base64, to match the hex lookup in
	 * buildLocationPayload. One try wraps the whole loop, so a bad item stops the remaining items
	 * from being stored.
	 */
	public final void storePublicKeys(JSONArray pubKeyArray) {
		DebugLogger logger = this.logger;
		if (pubKeyArray != null) {
			try {
				for (int i = 0; i < pubKeyArray.length(); i++) {
					JSONObject jsonObject = pubKeyArray.getJSONObject(i);
					TrackerPubKeyResponseVO result = (TrackerPubKeyResponseVO) jsonMapper.fromJson(TrackerPubKeyResponseVO.class, jsonObject.toString());
					String id = result.getPid();
					logger.debug("Put pubkey : " + id);
					String hexId = DeviceUtil.toHexString(Base64.decode(id, 8));
					pubKeys.put(hexId, result);
				}
			} catch (Exception e) {
				logger.logException(e);
			}
		}
	}

	/**
	 * Stops early when checkCondition fails or no payload could be built; after that the post,
	 * device history and service start happen in that order.
	 */
	@Override
	public final void run() {
		DebugLogger logger = this.logger;
		Context context = this.context;
		ArrayList devices = this.devices;
		try {
			if (!checkCondition()) {
				logger.warn("checkCondition was failed.");
				return;
			}
			requestPublicKeys();
			JSONObject requestBody = buildLocationPayload(devices, location);
			if (requestBody == null) {
				return;
			}
			JSONObject result;
			CFDevice device;
			String totalUrl;
			String domain;
			TrackerAuthRequestVO request = new TrackerAuthRequestVO();
			request.setToken(token);
			CFDevice tmp3 = (CFDevice) devices.get(0);
			request.setRegion(tmp3.getVenderId());
			NmsAuthManager authManager = new NmsAuthManager(context, 10);
			OfflinePolicyManager mgr = OfflinePolicyManager.getInstance();
			PolicyVO policy = mgr.getPolicy(context);
			Map reqHeaders = authManager.buildRequestHeaders(context, "proxy_apis", request, policy, location);
			CFDevice tmp = (CFDevice) devices.get(0);
			// Version 1 devices go to the chaser geolocations path under one domain key, and all
			// others to the radar path under another; the first device decides for the whole
			// group.
			int path = tmp.getVersion() == 1 ? 1000 : 3000;
			domain = DomainUtil.getNmsDomain(path, ((CFDevice) devices.get(0)).getVenderId());
			StringBuilder builder = new StringBuilder();
			String geolocationsPath = ((CFDevice) devices.get(0)).getVersion() == 1 ? "/chaser/geolocations" : "/radar/geolocations";
			totalUrl = builder.append(domain).append(geolocationsPath).toString();
			result = serverApi.postJsonSync(reqHeaders, totalUrl, requestBody);
			// History is sent and the service is started whatever the post returned; only the
			// lost-message check needs a reply.
			Iterator devices2 = devices.iterator();
			String str;
			for (; devices2.hasNext(); ) {
				device = ((CFDevice) devices2.next());
				PolicyClientBase.sendDeviceHistory(context, device);
			}
			Intent advertisementIntent = new Intent("com.samsung.android.fme.FME_REQUEST_MULT_ADVERTISEMENT_ACTION");
			str = "com.samsung.android.fme.elvevio.ElveVioService";
			advertisementIntent.setClassName(context.getPackageName(), str);
			advertisementIntent.putExtra("completedDvcs", devices);
			context.startService(advertisementIntent);
			str = result == null ? "Result is null" : result.toString();
			logger.debug(str);
			if (result != null) {
				// Lost messages are checked only when public tag finding is enabled in settings.
				boolean isPublicTagFindingEnabled = FmmSettingUtil.isPublicTagFindingEnabled(context);
				if (isPublicTagFindingEnabled) {
					checkLostMessages(result);
				}
			}
		} catch (Exception e) {
			logger.logException(e);
		}
	}

}
