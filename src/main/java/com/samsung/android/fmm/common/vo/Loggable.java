/*
 * Serializable base class that adds a location fix to its subclasses: accuracy, latitude,
 * longitude and the fix time locTime, which CFDevice reads as epoch milliseconds when it logs.
 */
package com.samsung.android.fmm.common.vo;

import java.io.Serializable;

public abstract class Loggable implements Serializable {

	float accuracy;
	long locTime;
	double latitude;
	double longitude;

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public long getLocTime() {
		return locTime;
	}

	public void setLocTime(long locTime) {
		this.locTime = locTime;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
