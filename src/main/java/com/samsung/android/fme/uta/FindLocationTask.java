/*
 * Requests a fresh location fix and hands it, together with tags gathered by the BLE scan, to
 * UtaGeofenceManager. run starts a find task whose listener wraps this instance, then blocks on
 * lock for at most 25 seconds. storeLocation is the static entry that processes the chaser device
 * list when mode is 2 and the scan result list otherwise, then clears that list.
 */
package com.samsung.android.fme.uta;

import android.content.Context;
import android.location.Location;

import app.ble.LocationConditionTask;
import app.ble.RssiDeviceFilter;
import app.location.LocationListenerAdapter;
import app.location.task.FindTask;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;

import com.samsung.android.fmm.common.util.PrefUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public final class FindLocationTask extends LocationConditionTask {
    public final int mode;
    /**
     * run waits on this object. The wait ends after 25000 ms (25 s) unless something calls notify
     * on this same object.
     */
    public final Object lock;

    public FindLocationTask(Context context, int mode) {
        super(context, "CFUtaFindLocationTask");
        this.mode = mode;
        lock = new Object();
    }

    @Override
    public final void run() {
        try {
            if (!checkCondition()) {
                logger.warn("checkCondition was failed.");
                return;
            }
            logger.info("UTA_ request to find new location.");
            LocationListenerAdapter findLocationTaskCallback = new LocationListenerAdapter(7, this);
            FindTask findTask = FindTaskFactory.createTask(11, context, findLocationTaskCallback);
            FindTaskExecutor.getInstance().executeTask(findTask);
            synchronized (lock) {
                // An InterruptedException from the wait is logged by the catch below, like any
                // other failure.
                lock.wait(25000);
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * A failed timeout fetch (mode 3) may restart the geofence timer only while the extra-timer
     * count is below 2, the same limit UtaGeofenceManager applies when a fence is set.
     */
    public final boolean canRetry() {
        return PrefUtil.getInt(context, "uta_extra_timer_count") < 2;
    }

    public static void storeLocation(FindLocationTask findLocationTask, Location location) {
        try {
            UtaGeofenceManager utaGeofenceManager =
                    UtaGeofenceManager.getInstance(findLocationTask.context);
            CopyOnWriteArrayList copyOnWriteArrayList = findLocationTask.mode == 2 ? RssiDeviceFilter.chaserDevices : RssiDeviceFilter.scanResults;
            // Holding the list's monitor keeps processing and clearing together. Code that adds
            // under the same lock cannot slip a tag in between and have it cleared unprocessed.
            synchronized (copyOnWriteArrayList) {
                // The third argument is true only for mode 2, the same test that picked the chaser
                // list above.
                utaGeofenceManager.processTagList(copyOnWriteArrayList, location, findLocationTask.mode == 2);
                copyOnWriteArrayList.clear();
            }
        } catch (Exception e) {
            findLocationTask.logger.logException(e);
        }
    }
}
