/*
 * Reports the device's last known location as a non-sync alert. The constructor reads the
 * previously reported fix from the alert payload. prepareRequest starts a location find task with
 * a listener built around this alert. The static needReport decides whether a new fix differs
 * enough from the stored one, and buildLastLocationJson shapes it into a "LastLoc" payload.
 * sendRequest does nothing but log.
 */
package app.alert;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import app.location.LocationListenerAdapter;
import app.location.task.FindTask;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.FmmLogger;

import org.json.JSONObject;

public final class LastLocationAlert extends BaseAlert {
    /**
     * Also acts as a flag: the previous-location fields are read from the payload only when this
     * equals 1.
     */
    public int batteryLevel;
    /**
     * Stays 0.0 when not parsed; needReport treats -1.0 in this field or prevLon as "no previous
     * fix".
     */
    public double prevLat;
    public double prevLon;
    public float prevAccuracy;
    public String prevSource;

    public LastLocationAlert(FmmBackupManager fmmBackupManager, Context context, String str) {
        super(context, "LastLocationAlert", fmmBackupManager, str);
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The Integer cast throws if the value is stored as another type, such as "1" or 1.0,
            // and a missing key throws JSONException; both are caught below and leave the defaults
            // in place.
            this.batteryLevel = ((Integer) jsonObject.get("batteryLevel")).intValue();
            if (this.batteryLevel == 1) {
                this.prevLat = jsonObject.getDouble("prevLat");
                this.prevLon = jsonObject.getDouble("prevLon");
                // prevAcc is read as text and parsed, so a non-numeric value throws
                // NumberFormatException; fields assigned before the failure keep their values.
                this.prevAccuracy = Float.parseFloat(jsonObject.getString("prevAcc"));
                this.prevSource = jsonObject.getString("prevSrc");
            }
        } catch (Exception e) {
            this.logger.logErrorWithException("LastLocationAlert", e);
        }
        // Logged even after a parse failure, which shows which fields stayed at their defaults.
        this.logger.debug("LastLocationAlert Created : " + this.batteryLevel + ", " + this.prevLat + ", " + this.prevLon + ", " + this.prevAccuracy + ", " + this.prevSource);
    }

    public static JSONObject buildLastLocationJson(LastLocationAlert lastLocationAlert, Location location) {
        JSONObject jsonObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            jsonObject.put("operation", "LastLoc");
            dataObject.put("locationType", "last");
            dataObject.put("latitude", location.getLatitude());
            dataObject.put("longitude", location.getLongitude());
            dataObject.put("horizontalUncertainty", location.getAccuracy());
            // Both uncertainty fields carry the same single accuracy value from the Location.
            dataObject.put("verticalUncertainty", location.getAccuracy());
            jsonObject.put("data", dataObject);
        } catch (Exception e) {
            // On a JSON error the partly filled object is still returned.
            lastLocationAlert.logger.logException(e);
        }
        return jsonObject;
    }

    public static boolean needReport(LastLocationAlert lastLocationAlert, Location location) {
        String prevSource = lastLocationAlert.prevSource;
        FmmLogger fmmLogger = lastLocationAlert.logger;
        // A missing fix is never reported.
        if (location == null) {
            try {
                fmmLogger.debug("Last location is null");
                return false;
            } catch (Exception e) {
                fmmLogger.logErrorWithException("needReport", e);
                return false;
            }
        }
        double prevLat = lastLocationAlert.prevLat;
        // A -1.0 latitude or longitude means there is no previous fix, so any fix is reported.
        if (prevLat == -1.0d) {
            return true;
        }
        double prevLon = lastLocationAlert.prevLon;
        if (prevLon == -1.0d) {
            return true;
        }
        try {
            // An empty or null prevSource skips every comparison and reports (the return true
            // below). This is the case whenever batteryLevel was not 1.
            if (!TextUtils.isEmpty(prevSource)) {
                Location prevLocation = new Location(prevSource);
                prevLocation.setLatitude(prevLat);
                prevLocation.setLongitude(prevLon);
                float distanceTo = location.distanceTo(prevLocation);
                fmmLogger.debug("Distance between prevloc and curloc : " + distanceTo);
                float prevAccuracy = lastLocationAlert.prevAccuracy;
                // Example: with a stored accuracy of 50 m, a fix 60 m away is reported, while one
                // 30 m away falls through to the accuracy checks.
                if (distanceTo > prevAccuracy) {
                    return true;
                }
                // Example: a stored 25 m with a new 8 m is reported; a stored accuracy of 10 m or
                // better never passes this test.
                if (prevAccuracy > 10.0f && location.getAccuracy() <= 10.0f) {
                    fmmLogger.debug("Accuracy improved than previous location info");
                    return true;
                }
                // A switch to gps counts only if the previous source was not gps and accuracy also
                // improved, e.g. network at 30 m then gps at 20 m.
                if (!TextUtils.equals("gps", prevSource) && TextUtils.equals("gps", location.getProvider()) && prevAccuracy > location.getAccuracy()) {
                    fmmLogger.debug("Location is founded using gps. also accuracy improved");
                    return true;
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            fmmLogger.logErrorWithException("needReport", e);
            return false;
        }
    }

    @Override // app.alert.BaseAlert
    public final int getAlertId() {
        return 3;
    }

    @Override // app.alert.BaseAlert
    public final boolean isSyncType() {
        return false;
    }

    @Override // app.alert.BaseAlert
    public final void prepareRequest() {
        // The listener and task are built around this alert and run through the executor's single
        // shared instance.
        LocationListenerAdapter listener = new LocationListenerAdapter(1, this);
        FindTask task = FindTaskFactory.createTask(3, this.context, listener);
        FindTaskExecutor.getInstance().execute(task);
    }

    @Override // app.alert.BaseAlert
    public final void sendRequest() {
        this.logger.debug("This is not sync type alert");
    }
}
