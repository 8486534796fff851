package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

/**
 * One-shot alarm named by its action: interval ms after start/schedule the AlarmManager sends the
 * broadcast "name" inside this app and the callback receives it. Used for the finding service's
 * kill check, the LBA guard timers and the wearable ACL checks.
 */
public final class AlarmTimer {
    public final Context context;
    public final String name;
    public final IntentCallback callback;
    public long interval;
    private PendingIntent pendingIntent;
    private BroadcastReceiver receiver;

    public AlarmTimer(Context context, String name, long interval, IntentCallback callback) {
        this.context = context.getApplicationContext();
        this.name = name;
        this.interval = interval;
        this.callback = callback;
    }

    public synchronized void start(Context context) {
        schedule(context);
    }

    /**
     * Arms the alarm for interval ms from now, replacing a pending one.
     */
    public synchronized void schedule(Context context) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    synchronized (AlarmTimer.this) {
                        pendingIntent = null;
                    }
                    callback.onReceive(intent);
                }
            };
            IntentFilter filter = new IntentFilter(name);
            if (Build.VERSION.SDK_INT >= 33) {
                this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(receiver, filter);
            }
        }
        Intent intent = new Intent(name);
        intent.setPackage(this.context.getPackageName());
        pendingIntent = PendingIntent.getBroadcast(this.context, name.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, pendingIntent);
    }

    /**
     * Arms the alarm only when none is pending.
     */
    public synchronized void check(Context context) {
        if (pendingIntent == null) {
            schedule(context);
        }
    }

    public synchronized void cancel(Context context) {
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            pendingIntent = null;
        }
        if (receiver != null) {
            try {
                this.context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
            receiver = null;
        }
    }
}
