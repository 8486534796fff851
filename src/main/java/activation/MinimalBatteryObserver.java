/*
 * Watches the "minimal_battery_use" system setting for the ultra power saving path, reaching the
 * context and logger through the UltraPowerSavingOperation held as the manager's taskExecutor.
 * When a change finds the setting at 1, it logs, stores a new Timer in the manager's syncExecutor
 * that runs a DispatchTask after 10 seconds, and unregisters the observer stored in
 * secondaryExecutor.
 */
package activation;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import app.fold.DispatchTask;
import fmm.operation.ExecutorManager;

import java.util.Timer;

public final class MinimalBatteryObserver extends ContentObserver {
    public final ExecutorManager task;
    public final Context context;

    public MinimalBatteryObserver(ExecutorManager fmmUltraPowerSavingTask, Handler handler, Context context) {
        super(handler);
        this.task = fmmUltraPowerSavingTask;
        this.context = context;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        ExecutorManager executorManager = this.task;
        // A missing setting reads as 0, and any value other than 1 leaves the manager untouched,
        // so the observer stays registered.
        if (Settings.System.getInt(((UltraPowerSavingOperation) executorManager.taskExecutor).context.getContentResolver(), "minimal_battery_use", 0) == 1) {
            ((UltraPowerSavingOperation) executorManager.taskExecutor).logger.debug("Upsm change completed");
            // Schedule the follow-up task, then stop observing the setting
            executorManager.syncExecutor = new Timer();
            ((Timer) executorManager.syncExecutor).schedule(new DispatchTask(2, this), 10000L);
            // The observer unregistered is the one stored in the manager, not necessarily this
            // instance; with none stored, observing continues and a later change to 1 replaces the
            // Timer in syncExecutor.
            if ((MinimalBatteryObserver) executorManager.secondaryExecutor != null) {
                this.context.getContentResolver().unregisterContentObserver((MinimalBatteryObserver) executorManager.secondaryExecutor);
            }
        }
    }
}
