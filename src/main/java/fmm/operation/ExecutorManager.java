/*
 * Plays one of two roles depending on the constructor, and its untyped fields hold different
 * objects in each, so every cast is only valid for the matching role. With the no-argument
 * constructor it owns five thread pools: dispatchTask sends alerts to the ten-thread alert pool,
 * whose beforeExecute records each alert by id, and reportAlert later finds that record to send
 * the result and release the alert. With the second constructor it wraps an ultra power saving
 * operation, and the two register methods reuse the same fields for an observer, a handler thread
 * and a receiver.
 */
package fmm.operation;

import app.alert.BaseAlert;
import activation.MinimalBatteryObserver;
import activation.UltraPowerSavingOperation;
import activation.UpsmNetworkCallback;
import app.receiver.MultiplexReceiver;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.vo.OperationVO;
import findmy.ble.CommandNames;
import fmm.server.DmResultListener;

import java.io.Serializable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorManager {
    public Object primaryExecutor;
    public Object secondaryExecutor;
    public Object taskExecutor;
    public Object syncExecutor;
    public static ExecutorManager instance;
    public final Serializable logger;
    public Object handlerThread;

    /**
     * Locks the alert pool itself, the same monitor its beforeExecute and afterExecute hooks hold,
     * so no alert is added or removed between the lookup and the release. An empty or failing send
     * is only logged, and the alert is released either way. An id with no running alert only logs
     * a warning.
     */
    public void reportAlert(int alertId, String alertData) {
        FmmTaskExecutor fmm = (FmmTaskExecutor) taskExecutor;
        synchronized (fmm) {
            if (fmm.runningTasks.containsKey(alertId)) {
                BaseAlert baseAlert = (BaseAlert) fmm.runningTasks.get(alertId);
                if (baseAlert != null) {
                    String typeName = CommandNames.typeName(alertId);
                    FmmLogger fmmLogger = baseAlert.logger;
                    try {
                        if (TextUtils.isEmpty(alertData)) {
                            fmmLogger.debug("Alert Data is empty");
                        } else {
                            FmmBackupManager mgr = baseAlert.manager;
                            if (mgr != null) {
                                fmmLogger.debug("reportAlert : " + alertData);
                                mgr.sendAlertResult(alertData, typeName, new DmResultListener(mgr, 1));
                            }
                        }
                    } catch (Exception e) {
                        fmmLogger.logException(e);
                    }
                    baseAlert.release();
                    return;
                }
            }
            ((FmmLogger) ((ExecutorManager) fmm.owner).logger).warn("releaseFMMLawmoTask - no running alert :" + alertId);
        }
    }

    /**
     * Alerts run only when the account and remote-control checks both pass. Alert id 11 is the
     * single exception and runs regardless; anything else is dropped with a debug log.
     */
    public void dispatchTask(Context context, BaseAlert baseAlert) {
        if (DeviceUtil.hasSamsungAccount(context) && AndroidUtil.isRemoteControlEnabled(context)) {
            ((FmmTaskExecutor) taskExecutor).execute(baseAlert);
            return;
        }
        if (baseAlert.getAlertId() == 11) {
            ((FmmTaskExecutor) taskExecutor).execute(baseAlert);
        } else {
            ((FmmLogger)  logger).debug("no account | remote control option off | !SWITCH_STATUS_ALERT ");
        }
    }

    /**
     * The primary pool has 1 thread and the secondary has 4; both are mode-1 executors keyed by
     * request id. The alert pool is the ten-thread mode-0 executor, and the sync and last pools
     * have 4 threads each. Every queue is an unbounded LinkedBlockingQueue, so no pool grows past
     * its core size and extra tasks wait.
     */
    public ExecutorManager() {
        logger = new FmmLogger("FmmThreadExecutor");
        if (primaryExecutor == null) {
            primaryExecutor = new FmmTaskExecutor(this, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
        if (secondaryExecutor == null) {
            secondaryExecutor = new FmmTaskExecutor(this, 4, 4, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
        if (taskExecutor == null) {
            taskExecutor = new FmmTaskExecutor(this, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
        if (syncExecutor == null) {
            syncExecutor = new PlainThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
        if (handlerThread == null) {
            handlerThread = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
    }

    /**
     * In this role the task field holds the operation and the logger field holds its OperationVO;
     * no pools are created.
     */
    public ExecutorManager(UltraPowerSavingOperation ultraPowerSavingOperation, OperationVO operationVO) {
        taskExecutor = ultraPowerSavingOperation;
        logger = operationVO;
    }

    public void registerSettingsObservers(Context context) {
        // Observer callbacks run on this dedicated handler thread instead of the main thread.
        HandlerThread thread = new HandlerThread("FMM_UPSM_RESULT_HANDLER");
        handlerThread = thread;
        thread.start();
        Handler handler = new Handler(((HandlerThread) handlerThread).getLooper());

        secondaryExecutor = new MinimalBatteryObserver(this, handler, context);
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("minimal_battery_use"), false, (MinimalBatteryObserver) secondaryExecutor);
        UltraPowerSavingOperation ups = ((UltraPowerSavingOperation) taskExecutor);
        ConnectivityManager connMgr = (ConnectivityManager)ups.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // The callback is stored on the operation even when no ConnectivityManager is available,
        // but it is registered only when one is.
        ups.networkCallback = new UpsmNetworkCallback(this, context);
        if (connMgr != null) {
            ups.logger.debug("Register network callback from r os");
            connMgr.registerNetworkCallback(builder.build(), ups.networkCallback);
        }
    }

    public void registerEmergencyReceiver(Context context) {
        primaryExecutor = new MultiplexReceiver(4, this);
        // API 31 and above use the overload with a flags argument; older releases use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 31) {
            context.registerReceiver((MultiplexReceiver)primaryExecutor, new IntentFilter("com.samsung.intent.action.EMERGENCY_STATE_CHANGED"), 2);
        } else {
            context.registerReceiver((MultiplexReceiver)primaryExecutor, new IntentFilter("com.samsung.intent.action.EMERGENCY_STATE_CHANGED"));
        }
    }
}
