/*
 * Base for tasks that must first confirm the device can report a location. checkCondition reads
 * the secure location_mode setting and the network state, logs both, and is true only when
 * location is on and some network is connected.
 */
package app.ble;

import task.TaskBase;

import android.content.Context;
import android.provider.Settings;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceUtil;

public abstract class LocationConditionTask extends TaskBase {
    public final DebugLogger logger;
    public final Context context;

    public LocationConditionTask(Context context, String string) {
        this.context = context;
        this.logger = new DebugLogger(string);
    }

    public final boolean checkCondition() {
        DebugLogger logger = this.logger;
        Context context = this.context;
        try {
            boolean satisfied = true;
            boolean locationEnabled = Settings.Secure.getInt(context.getContentResolver(), "location_mode") != 0;
            boolean networkConnected = DeviceUtil.isAnyNetworkConnected(context);
            logger.debug("V2 Task condition : loc option(" + locationEnabled + "), network(" + networkConnected + ")");
            // satisfied stays true, so this returns exactly locationEnabled && networkConnected.
            return (!locationEnabled || !networkConnected) ? false : satisfied;
        } catch (Exception e) {
            logger.logException(e);
            return false;
        }
    }
}
