package com.samsung.android.fme.common.vo;

import app.annotation.JsonField;

/**
 * JSON-mapped fields shared by tracker reports.
 */
public abstract class TrackerBaseVO {
	@JsonField("d2dStatus")
	private String d2dStatus;

	/**
	 * Boxed so that an absent value stays null, while onDemand falls back to false. Null-check
	 * getNearby before unboxing it.
	 */
	@JsonField("nearby")
	private Boolean nearby;

	@JsonField("onDemand")
	private boolean onDemand;

	@JsonField("connectedDevice")
	private ConnectedDevice connectedDevice;

	@JsonField("connectedUser")
	private ConnectedUser connectedUser;

	public ConnectedDevice getConnectedDevice() {
		return connectedDevice;
	}

	public ConnectedUser getConnectedUser() {
		return connectedUser;
	}

	public String getD2dStatus() {
		return d2dStatus;
	}

	public Boolean getNearby() {
		return nearby;
	}

	public boolean isOnDemand() {
		return onDemand;
	}

	public void setConnectedDevice(ConnectedDevice connectedDevice) {
		this.connectedDevice = connectedDevice;
	}

	public void setConnectedUser(ConnectedUser connectedUser) {
		this.connectedUser = connectedUser;
	}

	public void setD2dStatus(String d2dStatus) {
		this.d2dStatus = d2dStatus;
	}

	public void setNearby(Boolean nearby) {
		this.nearby = nearby;
	}

	public void setOnDemand(boolean onDemand) {
		this.onDemand = onDemand;
	}
}
