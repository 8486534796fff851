package com.samsung.android.fme.common.vo;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Location report from an external source. Only rssi and battery carry JSON key mappings; isValid,
 * exData and wifi have no SerializedName mapping and must be set directly.
 */
public class TrackerExternalLocationVO extends TrackerBaseVO {
	@SerializedName("rssi")
	private int rssi;

	@SerializedName("battery")
	private String battery;

	private boolean isValid;

	private JSONObject exData;

	private JSONObject wifi;

	public String getBattery() {
		return battery;
	}

	public JSONObject getExData() {
		return exData;
	}

	public int getRssi() {
		return rssi;
	}

	public JSONObject getWifi() {
		return wifi;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public void setExData(JSONObject exData) {
		this.exData = exData;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setValid(boolean valid) {
		isValid = valid;
	}

	public void setWifi(JSONObject wifi) {
		this.wifi = wifi;
	}
}
