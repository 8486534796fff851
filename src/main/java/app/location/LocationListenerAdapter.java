/*
 * Sends each location result to one of several task objects, chosen by the `kind` fixed at
 * construction; `target` is cast to that kind's task type and its fields are changed in place.
 * Each branch runs under this adapter's monitor. It writes the result into the task (operation
 * codes, a stored location, a report or a started service). Where a thread may be blocked waiting
 * for the fix, it is then woken with `Condition.signal` or `Object.notify`. The last branch covers
 * every unlisted kind and also checks the new fix against a stored geofence, which can start a tag
 * scan or update timer counters.
 */
package app.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import app.alert.AlertTask;
import app.alert.LastLocationAlert;
import app.ble.OfflineLocationTask;
import app.location.task.ConnectedWearableLocRequest;

import com.samsung.android.fme.uta.FindLocationTask;
import com.samsung.android.fme.uta.UnknownTagAlertService;
import com.samsung.android.fme.uta.UnknownTagDbHandler;
import com.samsung.android.fme.uta.UtaGeofenceManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

import wearable.task.BudsLocationTask;
import wearable.task.WearableLocationOperation;

public final class LocationListenerAdapter implements LocationListener {
    /**
     * Selects the branch: 0 is a LocationProvider, 1 a LastLocationAlert, 2 an AlertTask, 3 a
     * BudsLocationTask, 4 and 5 a WearableLocationOperation, 6 an OfflineLocationTask, and any
     * other value a FindLocationTask; a target of another type throws ClassCastException on the
     * first cast.
     */
    public final int kind;
    public final Object target;

    public LocationListenerAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLocationResult(android.location.Location location, boolean result) {
        switch (this.kind) {
            case 0:
                // Holding this adapter's monitor keeps two results delivered to the same adapter
                // from interleaving their writes to the target.
                synchronized (this) {
                    ((LocationProvider) this.target).releaseLock();
                }
                break;
            case 1: {
                synchronized (this) {
                    LastLocationAlert task = (LastLocationAlert) this.target;
                    int batteryLevel = task.batteryLevel;
                    // Reporting is skipped only when batteryLevel is 1 and needReport is false;
                    // for example, batteryLevel 3 always reports, and batteryLevel 1 reports only
                    // if needReport says so.
                    if (batteryLevel != 1 || LastLocationAlert.needReport(task, location)) {
                        // The alert bundle is built and sent only for a successful result that
                        // carries a fix.
                        if (result && location != null) {
                            ((LastLocationAlert) this.target).logger.info("Report send last location");
                            Bundle bundle = new Bundle();
                            LastLocationAlert task1 = (LastLocationAlert) this.target;
                            bundle.putString("alert", LastLocationAlert.buildLastLocationJson(task1, location).toString());
                            LawmoUtil.reportLawmoAlert(((LastLocationAlert) this.target).context, bundle);
                        }
                        // Independent of the alert above: with batteryLevel 5 and a true result
                        // the service is started with whatever location was passed in.
                        if (((LastLocationAlert) this.target).batteryLevel == 5 && result) {
                            Intent intent = new Intent("update_location");
                            intent.setClassName(((LastLocationAlert) this.target).context.getPackageName(), "com.samsung.android.fmm.operation.mobile.LastLocationService");
                            intent.putExtra("location", location);
                            ((LastLocationAlert) this.target).context.startService(intent);
                        }
                    } else {
                        ((LastLocationAlert) this.target).logger.debug("Device not moved. so skip this location alert");
                    }
                }
                // Returning here ends the call the same way the other branches' break does.
                return;
            }
            case 2: {
                synchronized (this) {
                    AlertTask task = (AlertTask) this.target;
                    task.logger.debug("locationOperationResult : " + (location == null ? "Location is null" : location.getProvider() + " , acc : " + location.getAccuracy()));
                    ((AlertTask) this.target).extra = location;
                    ((AlertTask) this.target).handleLocation();
                }
                break;
            }
            case 3: {
                synchronized (this) {
                    ((BudsLocationTask) this.target).logger.info("locationOperationResult : " + result);
                    BudsLocationTask task = (BudsLocationTask) this.target;
                    // Results are written only while the task still waits; a callback arriving
                    // after that leaves the operation untouched.
                    if (task.waiting) {
                        // true gives result "1200" and status "2800", false gives "499" and
                        // "2900"; data is replaced only for a non-null location, so earlier data
                        // survives a null fix.
                        task.operation.setOprnResultCode(result ? "1200" : "499");
                        task = (BudsLocationTask) this.target;
                        task.operation.setOprnStatusCode(result ? "2800" : "2900");
                        if (location != null) {
                            task = (BudsLocationTask) this.target;
                            task.operation.setData(ConnectedWearableLocRequest.buildLocationJson(task.context, location));
                        }
                    }
                    task = (BudsLocationTask) this.target;
                    // Condition.signal must be called while holding the lock the condition belongs
                    // to, so locationLock is taken first.
                    if (task.locationLock != null && task.waiting) {
                        try {
                            task.locationLock.lock();
                            task = (BudsLocationTask) this.target;
                            task.locationCondition.signal();
                        } catch (Exception e) {
                            task.logger.logException(e);
                        } finally {
                            task.locationLock.unlock();
                        }
                    }
                }
                break;
            }
            case 4: {
                synchronized (this) {
                    ((WearableLocationOperation) this.target).logger.info("locationOperationResult : " + result);
                    ((WearableLocationOperation) this.target).operation.setOprnResultCode(result ? "1200" : "499");
                    WearableLocationOperation task = (WearableLocationOperation) this.target;
                    task.operation.setOprnStatusCode(result ? "2800" : "2900");
                    if (location != null) {
                        task = (WearableLocationOperation) this.target;
                        task.operation.setData(ConnectedWearableLocRequest.buildLocationJson(task.context, location));
                    }
                    task = (WearableLocationOperation) this.target;
                    // With no lock or no waiter, nothing is signalled and the result just stays on
                    // the operation for later reads.
                    if (task.lock != null && task.waitingForLocation) {
                        try {
                            task.lock.lock();
                            task = (WearableLocationOperation) this.target;
                            task.locationCondition.signal();
                        } catch (Exception e) {
                            task.logger.logException(e);
                        } finally {
                            task.lock.unlock();
                        }
                    }
                }
                break;
            }
            case 5: {
                // Same steps as the branch for kind 4, on the same task type.
                synchronized (this) {
                    ((WearableLocationOperation) this.target).logger.info("locationOperationResult : " + result);
                    ((WearableLocationOperation) this.target).operation.setOprnResultCode(result ? "1200" : "499");
                    WearableLocationOperation task = (WearableLocationOperation) this.target;
                    task.operation.setOprnStatusCode(result ? "2800" : "2900");
                    if (location != null) {
                        task = (WearableLocationOperation) this.target;
                        task.operation.setData(ConnectedWearableLocRequest.buildLocationJson(task.context, location));
                    }
                    task = (WearableLocationOperation) this.target;
                    if (task.lock != null && task.waitingForLocation) {
                        try {
                            task.lock.lock();
                            task = (WearableLocationOperation) this.target;
                            task.locationCondition.signal();
                        } catch (Exception e) {
                            task.logger.logException(e);
                        } finally {
                            task.lock.unlock();
                        }
                    }
                }
                break;
            }
            case 6: {
                synchronized (this) {
                    // A failed or empty result keeps whatever lastLocation held before.
                    if (result && location != null) {
                        ((OfflineLocationTask) this.target).lastLocation = location;
                    }
                    OfflineLocationTask task = (OfflineLocationTask) this.target;
                    // getClass throws NullPointerException for a null target before the lock is
                    // touched.
                    task.getClass();
                    try {
                        // notify must be called while holding task.lock's monitor, else
                        // IllegalMonitorStateException; it wakes one thread waiting on that lock.
                        synchronized (task.lock) {
                            task.lock.notify();
                        }
                    } catch (Exception e) {
                        task.logger.logException(e);
                    }
                }
                break;
            }
            default: {
                synchronized (this) {
                    ((FindLocationTask) this.target).logger.engDebug("UTA_ location fetching finished - result : " + result);
                    // Failure path: mode 3 may restart the geofence timer, mode 2 stores a null
                    // location, and any other mode stores nothing.
                    if (!result || location == null) {
                        if (((FindLocationTask) this.target).mode == 3 && ((FindLocationTask) this.target).canRetry()) {
                            Context context = ((FindLocationTask) this.target).context;
                            boolean restartTimer = false;

                            try {
                                // The fail counter toggles between 0 and 1; the timer restarts only when it was 0
                                int failCount = PrefUtil.getInt(context, "uta_extra_timer_location_fail_count");
                                // Example: first failure reads 0, writes 1 and restarts the timer;
                                // the next reads 1 and writes 0 without a restart.
                                if (failCount == 0){
                                    PrefUtil.setInt(1, context, "uta_extra_timer_location_fail_count");
                                    restartTimer = true;
                                }else if(failCount == 1){
                                    PrefUtil.setInt(0, context, "uta_extra_timer_location_fail_count");
                                }
                            }catch (Exception e) {
                                ((FindLocationTask) this.target).logger.logException(e);
                            }
                            // If reading or writing the counter threw, restartTimer stays false
                            // and the timer is left alone.
                            if (restartTimer) {
                                UtaGeofenceManager.getInstance(((FindLocationTask) this.target).context).restartTimer();
                            }
                        }else if (((FindLocationTask) this.target).mode == 2) {
                            FindLocationTask.storeLocation((FindLocationTask) this.target, null);
                        }
                    }else {
                        // Read before the new fix is saved below.
                        Location previousLocation = FmmDeviceInfo.getInstance().getUtaLocation2(((FindLocationTask) this.target).context);
                        FindLocationTask task = (FindLocationTask)this.target;
                        if (task.mode == 3) {
                            Location geofence = UnknownTagDbHandler.getInstance(task.context).getGeofence();
                            // This return skips the notify at the end of the method, so no thread
                            // waiting on task.lock is woken by this call.
                            if (geofence == null) {
                                ((FindLocationTask) this.target).logger.warn("location fetched, but there is no previous geofence location.");
                                return;
                            } else {
                                // The stored geofence's accuracy serves as its radius, cut to an
                                // int; 100.7 becomes 100.
                                int radius = (int) geofence.getAccuracy();
                                FmmDeviceInfo.getInstance().saveUtaLocation(((FindLocationTask) this.target).context, location);
                                // Outside the geofence: the scan start is sent to
                                // UnknownTagAlertService, and any failure to start it is only
                                // logged.
                                if (location.distanceTo(geofence) > radius) {
                                    Context context2 = ((FindLocationTask) this.target).context;
                                    try {
                                        DebugLogger logger = ((FindLocationTask) this.target).logger;
                                        logger.debug("UTA_ requestUtaStartScan");
                                        Intent intent = new Intent(context2, UnknownTagAlertService.class);
                                        intent.setAction("com.samsung.android.fme.FME_UTA_SCAN_START_ACTION");
                                        intent.setPackage(context2.getPackageName());
                                        context2.startService(intent);
                                    }catch (Exception e) {
                                        ((FindLocationTask) this.target).logger.logException(e);
                                    }
                                } else {
                                    float distance = location.distanceTo(geofence);
                                    // Inner threshold is 30% of the radius, cut to an int: radius
                                    // 100 gives 30, radius 5 gives 1.
                                    float value = (float) ((int) (radius * 0.3));
                                    if (distance > value) {
                                        // With radius 100 and the fix 50 m from the geofence
                                        // centre: a previous location within 30 m adds one to the
                                        // counter; none, or one farther away, restarts the timer
                                        // and resets the counter to 0.
                                        if (previousLocation != null && !(location.distanceTo(previousLocation) > value)) {
                                            PrefUtil.setInt(PrefUtil.getInt(task.context, "uta_extra_timer_count") + 1, task.context, "uta_extra_timer_count");
                                        } else {
                                            UtaGeofenceManager.getInstance(task.context).restartTimer();
                                            PrefUtil.setInt(0, task.context, "uta_extra_timer_count");
                                        }
                                    } else {
                                        task.logger.debug("UTA_ Extra Scan canceled : distance(" + location.distanceTo(geofence) + ")");

                                        // Within the inner 30%, for example 20 m with radius 100,
                                        // only the counter grows.
                                        PrefUtil.setInt(PrefUtil.getInt(task.context, "uta_extra_timer_count") + 1, task.context, "uta_extra_timer_count");
                                    }
                                }
                            }
                        } else {
                            FindLocationTask.storeLocation((FindLocationTask) this.target, location);
                        }
                    }

                    // Every path except the missing-geofence return reaches this notify,
                    // successful or not.
                    FindLocationTask task = (FindLocationTask) this.target;
                    task.getClass();
                    try {
                        synchronized (task.lock) {
                            task.lock.notify();
                        }
                    }catch (Exception e) {
                        task.logger.logException(e);
                    }
                }
                break;
            }
        }
    }
}
