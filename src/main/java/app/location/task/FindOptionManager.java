/*
 * Keeps a process-wide, reference-counted override of the secure location mode setting. Each
 * caller registers an integer key when it backs up; the first backup saves the current mode and
 * forces high accuracy, and the mode is written back only after every registered key is released.
 * originalMode holds the saved mode, with -1 meaning none saved, and hashes holds the keys as
 * strings. The instance methods are synchronized, and the class also starts BLE multihop
 * advertising with a timeout.
 */
package app.location.task;

import android.content.Context;
import android.provider.Settings;

import app.ble.BleManager;
import app.location.CallbackDispatcher;
import app.location.multihop.MultihopCallback;
import app.location.multihop.MultihopTimeoutTask;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.FmmSettingUtil;

import java.io.Serializable;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FindOptionManager {
    public static FindOptionManager instance;
    public Object context;
    public Serializable logger;
    public int originalMode;
    public Object hashes;

    /**
     * The first caller's context is stored; contexts passed on later calls are ignored.
     */
    public static synchronized FindOptionManager getInstance(Context context) {
        FindOptionManager findOptionManager;
        synchronized (FindOptionManager.class) {
            if (instance == null) {
                FindOptionManager findOptionManager2 = new FindOptionManager();
                findOptionManager2.logger = new FmmLogger("FindOptionManager");
                findOptionManager2.hashes = new CopyOnWriteArrayList();
                findOptionManager2.context = context;
                findOptionManager2.originalMode = -1;
                instance = findOptionManager2;
            }
            findOptionManager = instance;
        }
        return findOptionManager;
    }

    /**
     * Registering the same key twice adds two entries, so that key must be restored twice before
     * the mode is written back.
     */
    public synchronized void backupLocationMode(int i) {
        try {
            ((FmmLogger) this.logger).info("backUpLocationOption");
            int locationMode = -1;
            // Only the first request remembers the user's mode; later ones just register their hash
            if (this.originalMode == -1) {
                Context appContext = (Context) this.context;
                FmmLogger settingLogger = FmmSettingUtil.logger;
                settingLogger.debug("getLocationOption ");
                try {
                    locationMode = Settings.Secure.getInt(appContext.getContentResolver(), "location_mode");
                } catch (Settings.SettingNotFoundException e) {
                    settingLogger.logException(e);
                }
                // If the read fails, locationMode stays -1, so nothing counts as saved and the
                // next backup tries again, while high accuracy is still forced below.
                this.originalMode = locationMode;
                ((FmmLogger) this.logger).info("Set location mode high accuracy : " + this.originalMode);
                FmmSettingUtil.setHighAccuracyLocation((Context) this.context);
            }
            ((CopyOnWriteArrayList) this.hashes).add(String.valueOf(i));
            ((FmmLogger) this.logger).info("Set location backup option : " + this.originalMode + " , " + i);
        } catch (Exception e) {
            ((FmmLogger) this.logger).logException(e);
        }
        return;
    }

    public synchronized void restoreLocationMode(int i) {
        try {
            if (((CopyOnWriteArrayList) this.hashes).contains(String.valueOf(i))) {
                ((FmmLogger) this.logger).info("remove location request hash code : " + i);
                ((CopyOnWriteArrayList) this.hashes).remove(String.valueOf(i));
            }
            // Example: keys 11 and 22 are backed up; restoring 11 leaves one entry and writes
            // nothing, and restoring 22 empties the list and writes the saved mode. An unknown key
            // removes nothing but can still trigger the write if the list is already empty.
            if (((CopyOnWriteArrayList) this.hashes).size() != 0 || this.originalMode == -1) {
                ((FmmLogger) this.logger).info("There is an ongoing location task : " + ((CopyOnWriteArrayList) this.hashes).size());
            } else {
                ((FmmLogger) this.logger).info("Restore location option : " + this.originalMode);
                Settings.Secure.putInt(((Context) this.context).getContentResolver(), "location_mode", this.originalMode);
                // Resetting to -1 lets the next backup save the then-current mode afresh.
                this.originalMode = -1;
            }
        } catch (Exception e) {
            ((FmmLogger) this.logger).logException(e);
        }
        return;
    }

    /**
     * Builds advertising bytes from the hop count and privId, advertises them with a fresh
     * callback, and schedules a timeout task after duration milliseconds; any exception is logged,
     * not thrown.
     */
    public synchronized void runMultihop(Context context, String privId, int hopCount, int interval, int duration) {
        try {
            MultihopCallback multihopCallback = new MultihopCallback(this);
            ((DebugLogger) this.logger).debug("run multihop for CFDevice(Hop: : " + hopCount + ") " + privId);
            BleManager bleManager = (BleManager) this.hashes;
            CallbackDispatcher callbackDispatcher = new CallbackDispatcher((byte) 0, 12);
            callbackDispatcher.target = new DebugLogger("AdvertisingDataUtil");
            byte[] advertisingData = callbackDispatcher.buildPrivId(hopCount, privId);
            bleManager.startAdvertising(context, advertisingData, multihopCallback, 3, interval, duration);
            ((Timer) this.context).schedule(new MultihopTimeoutTask(this, privId, context, multihopCallback), duration);
        } catch (Exception e) {
            ((DebugLogger) this.logger).logException(e);
        }
    }
}
