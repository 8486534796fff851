/*
 * Collects data for one device: its id, a FindNode, a policy, a secret key, a reported flag and a
 * list of nested Geolocation samples, and it is Serializable. Samples are either appended with
 * addGeolocation or replaced as a whole with setGeolocations. The nested Geolocation stores
 * coordinates, accuracy and GPS details as strings, plus a timeline label that setTimeLineType
 * derives from an int code.
 */
package com.samsung.android.fme.common.vo;

import com.samsung.android.fmm.common.vo.FindNode;
import com.samsung.android.fmm.common.vo.PolicyVO;

import java.io.Serializable;
import java.util.ArrayList;

public class HelperLocationVO implements Serializable {
    private String deviceId;
    private FindNode findNode;
    /**
     * Elements are the nested HelperLocationVO.Geolocation, which shadows the package's top-level
     * Geolocation inside this class.
     */
    private ArrayList<Geolocation> geolocations;
    private boolean isReported;
    private PolicyVO policy;
    private String secretKey;


    public HelperLocationVO() {
        // Starts as an empty list so addGeolocation works on a new instance without first calling
        // a setter.
        this.geolocations = new ArrayList();
    }

    /**
     * Appends to whatever list is current; after setGeolocations(null) the append throws
     * NullPointerException.
     */
    public void addGeolocation(Geolocation geolocation) {
        this.geolocations.add(geolocation);
    }

    public String getDeviceId() {
        return this.deviceId;
    }



    public FindNode getFindNode() {
        return this.findNode;
    }



    public ArrayList<Geolocation> getGeolocations() {
        return this.geolocations;
    }

    public PolicyVO getPolicy() {
        return this.policy;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public boolean isReported() {
        return this.isReported;
    }


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }



    public void setFindNode(FindNode findNode) {
        this.findNode = findNode;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show here.
     */
    public void setGeolocations(ArrayList<Geolocation> geolocations) {
        this.geolocations = geolocations;
    }

    public void setPolicy(PolicyVO policy) {
        this.policy = policy;
    }

    public void setReported(boolean reported) {
        this.isReported = reported;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Serializable so it can be serialized along with the enclosing list; all fields are strings
     * that stay null until set.
     */
    public static class Geolocation implements Serializable {
        private String accuracy;
        private String gpsFlag;
        private String gpsUtcDt;
        private String latitude;
        private String longitude;
        private String method;
        private String timeline;

        public String getAccuracy() {
            return accuracy;
        }

        public String getGpsFlag() {
            return gpsFlag;
        }

        public String getGpsUtcDt() {
            return gpsUtcDt;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getMethod() {
            return method;
        }

        public String getTimeline() {
            return timeline;
        }

        public void setAccuracy(final String accuracy) {
            this.accuracy = accuracy;
        }

        public void setGpsFlag(final String gpsFlag) {
            this.gpsFlag = gpsFlag;
        }

        public void setGpsUtcDt(final String gpsUtcDt) {
            this.gpsUtcDt = gpsUtcDt;
        }

        public void setLatitude(final String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(final String longitude) {
            this.longitude = longitude;
        }

        public void setMethod(final String method) {
            this.method = method;
        }

        /**
         * Maps 0 to WeekdaysDay, 1 to WeekdaysNight, 2 to WeekendDay and 3 to WeekendNight; any
         * other value, such as -1 or 4, also gives WeekdaysDay. The label goes through
         * setTimeline, so getTimeline returns the string, not the code.
         */
        public void setTimeLineType(final int type) {
            String timeline;
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        if (type != 3) {
                            timeline = "WeekdaysDay";
                        } else {
                            timeline = "WeekendNight";
                        }
                    } else {
                        timeline = "WeekendDay";
                    }
                } else {
                    timeline = "WeekdaysNight";
                }
            } else {
                timeline = "WeekdaysDay";
            }

            this.setTimeline(timeline);
        }

        public void setTimeline(final String timeline) {
            this.timeline = timeline;
        }
    }
}
