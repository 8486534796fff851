package com.samsung.android.fme.plugin.common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The trusted locations (safe places) of a device for the left-behind alert. zones stays null
 * until a zone is added or a list is set.
 */
public final class SelraVio {
    public List<Zone> zones;

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }

    public void addZone(Zone zone) {
        if (zones == null) {
            zones = new ArrayList<>();
        }
        zones.add(zone);
    }

    @Override
    public String toString() {
        return "{zones=" + zones + "}";
    }

    /**
     * One trusted location: a center ({"lat", "long" or "lng"}) and a radius in meters.
     */
    public static final class Zone {
        public String id;
        public String title;
        public JSONObject location;
        public int radius;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public JSONObject getLocation() {
            return location;
        }

        public void setLocation(JSONObject location) {
            this.location = location;
        }

        public int getRadius() {
            return radius;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        @Override
        public String toString() {
            return "{id=" + id + ", radius=" + radius + "}";
        }
    }
}
