/*
 * Carries a key, an IV and a policy as raw byte arrays, with isValid as the check before use.
 */
package com.samsung.android.fmm.common.security;

public class EncryptionData {
	byte[] key;
	byte[] iv;
	byte[] policy;

	public EncryptionData() {
	}

	public byte[] getIv() {
		return this.iv;
	}

	public byte[] getKey() {
		return this.key;
	}

	public byte[] getPolicy() {
		return this.policy;
	}

	/**
	 * key and iv must each be exactly 256 bytes and policy must be non-empty. A 256-byte key, a
	 * 256-byte iv and a 1-byte policy pass, while a 255-byte iv fails.
	 */
	public boolean isValid() {
		boolean isvalid = false;
		if (key == null || key.length != 256) {
			return false;
		}
		if (iv == null || iv.length != 256) {
			return false;
		}
		if (policy == null || policy.length <= 0) {
			return false;
		}
		isvalid = true;
		return isvalid;
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public void setPolicy(byte[] policy) {
		this.policy = policy;
	}

	@Override
	public String toString() {
		// Prints only lengths, with 0 for a null array, so the byte contents never appear in logs.
		return (new StringBuilder())
				.append("key.length : ")
				.append((this.key != null) ? this.key.length : 0)
				.append(", iv.length : ")
				.append((this.iv != null) ? this.iv.length : 0)
				.append(", policy.length : ")
				.append((this.policy != null) ? this.policy.length : 0)
				.toString();
	}
}
