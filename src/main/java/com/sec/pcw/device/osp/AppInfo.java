/*
 * Holds the client name, id and secret that identify this app to the account app; isValid is true
 * only when all three are non-null.
 */
package com.sec.pcw.device.osp;

public class AppInfo {

	private String mName;
	private String mId;
	private String mSecret;
	
	
	public AppInfo(String appName, String appId, String appSecret) {
		mName = appName;
		mId = appId;
		mSecret = appSecret;	
	}
	
	public String getName() {
		return mName;
	}
	public void setName(String appName) {
		mName = appName;
	}
	public String getId() {
		return mId;
	}
	public void setId(String appId) {
		mId = appId;
	}
	public String getSecret() {
		return mSecret;
	}
	public void setSecret(String appSecret) {
		mSecret = appSecret;
	}
	
	
	public boolean isValid() {		
		return mName != null && mId != null && mSecret != null;		
	}
}
