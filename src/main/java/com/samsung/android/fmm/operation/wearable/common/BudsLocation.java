/*
 * Holds a location reading for each earbud plus a combined reading, each as a nested Location
 * record filled through setters. The outer toString summarises only the timestamps of whichever of
 * the three slots are non-null, while Location.toString prints the record's fields and its
 * optional sensitive data.
 */
package com.samsung.android.fmm.operation.wearable.common;

import app.location.MiscUtils;

public class BudsLocation {
    /**
     * Package-private slots that stay null until set; toString skips any null one.
     */
    Location all;
    Location left;
    Location right;

    public Location getAll() {
        return all;
    }

    public Location getLeft() {
        return left;
    }

    public Location getRight() {
        return right;
    }

    public void setAll(Location all) {
        this.all = all;
    }

    public void setLeft(Location left) {
        this.left = left;
    }

    public void setRight(Location right) {
        this.right = right;
    }

    public String toString() {
        // Each separator sits in front of its own part, so a missing left leaves a leading comma:
        // with only right set and gpsUtcDt 5 the text is ",  right: 5", and with none set it is
        // empty.
        return (left != null ? "left: " + left.getGpsUtcDt() : "")
                + (right != null ? ",  right: " + right.getGpsUtcDt() : "")
                + (all != null ? ", all: " + all.getGpsUtcDt() : "");
    }

    public static class Location {
        /**
         * Has no accessor in this class; toString prints it, or nothing when it is null.
         */
        SensitiveData seData;
        /**
         * Unset coordinates and uncertainties read -1, the timestamp 0 and strings empty, so a
         * fresh record's getters return these defaults rather than null until a setter changes
         * them.
         */
        float latitude = -1;
        float longitude = -1;
        float horizontalUncertainty = -1;
        float verticalUncertainty = -1;
        String locationType = "";
        long gpsUtcDt = 0;
        String paired = "";

        public long getGpsUtcDt() {
            return gpsUtcDt;
        }

        public float getHorizontalUncertainty() {
            return horizontalUncertainty;
        }

        public float getLatitude() {
            return latitude;
        }

        public String getLocationType() {
            return this.locationType;
        }

        public float getLongitude() {
            return longitude;
        }

        public String getPaired() {
            return paired;
        }

        public float getVerticalUncertainty() {
            return verticalUncertainty;
        }

        public void setGpsUtcDt(long gpsUtcDt) {
            this.gpsUtcDt = gpsUtcDt;
        }

        public void setHorizontalUncertainty(float horizontalUncertainty) {
            this.horizontalUncertainty = horizontalUncertainty;
        }

        public void setLatitude(float latitude) {
            this.latitude = latitude;
        }

        public void setLocationType(String locationType) {
            this.locationType = locationType;
        }

        public void setLongitude(float longitude) {
            this.longitude = longitude;
        }

        public void setPaired(String paired) {
            this.paired = paired;
        }

        public void setVerticalUncertainty(float verticalUncertainty) {
            this.verticalUncertainty = verticalUncertainty;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{ latitude=");
            sb.append(", longitue=");
            sb.append(", horizontalUncertainty=");
            sb.append(this.horizontalUncertainty);
            sb.append(", verticalUncertainty=");
            sb.append(this.verticalUncertainty);
            sb.append(", locationType=");
            sb.append(this.locationType);
            sb.append(", gpsUtcDt=");
            sb.append(this.gpsUtcDt);
            sb.append(", seData=");
            SensitiveData sensitiveData = this.seData;
            // A null seData contributes empty text before the paired label.
            return MiscUtils.appendTwoStrings(sb.append(sensitiveData != null ? sensitiveData.toString() : "").append(", paired="), this.paired, " }");
        }
    }
}
