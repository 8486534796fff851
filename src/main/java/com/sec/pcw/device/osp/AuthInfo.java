/*
 * Carries one set of account details between account app responses, encrypted preferences and a
 * JSON backup. isValid decides whether a cached copy may be reused. toJSON and fromJSON convert
 * the four persisted fields.
 */
package com.sec.pcw.device.osp;

import android.content.Context;
import android.text.TextUtils;

import com.sec.pcw.device.util.AccountUtil;
import com.sec.pcw.device.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo {

	private static final String TAG = "PCWCLIENTTRACE_AuthInfo";
	
	private String userID;
	private String deviceID;
	private String token;
	private String tokenSecret;
	/**
	 * Selects the validation rule in isValid; the no-argument constructor sets it true.
	 */
	private boolean osp20 = false;
	private String accountEmail = null;
	private String serverUrl = null;
	
	public AuthInfo(boolean osp20) {
		this.osp20 = osp20;
	}
	
	public AuthInfo() {
		this(true);
	}
	
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTokenSecret() {
		return tokenSecret;
	}
	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public boolean isOsp20() {
		return osp20;
	}

	public void setOsp20(boolean osp20) {
		this.osp20 = osp20;
	}
	
	public String getAccountEmail() {
		return accountEmail;
	}
	
	public void setAccountEmail(String accountEmail) {
		this.accountEmail = accountEmail;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	
	/**
	 * Example: under the 2.0 rule, a set userID with accountEmail "a" while the registered account
	 * is "a" is valid, and it fails once the account becomes "b"; the 1.0 rule checks only userID.
	 */
	public boolean isValid(Context context) {
		boolean isValid = false;
		
		if (isOsp20()) {
			String currentEmail = AccountUtil.getRegisteredSamsungAccount(context);
			isValid = (userID != null && accountEmail != null && 
					currentEmail != null && currentEmail.equals(accountEmail));
			
			Log.d(TAG, "auth info for osp 2.0 validation check - " + isValid);
		} else {
			isValid = (userID != null);
			
			Log.d(TAG, "auth info for osp 1.0 validation check - " + isValid);
		}
		
		return isValid;
	}
	
	
	@Override
	public String toString() {
		return "AuthInfo [userID=" + userID + ", deviceID=" + deviceID 
				+ ", serverUrl=" + serverUrl + ", accountEmail=" + accountEmail
				+ ", osp2.0=" + isOsp20() + "]";
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setIMEI(String deviceID) {
		this.deviceID = deviceID;
	}
	
	/**
	 * Writes only the four persisted fields; JSONObject.put removes the key for a null value, so
	 * null fields are simply absent.
	 */
	public String toJSON(){
		
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("serverUrl", this.getServerUrl());
			jObj.put("userID", this.getUserID());
			jObj.put("accountEmail", this.getAccountEmail());
			jObj.put("deviceID",this.getDeviceID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.v(TAG, "toJSON : " + jObj.toString());
		
		return jObj.toString();
		 
	}
	
	/**
	 * Missing keys become null, and a malformed string is logged and leaves the fields unchanged;
	 * returns this.
	 */
	public AuthInfo fromJSON(String fromJson){
		
		if(!TextUtils.isEmpty(fromJson)){
		try {
			JSONObject jObj = new JSONObject(fromJson);
			
			this.setServerUrl(jObj.optString("serverUrl", null));
			this.setUserID(jObj.optString("userID", null));
			this.setAccountEmail(jObj.optString("accountEmail", null));
			this.setIMEI(jObj.optString("deviceID", null));
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		Log.v(TAG, "fromJson : " + this.toString());
		
		return this;
	}
}
