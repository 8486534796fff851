/*
 * Gets a fresh location fix and, if it passes the offline policy filters, reports it for up to a
 * policy-set number of lost devices. run first checks the inherited condition, clears earlier
 * offline prefs and starts a find task in startLocationRequest, then waits on lock for up to 25 s
 * before reading lastLocation. The fix must be close in time to startTime (isLocationFresh) and
 * within the accuracy and speed limits (passesPolicy). After an optional policy wait,
 * collectDevices picks the devices and a DeviceTask is submitted to the TaskManager. A rejected
 * fix reports a count of 0; an empty device list reports nothing.
 */
package app.ble;

import android.content.Context;
import android.location.Location;
import android.util.MathUtils;

import app.device.store.DeviceStore;
import app.lba.TaskManager;
import app.location.LocationListenerAdapter;
import app.location.task.FindTask;
import app.location.task.FindTaskExecutor;
import app.location.task.FindTaskFactory;
import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmDeviceInfo;
import com.samsung.android.fmm.common.util.TagLogger;
import com.samsung.android.fmm.common.vo.CFDevice;
import com.samsung.android.fmm.common.vo.PolicyVO;

import registry.BleDeviceRegistry;

import java.util.ArrayList;

public final class OfflineLocationTask extends LocationConditionTask {
    /**
     * run reads this after the wait; this class never assigns it beyond the initial null, so it
     * has to be set from outside for a report to happen.
     */
    public Location lastLocation = null;
    public final DeviceStore deviceStore;
    /**
     * Monitor for both waits in run; a notify on it ends a wait early.
     */
    public final Object lock = new Object();
    /**
     * Set when the task is constructed, not when run starts, so freshness and the policy wait are
     * both measured from construction.
     */
    public final long startTime = System.currentTimeMillis();
    public final TaskManager callback;
    /**
     * Used only by collectDevices; the other methods log through the inherited logger.
     */
    public final TagLogger log = new TagLogger("OfflineFindLocationTask");

    public OfflineLocationTask(Context context, TaskManager callback) {
        super(context, "OfflineFindLocationTask");
        this.deviceStore = DeviceStore.getInstance(context);
        this.callback = callback;
    }

    /**
     * Returns false for a null fix, a fix without a provider, a fix too far in time from
     * offlineStartTime, and on any exception.
     */
    public final boolean isLocationFresh(long offlineStartTime, Location location) {
        DebugLogger debugLogger = logger;
        try {
            if (location == null) {
                return false;
            }
            if (location.getProvider() == null) return false;
            // A fix is rejected when its time differs from startTime, before or after, by more
            // than 10 s for providers containing "gps", or 30 s for other providers.
            if (MathUtils.abs(location.getTime() - offlineStartTime) > (location.getProvider() != null && !location.getProvider().contains("gps") ? 30000 : 10000)) {
                // 시간 차이 구간별 점수
                int timeDiff = (int) (offlineStartTime - location.getTime());
                // timeDiff is negative for fixes taken after start and positive for fixes taken
                // before it. For example, a fix taken 45 s after start
                // gives -45000 and a score of -4. The score is only recorded, and the location is
                // still rejected.
                int timeDifScore = 1;
                // Differences from 20000 to 29999 ms match no branch and keep the default score of
                // 1.
                if (timeDiff < -60000) {
                    timeDifScore = -5;
                } else if (timeDiff < -30000) {
                    timeDifScore = -4;
                } else if (timeDiff < -5000) {
                    timeDifScore = -3;
                } else if (timeDiff < 5000) {
                    timeDifScore = -2;
                } else if (timeDiff < 10000) {
                    timeDifScore = -1;
                } else if (timeDiff < 20000) {
                    timeDifScore = 0;
                } else if (timeDiff >= 30000) {
                    if (timeDiff < 60000) {
                        timeDifScore = 2;
                    } else if (timeDiff < 300000) {
                        timeDifScore = 3;
                    } else if (timeDiff < 900000) {
                        timeDifScore = 4;
                    } else if (timeDiff < 1800000) {
                        timeDifScore = 5;
                    } else if (timeDiff < 3600000) {
                        timeDifScore = 6;
                    } else if (timeDiff < 7200000) {
                        timeDifScore = 7;
                    } else if (timeDiff < 10800000) {
                        timeDifScore = 8;
                    } else if (timeDiff < 14400000) {
                        timeDifScore = 9;
                    } else {
                        timeDifScore = 10;
                    }
                }
                // The record is the provider name followed by the score, e.g. a "network" fix
                // taken 2 minutes before start gives timeDiff 120000, score 3 and "network3".
                BleDeviceRegistry.getInstance(context).record(5, location.getProvider() + String.valueOf(timeDifScore));
                // The logged seconds use the opposite sign to timeDiff, so that example logs -120.
                debugLogger.logError("Device Location time is invalid. : " + ((location.getTime() - offlineStartTime) / 1000) + " , " + timeDifScore);
                return false;
            }
            return true;
        } catch (Exception e) {
            debugLogger.logException(e);
            return false;
        }
    }

    @Override
    public void run() {
        try {
            // A failed condition ends the run before any location request or report count.
            if (!checkCondition()) {
                logger.warn("checkCondition was failed.");
                return;
            }
            startLocationRequest();
            synchronized (lock) {
                try {
                    // Waits at most 25 s, and whether a fix arrived is not checked here, so an
                    // early wake-up and a timeout both go on to the checks below.
                    lock.wait(25000);
                } catch (InterruptedException e) {
                    // Restoring the flag means a later lock.wait in this run throws at once and
                    // ends in the generic catch.
                    Thread.currentThread().interrupt();
                    logger.logException(e);
                }
            }
            long currentTimeMillis = System.currentTimeMillis();
            logger.info("Taking time(seconds) for getting location  : " + ((currentTimeMillis - this.startTime) / 1000));
            Location location = lastLocation;
            // The checks short-circuit in order, and any failure records a count of 0.
            if (location == null || !isLocationFresh(this.startTime, location) || !passesPolicy(lastLocation)) {
                logger.warn("V2 CFDevice get location failed.");
                callback.recordLocationReport(context, 0);
                return;
            }
            PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(context);
            // The policy wait is measured from startTime, e.g. a 60000 ms policy with 18000 ms
            // already elapsed waits another 42000 ms.
            if (policy.getWaitingTimeBeforeReport() != 0) {
                long currentTimeMillis2 = System.currentTimeMillis() - this.startTime;
                if (currentTimeMillis2 < policy.getWaitingTimeBeforeReport()) {
                    long intValue = policy.getWaitingTimeBeforeReport() - currentTimeMillis2;
                    synchronized (lock) {
                        logger.debug("CFDevice location wait before report : " + intValue);
                        lock.wait(intValue);
                        logger.debug("CFDevice location wake ");
                    }
                } else {
                    logger.debug("V2 already wait enough. : " + currentTimeMillis2);
                }
            }
            ArrayList collectDevices = collectDevices(lastLocation);
            // Null, from a failed collection, and empty are handled alike, and no count is
            // recorded in this case.
            if (collectDevices == null || collectDevices.isEmpty()) {
                logger.info("no target device.");
                return;
            }
            // The count is recorded before the task is submitted.
            callback.recordLocationReport(context, collectDevices.size());
            logger.debug("Start CFDevice Location Report task");
            DeviceTask deviceTask = new DeviceTask(context, lastLocation, collectDevices);
            callback.submit(deviceTask);
        } catch (NullPointerException e2) {
            logger.logError("NullPointerException occurred: " + e2.getMessage());
        } catch (IllegalArgumentException e3) {
            logger.logError("IllegalArgumentException occurred: " + e3.getMessage());
        } catch (Exception e4) {
            logger.logError("Unexpected exception occurred: " + e4.getMessage());
        }
    }

    /**
     * The accuracy and speed limits are each skipped when the policy leaves them null.
     */
    public final boolean passesPolicy(Location location) {
        PolicyVO policy = OfflinePolicyManager.getInstance().getPolicy(context);
        if (policy == null || location == null) {
            return false;
        }
        // Rejects when the accuracy radius exceeds the filter, e.g. a filter of 100 fails accuracy
        // 150 and passes accuracy 100.
        if (policy.getAccuracyFilter() != null && !(policy.getAccuracyFilter() >= location.getAccuracy())) {
            logger.debug("check location Policy : " + location.getAccuracy() + " / " + policy.getAccuracyFilter());
            return false;
        }
        logger.debug("check location accuracy Policy : " + location.getAccuracy() + " / " + policy.getAccuracyFilter());
        logger.debug("check location speed Policy : " + location.getSpeed() + " / " + policy.getSpeedFilter());
        // Speed passes when it is at or below the filter.
        return policy.getSpeedFilter() == null || policy.getSpeedFilter() >= location.getSpeed();
    }

    /**
     * Returns an empty list for a null location or a null provider, and null on any exception.
     */
    public final ArrayList collectDevices(Location location) {
        try {
            ArrayList devices = new ArrayList();
            if (location == null) {
                return devices;
            }
            if (location.getProvider() != null) {
                int maxDvcCntPerScan = OfflinePolicyManager.getInstance().getPolicy(context).getMaxDvcCntPerScan();
                Integer validScanCount = OfflinePolicyManager.getInstance().getPolicy(context).getValidScanCount();
                // validScanCount defaults to 1 when the policy leaves it null.
                for (CFDevice device : (ArrayList<CFDevice>) deviceStore.getLostDevices(validScanCount != null ? validScanCount.intValue() : 1)) {
                    // Caps the result at maxDvcCntPerScan, e.g. a cap of 3 with 5 lost devices
                    // keeps the first 3 in store order, and a cap of 0 or less gives an empty
                    // list.
                    if (devices.size() >= maxDvcCntPerScan) {
                        return devices;
                    }
                    devices.add(device);
                }
                return devices;
            }
            return devices;
        } catch (Exception e) {
            log.logException(e);
            return null;
        }
    }

    public final void startLocationRequest() {
        FmmDeviceInfo instance = FmmDeviceInfo.getInstance();
        
        // 이전에 저장된 오프라인 위치 값을 삭제합니다.
        instance.removePref(context, "offline_loc2");
        // All six keys are removed before the new task is created, so none of them holds a value
        // from an earlier request when it starts.
        instance.removePref(context, "offline_loc3");
        instance.removePref(context, "offline_loc4");
        instance.removePref(context, "offline_loc5");
        instance.removePref(context, "offline_loc6");
        instance.removePref(context, "offline_loc27"); 

        // 4번 타입 위치 찾기 태스크 생성
        FindTask taskType4 = FindTaskFactory.createTask(4, context, new LocationListenerAdapter(6, this));
        // The listener is built around this task, and the request runs through the shared executor
        // instead of on this thread.
        FindTaskExecutor.getInstance().executeTask(taskType4);
    }
}
