/*
 * Holds one scanned nearby device as the scan and report flow sees it: signal strength, advertised
 * service data, key material, mode flags and timestamps, plus the location fields inherited from
 * Loggable. Two instances are equal when their privId strings match, so privId serves as the
 * identity in sets and maps. toString and toSimpleString build log lines. For devices whose type
 * is "TAG", the full form replaces the online flag with a status read from the first byte of the
 * Base64 service data.
 */
package com.samsung.android.fmm.common.vo;

import android.text.TextUtils;
import android.util.Base64;

import java.util.Date;

public class CFDevice extends Loggable {
    int venderId;
    int maxRssi;
    int rssi;
    String privId;
    /**
     * Base64 text decoded with NO_WRAP; getTagStatus reads only the first decoded byte.
     */
    String serviceData;
    boolean isPaired;
    /**
     * Epoch milliseconds, as passed to new Date(long) in both log methods; toSimpleString measures
     * the location and report delays from this value.
     */
    long scannedTime;
    boolean supportMcfMessaging;

    String pubKey;
    boolean isOnlineMode;
    boolean isE2EMode;
    boolean supportUWB;
    int advtType;

    String keyResult;

    /**
     * Epoch milliseconds of the report; toSimpleString prints saveTime - scannedTime, so a scan at
     * 1000 and a save at 4000 logs 3000.
     */
    long saveTime;

    String battery;

    String type;
    int version;
    int hopCnt;

    int count;

    public int getAdvtType() {
        return advtType;
    }

    public void setAdvtType(int advtType) {
        this.advtType = advtType;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public long getScannedTime() {
        return scannedTime;
    }

    public void setScannedTime(long scannedTime) {
        this.scannedTime = scannedTime;
    }

    public String getKeyResult() {
        return keyResult;
    }

    public void setKeyResult(String keyResult) {
        this.keyResult = keyResult;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getVenderId() {
        return venderId;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public int getMaxRssi() {
        return maxRssi;
    }

    public void setMaxRssi(int maxRssi) {
        this.maxRssi = maxRssi;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getPrivId() {
        return privId;
    }

    public void setPrivId(String privId) {
        this.privId = privId;
    }

    public String getServiceData() {
        return serviceData;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public boolean isPaired() {
        return isPaired;
    }

    public void setPaired(boolean paired) {
        isPaired = paired;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public boolean isOnlineMode() {
        return isOnlineMode;
    }

    public void setOnlineMode(boolean onlineMode) {
        isOnlineMode = onlineMode;
    }

    public boolean isE2EMode() {
        return isE2EMode;
    }

    public void setE2EMode(boolean e2EMode) {
        isE2EMode = e2EMode;
    }

    public boolean isSupportUWB() {
        return supportUWB;
    }

    public void setSupportUWB(boolean supportUWB) {
        this.supportUWB = supportUWB;
    }

    public boolean isSupportMcfMessaging() {
        return supportMcfMessaging;
    }

    public void setSupportMcfMessaging(boolean supportMcfMessaging) {
        this.supportMcfMessaging = supportMcfMessaging;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getHopCnt() {
        return hopCnt;
    }

    public void setHopCnt(int hopCnt) {
        this.hopCnt = hopCnt;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        CFDevice device = (obj instanceof CFDevice) ? (CFDevice) obj : new CFDevice();
        // Equality rests on privId alone via TextUtils.equals, which treats two null ids as equal;
        // hashCode uses the same field so that equal devices hash alike.
        return TextUtils.equals(device.getPrivId(), privId);
    }

    @Override
    public int hashCode() {
        return privId.hashCode();
    }

    /**
     * Maps the low three bits of the first decoded byte to a status label; a decoding error or an
     * empty decoded array ends in the catch and gives "Unknown".
     */
    private String getTagStatus(String serviceData) {
        try {
            if (TextUtils.isEmpty(serviceData)) {
                return "Unknown";
            }
            // Masking with 7 keeps the value in 0..7; for example, a first byte of 0x0D gives flag
            // 5.
            int flag = (Base64.decode(serviceData, Base64.NO_WRAP))[0] & 7;
            switch (flag) {
                case 1:
                    return "Premature Offline";
                case 2:
                    return "Offline";
                case 3:
                    return "Overmature Offline";
                default:
                    // Flags 4 to 7 have the 4 bit set, and the label then carries the low two
                    // bits, so flag 5 reads "Gatt 1" and flag 4 reads "Gatt 0"; flag 0 is the only
                    // value left for "Unknown".
                    if (flag >= 4) {
                        return ("Gatt" + " " + ((Base64.decode(serviceData, Base64.NO_WRAP))[0] & 3));
                    } else
                        return "Unknown";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /* **********************
     * TO String
     * **********************/
    @Override
    public String toString() {
        // Any exception while formatting is printed and the whole line collapses to "Unknown".
        try {
            StringBuilder builder = new StringBuilder("CFDevice{");
            // For type "TAG", compared ignoring case, the isOnlineMode slot shows the getTagStatus
            // label instead of the boolean; other types show the boolean as it is. Each timestamp
            // is written both as raw milliseconds and as a Date.
            builder.append("version='" + version + "'")
                    .append("type='" + type + "'")
                    .append(", hopCnt=" + hopCnt)
                    .append(", privId='" + privId + "'")
                    .append(", saveTime=" + saveTime + ", " + new Date(saveTime))
                    .append(", pubKey='" + pubKey + "'")
                    .append(", venderId=" + venderId)
                    .append(", maxRssi=" + maxRssi)
                    .append(", rssi=" + rssi)
                    .append(", isPaired=" + isPaired)
                    .append(", isE2EMode=" + isE2EMode)
                    .append(", isOnlineMode=" + ("TAG".equalsIgnoreCase(type) ? (TextUtils.isEmpty(serviceData) ? "Unknown" : getTagStatus(serviceData)) : isOnlineMode))
                    .append(", supportUWB=" + supportUWB)
                    .append(", scannedTime=" + scannedTime + ", " + new Date(scannedTime))
                    .append(", supportMcfMessaging=" + supportMcfMessaging)
                    .append(", battery='" + battery + "'")
                    .append(", AdvtType='" + advtType + "'")
                    .append(", serviceData='" + (TextUtils.isEmpty(serviceData) ? "empty" : serviceData) + '\'')
                    .append('}');
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * Compact timing line: it prints the scan time, then the inherited locTime and saveTime as
     * dates, each with its lag after scannedTime; for example, scannedTime 1000 and locTime 1500
     * log a lag of 500.
     */
    public String toSimpleString() {
        try {
            StringBuilder builder = new StringBuilder("{");
            builder.append(", privId='" + privId)
                    .append(", rssi=" + rssi)
                    .append(", serviceData='" + (TextUtils.isEmpty(serviceData) ? "empty" : serviceData))
                    .append(", scannedTime=" + new Date(scannedTime))
                    .append(", locationTime=" + new Date(locTime) + ", " + (locTime - scannedTime))
                    .append(", reportTime=" + new Date(saveTime) + ", " + (saveTime - scannedTime))
                    .append('}');
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

}
