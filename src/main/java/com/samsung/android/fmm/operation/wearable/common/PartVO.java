/*
 * Holds the state of one part of a device: serial, connection flag, status, battery, result text
 * and code, and config. Every field starts null and means "not set". toString prints only the
 * fields that are set and masks the serial through LogUtils.
 */
package com.samsung.android.fmm.operation.wearable.common;

import app.location.MiscUtils;

import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import com.samsung.android.fmm.common.vo.FmmConfigVO;

import java.io.Serializable;

public class PartVO implements Serializable {
    private Integer battery = null;
    private FmmConfigVO fmmConfig = null;
    private Boolean isConnected = null;
    private String result = null;
    private Integer result_code = null;
    private String sn = null;
    private String status = null;

    public Integer getBattery() {
        return this.battery;
    }

    public Boolean getConnected() {
        return this.isConnected;
    }

    public FmmConfigVO getFmmConfig() {
        return this.fmmConfig;
    }

    public String getResult() {
        return this.result;
    }

    public Integer getResultCode() {
        return this.result_code;
    }

    public String getSn() {
        return this.sn;
    }

    public String getStatus() {
        return this.status;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public void setConnected(Boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void setFmmConfig(FmmConfigVO fmmConfigVO) {
        this.fmmConfig = fmmConfigVO;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setResultCode(Integer resultCode) {
        this.result_code = resultCode;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Example: with sn set, isConnected true and battery 80, the builder holds "{ sn= <masked>,
     * isConnected= true, battery= 80". The config text and "}" are then passed to
     * MiscUtils.appendTwoStrings with the builder.
     */
    public String toString() {
        String snText = "";
        StringBuilder builder = new StringBuilder("{ ");
        if (this.sn != null) {
            FmmLogger logger = DeviceUtil.logger;
            StringBuilder snBuilder = new StringBuilder("sn= ");
            snBuilder.append(LogUtils.maskValue(this.sn));
            snText = snBuilder.toString();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(snText);
        String suffix = "";
        // Each optional field carries its own leading comma, so when sn is null the text after "{
        // " begins with a comma.
        sb.append(this.isConnected != null ? ", isConnected= " + this.isConnected : suffix);
        sb.append(this.status != null ? ", status= " + this.status : suffix);
        sb.append(this.battery != null ? ", battery= " + this.battery : suffix);
        sb.append(this.result != null ? ", result= " + this.result : suffix);
        sb.append(this.result_code != null ? ", result_code= " + this.result_code : suffix);
        builder.append(sb.toString());
        FmmConfigVO fmmConfigVO = this.fmmConfig;
        // A set config becomes ", " plus its text, and otherwise suffix stays "".
        if (fmmConfigVO != null) {
            suffix = ", " + fmmConfigVO;
        }
        return MiscUtils.appendTwoStrings(builder, suffix, "}");
    }

    /**
     * Leaves every field null, as HearableVO.dummyWearable relies on for placeholder parts.
     */
    public PartVO() {
    }

    /**
     * Sets four fields through their setters, while result, result_code and fmmConfig stay null.
     */
    public PartVO(String sn, Boolean isConnected, String statusValue, Integer battery) {
        setSn(sn);
        setConnected(isConnected);
        setStatus(statusValue);
        setBattery(battery);
    }
}
