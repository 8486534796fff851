/*
 * Runs one of three reporting jobs, chosen by which constructor built the task. The Intent
 * constructor (type 0) uploads a helper location and then reschedules the next report. The list
 * constructor (type 1) picks one found unknown tracker, posts an anti-tracking notification and
 * sends a detection event. The no-arg constructor (type 2) posts periodic tracker locations from a
 * Bundle. The four untyped fields hold different objects per type, and run casts them to match.
 * Failures are logged rather than thrown.
 */
package app.ble;

import app.receiver.TagGeofenceController;

import task.TaskBase;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import app.device.store.DeviceLogStore;
import app.fmm.ui.TaggedDelegate;
import app.json.JsonBuilder;
import app.json.JsonMapper;
import app.lba.ConfigCheckTask;
import app.lba.TaskManager;
import app.location.CallbackDispatcher;
import app.policy.NotificationIntents;
import app.tag.TagHandler;
import account.AccountUtil;
import activation.NmsAuthManager;
import app.dm.DomainUtil;
import location.LocationProvider;

import com.samsung.android.fme.common.vo.HelperLocationVO;
import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;
import com.samsung.android.fmm.common.util.FmeCommonUtils;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.PolicyVO;
import com.samsung.android.fmm.common.vo.STNotificationVO;
import com.samsung.android.fmm.common.vo.TrackerAuthRequestVO;
import com.samsung.android.fmm.common.vo.TrackerAuthResponseVO;
import com.samsung.android.fmm.operation.wearable.common.CFDeviceRegisterResponseVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportTask extends TaskBase {
    /**
     * 0 for the Intent constructor, 1 for the list constructor, 2 for the no-arg one; run sends 2
     * to its default branch.
     */
    public final int taskType;
    /**
     * TagGeofenceController for type 0, DeviceLogStore for type 1, and an optional
     * CallbackDispatcher for type 2.
     */
    public Object callback;
    /**
     * An FmmLogger for type 0 and a DebugLogger for type 2, but for type 1 a List that run hands
     * to the detection event.
     */
    public Object logger;
    /**
     * A Context for types 0 and 2; for type 1 an ArrayList that is forwarded to the detection
     * event.
     */
    public Object context;
    /**
     * An Intent for type 0, an ArrayList of UtaDevice for type 1, and a Bundle for type 2.
     */
    public Cloneable payload;

    /**
     * No field but taskType is set here, so payload, context, logger and callback must be assigned
     * before run, which casts and reads them in its default branch.
     */
    public ReportTask() {
        this.taskType = 2;
    }

    /**
     * Parameter names do not match their contents; the DeviceLogStore supplies both the logger and
     * the Context used in run.
     */
    public ReportTask(DeviceLogStore callback, List logger, ArrayList context, ArrayList payload) {
        this.taskType = 1;
        this.callback = callback;
        this.logger = logger;
        this.context = context;
        this.payload = payload;
    }

    public ReportTask(Context context, Intent payload) {
        this.taskType = 0;
        this.logger = new FmmLogger("CFHelperLocationTask");
        this.context = context;
        this.payload = payload;
        this.callback = new TagGeofenceController(context);
    }

    /**
     * Stores the next due report time as the last stored report time plus the policy's report
     * interval. With a stored value of 1000000 and an interval of 3600000, it stores 4600000. With
     * nothing stored at time T, it stores T plus 3600000.
     */
    public void scheduleNextReport() {
        Context context = (Context) this.context;
        FmmLogger logger = (FmmLogger) this.logger;
        try {
            logger.info("updateReportedHelperLocation");
            FmmDeviceInfo deviceInfo = FmmDeviceInfo.getInstance();
            String reportedTime = null;
            try {
                String storedValue = deviceInfo.getStoredValue(context, 17);
                if (!TextUtils.isEmpty(storedValue)) {
                    reportedTime = storedValue;
                }
            } catch (Exception e) {
                ((DebugLogger) deviceInfo.logger).logException(e);
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Next report is due one policy interval after the last stored report time (or now)
            long lastReportTime = !TextUtils.isEmpty(reportedTime) ? Long.parseLong(reportedTime) : currentTimeMillis;
            PolicyVO globalPolicy = OfflinePolicyManager.getInstance().getPolicy(context);
            logger.info("Helper location Report Interval : " + globalPolicy.getReportInterval());
            FmmDeviceInfo.getInstance().setReportedHelperLocationTime(context, lastReportTime + ((long) globalPolicy.getReportInterval().intValue()));
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                FmmLogger logger = (FmmLogger) this.logger;
                Context context = (Context) this.context;
                try {
                    boolean elveVioEnabled;
                    try {
                        elveVioEnabled = FmmSettingUtil.isElveVioEnabled(context);
                    } catch (Exception e) {
                        logger.logException(e);
                        // A failed settings read is treated the same as the feature being off, and
                        // no upload is made.
                        elveVioEnabled = false;
                    }
                    if (!elveVioEnabled) {
                        logger.warn("checkCondition was failed.");
                    } else {
                        Intent intent = (Intent) this.payload;
                        if (intent == null) {
                            logger.logError("Intent is empty");
                        } else {
                            HelperLocationVO helperLocationVO = (HelperLocationVO) intent.getSerializableExtra("helperLocationVO");
                            if (helperLocationVO != null) {
                                String registerInfo = FmmDeviceInfo.getInstance().getRegisterInfo(context);
                                JsonMapper jsonMapper = new JsonMapper();
                                // Registration info must parse to a non-null object before
                                // uploading, though the parsed object is not used beyond this
                                // check.
                                if (((CFDeviceRegisterResponseVO) jsonMapper.fromJson(CFDeviceRegisterResponseVO.class, registerInfo)) != null) {
                                    helperLocationVO.setDeviceId(FmmDeviceInfo.getInstance().getSavedId(context));
                                    PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(context);
                                    // Only the policy version is copied into a fresh PolicyVO sent
                                    // with the location, with "0" when the stored version is
                                    // empty.
                                    PolicyVO policyVO = new PolicyVO();
                                    policyVO.setVersion(!TextUtils.isEmpty(policy.getVersion()) ? policy.getVersion() : "0");
                                    helperLocationVO.setPolicy(policyVO);
                                    int region = AccountUtil.getKmsDomainRegion(context);
                                    String nmsDomain = DomainUtil.getNmsDomain(2000, region);
                                    // The last known location is used only for building the proxy
                                    // request headers.
                                    Location location = new LocationProvider(false).getLastLocation(context);
                                    String domain = FmeCommonUtils.ensureHttpsPrefix(nmsDomain) + "/fmm/v2/loc/of/node/helper";
                                    String requestBody = jsonMapper.toJson(helperLocationVO);
                                    TagGeofenceController tagGeofenceController = (TagGeofenceController) this.callback;
                                    JSONObject jSONObject = new JSONObject(requestBody);
                                    NmsAuthManager nmsAuthManager = new NmsAuthManager(context, 10);
                                    PolicyVO policy2 = OfflinePolicyManager.getInstance().getPolicy(context);
                                    JSONObject response = tagGeofenceController.sendRestRequestWithParams(domain, jSONObject, nmsAuthManager.buildProxyHeaders(context, region, policy2, location));
                                    // A null response skips rescheduling, so the stored
                                    // next-report time is left unchanged.
                                    if (response == null) {
                                        logger.logError("Location update failed");
                                    } else {
                                        logger.info("Helper location update result : " + response.getInt("responseCode"));
                                        // Rescheduling happens for any non-null response, whatever
                                        // responseCode it holds.
                                        scheduleNextReport();
                                        // A true checkConfig flag queues a ConfigCheckTask on the
                                        // shared report pool instead of running it here.
                                        if (response.has("checkConfig") && response.getBoolean("checkConfig")) {
                                            TaskManager taskManager = TaskManager.getInstance();
                                            ConfigCheckTask configCheckTask = new ConfigCheckTask(context);
                                            taskManager.reportPool.execute(configCheckTask);
                                        }
                                    }
                                } else {
                                    logger.logError("Offline finding config not exist");
                                }
                            } else {
                                logger.logError("Helper location vo is null");
                            }
                        }
                    }
                } catch (JSONException jsonException) {
                    logger.logError("JSONException occurred: " + jsonException.getMessage());
                } catch (Exception e) {
                    logger.logError("Unexpected exception occurred: " + e.getMessage());
                }
                break;
            case 1:
                DeviceLogStore deviceLogStore = (DeviceLogStore) this.callback;
                DebugLogger debugLogger = (DebugLogger) deviceLogStore.delegate;
                Context deviceContext = (Context) deviceLogStore.store;
                try {
                    ArrayList arrayList = (ArrayList) this.payload;
                    Iterator it = arrayList.iterator();
                    // Keep the device found most often; a later device with a zero found count is taken at once
                    UtaDevice utaDevice = null;
                    UtaDevice foundDevice;
                    // The first device is taken whatever its count, and ties keep the earlier one.
                    // For counts [2, 5, 0, 7], 2 is taken, then 5 replaces it, then 0 ends the
                    // loop with that device; 7 is never examined. An empty list leaves foundDevice
                    // null, so a later dereference throws and the catch logs it.
                    while (true) {
                        if (!it.hasNext()) {
                            foundDevice = utaDevice;
                            break;
                        }
                        foundDevice = (UtaDevice) it.next();
                        if (utaDevice != null) {
                            if (foundDevice.getFoundCount() == 0) {
                                break;
                            }
                            if (foundDevice.getFoundCount() <= utaDevice.getFoundCount()) {
                                continue;
                            }
                        }
                        utaDevice = foundDevice;
                    }
                    String title = deviceContext.getString(2131820687);
                    String body = deviceContext.getString(2131820686);
                    // With the developer preference set to "Y", the body gains a line showing the
                    // privacy id and the found count plus one.
                    if (TextUtils.equals(PrefUtil.getString(deviceContext, "uta_developer_notification", false), "Y")) {
                        body = deviceContext.getString(2131820686) + String.format("%nPrivacyId(%s) %d번 찾아짐", foundDevice.getPrivacyId(), Integer.valueOf(foundDevice.getFoundCount() + 1));
                    }
                    STNotificationVO notificationVO = new STNotificationVO();
                    notificationVO.setTitle(title);
                    notificationVO.setBody(body);
                    notificationVO.setOnGoingId(600);
                    String deviceJson = new JsonMapper().toJson(foundDevice);
                    // The notification argument carries the service data, the privacy id and the
                    // whole device serialized as JSON.
                    notificationVO.setArgument(NotificationIntents.createAntiTrackingPayload(foundDevice.getServiceData(), foundDevice.getPrivacyId(), deviceJson));
                    NotificationIntents.sendNotificationIntent(deviceContext, notificationVO);
                    debugLogger.verbose("UTA_NOTIFICATION_FOUND : " + foundDevice);
                    // The shared TaggedDelegate is created on first use and reused by later runs.
                    if (TaggedDelegate.instance == null) {
                        TaggedDelegate taggedDelegate = new TaggedDelegate(21);
                        taggedDelegate.target = new FmmLogger("UnknownTagAnalyticsUtil");
                        TaggedDelegate.instance = taggedDelegate;
                    }
                    // Sends the chosen device, the full scanned list, the two lists given to the
                    // constructor, and the current RSSI threshold.
                    TaggedDelegate.instance.sendDetectionEvent(foundDevice, arrayList, (List) this.logger, (ArrayList) this.context, RssiDeviceFilter.getRssiThreshold(deviceContext));
                } catch (Exception e) {
                    debugLogger.logException(e);
                }
                break;
            default:
                Bundle bundle = (Bundle) this.payload;
                Context taskContext = (Context) this.context;
                DebugLogger taskLogger = (DebugLogger) this.logger;
                try {
                    taskLogger.info("TrackerPeriodReportTask run");
                    String deviceId = bundle.getString("deviceId");
                    // An empty or missing device id ends the run after logging a masked copy of
                    // the id.
                    if (TextUtils.isEmpty(deviceId)) {
                        FmmLogger fmmLogger = DeviceUtil.logger;
                        taskLogger.logError("Invalid device id info : " + LogUtils.maskValue(deviceId));
                    } else {
                        int region = bundle.getInt("region");
                        String locations = bundle.getString("locations");
                        if (TextUtils.isEmpty(locations)) {
                            taskLogger.logError("location info is empty");
                        } else {
                            // Auth info is stored under the key region + 1000, so region 2 reads
                            // the key "1002".
                            String authInfo = FmmDeviceInfo.getInstance().getPrefixedValue(taskContext, String.valueOf(region + 1000));
                            JsonBuilder jsonBuilder = new JsonBuilder();
                            jsonBuilder.lenient = true;
                            TrackerAuthResponseVO trackerAuthResponseVO = (TrackerAuthResponseVO) jsonBuilder.create().fromJson(TrackerAuthResponseVO.class, authInfo);
                            TagHandler tagHandler = new TagHandler(taskContext, 28);
                            TrackerAuthRequestVO trackerAuthRequestVO = new TrackerAuthRequestVO();
                            trackerAuthRequestVO.setToken(trackerAuthResponseVO.getToken());
                            trackerAuthRequestVO.setRegion(region);
                            NmsAuthManager requestAuthManager = new NmsAuthManager(taskContext, 10);
                            PolicyVO requestPolicy = OfflinePolicyManager.getInstance().getPolicy(taskContext);
                            // Posts the locations JSON to the region's server under
                            // /chaser/geolocations/<deviceId>/periodic. A locations string that is
                            // not a JSON object throws here and is only logged.
                            JSONObject response = tagHandler.postJsonSync(requestAuthManager.buildRequestHeaders((Context) this.context, "proxy_apis", trackerAuthRequestVO, requestPolicy, null), DomainUtil.getNmsDomain(1000, region) + "/chaser/geolocations/" + deviceId + "/periodic", new JSONObject(locations));
                            if (response != null) {
                                // The device id is added as "tid" to the response before it is
                                // handed on.
                                response.put("tid", deviceId);
                            }
                            CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.callback;
                            // The dispatcher is optional; when present, it also receives a null
                            // response.
                            if (callbackDispatcher != null) {
                                callbackDispatcher.handleReportResponse(response);
                            }
                        }
                    }
                } catch (Exception e) {
                    taskLogger.logException(e);
                }
                break;
        }
    }
}
