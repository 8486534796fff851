/*
 * Base Runnable for one location fetch. The constructor picks a fused or plain provider, and run
 * checks doze state, holds a wake lock, optionally overrides the location mode, then asks the
 * provider for a location with options taken from overridable hooks. Subclasses supply the
 * listener and name and may change priority, accuracy, test mode, preparation and the three flags.
 * When doze blocks the task, the listener gets a null result instead; exceptions are logged, not
 * thrown.
 */
package app.location.task;

import android.content.Context;
import android.text.TextUtils;

import account.AccountUtil;

import app.env.EnvUtil;
import app.location.FusedLocationCallback;
import app.location.FusedLocationProvider;
import app.location.LocationListener;
import app.location.LocationListenerAdapter;
import app.location.LocationOptions;
import app.location.LocationProvider;
import app.location.LocationProvider2;
import app.selravio.LocationCallback;

import com.samsung.android.fmm.common.security.OfflinePolicyManager;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.WakeLockUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FindTask implements Runnable {
    public static final FmmLogger logger = new FmmLogger("FindTask");
    public final Context context;
    public final LocationProvider2 locator;

    public FindTask(Context context2) {
        LocationProvider2 locationProvider2;
        this.context = context2;
        FmmLogger accountLogger = AccountUtil.LOGGER;
        // Use the fused provider when it is allowed and available, else the plain one
        if (!EnvUtil.isFusedLocationRestricted() && DeviceUtil.supportsFusedLocation(context2)) {
            FusedLocationProvider fusedLocationProvider = new FusedLocationProvider(context2, FusedLocationProvider.logger2);
            locationProvider2 = fusedLocationProvider;
            fusedLocationProvider.locations = new CopyOnWriteArrayList<>();
            fusedLocationProvider.locationCallback = new FusedLocationCallback(fusedLocationProvider);
            fusedLocationProvider.skipNext = true;
        } else {
            LocationProvider locationProvider = new LocationProvider(context2, LocationProvider.LOG);
            locationProvider2 = locationProvider;
            locationProvider.locationCallback = new LocationListenerAdapter(0, locationProvider2);
        }
        this.locator = locationProvider2;
    }

    /**
     * True only when the preference equals Y, ignoring case; an empty or missing value gives
     * false.
     */
    public boolean isTestLocation() {
        String string = PrefUtil.getString(this.context, "of_prop_dvc_loc_test", false);
        return !TextUtils.isEmpty(string) && string.equalsIgnoreCase("Y");
    }

    /**
     * The backup is keyed by this task's hashCode, and run restores with the same key, so that
     * value must stay the same for the task's whole run.
     */
    public final void checkLocationOption() {
        FmmLogger fmmLogger = logger;
        try {
            fmmLogger.info("checkLocationOption : " + isLocationTaskAllowed() + " , " + needsLocationOption());
            if (needsLocationOption()) {
                FindOptionManager.getInstance(this.context).backupLocationMode(hashCode());
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }

    /**
     * Default passed to the provider as maxAccuracy; subclasses may return a limit such as 200.
     */
    public float getAccuracy() {
        return -1.0f;
    }

    public abstract LocationListener getRequest(Context context2);

    public abstract String getName();

    public int getPriority() {
        return 3;
    }

    public void prepare() {
    }

    /**
     * By default doze release is on only for LbaLocationRequest, and the location-mode override
     * and allowed flag only for LastLocationRequest.
     */
    public boolean needsDozeRelease() {
        return this instanceof LbaLocationRequest;
    }

    public boolean needsLocationOption() {
        return this instanceof LastLocationRequest;
    }

    public boolean isLocationTaskAllowed() {
        return this instanceof LastLocationRequest;
    }

    public void onStart() {
    }

    @Override
    public final void run() {
        FmmLogger fmmLogger = logger;
        try {
            fmmLogger.info("Run : ".concat(getName()));
            onStart();
            // The doze check comes first so that a blocked task neither takes the wake lock nor
            // touches the location mode.
            if (checkDozeMode2()) {
                // Taken with timeout 1000 under the tag FindTask and released by that same tag
                // after the fetch and restore.
                WakeLockUtil.acquireWakeLock(this.context, true, "FindTask", 1000);
                checkLocationOption();
                int priority = getPriority();
                boolean isTestLocation = isTestLocation();
                prepare();
                OfflinePolicyManager.getInstance().getPolicy(this.context).getFindNode().getConfiguration().getAllowedNlpGap();
                float accuracy = getAccuracy();
                LocationCallback locationCallback = new LocationCallback(this, 2);
                LocationOptions locationOptions = new LocationOptions();
                locationOptions.priority = priority;
                locationOptions.maxAccuracy = accuracy;
                locationOptions.testLocation = isTestLocation;
                this.locator.fetchLocation(locationCallback, locationOptions);
                try {
                    // needsLocationOption is asked again here, so the restore pairs with the
                    // earlier backup only if its answer has not changed in between.
                    if (needsLocationOption()) {
                        FindOptionManager.getInstance(this.context).restoreLocationMode(hashCode());
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                WakeLockUtil.releaseWakeLock("FindTask");
            } else {
                // Blocked by doze: the listener receives a null location with false instead of a
                // fetch.
                getRequest(this.context).onLocationResult(null, false);
            }
        } catch (Exception e2) {
            fmmLogger.logException(e2);
        }
    }

    /**
     * Returns true to proceed: always when doze release is needed, after asking to leave doze for
     * 2000, otherwise only when the device is not idle; an exception also counts as proceed.
     */
    public final boolean checkDozeMode2() {
        FmmLogger fmmLogger = logger;
        try {
            fmmLogger.info("checkDozeMode(needDozeRelease Flag) : " + needsDozeRelease());
            if (needsDozeRelease()) {
                WakeLockUtil.exitDozeMode(this.context, "FindMyMobile", 2000);
                return true;
            } else if (!DeviceUtil.isDeviceIdleMode2(this.context)) {
                return true;
            } else {
                fmmLogger.info("Doze mode on skip location task");
                return false;
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
            return true;
        }
    }
}
