/*
 * Keeps one detected tag's identity and up to five scan samples, each a scan time and an RSSI
 * stored in a slot from 0 to 4 that the caller picks. The CFDevice constructor copies the identity
 * fields and fills one slot. Later scans write other slots through setScannedTime and setRssi and
 * report their step through increaseScanCountByStep, which raises scanCount only for a step above
 * any counted before. isScannedEnough then compares that count with a threshold, while the
 * remaining strings hold a result text and display resources that callers set after detection.
 */
package com.samsung.android.fme.elvevio.vo;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.fmm.common.vo.CFDevice;

import java.io.Serializable;

/**
 * Unknown Tag 탐지 기록과 관련된 VO.
 * 스캔 시간과 RSSI 를 최대 5개까지 보관한다.
 */
public class UnknownTagSearchVO implements Serializable {
    /**
     * Unwritten time slots stay 0. The array is final, so only its cells ever change.
     */
    private final long[] scannedTime = new long[5];
    /**
     * Unwritten RSSI slots hold Integer.MIN_VALUE rather than 0, so an empty slot differs from a
     * reading of 0.
     */
    private int[] rssi = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};

    /**
     * Because it is transient, the device is left out of serialization and reads back as null.
     */
    private transient BluetoothDevice device = null;

    private String type;
    private String privateId;
    private int vendorId = 0;
    private String serviceData = "";

    private int scanCount = 0;
    /**
     * Holds the highest step counted so far. Starting at -1 lets a first step of 0 count.
     */
    private int currentScanStep = -1;

    private boolean supportUWB = false;
    private String battery = "";

    private String chaserResult = "";

    private String imageUrl = "";
    private String effectFile = "";
    private String replaceBatteryImageUrl = "";
    private String replaceBatteryEffectFile = "";
    private String disableTagImageUrl= "";
    private String disableTagEffectFile = "";
    private String arguments = "";

    public UnknownTagSearchVO() {
    }

    /**
     * Index must be 0 to 4, or the array writes throw ArrayIndexOutOfBoundsException. The step-0
     * call below leaves scanCount at 1 and currentScanStep at 0 whatever Index was.
     */
    public UnknownTagSearchVO(CFDevice upwDevice, int Index) {
        this.type = upwDevice.getType();
        this.privateId = upwDevice.getPrivId();
        this.scannedTime[Index] = upwDevice.getScannedTime();
        this.rssi[Index] = upwDevice.getRssi();
        this.vendorId = upwDevice.getVenderId();
        this.serviceData = upwDevice.getServiceData();
        this.supportUWB = upwDevice.isSupportUWB();
        this.battery = upwDevice.getBattery();

        increaseScanCountByStep(0);
    }

    public String getArguments() {
        return arguments;
    }

    public String getBattery() {
        return this.battery;
    }

    public BluetoothDevice getBluetoothDevice() {
        return this.device;
    }

    public String getChaserResult() {
        return this.chaserResult;
    }

    public String getDisableTagEffectFile() {
        return this.disableTagEffectFile;
    }

    public String getDisableTagImageUrl() {
        return this.disableTagImageUrl;
    }

    public String getEffectFile() {
        return this.effectFile;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getPrivateId() {
        return this.privateId;
    }

    public String getReplaceBatteryEffectFile() {
        return this.replaceBatteryEffectFile;
    }

    public String getReplaceBatteryImageUrl() {
        return this.replaceBatteryImageUrl;
    }

    public int getRssi(int Index) {
        return this.rssi[Index];
    }

    /**
     * Returns the backing array itself, so writes through it change this object.
     */
    public int[] getRssis() {
        return this.rssi;
    }

    public int getScanCount() {
        return this.scanCount;
    }

    public long getScannedTime(int Index) {
        return this.scannedTime[Index];
    }

    /**
     * Like getRssis, this hands out the final array itself, so its cells can still be written by
     * callers.
     */
    public long[] getScannedTimes() {
        return this.scannedTime;
    }

    public String getServiceData() {
        return this.serviceData;
    }

    public boolean getSupportUWB() {
        return this.supportUWB;
    }

    public String getType() {
        return this.type;
    }

    public int getVendorId() {
        return this.vendorId;
    }

    /**
     * Counts a step only when it is above every step counted before, so repeats and lower steps
     * are ignored. For example, steps 0, 0, 2, 1, 3 on a fresh object raise scanCount to 1, 1, 2,
     * 2, 3.
     */
    public void increaseScanCountByStep(int step) {
        if (this.currentScanStep < step) {
            this.currentScanStep = step;
            this.scanCount++;
        }
    }

    /**
     * True once at least minCount increasing steps have been counted. Any minCount of 0 or less is always true.
     */
    public boolean isScannedEnough(int minCount) {
        return this.scanCount >= minCount;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.device = bluetoothDevice;
    }

    public void setChaserResult(String chaserResult) {
        this.chaserResult = chaserResult;
    }

    public void setDisableTagEffectFile(String disableTagEffectFile) {
        this.disableTagEffectFile = disableTagEffectFile;
    }

    public void setDisableTagImageUrl(String disableTagImageUrl) {
        this.disableTagImageUrl = disableTagImageUrl;
    }

    public void setEffectFile(String effectFile) {
        this.effectFile = effectFile;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setPrivateId(String privateId) {
        this.privateId = privateId;
    }

    public void setReplaceBatteryEffectFile(String replaceBatteryEffectFile) {
        this.replaceBatteryEffectFile = replaceBatteryEffectFile;
    }

    public void setReplaceBatteryImageUrl(String replaceBatteryImageUrl) {
        this.replaceBatteryImageUrl = replaceBatteryImageUrl;
    }

    public void setRssi(int rssi, int Index) {
        this.rssi[Index] = rssi;
    }

    /**
     * Replaces the array rather than copying into it. Keep it at five entries, because toString
     * and the index accessors read slots 0 to 4.
     */
    public void setRssis(int[] rssis) {
        this.rssi = rssis;
    }

    public void setScannedTime(long scannedTime, int Index) {
        this.scannedTime[Index] = scannedTime;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    @Override
    public String toString() {
        // Prints the identity fields, all five time/RSSI pairs, chaserResult, imageUrl and
        // effectFile. The other resource strings and arguments are left out.
        return "type=" + this.type + " ,  privateId=" + this.privateId + " ,  vendorId=" + this.vendorId + " ,  serviceData=" + this.serviceData + " ,  supportUWB=" + this.supportUWB + " ,  battery=" + this.battery + " , scannedTime=" + this.scannedTime[0] + ", rssi=" + this.rssi[0] + " , scannedTime=" + this.scannedTime[1] + ", rssi=" + this.rssi[1] + " , scannedTime=" + this.scannedTime[2] + ", rssi=" + this.rssi[2] + " , scannedTime=" + this.scannedTime[3] + ", rssi=" +  this.rssi[3] + " , scannedTime=" + this.scannedTime[4] + ", rssi=" +  this.rssi[4] + " , chaserResult=" + this.chaserResult + " , imageUrl=" + this.imageUrl + " , effectFile=" + this.effectFile;
    }
}
