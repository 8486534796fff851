/*
 * Mutable holder that passes six monitoring settings as one object. The constructor stores every
 * argument as given and each setter replaces one value, with no null or range checks, so a null
 * device or callback stays null until it is used. The device and callback are held by reference,
 * not copied.
 */
package com.samsung.android.fme.plugin;

/**
 * Value object holding the parameters for starting device monitoring.
 */
public class StartMonitoringVO {

    private MonitoringDevice device;

    private DeviceFindCallback deviceFindCallBack;

    private int window;

    private int interval;

    private String publicAddress;

    private int requestSrc;

    /**
     * Window and interval get no unit or bound checks here, so zero or negative values pass
     * through unchanged.
     */
    public StartMonitoringVO(MonitoringDevice device, DeviceFindCallback deviceFindCallBack, int window,
                             int interval, String publicAddress, int requestSrc) {
        this.device = device;
        this.deviceFindCallBack = deviceFindCallBack;
        this.window = window;
        this.interval = interval;
        this.publicAddress = publicAddress;
        this.requestSrc = requestSrc;
    }

    public MonitoringDevice getDevice() {
        return device;
    }

    public DeviceFindCallback getDeviceFindCallBack() {
        return deviceFindCallBack;
    }

    public int getInterval() {
        return interval;
    }

    public String getPublicAddress() {
        return publicAddress;
    }

    public int getRequestSrc() {
        return requestSrc;
    }

    public int getWindow() {
        return window;
    }

    public void setDevice(MonitoringDevice device) {
        this.device = device;
    }

    public void setDeviceFindCallBack(DeviceFindCallback deviceFindCallBack) {
        this.deviceFindCallBack = deviceFindCallBack;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setPublicAddress(String publicAddress) {
        this.publicAddress = publicAddress;
    }

    public void setRequestSrc(int requestSrc) {
        this.requestSrc = requestSrc;
    }

    public void setWindow(int window) {
        this.window = window;
    }

}
