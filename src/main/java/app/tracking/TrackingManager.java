package app.tracking;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.notification.InstantNotificationManager;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;
import com.samsung.android.fmm.common.util.PrefUtil;

/**
 * Periodic location reports of the TrackingLocStart operation. OperationTask stores the request
 * (TrackReqID, TrackStopMaxCount, TrackFailCount, TrackInterval in ms, TrackSource) and raises
 * alert 9. Each alert 9 run takes a fix and calls scheduleTracking, which arms an alarm for the
 * next run; the alarm reaches ExtraOperationHandler as FME_TRACKING_START_ACTION and calls
 * startTracking, which raises alert 9 again. Tracking stays active while TrackReqID is stored.
 */
public final class TrackingManager {
    public static final String ACTION_TRACKING_START = "com.samsung.android.fme.FME_TRACKING_START_ACTION";
    // Used when the server sent no interval: 15 minutes, so the default limit of 672 failed
    // reports in ResultHandler spans seven days.
    public static final long DEFAULT_INTERVAL = 900000L;
    public static final String[] TRACKING_PREFS = {"TrackReqID", "TrackStopMaxCount", "TrackFailCount", "TrackInterval", "TrackSource", "upsYn"};

    private static TrackingManager instance;

    public final FmmLogger logger = new FmmLogger("TrackingManager");

    public static synchronized TrackingManager getInstance() {
        if (instance == null) {
            instance = new TrackingManager();
        }
        return instance;
    }

    public synchronized boolean isTrackingActive(Context context) {
        return !TextUtils.isEmpty(PrefUtil.getStringPreference(context, "TrackReqID", false));
    }

    /** The request asked for no ultra power saving while tracking (upsYn = N). */
    public synchronized void onUpsDisabled(Context context) {
        this.logger.debug("tracking without ups");
        PrefUtil.putStringPreference(context, false, "upsYn", "N");
    }

    /** Alarm callback: raises the next tracking alert while tracking is active. */
    public synchronized void startTracking(Context context) {
        if (!isTrackingActive(context)) {
            this.logger.debug("tracking is not active");
            return;
        }
        this.logger.debug("startTracking : request tracking alert");
        LawmoUtil.requestFmmAlert(9, context, new Bundle());
    }

    /** Arms the alarm for the next report, TrackInterval ms from now. */
    public synchronized void scheduleTracking(Context context) {
        if (!isTrackingActive(context)) {
            this.logger.debug("scheduleTracking : tracking is not active");
            return;
        }
        long interval = DEFAULT_INTERVAL;
        String stored = PrefUtil.getStringPreference(context, "TrackInterval", false);
        try {
            if (!TextUtils.isEmpty(stored)) {
                interval = Long.parseLong(stored);
            }
        } catch (NumberFormatException e) {
            this.logger.logException(e);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            this.logger.logError("AlarmManager is null");
            return;
        }
        this.logger.debug("scheduleTracking : " + interval);
        alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, getAlarmIntent(context));
    }

    /** Ends tracking: cancels the alarm and drops the stored request. */
    public synchronized void stopTracking(Context context) {
        this.logger.debug("stopTracking");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(getAlarmIntent(context));
        }
        for (String name : TRACKING_PREFS) {
            PrefUtil.removePreference(context, name);
        }
        InstantNotificationManager.cancelRemoteNotification(context);
    }

    /** Remote control was switched off: tracking cannot go on. */
    public void resetTracking(Context context) {
        this.logger.debug("resetTracking");
        stopTracking(context);
    }

    private static PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(ACTION_TRACKING_START);
        intent.setClassName(context.getPackageName(), "com.samsung.android.fmm.application.receiver.FmmExtraEventReceiver");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
