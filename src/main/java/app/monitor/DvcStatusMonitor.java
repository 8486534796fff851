package app.monitor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import app.geofence.GeofenceEventReceiver;
import app.network.NetworkCallbackImpl;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Two roles, chosen by the constructor:
 * - kind 0, the offline-finding service's status monitor ("CFDvcStatusMonitor"): receives the
 *   service's alarms, screen and network changes and hands them to the service handler, arms the
 *   lost-mode alarm while offline and the privacy-id shuffle alarm while advertising;
 * - the device-migration file copier (context and tag): moves the options file between this
 *   app's files and the migration app's folder ("SAVE_PATH").
 */
public final class DvcStatusMonitor {
    public static final String LOST_MODE_ACTION = "com.samsung.android.fme.LOST_MODE_ACTION";
    public static final String SHUFFLE_ACTION = "com.samsung.android.fme.ADVT_PRIVACY_ID_SHUFFLE";

    public final int kind;
    public Object logger;
    public Handler handler;
    public Object receiver;
    public Object networkCallback;
    public Context context;

    public DvcStatusMonitor(int kind) {
        this.kind = kind;
    }

    public DvcStatusMonitor(Context context, String tag) {
        this.kind = 1;
        this.context = context;
        this.logger = new FmmLogger(tag);
    }

    /**
     * Registers the receiver that hands the service's alarm, screen and network broadcasts to the
     * handler (message 20000 with the intent under "action").
     */
    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
        GeofenceEventReceiver eventReceiver = new GeofenceEventReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.fme.FME_BASIC_SCAN_START_ACTION");
        filter.addAction("com.samsung.android.fme.FME_BASIC_SCAN_STOP_ACTION");
        filter.addAction(LOST_MODE_ACTION);
        filter.addAction(SHUFFLE_ACTION);
        filter.addAction("com.samsung.android.fme.FME_NETWORK_ON_STATUS_ACTION");
        filter.addAction("com.samsung.android.fme.FME_NETWORK_OFF_STATUS_ACTION");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        if (Build.VERSION.SDK_INT < 30) {
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        }
        if (Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(eventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(eventReceiver, filter);
        }
        receiver = eventReceiver;
        ((DebugLogger) logger).debug("initialize");
    }

    /**
     * The device is online: no lost mode is due.
     */
    public synchronized void startMonitoring(Context context) {
        ((DebugLogger) logger).debug("startMonitoring");
        cancelAlarm(context, LOST_MODE_ACTION);
    }

    /**
     * The device went offline: lost mode starts when it is still offline after interval ms.
     */
    public synchronized void resetMonitoring(Context context, int interval) {
        ((DebugLogger) logger).debug("resetMonitoring : " + interval);
        setAlarm(context, LOST_MODE_ACTION, interval);
    }

    /**
     * Cancels the lost-mode and shuffle alarms and drops the network callback.
     */
    public synchronized void release(Context context) {
        cancelAlarm(context, LOST_MODE_ACTION);
        cancelAlarm(context, SHUFFLE_ACTION);
        if (networkCallback != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback((NetworkCallbackImpl) networkCallback);
            }
            networkCallback = null;
        }
        receiver = null;
    }

    /**
     * Arms the next privacy-id shuffle of lost-mode advertising, interval ms from now.
     */
    public static void scheduleShuffle(Context context, int interval) {
        setAlarm(context, SHUFFLE_ACTION, interval);
    }

    private static PendingIntent alarmIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void setAlarm(Context context, String action, int interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, alarmIntent(context, action));
    }

    private static void cancelAlarm(Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context, action));
    }

    // device-migration files

    /**
     * Copies the backup's options file from the migration app's folder into dir.
     */
    public void copyBackupFiles(Intent intent, File dir) throws IOException {
        File source = new File(intent.getStringExtra("SAVE_PATH"), "fmmOptions");
        ((FmmLogger) logger).info("copyBackupFiles : " + source.exists());
        Files.copy(source.toPath(), new File(dir, "fmmOptions").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Copies the options file from dir into the migration app's folder.
     */
    public void writeBackupFiles(Intent intent, File dir) throws IOException {
        File target = new File(intent.getStringExtra("SAVE_PATH"));
        if (!target.exists() && !target.mkdirs()) {
            throw new IOException("cannot create " + target);
        }
        Files.copy(new File(dir, "fmmOptions").toPath(), new File(target, "fmmOptions").toPath(), StandardCopyOption.REPLACE_EXISTING);
        ((FmmLogger) logger).info("writeBackupFiles : done");
    }
}
