package report;

import android.content.Context;
import android.os.Bundle;

import app.lba.TaskManager;
import app.lba.TrackerOperationTask;
import app.location.CallbackDispatcher;

import com.google.android.gms.internal.measurement.i1_2;

import com.samsung.android.fmm.common.util.DebugLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import taglocation.TagDevice;

/**
 * Reporter of enhanced tag tracking: sends the stored locations of one tag to the chaser server as
 * a periodic report (TrackerOperationTask 6, then ReportTask POST /chaser/geolocations/{id}/periodic).
 * callback receives the server reply with the tag id in "tid"; store is the connected-tag store.
 */
public final class DvcStatusMonitor {
    public final int kind;
    public Object log;
    public CallbackDispatcher callback;
    public Context context;
    public Object store;

    public DvcStatusMonitor(int kind) {
        this.kind = kind;
    }

    /**
     * tagLocations all belong to one tag; the tag id and region come from the first entry.
     */
    public void reportTagLocations(ArrayList tagLocations) {
        DebugLogger logger = (DebugLogger) this.log;
        if (tagLocations == null || tagLocations.isEmpty()) {
            logger.debug("reportTagLocations : nothing to report");
            return;
        }
        try {
            TagDevice first = (TagDevice) tagLocations.get(0);
            JSONArray geolocations = new JSONArray();
            for (TagDevice device : (ArrayList<TagDevice>) tagLocations) {
                JSONObject geolocation = new JSONObject();
                geolocation.put("latitude", device.latitude);
                geolocation.put("longitude", device.longitude);
                geolocation.put("accuracy", device.accuracy);
                geolocation.put("method", device.method);
                geolocation.put("valid", device.valid);
                geolocation.put("timeStamp", device.saveTime);
                geolocation.put("connectedDevice", device.connectedDevice);
                geolocation.put("connectedUser", device.connectedUser);
                geolocations.put(geolocation);
            }
            JSONObject locations = new JSONObject();
            locations.put("geolocations", geolocations);
            Bundle extras = new Bundle();
            extras.putString("deviceId", first.tagId);
            extras.putInt("region", first.region);
            extras.putString("locations", locations.toString());
            logger.info("reportTagLocations : " + tagLocations.size());
            TaskManager.getInstance().submit(new TrackerOperationTask(this.context, extras, this.callback));
        } catch (Exception e) {
            logger.exception(e);
        }
    }

    /**
     * The server took the report of tid (CallbackDispatcher 22): that tag's stored locations are
     * deleted from the store so they are not reported again.
     */
    public void onReportSuccess(String tid) {
        int deleted = ((i1_2) this.store).q(tid);
        ((DebugLogger) this.log).debug("onReportSuccess : deleted " + deleted + " locations of " + tid);
    }
}
