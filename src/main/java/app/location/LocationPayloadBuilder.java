package app.location;

import android.content.Context;
import android.location.Location;

import com.samsung.android.fmm.common.util.WifiUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Builds the location object the server receives with a located operation: coordinates, the
 * accuracy as both uncertainties, the fix time (UTC, yyyyMMddHHmmss), whether offline finding is
 * supported, and the Wi-Fi information. Two helpers of merged library code sit beside it.
 */
public abstract class LocationPayloadBuilder {
    public static JSONObject buildPayload(Context context, Location location, boolean supportOfflineFind) throws Exception {
        JSONObject payload = new JSONObject();
        payload.put("latitude", location.getLatitude());
        payload.put("longitude", location.getLongitude());
        payload.put("horizontalUncertainty", (double) location.getAccuracy());
        payload.put("verticalUncertainty", (double) location.getAccuracy());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        payload.put("gpsUtcDt", format.format(Long.valueOf(location.getTime())));
        payload.put("supportOfflineFind", supportOfflineFind);
        WifiUtil.addWifiInfo(context, payload);
        return payload;
    }

    // ----- helpers of library code merged into this class -----

    /** A task already completed with value. */
    public static tasks.CompletionResult fromResult(Object value) {
        tasks.CompletionResult result = new tasks.CompletionResult();
        result.setResult(value);
        return result;
    }

    /** The class of that name from loader, or null when it cannot be loaded. */
    public static Class loadClassOrNull(ClassLoader loader, String name) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
