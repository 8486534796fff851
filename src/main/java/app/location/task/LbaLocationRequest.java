/*
 * FindTask holding a fixed listener that, when started in device idle mode, also starts a service
 * in the same app.
 */
package app.location.task;

import android.content.Context;
import android.content.Intent;

import app.location.LocationListener;

import com.samsung.android.fmm.common.util.DeviceUtil;

public final class LbaLocationRequest extends FindTask {

    public final LocationListener listener;

    public LbaLocationRequest(Context context, LocationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public LocationListener getRequest(Context context) {
        return listener;
    }

    @Override
    public String getName() {
        return "LBALocationRequest";
    }

    @Override
    public void onStart() {
        // When DeviceUtil.isDeviceIdleMode2 is false, onStart does nothing.
        if (DeviceUtil.isDeviceIdleMode2(context))
            startLbaNotification(context);
    }

    private void startLbaNotification(Context context) {
        String cscMode = "lbaNotification";
        Intent ntcIntent = new Intent(cscMode);
        // The app's own package name plus a fixed class name make the intent explicit, so only
        // that service receives the lbaNotification action.
        ntcIntent.setClassName(context.getPackageName(),
                "com.samsung.android.fme.plugin.FmeSupportFindingService");
        context.startService(ntcIntent);
    }

}
