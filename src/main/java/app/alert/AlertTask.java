/*
 * Builds and sends one of two server alerts, chosen by the constructor's type: a location tracking
 * report or a device-name update. The base class calls prepareRequest first to gather state, then
 * isSyncType, and sendRequest posts the request through the backup manager. In both modes pending,
 * payload and extra carry the state from construction through prepareRequest to sendRequest.
 * Server replies go to a ResultHandler built with type 0 for tracking or type 1 for the name
 * update. In tracking mode the location fix arrives later, and handleLocation sends the report and
 * then releases the alert.
 */
package app.alert;

import app.location.LocationListenerAdapter;

import app.location.task.FindTask;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;

import app.alert.BaseAlert;

import app.tracking.TrackingManager;

import account.AccountManager2;
import account.AccountUtil;

import app.dm.DomainUtil;

import findmy.ble.CommandNames;

import android.content.Context;
import android.location.Location;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.account.AccountVO;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AlertTask extends BaseAlert {
    /**
     * Fixed at construction; every method and the constructor branch on it, with 0 taking the
     * tracking path and 1 the device-name path.
     */
    public final int kind;
    /**
     * Tracking holds the Context given to the constructor. Name update holds the current system
     * device name, set by prepareRequest and saved to preferences by ResultHandler after a
     * successful reply.
     */
    public Object payload;
    /**
     * Tracking holds the user stop request flag from the alert data. Name update holds whether the
     * device name must be sent; it starts false and prepareRequest only ever sets it to true.
     */
    public boolean pending;
    /**
     * Tracking holds the Location fix and stays null until one is delivered. Name update holds the
     * region from the alert data, and is "" when the data is empty, lacks the key or is not valid
     * JSON.
     */
    public Object extra;

    public AlertTask(int type, Context context, FmmBackupManager fmmBackupManager, String alertData) {
        // The alert name given to the base class follows the same type split as the switch below.
        super(context, type == 1 ? "UPDvcNameUpdateAlert" : "TrackLocationAlert", fmmBackupManager, alertData);
        this.kind = type;
        switch (type) {
            case 1:
                this.pending = false;
                this.payload = "";
                this.extra = "";
                if (!TextUtils.isEmpty(alertData)) {
                    this.logger.debug("Alert Data :" + alertData);
                    try {
                        // A missing "region" key or bad JSON throws, and the catch leaves extra as
                        // "".
                        this.extra = new JSONObject(alertData).getString("region");
                        return;
                    } catch (Exception e) {
                        this.logger.logException(e);
                        return;
                    }
                }
                return;
            default:
                // The Context is kept so that the find task and sendRequest can use it later.
                this.payload = context;
                try {
                    if (!TextUtils.isEmpty(alertData)) {
                        // If isUserStopRequest is absent, getBoolean throws and the catch leaves
                        // pending false, so tracking continues.
                        this.pending = new JSONObject(alertData).getBoolean("isUserStopRequest");
                    }
                    return;
                } catch (Exception e) {
                    this.logger.logException(e);
                    return;
                }
        }
    }

    @Override // A3.BaseAlert
    public final int getAlertId() {
        // Any kind other than 0 returns the name-update id.
        switch (this.kind) {
            case 0:
                return 9;
            default:
                return 13;
        }
    }

    @Override // A3.BaseAlert
    public final void prepareRequest() {
        switch (this.kind) {
            case 0:
                // On a user stop request, no location lookup starts and tracking is not
                // rescheduled.
                if (this.pending) {
                    this.logger.debug("User requested track stop");
                    return;
                }
                // The listener holds this alert, so the fix comes back through it rather than as a
                // return value here.
                LocationListenerAdapter locationListener = new LocationListenerAdapter(2, this);
                FindTask createTask = FindTaskFactory.createTask(5, (Context) this.payload, locationListener);
                FindTaskExecutor.getInstance().executeTask(createTask);
                // The next tracking run is scheduled whatever the outcome of this find.
                TrackingManager.getInstance().scheduleTracking(this.context);
                return;
            default:
                Context context = this.context;
                String savedName = PrefUtil.getString(context, "setting_dvc_name", false);
                String string = Settings.Global.getString(context.getContentResolver(), "device_name");
                String offlineReportValue = PrefUtil.getString(context, "offline_report_value", false);
                // The saved name is compared only when it exists and the stored
                // offline_report_value still matches the current Y/N support for this MCC.
                // Otherwise the name is sent anyway, so a change in support state also forces an
                // update.
                if (!TextUtils.isEmpty(savedName) && !TextUtils.isEmpty(offlineReportValue) && TextUtils.equals(offlineReportValue, AccountUtil.isElveVioSupported(context, AccountUtil.getMcc(context)) ? "Y" : "N")) {
                    FmmLogger checkLogger = this.logger;
                    checkLogger.debug("Check dvc name");
                    // Example: saved "Phone A", system "Phone B" and a matching Y/N value set
                    // pending, so the new name is sent.
                    if (!TextUtils.equals(savedName, string)) {
                        this.pending = true;
                    }
                } else {
                    FmmLogger updateLogger = this.logger;
                    updateLogger.debug("Device name empty. update device name : " + savedName + " , " + string);
                    this.pending = true;
                }
                // The current name is stored even when nothing is sent, and ResultHandler saves it
                // as the new reference after a successful update.
                this.payload = string;
                return;
        }
    }

    @Override // A3.BaseAlert
    public final boolean isSyncType() {
        switch (this.kind) {
            case 0:
                // Tracking is a sync alert only on a user stop request. Every name update is a
                // sync alert.
                return this.pending;
            default:
                return true;
        }
    }

    /**
     * Tracking kind: the fix of prepareRequest arrived in extra (null when none was found). The
     * report is sent with it and the alert stops waiting.
     */
    public final void handleLocation() {
        try {
            sendRequest();
        } finally {
            // The finally block makes release run even when sendRequest throws.
            release();
        }
    }

    @Override // A3.BaseAlert
    public final void sendRequest() {
        switch (this.kind) {
            case 0:
                FmmLogger trackingLogger = this.logger;
                trackingLogger.debug("Report alert");
                // A stop request skips building the report and sends whatever json already holds.
                if (!this.pending) {
                    Location location = (Location) this.extra;
                    if (location == null) {
                        trackingLogger.verbose("Tracking location info not exist");
                        return;
                    }
                    Context context = (Context) this.payload;
                    trackingLogger.debug("send Tracking info to server");
                    String alertData = null;
                    try {
                        JSONObject locationObject = new JSONObject();
                        locationObject.put("latitude", String.valueOf(location.getLatitude()));
                        locationObject.put("longitude", String.valueOf(location.getLongitude()));
                        // The one accuracy radius fills both the horizontal and the vertical
                        // uncertainty.
                        locationObject.put("horizontalUncertainty", String.valueOf(location.getAccuracy()));
                        locationObject.put("verticalUncertainty", String.valueOf(location.getAccuracy()));
                        locationObject.put("locationType", "tracking");
                        // The timestamp is 14 digits in UTC, built with English digits so that the
                        // device locale cannot change it.
                        DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                        locationObject.put("gpsUtcDt", simpleDateFormat.format(new Date()));
                        JSONArray locationArray = new JSONArray();
                        locationArray.put(locationObject);
                        // Without a network, alertData stays null and the report is dropped below.
                        if (DeviceUtil.isNetworkAvailable(context)) {
                            JSONObject alertDataObject = new JSONObject();
                            alertDataObject.put("locationData", locationArray);
                            String requestId = PrefUtil.getString(context, "TrackReqID", false);
                            // Without a stored TrackReqID the message is not built and alertData
                            // stays null.
                            if (TextUtils.isEmpty(requestId)) {
                                trackingLogger.debug("Request id not exist");
                            } else {
                                alertDataObject.put("requestId", requestId);
                                trackingLogger.engDebug("alertData is : " + alertDataObject);
                                JSONObject message = new JSONObject();
                                message.put("operation", "TrackingLocStart");
                                message.put("data", alertDataObject);
                                alertData = message.toString();
                            }
                        } else {
                            trackingLogger.debug("It can't send location info because no network connection.");
                        }
                    } catch (Exception e) {
                        // Any JSON failure also leaves alertData null.
                        trackingLogger.logException(e);
                    }
                    // json is overwritten even with null, so an earlier report is never resent by
                    // mistake.
                    this.json = alertData;
                    if (TextUtils.isEmpty(alertData)) {
                        trackingLogger.debug("Invalid tracking data");
                        return;
                    }
                }
                String body = this.json;
                String alertType = CommandNames.typeName(9);
                ResultHandler resultHandler = new ResultHandler(this, 0);
                FmmBackupManager fmmBackupManager = this.manager;
                // Calling getClass throws NullPointerException here, outside the try, if the
                // manager is null.
                fmmBackupManager.getClass();
                try {
                    // Handler type 0 counts failures toward stopping tracking and ignores
                    // successes.
                    fmmBackupManager.sendAlertResult(body, alertType, resultHandler);
                    return;
                } catch (Exception e) {
                    ((FmmLogger) fmmBackupManager.logger).logException(e);
                    return;
                }
            default:
                String region = (String) this.extra;
                Context appContext = this.context;
                FmmLogger nameLogger = this.logger;
                try {
                    // If pending is false, nothing is sent and no ResultHandler callback follows.
                    if (this.pending) {
                        nameLogger.debug("Update device name : " + ((String) this.payload));
                        JSONObject requestBody = new JSONObject();
                        AccountVO accountInfo = AccountManager2.getInstance(appContext).getAccountInfo();
                        String deviceId = null;
                        if (accountInfo != null) {
                            deviceId = accountInfo.getDeviceId();
                        }
                        // Without an account device ID the update is skipped and only an error is
                        // logged.
                        if (deviceId == null) {
                            nameLogger.logError("deviceId is null");
                        } else {
                            nameLogger.debug("Scloud List not exist , request scloud list");
                            requestBody.put("physicalAddress", deviceId);
                            Object deviceName = this.payload;
                            Charset charset = StandardCharsets.UTF_8;
                            // flag 2 is Base64.NO_WRAP
                            requestBody.put("deviceName", Base64.encodeToString(((String) deviceName).getBytes(charset), 2));
                            requestBody.put("dvceInfoEtc", AccountUtil.getDeviceInfo(appContext));
                            String url;
                            String upDomain = DomainUtil.getUpDomain(appContext);
                            // A region from the alert data picks the regional URL; otherwise the
                            // fixed default path on the same domain is used.
                            if (!TextUtils.isEmpty(region)) {
                                nameLogger.debug("Set up region : " + region);
                                url = DomainUtil.getUpUrl(upDomain, region) + "/fmx/device/name";
                            } else {
                                nameLogger.debug("Region info empty, use default url");
                                url = "https://" + upDomain + "/v1/sup/fmx/device/name";
                            }
                            // Handler type 1 saves the name and the Y/N value only when the reply
                            // reports HTTP 200.
                            this.manager.sendUpAlertResult(url, requestBody, new ResultHandler(this, 1));
                            return;
                        }
                    } else {
                        nameLogger.debug("Device name not changed. ignore");
                    }
                    return;
                } catch (Exception e) {
                    nameLogger.logException(e);
                    return;
                }
        }
    }
}
