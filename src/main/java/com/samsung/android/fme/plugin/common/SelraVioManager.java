/*
 * Decides whether a device's location falls inside one of its saved zones, and persists zone data
 * taken from a server response. checkLostDevice passes the zones through validateSelraVio, tests
 * each zone with isWithinZone, and sends analytics event code 1 on entry, then 2 when a zone
 * matches or 3 otherwise. saveSelraVio writes each device record through LbaDbHandler, then
 * Base64-decodes the encoded zone JSON, parses it with parseSelraVio and inserts all zones. Each
 * method catches its own exceptions and returns null or false, or only logs them.
 */
package com.samsung.android.fme.plugin.common;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Base64;

import find.lba.LbaAnalytics;

import com.samsung.android.fme.plugin.LbaDbHandler;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SelraVioManager {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    public static SelraVioManager instance;
    public final FmmLogger logger = new FmmLogger("SelraVioManager");

    public static SelraVioManager getInstance() {
        if (instance == null) {
            instance = new SelraVioManager();
        }
        return instance;
    }

    /**
     * Returns the given trust location if it has zones, otherwise null.
     */
    public final SelraVio validateSelraVio(String validateSelraVio, SelraVio selraVio) {
        try {
            if (selraVio == null || selraVio.getZones() == null) {
                // The string argument appears only here, masked, in the log; an empty but non-null
                // zone list is still returned and left to the caller.
                this.logger.info("Safe places empty : " + LogUtils.maskValue(validateSelraVio));
                return null;
            } else {
                this.logger.debug("getTrustLocations : " + selraVio.getZones().size());
                return selraVio;
            }
        } catch (Exception e) {
            this.logger.logException(e);
            return null;
        }
    }

    // The location's accuracy is added to the zone radius before comparing with the distance.
    public final boolean isWithinZone(Location location, SelraVio.Zone zone) {
        try {
            // Example: radius 100 m with accuracy 30 m gives 130 m, so a fix 120 m from the zone
            // centre counts as inside, while one 140 m away does not.
            float sumOfAccuracy = ((float) zone.radius) + location.getAccuracy();
            Location zoneLocation = new Location("LBA");
            // "lat" is required; longitude comes from "long", else from "lng", and if neither key
            // exists it stays at the Location default of 0.0.
            zoneLocation.setLatitude(Double.parseDouble(zone.location.getString("lat")));
            if (zone.location.has("long")) {
                zoneLocation.setLongitude(Double.parseDouble(zone.location.getString("long")));
            } else if (zone.location.has("lng")) {
                zoneLocation.setLongitude(Double.parseDouble(zone.location.getString("lng")));
            }
            float distanceTo = location.distanceTo(zoneLocation);
            this.logger.info("Location accuracy : " + location.getAccuracy() + " , Distance : " + distanceTo + " , SumOfAccuracy : " + sumOfAccuracy);
            if (sumOfAccuracy >= distanceTo) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // A missing "lat" or a non-numeric coordinate makes this zone count as not matching,
            // and the loop in checkLostDevice moves on to the next zone.
            this.logger.logException(e);
            return false;
        }
    }

    public final boolean checkLostDevice(Context context, String deviceId,
                                   Location location, SelraVio selraVio) {
        try {
            SelraVio validateSelraVio = validateSelraVio(deviceId, selraVio);
            int size = 0;
            // The analytics count uses the raw zone list size, 0 when the list is absent, and
            // event 1 is sent before validation has decided anything.
            if (!(selraVio == null || selraVio.zones == null)) {
                size = selraVio.zones.size();
            }
            String countStr = String.valueOf(size);

            LbaAnalytics.getInstance().sendSafePlaceEvent(deviceId, 1, countStr);

            // Null or empty zones send event 3 and return false without looking at the location.
            if (validateSelraVio == null || validateSelraVio.getZones().isEmpty()) {
                LbaAnalytics.getInstance().sendSafePlaceEvent(deviceId, 3, countStr);
                this.logger.info("Trust locations are empty");
                return false;
            }

            // The first matching zone decides the result, and the remaining zones are not checked.
            for (SelraVio.Zone zone : validateSelraVio.getZones()) {
                if (isWithinZone(location, zone)) {
                    LbaAnalytics.getInstance().sendSafePlaceEvent(deviceId, 2, countStr);
                    this.logger.info("Lost Device in trust location : " + zone.id);
                    return true;
                }
            }
            LbaAnalytics.getInstance().sendSafePlaceEvent(deviceId, 3, countStr);
            return false;
        } catch (Exception e) {
            this.logger.logException(e);
            return false;
        }
    }

    public final SelraVio parseSelraVio(String json) {
        try {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            SelraVio selraVio = new SelraVio();
            // A "zones" array is required, and each entry needs id, title, a location object and
            // an integer radius; one malformed entry makes the whole parse return null through the
            // catch.
            JSONArray jsonArray = new JSONObject(json).getJSONArray("zones");
            for (int i = 0; i < jsonArray.length(); i++) {
                SelraVio.Zone zone = new SelraVio.Zone();
                zone.setId(((JSONObject) jsonArray.get(i)).getString("id"));
                zone.setTitle(((JSONObject) jsonArray.get(i)).getString("title"));
                zone.setLocation(((JSONObject) jsonArray.get(i)).getJSONObject("location"));
                zone.setRadius(((JSONObject) jsonArray.get(i)).getInt("radius"));
                selraVio.addZone(zone);
            }
            return selraVio;
        } catch (Exception e) {
            this.logger.logException(e);
            return null;
        }
    }

    public final void saveSelraVio(SelraVioUpdateResponseVO selraVioUpdateResponseVO, LbaDbHandler lbaDbHandler) {
        try {
            this.logger.info("saveSelraVio : " + selraVioUpdateResponseVO.getEncodedSafeZoneData());
            for (SelraVioUpdateResponseVO.DeviceLbaData deviceLbaData : selraVioUpdateResponseVO.getDeviceLbaData()) {
                long result;
                // Locking on the handler keeps each updateLBAInfo call exclusive with other code
                // that synchronizes on the same object; the bulk insert below runs outside this
                // lock.
                synchronized (lbaDbHandler) {
                    result = lbaDbHandler.updateLBAInfo(lbaDbHandler.convertToInfo(deviceLbaData));
                }
                // A negative result is only logged, and the loop continues with the remaining
                // devices.
                if (result < 0) {
                    this.logger.warn("updateLBAInfo failed");
                }

            }
            if (selraVioUpdateResponseVO.getEncodedSafeZoneData() != null) {
                // The payload is Base64 text of UTF-8 JSON in the shape parseSelraVio expects.
                SelraVio parseSelraVio = parseSelraVio(
                        new String(Base64.decode(selraVioUpdateResponseVO.getEncodedSafeZoneData(), Base64.NO_WRAP),
                                StandardCharsets.UTF_8));
                // If parsing fails, parseSelraVio returns null, so this call throws, and the catch
                // then skips the insert.
                this.logger.info("selraVio : " + parseSelraVio.toString());
                lbaDbHandler.insertAllLBALocation(parseSelraVio);
            }
        } catch (Exception e) {
            this.logger.logException(e);
        }
    }
}
