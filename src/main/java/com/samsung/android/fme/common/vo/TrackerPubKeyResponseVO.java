/*
 * Response to a public key request: the pid, a result string, whether encryption is enabled and
 * the public key string itself.
 */
package com.samsung.android.fme.common.vo;

public class TrackerPubKeyResponseVO {
	String pid;
	String result;
	/**
	 * Primitive flag, so it reads false unless setEncryptionEnabled(true) is called.
	 */
	boolean encryptionEnabled;
	String pubKey;

	public String getPid() {
		return pid;
	}

	public String getPubKey() {
		return pubKey;
	}

	public String getResult() {
		return result;
	}

	public boolean isEncryptionEnabled() {
		return encryptionEnabled;
	}
	public void setEncryptionEnabled(boolean encryptionEnabled) {
		this.encryptionEnabled = encryptionEnabled;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPubKey(String pubKey) {
		this.pubKey = pubKey;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Prints all four fields, including the full pubKey value.
	 */
	@Override
	public String toString() {
		return "TrackerPubKeyResponseVO{" +
				"pid='" + pid + '\'' +
				", result='" + result + '\'' +
				", encryptionEnabled=" + encryptionEnabled +
				", pubKey='" + pubKey + '\'' +
				'}';
	}
}
