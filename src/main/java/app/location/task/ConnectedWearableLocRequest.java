/*
 * A FindTask whose listener is a public field and whose requested flag, once set by
 * handleMemberRequest, turns off doze release, the location-mode override and the allowed flag
 * together. It never uses the test-location preference. It also offers a static helper that wraps
 * a location into a JSON payload.
 */
package app.location.task;

import android.content.Context;
import android.location.Location;

import app.location.LocationListener;
import app.location.LocationPayloadBuilder;

import account.AccountUtil;

import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

import org.json.JSONObject;

public final class ConnectedWearableLocRequest extends FindTask {
    public LocationListener request;
    public boolean requested;

    /**
     * Any failure, including one while reading the MCC preference, is logged and yields an empty
     * JSONObject.
     */
    public static JSONObject buildLocationJson(Context context, Location location) {
        try {
            String string = PrefUtil.getString(context, "ACC_MCC", false);
            return LocationPayloadBuilder.buildPayload(context, location, AccountUtil.isElveVioSupported(context, string));
        } catch (Exception e) {
            logger.logException(e);
            return new JSONObject();
        }
    }

    @Override
    public final boolean isTestLocation() {
        return false;
    }

    @Override
    public final LocationListener getRequest(Context context) {
        return this.request;
    }

    @Override
    public final String getName() {
        return "ConnectedWearableLocRequest";
    }

    @Override
    public final boolean needsDozeRelease() {
        return !this.requested;
    }

    @Override
    public final boolean needsLocationOption() {
        return !this.requested;
    }

    @Override
    public final boolean isLocationTaskAllowed() {
        return !this.requested;
    }

    public final void handleMemberRequest(JSONObject jSONObject) {
        FmmLogger fmmLogger = logger;
        try {
            // The flag is set only when AccountUtil reports a mismatch; if requesterId is missing,
            // getString throws, the exception is logged and the flag stays unchanged.
            if (AccountUtil.isRequesterMismatch(this.context, jSONObject)) {
                fmmLogger.info("Member's request : " + jSONObject.getString("requesterId"));
                this.requested = true;
            }
        } catch (Exception e) {
            fmmLogger.logException(e);
        }
    }

    public ConnectedWearableLocRequest(Context context) {
        super(context);
    }
}
