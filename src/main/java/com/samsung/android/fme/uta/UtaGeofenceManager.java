/*
 * Decides which nearby tags keep following the user and reports them. processTagList runs only
 * when a secure setting is on and the location fix is fresh and not cell-based. It then refreshes
 * the geofence around the user, records each recent tag that is new or has moved, and keeps those
 * whose found count reaches a threshold. Disabled and owner tags are dropped before a report task
 * is submitted, at most once per expiry-timer window. updateGeofence picks a Samsung or Google
 * geofence from preferences and API level, falling back to Google on failure, and stores the
 * chosen kind so removeGeofenceRequest can release it the same way.
 */
package com.samsung.android.fme.uta;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import api.ApiClient;
import api.ClientSettings;
import api.EmptyOptions;
import callback.RemoteCall;
import geofence.GeofenceEntry;
import geofencing.GeofenceApiClient;
import geofencing.GeofenceBuilder;
import geofencing.GeofenceRequest;
import geofencing.LocationApis;
import app.device.store.DeviceLogStore;
import androidx.core.content.PermissionChecker;
import com.google.android.gms.common.internal.Preconditions;
import app.ble.ReportTask;
import app.tag.TagHandler;
import app.lba.TaskManager;
import taskapi.ApiCallBuilder;

import com.samsung.android.fme.plugin.UtaDevice;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.EnumNameUtil;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.ExpiryTimer;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.location.SemGeopointGeofence;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from getInstance. The pipeline methods rewrite the shared unknownTags,
 * pendingTags and candidateTags lists, so processTagList is synchronized to let one batch pass
 * through at a time.
 */
public final class UtaGeofenceManager extends UtaManager {
    /**
     * The steps run in a fixed order: gate checks, geofence refresh, a purge of stale device rows,
     * candidate selection, the throttle check, then the safe, owner and image steps and the
     * report. Tags are recorded and counted even while the throttle holds back the report.
     */
    @Override
    public final synchronized void processTagList(CopyOnWriteArrayList deviceList, Location location, boolean forceUpdate) {
        boolean communityFindingOn = false;
        // The secure setting is read only when UTA is enabled, so a disabled UTA leaves
        // communityFindingOn false.
        if (com.samsung.android.fme.plugin.UnknownTagDbHandler.getInstance(this.context).isUtaEnabled()) {
            try {
                // Settings.Secure.getInt with no default throws when the key is absent. The catch
                // treats that, like any other read error, as "off".
                communityFindingOn = Settings.Secure.getInt(this.context.getContentResolver(), "fmm_community_finding") == 1;
            } catch (Exception e) {
                communityFindingOn = false;
            }
        }
        if (communityFindingOn) {
            // The fix must be under 25,000 ms old and must not come from the "cell" provider. For
            // example, a 30-second-old GPS fix goes to the warning branch, and so does a null
            // location.
            if (location != null && location.getTime() > System.currentTimeMillis() - 25000L && !TextUtils.isEmpty(location.getProvider()) && !location.getProvider().equalsIgnoreCase("cell")) {
                logger.debug("found tag list : " + deviceList.size());
                long currentTimeMillis = System.currentTimeMillis();
                // RecentScanPredicate is built with the current time, and the devices it rejects
                // are the ones the log calls old.
                List recentDevices = (List) deviceList.stream().filter(new RecentScanPredicate(currentTimeMillis)).collect(Collectors.toList());
                logger.debug("found tag list (after removing old tag ) : " + recentDevices.size());
                // If no recent device is left, the geofence is not refreshed and nothing is
                // recorded.
                if (location != null && !recentDevices.isEmpty()) {
                    // The geofence is moved before any devices are recorded. Rows older than
                    // 86,400,000 ms (24 hours) are then purged so that stale sightings do not
                    // count toward the threshold.
                    updateGeofence(location, forceUpdate);
                    UnknownTagDbHandler dbHandler = this.handler;
                    dbHandler.deleteDevicesBefore(System.currentTimeMillis() - 86400000L);
                    // unknownTags is replaced on every qualifying call, even when the throttle
                    // returns just below, so found counts keep growing between reports.
                    this.unknownTags = filterCandidateDevices(recentDevices, location);
                    // While tagCacheTimeout has not expired, the method stops after recording. The
                    // timer is reset only after a report is actually submitted.
                    if (!tagCacheTimeout.isExpired()) {
                        logger.info("Uta Notification time doesn't come. ");
                        return;
                    }
                    logger.debug("uta candidate list (detected geofence over 3 times) : " + this.unknownTags.size());
                    // Narrows unknownTags in place and also sets pendingTags and candidateTags,
                    // which the report task takes below.
                    loadDisabledTags(this.unknownTags);
                    logger.debug("candidate tag list (after removing safe tag) : " + this.unknownTags.size());
                    filterOwnerTags(this.unknownTags);
                    logger.debug("candidate tag list (after removing owner tag) : " + this.unknownTags.size());
                    fetchImageUrls(this.unknownTags);
                    List pendingTags = this.pendingTags;
                    ArrayList candidateTags = this.candidateTags;
                    ArrayList unknownTags = this.unknownTags;
                    DeviceLogStore deviceLogStore = new DeviceLogStore(this.context, 7);
                    // No report is sent and the throttle window is not restarted when every
                    // candidate has been filtered out.
                    if (unknownTags != null && unknownTags.size() != 0) {
                        TaskManager.getInstance().submit(new ReportTask(deviceLogStore, pendingTags, candidateTags, unknownTags));
                        ExpiryTimer timer = tagCacheTimeout;
                        // lastTime is written while holding the timer's own monitor, which starts
                        // a new throttle window from now.
                        synchronized (timer) {
                            timer.lastTime = System.currentTimeMillis();
                        }
                    }
                } else {
                    logger.debug("handleLocationChange skip  : location is null or target tag is empty.");
                }
            } else {
                DebugLogger debugLogger = logger;
                // Logs the rejected fix time in the system time zone, or null when there is no
                // location.
                debugLogger.warn("location is not valid : too past. : "
                        + (location == null ? null : Instant.ofEpochMilli(location.getTime()).atZone(ZoneId.systemDefault()).toString()));
            }
            return;
        }
        // Reached when UTA is disabled or the community-finding setting is not 1.
        logger.info("doUtaProcessing fail by condition");
    }

    /**
     * A device that is already stored is recorded again only if its last stored point lies at
     * least 500 m from the current location; otherwise it is skipped without an insert. A device
     * with no stored row is always inserted. After the insert, the row is read back and its found
     * count is compared with the threshold. For example, with threshold 3, a count of 3 adds the
     * device and a count of 2 does not.
     */
    public final ArrayList<UtaDevice> filterCandidateDevices(List<CFDevice> list, Location location) {
        ArrayList<UtaDevice> candidates = new ArrayList<>();
        for (CFDevice device : list) {
            UtaDevice storedDevice = this.handler.getUtaDevice(device.getPrivId());
            if (storedDevice != null) {
                boolean movedOutOfGeofence = false;
                try {
                    // The stored point is a JSON array, and only its last element is compared. A
                    // JSON error leaves movedOutOfGeofence false, so that device is skipped.
                    JSONArray points = new JSONArray(storedDevice.getPoint());
                    JSONObject lastPoint = points.length() > 0 ? points.getJSONObject(points.length() - 1) : null;
                    if (lastPoint != null) {
                        Location lastLocation = parseLocation(lastPoint);
                        // The 500 m here is fixed and ignores any custom geofence radius. For
                        // example, a point 620 m away counts as moved, while one 480 m away keeps
                        // the device inside and skips it.
                        movedOutOfGeofence = lastLocation != null && location != null && lastLocation.distanceTo(location) >= 500;
                    }
                } catch (JSONException e) {
                    logger.error(e);
                }
                if (!movedOutOfGeofence) {
                    logger.debug("not candidate of uta. It is inside of Geofence : " + device.getPrivId() + ", found(" + storedDevice.getFoundCount() + ")");
                    continue;
                }
            }
            UnknownTagDbHandler dbHandler = this.handler;
            // Every database access in this class locks this same object. Each try-with-resources
            // closes the database after its single operation.
            synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) dbHandler.second) {
                try (SQLiteDatabase writableDatabase = dbHandler.getDatabase().getWritableDatabase()) {
                    ContentValues values = UnknownTagDbHandler.createDeviceValues(device, location);
                    // insert returns the new row id, or -1 on failure, and either value is only
                    // logged. The device is read back afterwards, so the check uses whatever is
                    // stored after this insert.
                    long insert = writableDatabase.insert("unknownTagAlertDevices", null, values);
                    ((DebugLogger) dbHandler.first).debug("addUtaDevices : " + insert + ", " + device.getPrivId());
                } catch (Exception e) {
                    ((DebugLogger) dbHandler.first).error("addUtaDevices : failed.", e);
                }
            }
            UtaDevice updatedDevice = this.handler.getUtaDevice(device.getPrivId());
            String findingCount = PrefUtil.getString(this.context, "uta_finding_count", false);
            // A "uta_finding_count" preference is used only when it is between 2 and 100
            // inclusive; otherwise the threshold is 3. For example, "5" gives 5, while "1" or
            // "150" gives 3. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException, which propagates out of this method.
            int threshold = (!TextUtils.isEmpty(findingCount) && Integer.parseInt(findingCount) >= 2 && Integer.parseInt(findingCount) <= 100) ? Integer.parseInt(findingCount) : 3;
            if (updatedDevice != null && updatedDevice.getFoundCount() >= threshold) {
                candidates.add(updatedDevice);
                logger.debug("candidate of uta notification : " + device.getPrivId() + ", found(" + updatedDevice.getFoundCount() + ")");
                continue;
            }
            logger.debug("not candidate of uta : " + device.getPrivId() + ",found(" + (updatedDevice != null ? updatedDevice.getFoundCount() : 0) + ")");
        }
        return candidates;
    }

    /**
     * An empty list returns at once, which leaves pendingTags and candidateTags from the previous
     * run untouched.
     */
    public final void loadDisabledTags(ArrayList list) {
        if (list.isEmpty()) {
            return;
        }
        // pendingTags becomes the distinct values that UtaFieldMapper(5) maps from the candidates.
        this.pendingTags = (List) list.stream().map(new UtaFieldMapper(5)).distinct().collect(Collectors.toList());
        UnknownTagDbHandler dbHandler = this.handler;
        ArrayList safeTags = new ArrayList<>();
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) dbHandler.second) {
            try (SQLiteDatabase readableDatabase = dbHandler.getDatabase().getReadableDatabase();
                 Cursor cursor = readableDatabase.query("unknownTagAlertDisabled", null, null, null, null, null, null)) {
                // An empty table is skipped silently, and only a failed moveToFirst is logged. If
                // a column is missing, getColumnIndex returns -1 and getString throws. The catch
                // keeps the rows collected so far and carries on.
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String privacyId = cursor.getString(cursor.getColumnIndex("privacyId"));
                            String serviceData = cursor.getString(cursor.getColumnIndex("serviceData"));
                            String isDisabled = cursor.getString(cursor.getColumnIndex("isDisabled"));
                            // A row becomes a safe tag only when it has a privacyId and
                            // serviceData and its isDisabled value is exactly "on".
                            if (!TextUtils.isEmpty(privacyId) && !TextUtils.isEmpty(serviceData)
                                    && TextUtils.equals("on", isDisabled)) {
                                UtaDevice device = new UtaDevice();
                                device.setPrivacyId(privacyId);
                                device.setServiceData(serviceData);
                                safeTags.add(device);
                            }
                        } while (cursor.moveToNext());
                    } else {
                        ((DebugLogger) dbHandler.first).debug("getSafeTagList not exist");
                    }
                }
            } catch (Exception e) {
                ((DebugLogger) dbHandler.first).error(e);
            }
        }
        // Runs even after a failed query, using whatever safe tags were collected. The removeIf
        // then drops, in place, each entry that ScanOwnerPredicate(1, this) matches.
        this.candidateTags = new TagHandler(this.context, 15).filterValidTags(safeTags, this.pendingTags);
        list.removeIf(new ScanOwnerPredicate(1, this));
    }

    /**
     * The stored request id must be read and released before clearGeofence erases the record;
     * doing it the other way round would leave the registration active.
     */
    public final void resetGeofenceState() {
        removeGeofenceRequest(this.handler.getExistGeofence());
        this.handler.clearGeofence();
    }

    /**
     * Returns silently when fine-location permission is not granted, and then nothing is stored
     * either. Otherwise it registers one circular geofence through the Google client and stores it
     * as "GoogleGeofence" without waiting for the remote call to finish.
     */
    public final void addGoogleGeofence(double timestamp, int radius, Location location, String requestId) {
        if (PermissionChecker.checkSelfPermission(this.context, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            return;
        }
        ApiClient client = this.geofenceClient;
        GeofenceBuilder builder = new GeofenceBuilder();
        // A null requestId throws here, before anything is sent.
        Preconditions.checkNotNull(requestId, "Request ID can't be set to null");
        builder.requestId = requestId;
        builder.setCircularRegion(location.getLatitude(), location.getLongitude(), radius);
        // The expiry is 172,800,000 ms (48 hours) on the boot-time clock, so changes to the wall
        // clock do not shift it.
        builder.expirationTime = SystemClock.elapsedRealtime() + 172800000L;
        builder.loiteringDelay = 1000;
        builder.transitionTypes = 2;
        GeofenceEntry geofence = builder.build();
        ArrayList geofences = new ArrayList<>();
        List addedGeofences = Collections.singletonList(geofence);
        // Only non-null entries are copied. With the single built geofence the list always holds
        // exactly one entry, so the check below passes.
        if (addedGeofences != null && !addedGeofences.isEmpty()) {
            for (GeofenceEntry entry : (List<GeofenceEntry>) addedGeofences) {
                if (entry != null) {
                    Preconditions.checkArgument(entry instanceof GeofenceEntry, "Geofence must be created using Geofence.Builder.");
                    geofences.add(entry);
                }
            }
        }
        Preconditions.checkArgument(!geofences.isEmpty(), "No geofence has been added to this request.");
        PendingIntent pendingIntent = createGeofencePendingIntent();
        GeofenceRequest request = new GeofenceRequest(geofences, 3, "", client.attributionTag);
        ApiCallBuilder callBuilder = ApiCallBuilder.create();
        callBuilder.executor = new RemoteCall(request, 10, pendingIntent);
        callBuilder.methodKey = 2424;
        client.execute(1, callBuilder.build());
        // The stored name "GoogleGeofence" is what removeGeofenceRequest later reads to choose the
        // Google removal path.
        this.handler.addGeofence(timestamp, radius, location, "GoogleGeofence");
    }

    /**
     * A new geofence is registered when forced, when none is stored, or when a fresh non-cell fix
     * lies at least the stored Location's accuracy (truncated to int) away from its center. For
     * example, with an accuracy of 500, a fix 520 m away re-registers and one 300 m away does not.
     * Unlike processTagList, this check accepts an empty provider.
     */
    public final void updateGeofence(Location location, boolean forceUpdate) {
        Location geofence = forceUpdate ? null : this.handler.getGeofence();
        if (forceUpdate || geofence == null || (location != null && location.getTime() > System.currentTimeMillis() - 25000L && (TextUtils.isEmpty(location.getProvider()) || !location.getProvider().equalsIgnoreCase("cell")) && geofence.distanceTo(location) >= ((int) geofence.getAccuracy()))) {
            // A null location skips registration even when forced, but the timer logic below still
            // runs.
            if (location != null) {
                int radius = 500;
                String customRadius = PrefUtil.getString(this.context, "uta_geofence_radius", false);
                // A custom radius applies only between 100 and 10000 inclusive. For example,
                // "2000" gives 2000 and "50" keeps 500.
                if (!TextUtils.isEmpty(customRadius) && Integer.parseInt(customRadius) >= 100 && Integer.parseInt(customRadius) <= 10000 && Integer.parseInt(customRadius) != 500) {
                    radius = Integer.parseInt(customRadius);
                }
                DebugLogger debugLogger = logger;
                if (radius != 500) {
                    debugLogger.debug("use custom geofenceRadius : custom(" + radius + ")");
                }
                double timestamp = System.currentTimeMillis();
                String requestId = UtaManager.geofenceRequestId(timestamp);
                // The location manager is fetched again on each registration, and the geofence
                // kind below depends on whether it is null.
                this.locationManager = getLocationManager();
                // Level 2901 maps to v1, 3001 to v2 and 3002 to v3. Any other level, or a null
                // manager, maps to Google.
                String geofenceType = this.locationManager != null && UtaManager.getLocationApiLevel() == 2901 ? "SLocationGeofence_v1" : this.locationManager != null && UtaManager.getLocationApiLevel() == 3001 ? "SLocationGeofence_v2" : (this.locationManager == null || UtaManager.getLocationApiLevel() != 3002) ? "GoogleGeofence" : "SLocationGeofence_v3";
                // Releases the previous registration, using its stored kind, before a new one is
                // made.
                resetGeofenceState();
                // The "uta_google_geofence" preference set to "Y" forces Google, and geofenceType
                // is overwritten so the log below reports it.
                if (TextUtils.equals(PrefUtil.getString(this.context, "uta_google_geofence", false), "Y")) {
                    addGoogleGeofence(timestamp, radius, location, requestId);
                    geofenceType = "GoogleGeofence";
                } else if (TextUtils.equals(geofenceType, "SLocationGeofence_v1")) {
                    // On SDK 30 and above, v1 goes straight to Google.
                    if (Build.VERSION.SDK_INT >= 30) {
                        addGoogleGeofence(timestamp, radius, location, requestId);
                    } else {
                        // An invalid id from SemLocationManager switches straight to the Google geofence
                        semGeofenceSetup:
                        {
                            // SemGeofence is built by reflection with (1, latitude, longitude,
                            // radius). A non-Integer result from addGeofence is treated as -1.
                            int geofenceId = -1;
                            try {
                                Class<?> geofenceClass = Class.forName("com.samsung.android.location.SemGeofence");
                                Object semGeofence = geofenceClass.getDeclaredConstructor(Integer.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE).newInstance(1, location.getLatitude(), location.getLongitude(), radius);
                                Class<?> managerClass = Class.forName("com.samsung.android.location.SemLocationManager");
                                Object result = managerClass.getMethod("addGeofence", geofenceClass).invoke(this.locationManager, semGeofence);
                                if (result instanceof Integer) {
                                    geofenceId = (Integer) result;
                                } else {
                                    geofenceId = -1;
                                }
                                logger.debug("UTA_ setSLocationV1Geofence : id (" + geofenceId + ")");
                                // Breaking out after the Google fallback skips both the database
                                // insert and the second fallback below, so Google is not
                                // registered twice.
                                if (geofenceId <= -1) {
                                    addGoogleGeofence(timestamp, radius, location, requestId);
                                    break semGeofenceSetup;
                                }
                                managerClass.getMethod("startGeofenceMonitoring", Integer.TYPE, PendingIntent.class).invoke(this.locationManager, geofenceId, createIdPendingIntent(geofenceId));
                            } catch (Exception e) {
                                logger.error(e);
                            }
                            if (geofenceId != -1) {
                                UnknownTagDbHandler dbHandler = this.handler;
                                synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) dbHandler.second) {
                                    // Coordinates outside ±180 are only logged, and no geofence
                                    // row is written.
                                    if (!(location.getLatitude() > 180.0) && !(location.getLatitude() < -180.0)
                                            && !(location.getLongitude() > 180.0)
                                            && !(location.getLongitude() < -180.0)) {
                                        try (SQLiteDatabase writableDatabase = dbHandler.getDatabase().getWritableDatabase()) {
                                            // The stored geofenceId is the value
                                            // removeGeofenceRequest later parses as an int for the
                                            // v1 removal.
                                            ContentValues values = UnknownTagDbHandler.createLocationGeofenceValues(location, timestamp, radius, geofenceId);
                                            writableDatabase.insert("unknownTagAlertGeofence", null, values);
                                        } catch (Exception e) {
                                            ((DebugLogger) dbHandler.first).error("addGeofence : failed.", e);
                                        }
                                    } else {
                                        ((DebugLogger) dbHandler.first).warn("addGeofence : location is invalid");
                                    }
                                }
                            } else {
                                logger.debug("UTA_ setGeofence : " + geofenceId);
                                // Clears whatever state is left before falling back to Google.
                                resetGeofenceState();
                                addGoogleGeofence(timestamp, radius, location, requestId);
                            }
                        }
                    }
                } else if (TextUtils.equals(geofenceType, "SLocationGeofence_v2")) {
                    SemGeopointGeofence semGeopointGeofence = new SemGeopointGeofence(location.getLatitude(), location.getLongitude(), radius, requestId);
                    // The PendingIntent id is the request id from index 17 parsed as an int.
                    // removeGeofenceRequest slices the stored id the same way so that it rebuilds
                    // a matching intent.
                    int addGeofence = this.locationManager.addGeofence(semGeopointGeofence, createIdPendingIntent(Integer.parseInt(requestId.substring(17))));
                    // Results 0 and -5 count as success. Any other value resets the state and
                    // falls back to Google.
                    if (addGeofence != -5 && addGeofence != 0) {
                        String message = EnumNameUtil.concatIntString(addGeofence, "UTA_ setGeofence : ");
                        logger.debug(message);
                        resetGeofenceState();
                        addGoogleGeofence(timestamp, radius, location, requestId);
                    } else {
                        this.handler.addGeofence(timestamp, radius, location, "SLocationGeofence_v2");
                    }
                } else if (TextUtils.equals(geofenceType, "SLocationGeofence_v3")) {
                    SemGeopointGeofence semGeopointGeofence = new SemGeopointGeofence(location.getLatitude(), location.getLongitude(), radius, requestId);
                    // v3 uses the shared geofence PendingIntent and is later removed by its
                    // request id string.
                    int addGeofence = this.locationManager.addGeofence(semGeopointGeofence, createGeofencePendingIntent());
                    if (addGeofence != -5 && addGeofence != 0) {
                        String message = EnumNameUtil.concatIntString(addGeofence, "UTA_ setGeofence : ");
                        logger.debug(message);
                        resetGeofenceState();
                        addGoogleGeofence(timestamp, radius, location, requestId);
                    } else {
                        this.handler.addGeofence(timestamp, radius, location, "SLocationGeofence_v3");
                    }
                } else {
                    addGoogleGeofence(timestamp, radius, location, requestId);
                }
                logger.debug("UTA_ (set) RequestId (" + geofenceType + ") : " + requestId + ", (" + radius + ")");
                // Each new registration resets the extra timer count and clears the saved
                // previous-location preferences.
                PrefUtil.putInt(0, this.context, "uta_extra_timer_count");
                FmmDeviceInfo fmmDeviceInfo = FmmDeviceInfo.getInstance();
                Context context = this.context;
                fmmDeviceInfo.removePref(context, "uta_previous_loc2");
                fmmDeviceInfo.removePref(context, "uta_previous_loc3");
                fmmDeviceInfo.removePref(context, "uta_previous_loc6");
                fmmDeviceInfo.removePref(context, "uta_previous_loc4");
            }
        }
        // Runs on every call, including when nothing was re-registered. It decides whether to save
        // the location and restart the timer.
        Context context = this.context;
        String existGeofenceName = this.handler.getExistGeofenceName();
        DebugLogger debugLogger = logger;
        // A Google geofence always saves the location and restarts the timer when a location is
        // present.
        if (!TextUtils.isEmpty(existGeofenceName) && TextUtils.equals(existGeofenceName, "GoogleGeofence") && location != null) {
            debugLogger.debug("UTA_ shouldResetGeofenceTimeoutTimer : true,  " + existGeofenceName);
            FmmDeviceInfo.getInstance().saveUtaLocation(this.context, location);
        } else {
            int timerCount = PrefUtil.getInt(context, "uta_extra_timer_count");
            // Other kinds stop restarting once the extra timer count reaches 2. A registration
            // just made has reset it to 0, so it passes.
            if (timerCount >= 2) {
                debugLogger.debug("UTA_ shouldResetGeofenceTimeoutTimer : false by overtime " + timerCount);
                return;
            } else if (location == null) {
                debugLogger.debug("UTA_ shouldResetGeofenceTimeoutTimer : false by empty Location");
                return;
            } else {
                try {
                    // Any exception here, including one from distanceTo, is logged and skips the
                    // timer restart.
                    debugLogger.debug("UTA_ shouldResetGeofenceTimeoutTimer : true, " + timerCount + ", " + location.distanceTo(this.handler.getGeofence()));
                    FmmDeviceInfo.getInstance().saveUtaLocation(context, location);
                } catch (Exception e) {
                    debugLogger.error(e);
                    return;
                }
            }
        }
        // The location-failure count is reset before the timer restarts.
        PrefUtil.putInt(0, this.context, "uta_extra_timer_location_fail_count");
        restartTimer();
    }

    /**
     * With an empty id, removal goes by PendingIntent: v2 rebuilds the intent from the stored id,
     * Google uses the client, and v1 and v3 use the location manager. With an id, v2 and v3 remove
     * by the id string, v1 parses it as an int for reflection, and Google removes by id. Every
     * exception is logged, not thrown.
     */
    public final void removeGeofenceRequest(String requestId) {
        DebugLogger debugLogger = logger;
        try {
            String existGeofenceName = this.handler.getExistGeofenceName();
            if (TextUtils.isEmpty(requestId)) {
                if (TextUtils.equals(existGeofenceName, "SLocationGeofence_v2")) {
                    String existGeofence = this.handler.getExistGeofence();
                    // A v2 record with no stored id removes nothing.
                    if (!TextUtils.isEmpty(existGeofence)) {
                        debugLogger.debug("UTA_ (rel)(" + existGeofenceName + ") PendingIntent : "
                                + this.locationManager.removeGeofence(createIdPendingIntent(Integer.parseInt(existGeofence.substring(17)))));
                    }
                } else if (!TextUtils.equals(existGeofenceName, "SLocationGeofence_v3")
                        && (TextUtils.isEmpty(existGeofenceName) || !existGeofenceName.contains("SLocationGeofence"))) {
                    this.geofenceClient.removeGeofencesByIntent(createGeofencePendingIntent());
                    debugLogger.debug("UTA_ (rel)(" + existGeofenceName + ") PendingIntent");
                } else {
                    debugLogger.debug("UTA_ (rel)(" + existGeofenceName + ") PendingIntent : " + this.locationManager.removeGeofence(createGeofencePendingIntent()));
                }
            } else {
                if (!TextUtils.equals(existGeofenceName, "SLocationGeofence_v2") && !TextUtils.equals(existGeofenceName, "SLocationGeofence_v3")) {
                    if (TextUtils.equals(existGeofenceName, "SLocationGeofence_v1")) {
                        try {
                            Class<?> managerClass = Class.forName("com.samsung.android.location.SemLocationManager");
                            // Monitoring is stopped before the geofence is removed. The id must
                            // parse as an int, and a failure is caught here.
                            managerClass.getMethod("stopGeofenceMonitoring", Integer.TYPE, PendingIntent.class).invoke(this.locationManager, Integer.parseInt(requestId), createIdPendingIntent(Integer.parseInt(requestId)));
                            debugLogger.debug("UTA_ (rel)(" + existGeofenceName + ") removeGeofence : "
                                    + managerClass.getMethod("removeGeofence", Integer.TYPE).invoke(this.locationManager, Integer.parseInt(requestId)));
                        } catch (Exception e) {
                            debugLogger.error(e);
                        }
                    } else {
                        this.geofenceClient.removeGeofencesById(Collections.singletonList(requestId));
                    }
                } else {
                    this.locationManager.removeGeofence(requestId);
                }
                debugLogger.debug("UTA_ (rel)(" + existGeofenceName + ") RequestId : " + requestId);
            }
        } catch (Exception e) {
            debugLogger.error(e);
        }
    }

    /**
     * First releases and clears the geofence, then deletes every unknownTagAlert row. Finally it
     * purges device rows older than the current time.
     */
    public final void clearUtaInfo() {
        logger.info("removeAllUtaInfo");
        resetGeofenceState();
        UnknownTagDbHandler dbHandler = this.handler;
        dbHandler.clearGeofence();
        synchronized ((com.samsung.android.fme.plugin.UnknownTagDbHandler) dbHandler.second) {
            try (SQLiteDatabase writableDatabase = dbHandler.getDatabase().getWritableDatabase()) {
                int delete = writableDatabase.delete("unknownTagAlert", null, null);
                if (delete > 0) {
                    ((DebugLogger) dbHandler.first).debug("clearUtaAlertInfo : " + delete);
                }
            } catch (Exception e) {
                ((DebugLogger) dbHandler.first).error("clearUtaAlertInfo failed", e);
            }
        }
        dbHandler.deleteDevicesBefore(System.currentTimeMillis());
    }

    /**
     * Lazy singleton: the first call's context is kept and later context arguments are ignored.
     * The static synchronized modifier keeps two threads from building two instances.
     */
    public static synchronized UtaGeofenceManager getInstance(Context context) {
        if (utaHandler == null) {
            UtaGeofenceManager manager = new UtaGeofenceManager();
            manager.context = context;
            manager.locationManager = manager.getLocationManager();
            manager.handler = UnknownTagDbHandler.getInstance(manager.context);
            manager.geofenceClient = new GeofenceApiClient(manager.context, LocationApis.GEOFENCE_API, EmptyOptions.INSTANCE, ClientSettings.DEFAULT);
            utaHandler = manager;
        }
        return (UtaGeofenceManager) utaHandler;
    }
}
