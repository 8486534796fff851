/*
 * Plain holder for dist, resultCode, spAcc and version; the fields have no SerializedName and are
 * package-private, so code in the same package can set them without the setters.
 */
package com.samsung.android.fme.common.vo;

public class TrackerExtraInfoVO {
	float dist;

	String resultCode;

	float spAcc;

	String version;

	public float getDist() {
		return dist;
	}

	public String getResultCode() {
		return resultCode;
	}

	public float getSpAcc() {
		return spAcc;
	}

	public String getVersion() {
		return version;
	}

	public void setDist(float dist) {
		this.dist = dist;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setSpAcc(float spAcc) {
		this.spAcc = spAcc;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
