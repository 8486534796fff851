/*
 * Keeps the most recent location handed to the service and packs it, with a battery level, into a
 * JSON alert sent through LawmoUtil.requestFmmAlert. onStartCommand stores a copy of the location
 * from "update_location" intents, but only while DeviceUtil.hasSamsungAccount is true and the
 * send_last_location system setting is nonzero; otherwise the service stops itself. onCreate
 * registers the shutdown and low-battery receivers, and also locationHelper's battery receiver if
 * the battery is already low and discharging. onDestroy unregisters them while holding LOCK.
 */
package com.samsung.android.fmm.operation.mobile;

import app.fold.LastLocationReceiver;
import app.fold.StateChangeReceiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.samsung.android.fmm.common.util.AndroidUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LawmoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LastLocationService extends Service {
    /**
     * Shared static monitor; in this class onDestroy holds it while removing receivers.
     */
    public static final Object LOCK = new Object();

    /**
     * Null until an "update_location" intent carries a location; sendLastLocation then reports
     * sentinel values.
     */
    public Location lastLocation;

    public final FmmLogger log = new FmmLogger("LastLocationService");
    /**
     * Set to true at the start of onDestroy, before LOCK is taken.
     */
    public boolean destroyed = false;

    public final StateChangeReceiver locationHelper = new StateChangeReceiver(this);

    public final LastLocationReceiver shutdownReceiver = new LastLocationReceiver(this, 0);

    public final LastLocationReceiver batteryLowReceiver = new LastLocationReceiver(this, 1);

    public final void sendLastLocation(Context context, int batteryLevel) {
        log.debug("request last location to FmmService");
        Bundle extra = new Bundle();
        JSONObject json = new JSONObject();
        try {
            json.put("batteryLevel", batteryLevel);
            // With no stored location, latitude, longitude and accuracy are sent as -1.0 and the
            // provider as an empty string. Otherwise the values come from lastLocation.
            json.put("prevLat", lastLocation != null ? lastLocation.getLatitude() : -1.0d);
            json.put("prevLon", lastLocation != null ? lastLocation.getLongitude() : -1.0d);
            json.put("prevAcc", lastLocation != null ? lastLocation.getAccuracy() : -1.0d);
            json.put("prevSrc", lastLocation != null ? lastLocation.getProvider() : "");
        } catch (JSONException e) {
            log.logException(e);
        }
        extra.putString("alert", json.toString());
        LawmoUtil.requestFmmAlert(3, context, extra);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        log.info("Last Location onCreate.");
        // On an unsupported device no receiver is registered, so a later onDestroy has nothing to
        // unregister.
        if (!AndroidUtil.isFmmSupported(getApplicationContext())) {
            log.warn("This device doesn't support FMM, so DSMLastLocation will be finished.");
            stopSelf();
            return;
        }
        log.debug("setShutdownReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_SHUTDOWN");
        getApplicationContext().registerReceiver(this.shutdownReceiver, filter);
        try {
            log.debug("setBatteryLowReceiver");
            // A failure here is logged, and the battery check below still runs.
            getApplicationContext().registerReceiver(this.batteryLowReceiver, new IntentFilter("android.intent.action.BATTERY_LOW"));
        } catch (Exception e) {
            log.logErrorWithException("Receiver register fail : ", e);
        }
        try {
            BatteryManager bm = (BatteryManager) getSystemService("batterymanager");
            // 4 = BatteryManager.BATTERY_PROPERTY_CAPACITY (remaining charge in percent)
            int criticalLevel = bm.getIntProperty(4);
            // Registers only for a discharging battery at 2 to 15 percent: 10 percent while
            // unplugged registers, while 1 or 16 percent does not.
            if (!bm.isCharging() && criticalLevel < 16 && criticalLevel > 1) {
                this.locationHelper.registerBatteryReceiver(getApplicationContext());
            }
        } catch (Exception e2) {
            log.logException(e2);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        log.info("LastLocationService destroy.");
        this.destroyed = true;
        synchronized (LOCK) {
            Context context = getApplicationContext();
            FmmLogger fmmLogger = this.log;
            try {
                fmmLogger.debug("removeAllReceiver.");
                // unregisterReceiver throws IllegalArgumentException for a receiver that was never
                // registered, for example after onCreate returned early. All three calls share one
                // try, so that exception skips the calls after it and is logged.
                context.unregisterReceiver(this.batteryLowReceiver);
                this.locationHelper.unregisterBatteryReceiver(context);
                context.unregisterReceiver(this.shutdownReceiver);
            } catch (Exception e) {
                fmmLogger.logErrorWithException("Receiver register fail", e);
            }
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what the system delivers when it restarts a sticky service. Returning
        // START_NOT_STICKY (2) here stops it from being restarted again.
        if (intent == null) {
            return 2;
        }
        super.onStartCommand(intent, flags, startId);
        this.log.debug("onStartCommand");
        try {
            // A missing setting reads as 0, so the service stops unless the setting was explicitly
            // turned on.
            if (!DeviceUtil.hasSamsungAccount(getApplicationContext()) || Settings.System.getInt(getApplicationContext().getContentResolver(), "send_last_location", 0) == 0) {
                stopSelf();
                return 2;
            }
            this.log.debug("action : " + intent.getAction());
            if ("update_location".equalsIgnoreCase(intent.getAction())) {
                Location loc = (Location) intent.getParcelableExtra("location");
                if (loc != null) {
                    // Copied with the Location copy constructor, so the stored value does not
                    // share state with the parcelled extra.
                    this.lastLocation = new Location(loc);
                    this.log.debug("Set previous loc : " + this.lastLocation.getProvider() + " , " + this.lastLocation.getAccuracy());
                }
            }
        } catch (Exception e) {
            this.log.logException(e);
        }
        // Returns START_STICKY (1) even after a caught exception, so the system may recreate the
        // service.
        return 1;
    }
}
