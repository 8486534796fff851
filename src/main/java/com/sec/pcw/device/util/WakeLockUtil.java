/*
 * Shares one partial wake lock across the process together with a count of outstanding acquires,
 * both guarded by mLock so calls from different threads see the same lock object and counter.
 * acquireWakeLock creates the lock on first use and takes it with a one-minute timeout.
 * releaseWakeLock drops one hold and discards the lock once the count reaches zero or the lock is
 * no longer held, so the next acquire builds a fresh one.
 */
package com.sec.pcw.device.util;

import android.content.Context;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicInteger;

public class WakeLockUtil {
    private static final String TAG = "PCWCLIENTTRACE_" + WakeLockUtil.class.getSimpleName();

    private static PowerManager.WakeLock mWakeLock = null;

    private static final Object mLock = new Object();

    private static final int WAKELOCK_TIMEOUT = 1 * 60 * 1000; // 1 min
    /**
     * Tracks acquires not yet released; it is reset to 0 when the lock is found not held.
     */
    private static final AtomicInteger mCount = new AtomicInteger(0);

    public static void acquireWakeLock(Context context) {
        synchronized (mLock) {
            try {
                if (mWakeLock == null) {
                    PowerManager pm = (PowerManager) context
                            .getSystemService(Context.POWER_SERVICE);
                    mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            "pcw wakelock");
                    // With reference counting each acquire needs its own release before the lock
                    // is let go.
                    mWakeLock.setReferenceCounted(true);
                    Log.i(TAG, "[" + "WAKELOCK" + "] pcw wakelock created");
                }

                // The timeout ends each hold after one minute even if release is never called.
                mWakeLock.acquire(WAKELOCK_TIMEOUT);
                int count = mCount.incrementAndGet();
                Log.d(TAG, "[" + "WAKELOCK" + "] pcw wakelock acquired : " + count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void releaseWakeLock() {
        synchronized (mLock) {
            try {
                // Covers a release with no acquire and holds already expired by timeout; the state
                // is reset instead of calling release on an unheld lock.
                if (mWakeLock == null || !mWakeLock.isHeld()) {
                    mCount.set(0);
                    mWakeLock=null;
                    Log.i(TAG, "[" + "WAKELOCK" + "] pcw wakelock set null");
                    return;
                }
                mWakeLock.release();
                int count = mCount.decrementAndGet();
                // At zero the object is dropped, so the next acquire creates a new one.
                if(count ==0){
                	mWakeLock=null;
                	Log.i(TAG, "[" + "WAKELOCK" + "] pcw wakelock set null");
                }
                Log.d(TAG, "[" + "WAKELOCK" + "] pcw wakelock released : "
                        + count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
