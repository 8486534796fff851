/*
 * One FindTask class whose type field selects its name and behavior: 0 to 7 map to named requests,
 * and any other value maps to the tag location task, whose listener must be a
 * GeofenceLocationCallback. Overrides change test-location use, the accuracy limit and the three
 * flags per type, falling back to FindTask's defaults. It also offers a static helper that builds
 * a location JSON with Wi-Fi data added.
 */
package app.location.task;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import account.AccountUtil;

import app.location.LocationListener;
import tag.GeofenceLocationCallback;

import com.samsung.android.fmm.common.util.PrefUtil;
import com.samsung.android.fmm.common.util.WifiUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public final class TypedLocationRequest extends FindTask {
    public final int type;
    public LocationListener request;

    /**
     * This constructor leaves request null until something assigns it.
     */
    public TypedLocationRequest(Context context, int type) {
        super(context);
        this.type = type;
    }

    public TypedLocationRequest(Context context, LocationListener locationCallback, int type) {
        super(context);
        this.type = type;
        this.request = locationCallback;
    }

    /**
     * Both uncertainty fields take the horizontal accuracy, and the time is formatted in GMT, so a
     * fix at epoch 0 gives 19700101000000. Any failure is printed and returns null, not an empty
     * object.
     */
    public static JSONObject buildLocationJson(Context context, Location location) {
        JSONObject locationJson = new JSONObject();
        try {
            locationJson.put("latitude", location.getLatitude());
            locationJson.put("longitude", location.getLongitude());
            locationJson.put("horizontalUncertainty", location.getAccuracy());
            locationJson.put("verticalUncertainty", location.getAccuracy());
            // A new formatter is made per call; SimpleDateFormat is not thread-safe, so sharing
            // one would need locking.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            locationJson.put("gpsUtcDt", simpleDateFormat.format(Long.valueOf(location.getTime())));
            String string = PrefUtil.getString(context, "ACC_MCC", false);
            locationJson.put("supportOfflineFind", AccountUtil.isElveVioSupported(context, string));
            WifiUtil.addWifiInfo(context, locationJson);
            return locationJson;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean isTestLocation() {
        // Types 0 and 1 never use test locations; every other type reads the preference.
        switch (this.type) {
            case 0:
                return false;
            case 1:
                return false;
            default:
                return super.isTestLocation();
        }
    }

    @Override
    public float getAccuracy() {
        // Types 5 and 8 ask for a 200 limit; other types, including 9 and above, pass -1.
        switch (this.type) {
            case 5:
                return 200.0f;
            case 8:
                return 200.0f;
            default:
                return super.getAccuracy();
        }
    }

    /**
     * Types 0 to 7 return the listener as it is. Other types cast it to GeofenceLocationCallback (the tag geofence request), so a
     * listener of another class throws ClassCastException.
     */
    @Override
    public final LocationListener getRequest(Context context) {
        switch (this.type) {
            case 0:
                return this.request;
            case 1:
                return this.request;
            case 2:
                return this.request;
            case 3:
                return this.request;
            case 4:
                return this.request;
            case 5:
                return this.request;
            case 6:
                return this.request;
            case 7:
                return this.request;
            default:
                return (GeofenceLocationCallback) this.request;
        }
    }

    @Override
    public final String getName() {
        // Any type outside 0 to 7, negative ones included, is named TagLocationTask.
        switch (this.type) {
            case 0:
                return "WearableLocRequest";
            case 1:
                return "LBASPRecommendRequest";
            case 2:
                return "OfflineFindRequest";
            case 3:
                return "RingNearByRequest";
            case 4:
                return "TagFindRequest";
            case 5:
                return "TagOnDemandRequest";
            case 6:
                return "TrackMyMobileRequest";
            case 7:
                return "UtaLocRequest";
            default:
                return "TagLocationTask";
        }
    }

    @Override
    public void prepare() {
        switch (this.type) {
            case 7:
                String mcc = AccountUtil.getMcc(this.context);
                if (!TextUtils.isEmpty(mcc) && mcc.equalsIgnoreCase("450")) {
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public boolean needsDozeRelease() {
        // Doze release is forced for types 5, 7 and 8; other types use FindTask's check.
        switch (this.type) {
            case 5:
                return true;
            case 7:
                return true;
            case 8:
                return true;
            default:
                return super.needsDozeRelease();
        }
    }

    @Override
    public boolean needsLocationOption() {
        // Only type 5 forces the location-mode override, so a type 5 run backs up and restores the
        // mode around its fetch; other types use FindTask's check.
        switch (this.type) {
            case 5:
                return true;
            default:
                return super.needsLocationOption();
        }
    }

    @Override
    public boolean isLocationTaskAllowed() {
        // Type 5 therefore runs as TagOnDemandRequest with accuracy 200 and doze release, mode
        // override and allowed flag all on.
        switch (this.type) {
            case 5:
                return true;
            default:
                return super.isLocationTaskAllowed();
        }
    }
}
