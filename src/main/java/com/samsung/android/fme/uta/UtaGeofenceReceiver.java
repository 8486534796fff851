/*
 * Handles the app's geofence broadcasts and, on a real exit from the stored geofence, starts
 * UnknownTagAlertService with the scan-start action. It reads the stored location, request id,
 * name and time from UnknownTagDbHandler, then takes one of three paths by the stored name.
 * SLocation geofences are checked by id, by age and by distance. GoogleGeofence events are read
 * through GeofencingEvent and checked by transition and distance. Any other case removes the
 * triggering geofence requests. Each exit that is accepted resets the geofence state before the
 * scan is started.
 */
package com.samsung.android.fme.uta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.EnumNameUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;

public class UtaGeofenceReceiver extends BroadcastReceiver {
    public final DebugLogger logger = new DebugLogger("UTA_ GeofenceReceiver");

    /**
     * Reads the id in the form each SLocation version uses. v3 reads the string extra "requestid".
     * v2 builds a prefixed name from the int "id". v1 turns the int "id" into decimal text, for
     * example 7 becomes "7". A missing int (-1) or any other type gives "".
     */
    public static String getGeofenceId(String type, Intent intent) {
        String id = "";

        if (TextUtils.equals(type, "SLocationGeofence_v3")) {
            id = intent.getStringExtra("requestid");
        } else if (TextUtils.equals(type, "SLocationGeofence_v2")) {
            int geofenceId = intent.getIntExtra("id", -1);
            if (geofenceId != -1)
                id = EnumNameUtil.concatIntString(geofenceId, "FMM_UTA_GEOFENCE_");
        } else if (TextUtils.equals(type, "SLocationGeofence_v1")) {
            int geofenceId = intent.getIntExtra("id", -1);
            if (geofenceId != -1)
                id = String.valueOf(geofenceId);
        }

        return id;
    }

    /**
     * The intent names the service class and package explicitly. startService can throw, for
     * example when a background start is not allowed, and the exception is only logged.
     */
    public final void startScanByExit(Context context) {
        try {
            logger.info("requestStarScan by geofence exit event");
            Intent intent = new Intent(context, UnknownTagAlertService.class);
            intent.setAction("com.samsung.android.fme.FME_UTA_SCAN_START_ACTION");
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    @Override
    public final void onReceive(final Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();

        if (!TextUtils.equals("com.samsung.android.fmm.intent.action.GEOFENCE_EVENT", action)) {
            logger.debug("UtaGeofenceReceiver : " + action);
            return;
        }

        UnknownTagDbHandler utaHandler = UnknownTagDbHandler.getInstance(context);
        Location curLocation = utaHandler.getGeofence();
        String geofenceName = utaHandler.getExistGeofenceName();

        // The SLocation path needs a stored location and a stored name that contains
        // "SLocationGeofence".
        if (curLocation != null && !TextUtils.isEmpty(geofenceName) && geofenceName.contains("SLocationGeofence")) {

            // Defaults to -1 when the extra is missing. Further down, only 2, the exit transition,
            // starts a scan.
            int geofenceTransition = intent.getIntExtra("transition", -1);
            Bundle b = intent.getExtras();
            if (b != null) {
                String prevUUID = utaHandler.getExistGeofence();
                String requestId = getGeofenceId(geofenceName, intent);

                logger.debug("UtaGeofenceReceiver(" + geofenceName + ") : " + prevUUID + ", " + requestId);
                Location location = (Location) b.get("location");
                double saveTime = utaHandler.getExistGeofenceTime();

                // With no stored geofence id, the request that fired is treated as stale and
                // removed.
                if (TextUtils.isEmpty(prevUUID)) {
                    UtaGeofenceManager.getInstance(context).removeGeofenceRequest(requestId);
                    return;
                }

                // An event for a different request than the stored one removes that other request
                // and is otherwise ignored.
                if (!TextUtils.isEmpty(requestId) && !TextUtils.equals(prevUUID, requestId)) {
                    UtaGeofenceManager.getInstance(context).removeGeofenceRequest(requestId);
                    return;
                }

                if (TextUtils.isEmpty(requestId))
                    return;

                // no stored time or a geofence older than two days is reset
                if (saveTime == -1 || saveTime <= System.currentTimeMillis() - (60 * 60 * 24 * 2) * 1000L) {
                    logger.debug("UtaGeofenceReceiver(SLocation) : " + (System.currentTimeMillis() - saveTime) / (1000 * 60 * 60) + " hours are passed");
                    UtaGeofenceManager.getInstance(context).resetGeofenceState();
                    return;
                }

                // The event must lie at least the stored accuracy away from the stored location.
                // With 50 m accuracy, an event 80 m away passes, while one 30 m away returns here.
                // A null event location also returns.
                if (location != null && curLocation.distanceTo(location) >= curLocation.getAccuracy()) {
                    if (geofenceTransition != 2) {
                        logger.debug("UtaGeofenceReceiver(" + geofenceName + ") : event(" + geofenceTransition + ") ignored");
                        return;
                    }

                    logger.info("Geofence Exit Event triggered (" + geofenceName + ") : " + "event (" + geofenceTransition + ")" + ", distance (" + curLocation.distanceTo(location) + ", " + curLocation.getAccuracy() + ")");
                } else {
                    // the event location is still within the stored location's accuracy
                    return;
                }

                // The state is reset before the scan request, so later events for this geofence
                // fall into the id checks above.
                UtaGeofenceManager.getInstance(context).resetGeofenceState();

                startScanByExit(context);
            }
        } else if (curLocation != null && !TextUtils.isEmpty(geofenceName) && TextUtils.equals(geofenceName, "GoogleGeofence")) {
            try {
                // Parsing and every step after it run inside the try, so a malformed event is
                // logged and dropped.
                GeofencingEvent event = GeofencingEvent.fromIntent(intent);
                int geofenceTransition = event.getGeofenceTransition();
                // Only transition 2, the exit transition, goes on. Enter and dwell events are
                // logged and ignored.
                if (geofenceTransition != 2) {
                    logger.debug("UtaGeofenceReceiver " + geofenceTransition);
                    return;
                }

                Location location = (Location) event.getTriggeringLocation();

                logger.debug("UtaGeofenceReceiver : event (" + geofenceTransition + ")" + ", distance (" + curLocation.distanceTo(location) + ", " + curLocation.getAccuracy() + ")");

                if (!(location != null && curLocation.distanceTo(location) >= curLocation.getAccuracy())) {
                    // the event location is still within the stored location's accuracy
                    return;
                }

                UtaGeofenceManager.getInstance(context).resetGeofenceState();

                startScanByExit(context);
            } catch (Exception e) {
                logger.logException(e);
            }
        } else {
            // Reached when no location is stored or the name matches neither kind. The request is
            // removed by the id read from the intent extras.
            try {
                String requestId = getGeofenceId(geofenceName, intent);
                UtaGeofenceManager.getInstance(context).removeGeofenceRequest(requestId);
            } catch (Exception e) {
                logger.logException(e);
            }

            // The triggering geofences reported by GeofencingEvent are then removed too. This runs
            // in its own try, so a failure in the removal above does not skip it.
            try {
                GeofencingEvent event = GeofencingEvent.fromIntent(intent);

                for (Geofence geofence : event.getTriggeringGeofences()) {
                    if (geofence != null) {
                        String requestId = geofence.getRequestId();
                        UtaGeofenceManager.getInstance(context).removeGeofenceRequest(requestId);
                    }
                }
            } catch (Exception e) {
                logger.logException(e);
            }
        }
    }
}
