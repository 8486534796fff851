/*
 * Sends the final report for the ultra power saving path. Each time a network becomes available it
 * checks that "minimal_battery_use" is 1. It then cancels the Timer that MinimalBatteryObserver
 * stored in the manager's syncExecutor. It marks the operation held in the manager's logger field
 * 2800/1200, reports it through LawmoUtil, and unregisters the callback stored in the operation's
 * networkCallback. When the setting is off nothing changes, and the next onAvailable checks again.
 */
package activation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.provider.Settings;

import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.vo.OperationVO;

import fmm.operation.ExecutorManager;

import java.util.Timer;

public final class UpsmNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ExecutorManager task;
    public final Context context;

    public UpsmNetworkCallback(ExecutorManager fmmUltraPowerSavingTask, Context context) {
        this.task = fmmUltraPowerSavingTask;
        this.context = context;
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        ExecutorManager executorManager = this.task;
        try {
            UltraPowerSavingOperation ultraPowerSavingOperation = (UltraPowerSavingOperation) executorManager.taskExecutor;
            try {
                // A missing setting reads as 0, so nothing is reported until the mode is actually
                // on.
                boolean minimalBatteryUse = Settings.System.getInt(ultraPowerSavingOperation.context.getContentResolver(), "minimal_battery_use", 0) == 1;
                ultraPowerSavingOperation.logger.debug("onAvailable, isMinimalBatteryUseMode: " + minimalBatteryUse);
                if (minimalBatteryUse) {
                    // Cancelling discards the DispatchTask scheduled ten seconds after the setting
                    // change, so only this report runs; null means no change has been seen yet.
                    Timer timer = (Timer) executorManager.syncExecutor;
                    if (timer != null) {
                        timer.cancel();
                    }
                    ((OperationVO) executorManager.logger).setOprnStatusCode("2800");
                    ((OperationVO) executorManager.logger).setOprnResultCode("1200");
                    // Success carries 2800/1200, against the 2800/1492 failures that
                    // UltraPowerSavingOperation reports.
                    LawmoUtil.reportLawmoOperation(this.context, (OperationVO) executorManager.logger);
                    ConnectivityManager connectivityManager = (ConnectivityManager) ((UltraPowerSavingOperation) executorManager.taskExecutor).context.getSystemService("connectivity");
                    UpsmNetworkCallback upsmNetworkCallback = ((UltraPowerSavingOperation) executorManager.taskExecutor).networkCallback;
                    // If either is null the callback stays registered, and each later onAvailable
                    // with the setting on reports again.
                    if (upsmNetworkCallback != null && connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(upsmNetworkCallback);
                    }
                }
            } catch (Exception e) {
                // Logged through the operation's own logger; the report is skipped and the
                // callback stays registered.
                ultraPowerSavingOperation.logger.logException(e);
            }
        } catch (Exception e2) {
            ((UltraPowerSavingOperation) executorManager.taskExecutor).logger.logException(e2);
        }
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        ((UltraPowerSavingOperation) this.task.taskExecutor).logger.debug("onLost");
    }
}
