/*
 * Common Gson-mapped fields shared by tracker report objects, with each JSON key named explicitly
 * by SerializedName; subclasses such as the external location report inherit them and add their
 * own.
 */
package com.samsung.android.fme.common.vo;

import com.google.gson.annotations.SerializedName;

public abstract class TrackerBaseVO {
	@SerializedName("d2dStatus")
	private String d2dStatus;

	/**
	 * Boxed Boolean, so a report without this key leaves it null rather than false, and readers
	 * can tell a missing value from false.
	 */
	@SerializedName("nearby")
	private Boolean nearby;

	/**
	 * Primitive, so an absent key reads as false.
	 */
	@SerializedName("onDemand")
	private boolean onDemand;

	@SerializedName("connectedDevice")
	private ConnectedDevice connectedDevice;

	@SerializedName("connectedUser")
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
