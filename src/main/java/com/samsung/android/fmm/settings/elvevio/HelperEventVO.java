/*
 * A serializable record of one helper history event: the device id, the history text, the time it
 * was added and whether it was dropped. The fields are package-private, so code in this package
 * can set them without the setters.
 */
package com.samsung.android.fmm.settings.elvevio;

import java.io.Serializable;

public class HelperEventVO implements Serializable {
    long addTime;
    String deviceId;
    boolean dropped;
    String history;

    public long getAddTime() {
        return this.addTime;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getHistory() {
        return this.history;
    }

    public boolean isDropped() {
        return this.dropped;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDropped(boolean dropped) {
        this.dropped = dropped;
    }

    public void setHistory(String history) {
        this.history = history;
    }
}
