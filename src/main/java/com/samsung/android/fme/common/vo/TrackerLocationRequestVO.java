/*
 * Tracks one location request by id: when it started, whether it is still running, a whitelist
 * expiry time and a prediction count, all of which can be changed through setters.
 */
package com.samsung.android.fme.common.vo;

public class TrackerLocationRequestVO {
	String id;
	long startTime;
	boolean inProgress;
	long whitelistExpireTime;
	int predictionCnt;

	/**
	 * Only id, startTime and inProgress come from the caller; predictionCnt always starts at 0 and
	 * whitelistExpireTime at -1 until their setters run.
	 */
	public TrackerLocationRequestVO(String id, long startTime, boolean inProgress) {
		this.id = id;
		this.startTime = startTime;
		this.inProgress = inProgress;
		this.predictionCnt = 0;
		this.whitelistExpireTime = -1;
	}

	public String getId() {
		return id;
	}

	public int getPredictionCnt() {
		return predictionCnt;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getWhitelistExpireTime() {
		return whitelistExpireTime;
	}

	public boolean isInProgress() {
		return inProgress;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

	public void setPredictionCnt(int predictionCnt) {
		this.predictionCnt = predictionCnt;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setWhitelistExpireTime(long whitelistExpireTime) {
		this.whitelistExpireTime = whitelistExpireTime;
	}

	/**
	 * Lists all five fields, quoting only the id.
	 */
	@Override
	public String toString() {
		return "TrackerLocationRequestVO{id='" + this.id + "', startTime=" + this.startTime + ", inProgress=" + this.inProgress
				+ ", whitelistExpireTime=" + this.whitelistExpireTime + ", predictionCnt=" + this.predictionCnt + "}";
	}
}
