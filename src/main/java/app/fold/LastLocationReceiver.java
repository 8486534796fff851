/*
 * Handles broadcasts for LastLocationService in one of two modes fixed at construction. In mode 0
 * a shutdown broadcast makes it read the last known location and, if that fix is at most an hour
 * old, send it as a LastLoc JSON message through FmmBackupManager. It then waits up to three
 * seconds on LastLocationService.LOCK. In any other mode it asks the service's location helper to
 * register the battery receiver. Both modes stop the service when the send_last_location system
 * setting is 0, and the other mode also stops it when no account is present.
 */
package app.fold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.text.TextUtils;

import account.AccountManager2;
import findmy.ble.CommandNames;
import location.LocationProvider;

import com.samsung.android.fme.plugin.FmmBackupManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.operation.mobile.LastLocationService;

import org.json.JSONObject;

public final class LastLocationReceiver extends BroadcastReceiver {
    // 0: reports the last location on power off, otherwise: registers the battery receiver
    public final int mode;
    /**
     * Owning service, which supplies the logger, the destroyed flag, the location helper and
     * stopSelf.
     */
    public final LastLocationService service;

    public LastLocationReceiver(final LastLocationService component, final int mode) {
        this.mode = mode;
        this.service = component;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    this.service.log.logError("Intent is null");
                    return;
                }
                // The setting is read on every broadcast with a default of 0, so a device that
                // never wrote it counts as off and the service is stopped.
                if (Settings.System.getInt(this.service.getApplicationContext().getContentResolver(), "send_last_location", 0) == 0) {
                    this.service.stopSelf();
                    return;
                } else if (!this.service.destroyed && intent.getAction().equalsIgnoreCase("android.intent.action.ACTION_SHUTDOWN")) {
                    // Reached only for a shutdown action, matched case-insensitively, while the
                    // service is not destroyed; any other action falls to the final else and is
                    // ignored.
                    final LastLocationService component = this.service;
                    component.log.info("action: handlePowerOffLocationReport");
                    Location lastLocation = new LocationProvider(false).getLastKnownLocation(context);
                    component.log.info("getLastKnownLocation : " + lastLocation);
                    if (lastLocation != null) {
                        long timeGap = System.currentTimeMillis() - lastLocation.getTime();
                        component.log.info("send location time gap : " + timeGap);
                        // Only a fix from the last hour is sent: a gap of 1800000 (30 minutes)
                        // passes, while 3600001 does not. A negative gap means the fix time is
                        // ahead of the clock, and that fix is dropped too.
                        if (timeGap < 0 || timeGap > 3600000) {
                            return;
                        }
                        JSONObject message = new JSONObject();
                        JSONObject locationData = new JSONObject();
                        String messageJson = null;
                        try {
                            message.put("operation", "LastLoc");
                            locationData.put("locationType", "last");
                            locationData.put("latitude", lastLocation.getLatitude());
                            locationData.put("longitude", lastLocation.getLongitude());
                            locationData.put("horizontalUncertainty", lastLocation.getAccuracy());
                            // Both uncertainty fields take the same getAccuracy value.
                            locationData.put("verticalUncertainty", lastLocation.getAccuracy());
                            message.put("data", locationData);
                            messageJson = message.toString();
                        } catch (Exception e4) {
                            component.log.logException(e4);
                        }
                        // If building the JSON threw, messageJson is still null at this point and
                        // is passed on as null.
                        new FmmBackupManager(context, AccountManager2.getInstance(context)).sendAlertResultDefault(messageJson, CommandNames.typeName(3));
                        Object lock = LastLocationService.LOCK;
                        synchronized (lock) {
                            try {
                                // Blocks this receiver for up to 3000 ms on the shared LOCK, or
                                // less if notify is called on that object. The wait cannot begin
                                // while the battery handler in StateChangeReceiver holds the same
                                // lock.
                                lock.wait(3000L);
                            } catch (InterruptedException e5) {
                                component.log.logException(e5);
                            }
                        }
                        return;
                    }
                    component.log.info("send last location is empty.");
                    return;
                } else {
                    return;
                }
            default:
                LastLocationService component2 = this.service;
                component2.log.debug("Intent :" + intent.getAction());
                // In this mode the battery receiver is registered only when an account is present
                // and the setting is on; otherwise the service stops itself.
                if (DeviceUtil.hasSamsungAccount(context) && Settings.System.getInt(context.getContentResolver(), "send_last_location", 0) != 0) {
                    component2.locationHelper.registerBatteryReceiver(context);
                    return;
                } else {
                    component2.stopSelf();
                    return;
                }
        }
    }
}
