/*
 * Adds a FindNode and a geolocation to TrackerBaseVO for an external location report. Gson's
 * SerializedName fixes the JSON key as geolocation, even though the accessors are named
 * getGeolocations and setGeolocations. The nested Encryption class holds a list of encObjs
 * strings, also under a fixed key.
 */
package com.samsung.android.fme.common.vo;

import com.google.gson.annotations.SerializedName;

import com.samsung.android.fmm.common.vo.FindNode;

import java.util.List;

public class TrackerExternalLocationReportVO extends TrackerBaseVO {
    private FindNode findNode;
    /**
     * Typed as the package's top-level Geolocation and null until set.
     */
    @SerializedName("geolocation")
    private Geolocation geolocation = null;

    public TrackerExternalLocationReportVO() {
    }

    public FindNode getFindNode() {
        return this.findNode;
    }

    public Geolocation getGeolocations() {
        return this.geolocation;
    }

    public void setFindNode(FindNode findNode) {
        this.findNode = findNode;
    }

    public void setGeolocations(Geolocation geolocation) {
        this.geolocation = geolocation;
    }

    public static class Encryption {
        @SerializedName("encObjs")
        private List<String> encObjs = null;

        public Encryption() {
        }

        public List<String> getEncObjs() {
            return this.encObjs;
        }

        public void setEncObjs(List<String> encObjs) {
            this.encObjs = encObjs;
        }
    }
}
