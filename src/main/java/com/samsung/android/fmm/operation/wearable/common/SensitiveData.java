/*
 * Wraps an optional Wi-Fi record that holds a BSSID, and prints it as "seData=" followed by the
 * record's own text.
 */
package com.samsung.android.fmm.operation.wearable.common;

public class SensitiveData {
    private WifiData wifi;

    public static class WifiData {
        private String bssid;

        public String getBssid() {
            return this.bssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder("wifi=");
            // A null BSSID prints as "wifi=null".
            builder.append(this.bssid);
            return builder.toString();
        }
    }

    public WifiData getWifi() {
        return this.wifi;
    }

    public void setWifi(WifiData wifiData) {
        this.wifi = wifiData;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder("seData=");
        // Typed as Object so either the record or the literal "null" can be appended. A missing
        // record gives "seData=null".
        Object wifi = this.wifi;
        if (wifi == null) {
            wifi = "null";
        }
        builder.append(wifi);
        return builder.toString();
    }
}
