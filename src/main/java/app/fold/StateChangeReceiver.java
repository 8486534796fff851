/*
 * One receiver class serves two owners, chosen by the constructor used. With a LastLocationService
 * owner it registers for battery-change broadcasts. When the level is exactly 5 or 1 percent while
 * discharging or not charging, it asks the service to send the last location, at most once per
 * hour for each level, and unregisters at 1 percent. With a MainComponent owner it follows network
 * connectivity and posts a ConnectivityUpdate to the component's executor only when the connected
 * state changes. busy and registered are shared by both modes but mean different things in each.
 */
package app.fold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;

import app.callback.ConnectivityUpdate;
import app.model.MainComponent;
import app.model.NetworkState;
import com.google.android.gms.common.internal.Preconditions;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.operation.mobile.LastLocationService;

public final class StateChangeReceiver extends BroadcastReceiver {
    // 0: battery receiver of LastLocationService, 1: network connectivity receiver
    public final int kind;
    public final Object owner;
    // battery mode: a broadcast is being handled; network mode: last seen connectivity
    public boolean busy;
    /**
     * Guards against double registration: the platform register and unregister calls run only when
     * this flag actually changes.
     */
    public boolean registered;

    public StateChangeReceiver(MainComponent mainComponent) {
        this.kind = 1;
        Preconditions.checkNotNull(mainComponent);
        this.owner = mainComponent;
    }

    /**
     * Synchronized together with unregisterBatteryReceiver, so the flag and the platform
     * registration change as one step. Both use the application context, so unregister targets the
     * context the receiver was registered with.
     */
    public synchronized void registerBatteryReceiver(Context context) {
        if (!this.registered) {
            ((LastLocationService) this.owner).log.debug("register BatteryChangeReceiver");
            this.registered = true;
            context.getApplicationContext().registerReceiver(this, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        }
    }

    public synchronized void unregisterBatteryReceiver(Context context) {
        if (!this.registered) {
            return;
        }
        ((LastLocationService) this.owner).log.debug("unregister BatteryChangeReceiver");
        this.registered = false;
        context.getApplicationContext().unregisterReceiver(this);
    }

    public StateChangeReceiver(LastLocationService lastLocationService) {
        this.kind = 0;
        this.owner = lastLocationService;
        this.registered = false;
        this.busy = false;
    }

    public void unregisterNetworkReceiver() {
        MainComponent mainComponent = (MainComponent) this.owner;
        mainComponent.ensureStarted();
        mainComponent.getExecutor().runPending();
        mainComponent.getExecutor().runPending();
        if (this.registered) {
            mainComponent.getLogger().debugLog.debug("Unregistering connectivity change receiver");
            this.registered = false;
            // Clearing busy resets the last seen connectivity to disconnected, so the first
            // connected broadcast after a later registration posts an update.
            this.busy = false;
            Context context = mainComponent.networkHost.context;
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e4) {
                mainComponent.getLogger().errorLog.log(e4, "Failed to unregister the network broadcast receiver");
            }
        }
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        boolean charging = true;
        switch (this.kind) {
            case 0:
                // The busy check happens before the lock is taken, so a battery broadcast that
                // arrives while another is being handled is dropped rather than queued.
                if (this.busy) {
                    ((LastLocationService) this.owner).log.debug("batteryChangeReceiver is busy.");
                    return;
                }
                ((LastLocationService) this.owner).log.debug("Intent :" + intent.getAction());
                // Holding LastLocationService.LOCK here means a shutdown report in
                // LastLocationReceiver cannot start its wait on that lock until this handler
                // finishes.
                synchronized (LastLocationService.LOCK) {
                    this.busy = true;
                    try {
                        if (!DeviceUtil.hasSamsungAccount(context)) {
                            ((LastLocationService) this.owner).stopSelf();
                            return;
                        }
                        if (Settings.System.getInt(context.getContentResolver(), "send_last_location", 0) == 0) {
                            ((LastLocationService) this.owner).log.debug("Send Last Location Setting  : false");
                            ((LastLocationService) this.owner).stopSelf();
                            return;
                        }
                        if (((LastLocationService) this.owner).destroyed || !"android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                            return;
                        }
                        int status = intent.getIntExtra("status", 0);
                        // A missing level defaults to 100 and a missing status to 0, so a
                        // broadcast without extras triggers nothing.
                        int level = intent.getIntExtra("level", 100);
                        // Only the exact values 5 and 1 trigger a report, so a drop from 6
                        // straight to 4 sends nothing.
                        if (level == 5 || level == 1) {
                            ((LastLocationService) this.owner).log.debug("status : " + status + ", level = " + level);
                            // 3 and 4 are the platform's discharging and not-charging status
                            // values; a charging or full battery is ignored at these levels.
                            if (status == 4 || status == 3) {
                                String lastReportTime = PrefUtil.getPreference(context, "last_location_time_" + level, false);
                                // The stored time is kept per level, so 5 and 1 percent are
                                // limited independently. Example: a level 5 report stored 30
                                // minutes ago gives a gap of 1800000, which is at most 3600000, so
                                // it is skipped. With no stored time the report is sent. A
                                // non-numeric stored value throws NumberFormatException, which the
                                // catch below logs.
                                long currentTimeMillis = System.currentTimeMillis() - (TextUtils.isEmpty(lastReportTime) ? 0L : Long.parseLong(lastReportTime));
                                if (!TextUtils.isEmpty(lastReportTime) && currentTimeMillis <= 3600000) {
                                    ((LastLocationService) this.owner).log.logError("send last location already reported : " + level + ", " + lastReportTime + "(" + currentTimeMillis + ")");
                                    return;
                                }
                                ((LastLocationService) this.owner).sendLastLocation(context, level);
                                // The time is recorded only after sendLastLocation returns, so if
                                // that call throws, the level stays unrecorded and a later
                                // broadcast tries again.
                                PrefUtil.setPreference(context, false, "last_location_time_" + level, String.valueOf(System.currentTimeMillis()));
                                if (level == 1) {
                                    // At 1 percent the receiver removes itself, so no further
                                    // battery broadcasts reach it until registerBatteryReceiver
                                    // runs again.
                                    unregisterBatteryReceiver(context);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        ((LastLocationService) this.owner).log.debug("battery level is not 5% or 1% : " + level + "%, status: " + status);
                        FmmLogger logger = ((LastLocationService) this.owner).log;
                        StringBuilder sb = new StringBuilder("charging? ");
                        if (status != 2) {
                            charging = false;
                        }
                        sb.append(charging);
                        logger.debug(sb.toString());
                        ((LastLocationService) this.owner).log.debug("discharging? " + (status == 3));
                        return;
                    } catch (RuntimeException e5) {
                        ((LastLocationService) this.owner).log.logException(e5);
                    } finally {
                        // Clears busy on every exit from the locked block, including early returns
                        // and exceptions.
                        this.busy = false;
                    }
                }
                return;
            default:
                MainComponent mainComponent = (MainComponent) this.owner;
                mainComponent.ensureStarted();
                String action = intent.getAction();
                mainComponent.getLogger().debugLog.log(action, "NetworkBroadcastReceiver received action");
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                    NetworkState networkState = mainComponent.networkState;
                    MainComponent.checkNotNull(networkState);
                    // Connectivity is read from the component's NetworkState, not from the intent
                    // extras.
                    boolean isConnected = networkState.isConnected();
                    // busy holds the last reported state, so repeated broadcasts with the same
                    // state post nothing; only a change posts a ConnectivityUpdate.
                    if (this.busy != isConnected) {
                        this.busy = isConnected;
                        mainComponent.getExecutor().post(new ConnectivityUpdate(this, isConnected));
                        return;
                    }
                    return;
                }
                // Any action other than a connectivity change is only logged as unknown.
                mainComponent.getLogger().warnLog.log(action, "NetworkBroadcastReceiver received unknown action");
                return;
        }
    }
}
