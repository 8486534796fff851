/*
 * Groups one device's unknown-tag detection history with a timestamp as a serializable holder. Its
 * fields are package-private, so code in the same package can reach them without the accessors.
 */
package com.samsung.android.fme.elvevio.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Unknown Tag 감지 기록과 관련된 DTO.
 */
public class UTSEventVO implements Serializable {
    String deviceId;

    long addTime;

    /**
     * setHistory stores the caller's list reference as is. Each entry is one UnknownTagSearchVO
     * record.
     */
    List<UnknownTagSearchVO> history;

    public long getAddTime() {
        return addTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<UnknownTagSearchVO> getHistory() {
        return history;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHistory(List<UnknownTagSearchVO> history) {
        this.history = history;
    }
}
