package location.offline;

import app.policy.PolicyClientBase;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.MathUtils;

import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.vo.CFDevice;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Conditions for offline finding scans:
 *
 * <ul>
 *   <li>{@link #canScan}        -- AirplaneMode/Doze/Location/Battery/Emergency checks</li>
 *   <li>{@link #removeStaleDevices} -- time-validation filter against freshly obtained {@link Location}</li>
 * </ul>
 */
public abstract class ElveVioConditions {

    public static final DebugLogger LOG = new DebugLogger("ElveVioConditionChecker");

    /**
     * Check the device state before starting a scan:
     * AirplaneMode / Doze / Location / Battery level / EmergencyMode.
     *
     * @param context caller context (uses applicationContext internally)
     * @return true if a scan may start, false otherwise
     */
    public static boolean canScan(Context context) {
        DebugLogger LOG = ElveVioConditions.LOG;
        try {
            // Only the airplane and doze checks use the application context. The later checks use
            // the caller's context.
            Context application = context.getApplicationContext();

            if (DeviceUtil.isAirplaneModeOn(application)) {
                LOG.debug("can't start scan : airplane mode on");
                return false;
            }
            if (DeviceUtil.isDeviceIdleMode2(application)) {
                LOG.debug("can't start scan : doze mode on");
                return false;
            }

            // Check Location option status, Settings
            {
                // getInt without a default throws when the setting is missing. The catch below
                // then turns that into false.
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                if (Settings.Secure.LOCATION_MODE_OFF == locationMode) {
                    LOG.debug("Location option status is off");
                    return false;
                }
            }
            // check battery status
            {
                boolean needLowPowerMode = false;

                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering a null receiver only returns the sticky battery intent and registers
                // nothing.
                Intent battery = context.registerReceiver(null, filter);

                // With no battery intent the level stays at 0%, so the scan is refused.
                float batteryPct = 0;
                if (battery != null) {
                    int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                    // For example, level 45 with scale 100 gives 0.45, which becomes 45 below.
                    batteryPct = level / (float) scale;
                }

                int currentBatteryLevel = (int) (100F * batteryPct);    // 매개변수가 float형이여서 형 변환 추가. 소숫점이 무조건 -됨
                // 5% or less blocks the scan. A reading of 5.9% truncates to 5 and is also
                // blocked.
                if (currentBatteryLevel <= 5) {
                    LOG.debug("Battery level is low");
                    needLowPowerMode = true;
                }
                if (needLowPowerMode) {
                    LOG.debug("Battery level is low");
                    return false;
                }
            }

            // check emergency mode
            {
                if (SemEmergencyManager.isEmergencyMode(context)) {
                    LOG.debug("Device in Emergency Mode");
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // Any failure in the checks, including a missing setting, ends in false, so no scan
            // starts.
            LOG.logException(e);
        }
        return false;
    }

    /**
     * Apply a time-validation filter against the freshly obtained location.
     * Sets the location fields (lat/lon/acc) and {@code locTime/saveTime} of
     * every device from {@code loc}, then drops devices that were scanned more
     * than 10 s (GPS/fused or unknown provider) or 20 s (other providers)
     * before now, or not before now.
     *
     * @param context       caller context, used when reporting dropped devices
     * @param loc           freshly obtained location (non-null)
     * @param resultDevices scan results; modified in place (invalid entries removed)
     */
    public static void removeStaleDevices(Context context,
                                           Location loc,
                                           ArrayList<CFDevice> resultDevices) {
        // An empty or null list returns before loc is touched. Otherwise loc must be non-null.
        if (resultDevices == null || resultDevices.isEmpty()) return;

        // One timestamp serves every device, so each device gets the same saveTime and is judged
        // against the same "now".
        final long saveT = System.currentTimeMillis();
        for (Iterator<CFDevice> iter = resultDevices.iterator(); iter.hasNext(); ) {
            CFDevice curDevice = iter.next();

            // These fields are set before the age check, so dropped devices also carry the
            // location when they are reported.
            curDevice.setLocTime(loc.getTime());
            curDevice.setSaveTime(saveT);
            curDevice.setLatitude(loc.getLatitude());
            curDevice.setLongitude(loc.getLongitude());
            curDevice.setAccuracy(loc.getAccuracy());

            // For example, a device scanned 12 s ago gives a diff of 12000, which exceeds the
            // 10000 ms GPS/fused limit.
            float diff = MathUtils.abs(saveT - curDevice.getScannedTime());

            long wakelock_time_out = 10000;    // Default for GPS and FUSED.
            long network_wakelock_time_out = 20000;    // Default for NETWORK.

            {    // NOTE location provider type

                // A null provider keeps the 10 s limit. The match is by substring, so any provider
                // name containing the GPS or fused name counts.
                if (loc.getProvider() != null) {
                    if (!loc.getProvider().contains(LocationManager.GPS_PROVIDER) &&
                        !loc.getProvider().contains(LocationManager.FUSED_PROVIDER)) {
                        wakelock_time_out = network_wakelock_time_out;
                    }
                }
            }

            // A scan time equal to or later than saveT is also dropped, not only old ones.
            if (diff > wakelock_time_out ||
                curDevice.getScannedTime() >= saveT) {
                LOG.warn("REMOVE : too old scanned device : " +
                         diff + " ms, / rule: " +
                         wakelock_time_out + " ms" +
                         curDevice);
                // Removing through the iterator keeps the loop valid while the list shrinks.
                iter.remove();
                curDevice.setType("Dropped-By-Timeout");
                PolicyClientBase.sendDeviceHistory(context, curDevice);
            } else {
                LOG.engDebug("valid time between scan and location(ms): " + (saveT - curDevice.getScannedTime()));
            }
        }
    }
}
