package com.samsung.android.fmm.common.vo;

import android.text.TextUtils;

import java.io.Serializable;

public class PolicyVO implements Serializable, Cloneable {

    /**
     * Must be non-empty for isValid to pass; getDefaultPolicy sets it to "0".
     */
    private String version;
    /**
     * isValid does not check it, and getDefaultPolicy leaves it null.
     */
    private String type;

    /**
     * Boxed, like every numeric field here, so a missing value stays null. isValid accepts zero
     * for this field and for waitingTimeBeforeReport, and requires every other checked count and
     * interval to be above zero.
     */
    private Integer lostModeInterval;
    private Integer advertiseInterval;
    private Integer shuffleInterval;
    private Integer screenOnScanInterval;
    private Integer screenOnScanWindow;
    private Integer screenOffScanInterval;
    private Integer screenOffScanWindow;
    private Integer nearbyScanInterval;
    private Integer nearbyScanWindow;
    private Integer scanCntPerDay;
    private Integer scanDurationTime;
    private Integer maxScanCntPerCycle;
    private Integer maxDvcCntPerScan;
    private Integer ignorePeriodForDuplicatedDevice;
    private Integer ignorePeriodForDuplicatedTag;
    private Integer waitingTimeBeforeReport;
    private Integer multiHopAdvtInterval;
    private Integer multiHopAdvtDurationTime;
    private Integer maxMultihopCount;
    private Integer reportInterval;
    private Integer antiTrackingExpireTime;
    private Integer onlineShuffleInterval;
    /**
     * isValid never reads rssiFilter, rssiFilterTag, speedFilter, accuracyFilter or
     * validScanCount, so any value passes for them, null included.
     */
    private Integer rssiFilter;
    private Integer rssiFilterTag;
    private Double speedFilter;
    private Double accuracyFilter;
    private Integer validScanCount;
    /**
     * Optional: isValid accepts null here, but a non-null value must pass its own isValid, which
     * needs a non-empty table and a positive round.
     */
    private ObfuscationInfo obfuscation;
    /**
     * Required: isValid fails when this is null or when its own isValid returns false.
     */
    private FindNode findNode;

    public static PolicyVO getDefaultPolicy(String productId) {
        PolicyVO policyVO = new PolicyVO();
        policyVO.setVersion("0");
        policyVO.setLostModeInterval(1800000);
        policyVO.setAdvertiseInterval(990);
        policyVO.setShuffleInterval(900000);
        policyVO.setScreenOnScanInterval(3120);
        policyVO.setScreenOnScanWindow(160);
        policyVO.setScreenOffScanInterval(3120);
        policyVO.setScreenOffScanWindow(160);
        policyVO.setNearbyScanInterval(3120);
        policyVO.setNearbyScanWindow(160);
        policyVO.setScanCntPerDay(12);
        policyVO.setScanDurationTime(120000);
        policyVO.setMaxScanCntPerCycle(2);
        policyVO.setMaxDvcCntPerScan(5);
        policyVO.setRssiFilter(-127);
        policyVO.setRssiFilterTag(-89);
        policyVO.setAccuracyFilter(1000d);
        policyVO.setSpeedFilter(10d);
        policyVO.setValidScanCount(1);
        policyVO.setIgnorePeriodForDuplicatedDevice(10800000);
        policyVO.setIgnorePeriodForDuplicatedTag(900000);
        policyVO.setWaitingTimeBeforeReport(0);
        policyVO.setMultiHopAdvtInterval(150);
        policyVO.setMultiHopAdvtDurationTime(7000);
        policyVO.setMaxMultihopCount(3);
        policyVO.setReportInterval(1209600000);
        policyVO.setAntiTrackingExpireTime(3600000);
        policyVO.setOnlineShuffleInterval(1800000);

        FindNode node = new FindNode(new FindNode.Configuration("Fmm", 250L, false));
        node.setId(productId);
        policyVO.setFindNode(node);

        return policyVO;
    }

    public PolicyVO copy() throws CloneNotSupportedException {
        PolicyVO policyVO = (PolicyVO) clone();
        if (getObfuscation() != null)
            policyVO.setObfuscation(getObfuscation().copy());
        if (getFindNode() != null)
            policyVO.setFindNode(getFindNode().copy());
        return policyVO;
    }

    public PolicyVO copyForWearable() throws CloneNotSupportedException {
        PolicyVO policyVO = (PolicyVO) clone();
        policyVO.setScreenOnScanInterval(null);
        policyVO.setScreenOnScanWindow(null);
        policyVO.setScreenOffScanInterval(null);
        policyVO.setScreenOffScanWindow(null);
        policyVO.setNearbyScanInterval(null);
        policyVO.setNearbyScanWindow(null);
        policyVO.setScanCntPerDay(null);
        policyVO.setScanDurationTime(null);
        policyVO.setMaxScanCntPerCycle(null);
        policyVO.setMaxDvcCntPerScan(null);
        policyVO.setIgnorePeriodForDuplicatedDevice(null);
        policyVO.setIgnorePeriodForDuplicatedTag(null);
        policyVO.setWaitingTimeBeforeReport(null);
        policyVO.setMultiHopAdvtInterval(null);
        policyVO.setMultiHopAdvtDurationTime(null);
        policyVO.setMaxMultihopCount(null);
        policyVO.setReportInterval(null);
        policyVO.setAntiTrackingExpireTime(null);
        policyVO.setOnlineShuffleInterval(null);
        policyVO.setRssiFilter(null);
        policyVO.setRssiFilterTag(null);
        policyVO.setAccuracyFilter(null);
        policyVO.setSpeedFilter(null);
        policyVO.setValidScanCount(null);

        if (getObfuscation() != null)
            policyVO.setObfuscation(getObfuscation().copy());
        // findNode ends up null in the result either way, since the clone holds the same reference
        // this test reads.
        if (getFindNode() != null)
            policyVO.setFindNode(null);
        return policyVO;
    }

    public Double getAccuracyFilter() {
        return accuracyFilter;
    }

    public Integer getAdvertiseInterval() {
        return advertiseInterval;
    }

    public Integer getAntiTrackingExpireTime() {
        return antiTrackingExpireTime;
    }

    public FindNode getFindNode() {
        return findNode;
    }

    public Integer getIgnorePeriodForDuplicatedDevice() {
        return ignorePeriodForDuplicatedDevice;
    }

    public Integer getIgnorePeriodForDuplicatedTag() {
        return ignorePeriodForDuplicatedTag;
    }

    public Integer getLostModeInterval() {
        return lostModeInterval;
    }

    public Integer getMaxDvcCntPerScan() {
        return maxDvcCntPerScan;
    }

    public Integer getMaxMultihopCount() {
        return maxMultihopCount;
    }

    public Integer getMaxScanCntPerCycle() {
        return maxScanCntPerCycle;
    }

    public Integer getMultiHopAdvtDurationTime() {
        return multiHopAdvtDurationTime;
    }

    public Integer getMultiHopAdvtInterval() {
        return multiHopAdvtInterval;
    }

    public Integer getNearbyScanInterval() {
        return nearbyScanInterval;
    }

    public Integer getNearbyScanWindow() {
        return nearbyScanWindow;
    }

    public ObfuscationInfo getObfuscation() {
        return obfuscation;
    }

    public Integer getOnlineShuffleInterval() {
        return onlineShuffleInterval;
    }

    public Integer getReportInterval() {
        return reportInterval;
    }

    public Integer getRssiFilter() {
        return rssiFilter;
    }

    public Integer getRssiFilterTag() {
        return rssiFilterTag;
    }

    public Integer getScanCntPerDay() {
        return scanCntPerDay;
    }

    public Integer getScanDurationTime() {
        return scanDurationTime;
    }

    public Integer getScreenOffScanInterval() {
        return screenOffScanInterval;
    }

    public Integer getScreenOffScanWindow() {
        return screenOffScanWindow;
    }

    public Integer getScreenOnScanInterval() {
        return screenOnScanInterval;
    }

    public Integer getScreenOnScanWindow() {
        return screenOnScanWindow;
    }

    public Integer getShuffleInterval() {
        return shuffleInterval;
    }

    public Double getSpeedFilter() {
        return speedFilter;
    }

    public String getType() {
        return type;
    }

    public Integer getValidScanCount() {
        return validScanCount;
    }

    public String getVersion() {
        return version;
    }

    public Integer getWaitingTimeBeforeReport() {
        return waitingTimeBeforeReport;
    }

    /**
     * Each getter in the chain is auto-unboxed, so a null field throws NullPointerException, and
     * the empty catch turns it into false. A FindNode whose isValid throws is handled the same
     * way. The checks run in order and stop at the first failure. For example, a policy whose only
     * gap is a null screenOnScanWindow returns false, and no error reaches the caller.
     */
    public boolean isValid() {
        try {
            if (!TextUtils.isEmpty(getVersion()) && getLostModeInterval() >= 0
                    && getAdvertiseInterval() > 0
                    && getShuffleInterval() > 0
                    && getScreenOnScanInterval() > 0 && getScreenOnScanWindow() > 0
                    && getScreenOffScanInterval() > 0 && getScreenOffScanWindow() > 0
                    && getNearbyScanInterval() > 0 && getNearbyScanWindow() > 0
                    && getScanCntPerDay() > 0 && getScanDurationTime() > 0
                    && getMaxScanCntPerCycle() > 0 && getMaxDvcCntPerScan() > 0
                    && getIgnorePeriodForDuplicatedDevice() > 0
                    && getIgnorePeriodForDuplicatedTag() > 0
                    && getWaitingTimeBeforeReport() >= 0
                    && getMultiHopAdvtInterval() > 0
                    && getMultiHopAdvtDurationTime() > 0
                    && getMaxMultihopCount() > 0
                    && getReportInterval() > 0
                    && getAntiTrackingExpireTime() > 0
                    && getOnlineShuffleInterval() > 0
                    && getFindNode() != null && getFindNode().isValid()) {

                if (getObfuscation() == null || getObfuscation().isValid()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public void setAccuracyFilter(Double accuracyFilter) {
        this.accuracyFilter = accuracyFilter;
    }

    public void setAdvertiseInterval(Integer advertiseInterval) {
        this.advertiseInterval = advertiseInterval;
    }

    public void setAntiTrackingExpireTime(Integer antiTrackingExpireTime) {
        this.antiTrackingExpireTime = antiTrackingExpireTime;
    }

    public void setFindNode(FindNode findNode) {
        // Stores the reference as given, so the caller and this policy share the same FindNode
        // until copy is used; null makes isValid fail.
        this.findNode = findNode;
    }

    public void setIgnorePeriodForDuplicatedDevice(Integer ignorePeriodForDuplicatedDevice) {
        this.ignorePeriodForDuplicatedDevice = ignorePeriodForDuplicatedDevice;
    }

    public void setIgnorePeriodForDuplicatedTag(Integer ignorePeriodForDuplicatedTag) {
        this.ignorePeriodForDuplicatedTag = ignorePeriodForDuplicatedTag;
    }

    public void setLostModeInterval(Integer lostModeInterval) {
        this.lostModeInterval = lostModeInterval;
    }

    public void setMaxDvcCntPerScan(Integer maxDvcCntPerScan) {
        this.maxDvcCntPerScan = maxDvcCntPerScan;
    }

    public void setMaxMultihopCount(Integer maxMultihopCount) {
        this.maxMultihopCount = maxMultihopCount;
    }

    public void setMaxScanCntPerCycle(Integer maxScanCntPerCycle) {
        this.maxScanCntPerCycle = maxScanCntPerCycle;
    }

    public void setMultiHopAdvtDurationTime(Integer multiHopAdvtDurationTime) {
        this.multiHopAdvtDurationTime = multiHopAdvtDurationTime;
    }

    public void setMultiHopAdvtInterval(Integer multiHopAdvtInterval) {
        this.multiHopAdvtInterval = multiHopAdvtInterval;
    }

    public void setNearbyScanInterval(Integer nearbyScanInterval) {
        this.nearbyScanInterval = nearbyScanInterval;
    }

    public void setNearbyScanWindow(Integer nearbyScanWindow) {
        this.nearbyScanWindow = nearbyScanWindow;
    }

    public void setObfuscation(ObfuscationInfo obfuscation) {
        this.obfuscation = obfuscation;
    }

    public void setOnlineShuffleInterval(Integer onlineShuffleInterval) {
        this.onlineShuffleInterval = onlineShuffleInterval;
    }

    public void setReportInterval(Integer reportInterval) {
        this.reportInterval = reportInterval;
    }

    public void setRssiFilter(Integer rssiFilter) {
        this.rssiFilter = rssiFilter;
    }

    public void setRssiFilterTag(Integer rssiFilterTag) {
        this.rssiFilterTag = rssiFilterTag;
    }

    public void setScanCntPerDay(Integer scanCntPerDay) {
        this.scanCntPerDay = scanCntPerDay;
    }

    public void setScanDurationTime(Integer scanDurationTime) {
        this.scanDurationTime = scanDurationTime;
    }

    public void setScreenOffScanInterval(Integer screenOffScanInterval) {
        this.screenOffScanInterval = screenOffScanInterval;
    }

    public void setScreenOffScanWindow(Integer screenOffScanWindow) {
        this.screenOffScanWindow = screenOffScanWindow;
    }

    public void setScreenOnScanInterval(Integer screenOnScanInterval) {
        this.screenOnScanInterval = screenOnScanInterval;
    }

    public void setScreenOnScanWindow(Integer screenOnScanWindow) {
        this.screenOnScanWindow = screenOnScanWindow;
    }

    public void setShuffleInterval(Integer shuffleInterval) {
        this.shuffleInterval = shuffleInterval;
    }

    public void setSpeedFilter(Double speedFilter) {
        this.speedFilter = speedFilter;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidScanCount(Integer validScanCount) {
        this.validScanCount = validScanCount;
    }

    public void setVersion(String version) {
        // A null or empty version makes isValid return false.
        this.version = version;
    }

    public void setWaitingTimeBeforeReport(Integer waitingTimeBeforeReport) {
        this.waitingTimeBeforeReport = waitingTimeBeforeReport;
    }

    @Override
    public String toString() {
        return "PolicyVO{" +
                "version='" + version + '\'' +
                ", type='" + type + '\'' +
                ", lostModeInterval=" + lostModeInterval +
                ", advertiseInterval=" + advertiseInterval +
                ", shuffleInterval=" + shuffleInterval +
                ", screenOnScanInterval=" + screenOnScanInterval +
                ", screenOnScanWindow=" + screenOnScanWindow +
                ", screenOffScanInterval=" + screenOffScanInterval +
                ", screenOffScanWindow=" + screenOffScanWindow +
                ", nearbyScanInterval=" + nearbyScanInterval +
                ", nearbyScanWindow=" + nearbyScanWindow +
                ", scanCntPerDay=" + scanCntPerDay +
                ", scanDurationTime=" + scanDurationTime +
                ", maxScanCntPerCycle=" + maxScanCntPerCycle +
                ", maxDvcCntPerScan=" + maxDvcCntPerScan +
                ", ignorePeriodForDuplicatedDevice=" + ignorePeriodForDuplicatedDevice +
                ", ignorePeriodForDuplicatedTag=" + ignorePeriodForDuplicatedTag +
                ", waitingTimeBeforeReport=" + waitingTimeBeforeReport +
                ", multiHopAdvtInterval=" + multiHopAdvtInterval +
                ", multiHopAdvtDurationTime=" + multiHopAdvtDurationTime +
                ", maxMultihopCount=" + maxMultihopCount +
                ", reportInterval=" + reportInterval +
                ", antiTrackingExpireTime=" + antiTrackingExpireTime +
                ", onlineShuffleInterval=" + onlineShuffleInterval +
                ", rssiFilter=" + rssiFilter +
                ", RssiFilterTag=" + rssiFilterTag +
                ", speedFilter=" + speedFilter +
                ", accuracyFilter=" + accuracyFilter +
                ", validScanCount=" + validScanCount +
                ", findNode=" + findNode +
                '}';
    }
}
