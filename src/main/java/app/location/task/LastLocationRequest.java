/*
 * FindTask whose listener is a public field filled in after construction, and which asks for doze
 * release only at low battery.
 */
package app.location.task;

import android.content.Context;

import app.location.LocationListener;

import com.samsung.android.fmm.common.util.DeviceUtil;

public final class LastLocationRequest extends FindTask {

    /**
     * Null until assigned; getRequest returns it as is, so it can return null.
     */
    public LocationListener listener;

    public LastLocationRequest(Context context) {
        super(context);
    }

    @Override
    public LocationListener getRequest(Context context) {
        return listener;
    }

    @Override
    public String getName() {
        return "LastLocationRequest";
    }

    @Override
    public boolean needsDozeRelease() {
        boolean isDevCheck = false;
        int batteryLevel = DeviceUtil.getBatteryLevel(context);
        logger.info("If batteryLevel is less than 5%, turn off the dose mode. ");
        // True only for a reported level below 3: for example 2 gives true and 3 gives false.
        isDevCheck = batteryLevel < 3;
        return isDevCheck;
    }
}
