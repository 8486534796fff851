/*
 * Keeps one process-wide partial wake lock, created lazily on the first acquire while the screen
 * is off and reused afterwards; both acquire and release synchronize on lock so they cannot
 * interleave. The lock is reference counted, so each timed acquire is undone either by a matching
 * releaseWakeLock call or by its own timeout. exitDozeMode separately asks the device idle service
 * to leave idle mode and then schedules sleep again; it synchronizes on the class rather than on
 * lock.
 */
package com.samsung.android.fmm.common.util;

import android.content.Context;
import android.os.IDeviceIdleController;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.os.SystemClock;

public abstract class WakeLockUtil {

    public static final FmmLogger log = new FmmLogger(WakeLockUtil.class.getSimpleName());

    public static final Object lock = new Object();

    // guarded by lock
    public static PowerManager.WakeLock wakeLock = null;

    /**
         * acquire wakelock with preventWakeup and time
         * @param context using context
         * @param preventWakeup if true, acquiring the wakelock does not wake the device up
         * @param tag using tag
         * @param lockTime wakelock time
         */
    public static void acquireWakeLock(Context context, boolean preventWakeup, String tag, long lockTime) {
        synchronized (lock) {
            try {

                // The lock is built only once, so the first caller's preventWakeup and tag are
                // kept; later calls with other values reuse that lock.
                if (wakeLock == null) {
                    // This screen check only applies before the lock exists; once it has been
                    // created, acquisition goes ahead even while the screen is on.
                    if (AndroidUtil.isInteractive(context)) {
                        log.debug("Skip when the screen is on.");
                        return;
                    }

                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    if (pm != null) {
                        // Without preventWakeup, ACQUIRE_CAUSES_WAKEUP is added so that acquiring
                        // turns the screen on, and ON_AFTER_RELEASE keeps it on briefly after
                        // release.
                        wakeLock = pm.newWakeLock((preventWakeup ? 0 : PowerManager.ACQUIRE_CAUSES_WAKEUP)
                                | PowerManager.ON_AFTER_RELEASE
                                | PowerManager.PARTIAL_WAKE_LOCK, "FMM-acquireWakeLock:".concat(tag));

                        // Each acquire raises a count and each release lowers it, so the CPU stays
                        // held until every acquire has been released or has timed out.
                        wakeLock.setReferenceCounted(true);
                    }
                }

                if (wakeLock != null) {
                    // The timeout ends this hold after lockTime ms even if releaseWakeLock is
                    // never called.
                    wakeLock.acquire(lockTime);
                }

                log.info("acquire : " + tag + " : " + (preventWakeup ? "ON" : "OFF") + ", " + lockTime + "ms");

            } catch (Exception e) {
                log.logException(e);
            }
        }
    }

    /**
         * exit doze mode
         * @param context using context
         * @param tag using tag
         * @param lockTime delay before going back to sleep, at most 25000 ms
         */
    public static synchronized void exitDozeMode(Context context, String tag, long lockTime) {

        try {
            if (AndroidUtil.isInteractive(context)) {
                log.info("Already screen on");
                return;
            }

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            log.debug("Release doze mode (current status) : " + pm.isDeviceIdleMode());

            if (pm.isDeviceIdleMode()) {
                IDeviceIdleController idleController = IDeviceIdleController.Stub.asInterface(ServiceManager.getService("deviceidle"));
                if (idleController != null) {
                    idleController.exitIdle(tag);

                    // Caps the wait at 25000 ms: a lockTime of 40000 gives 25000, while 10000
                    // stays 10000.
                    long secondWakeTime = lockTime > 25000L ? 25000L : lockTime;
                    vendor.Sem.goToSleep(pm, SystemClock.uptimeMillis() + secondWakeTime);
                }
            }

        } catch (Exception e) {
            log.logException(e);
        }
    }

    /**
         * release wakelock
         * @param tag using tag
         */
    public static void releaseWakeLock(String tag) {
        synchronized (lock) {
            try {
                if (wakeLock != null) {
                    // Checking isHeld first avoids releasing a lock whose holds have already
                    // expired, which would throw for a reference-counted lock.
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                        log.debug("released : " + tag + " : " + wakeLock.isHeld());
                    }
                } else {
                    log.info("releaseWakeLock : Wakelock is unactivated.");
                }
            } catch (Exception e) {
                log.logException(e);
            }
        }
    }
}
