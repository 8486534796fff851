/*
 * Obtains this client's account details from an external account app by broadcast, and caches them
 * encrypted in shared preferences. getAuthInfo tries the saved copy first: preferences, then a
 * JSON backup in a secure area. It asks for a fresh copy only when the saved one fails
 * AuthInfo.isValid. A fresh request registers a receiver, sends a request broadcast with the
 * client id and secret, then blocks on the receiver object. The wait ends when onReceive fills
 * mAuthInfo and notifies, or when the timeout passes; the receiver is unregistered afterwards
 * either way. The receiver, mAuthInfo and the two status flags are shared between the waiting
 * thread and the thread that delivers the broadcast.
 */
package com.sec.pcw.device.osp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.sec.pcw.device.util.AccountUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PreferencesUtil;
import com.sec.pcw.device.util.sd.SecureStringData;

public class AccountAppFacade2_0 extends AccountAppFacade {
	private static final String TAG = "PCWCLIENTTRACE_AccountAppFacade2_0";	
	/**
	 * Default wait that getAuthInfo passes to getUpdatedAuthInfo, in milliseconds as Object.wait
	 * expects.
	 */
	private static final int MAX_WAIT_TIME = 60 * 1000;	// 60sec

	/**
	 * Set only by the receiver when a response for this client arrives, and queryAccessToken
	 * returns it, so it holds whatever the last such response built.
	 */
	protected AuthInfo mAuthInfo = null;
	
	/**
	 * Only -1 counts as success; any other value, including the -999 used when the extra is
	 * absent, takes the failure branch in onReceive.
	 */
	private final static int RESULTCODE_RESULT_OK = -1;
	private final static int RESULTCODE_RESULT_FAILED = 1;
	private final static int RESULTCODE_RESULT_NETWORK_ERROR = 3;
	
	public AccountAppFacade2_0(Context context, AppInfo appInfo) {
		super(context, appInfo);
		
		// Rejects a missing name, id or secret, since the request broadcast and the receiver's
		// client-id check both depend on them.
		if (appInfo == null || appInfo.isValid() == false) {
			throw new IllegalArgumentException("app info is invalid.");
		}
	}

	/**
	 * Blocks the caller for up to maxWaitTime ms; the receiver is registered without a handler, so
	 * it runs on the main thread, and calling this there would keep onReceive from running until
	 * the wait ends.
	 */
	protected boolean requestAuthInfoUpdate(long maxWaitTime, String expiredToken) {
		Log.d(TAG, "request AuthInfo Update");
		
		if (mAuthInfoReceiver == null) {
			// Flags are reset before a new request so a result left from an earlier request is not
			// read as this one's.
			mSuccessAuthInfoUpdate = false;
			mResponseReceived = false;

			// Registering before sending means a fast reply cannot arrive while nothing is
			// listening.
			registerAuthInfoUpdateReceiver();
			
	           sendAuthInfoUpdateBroadcast(expiredToken);
		
		}
		
		Log.d(TAG, "wait update auth info.. " + maxWaitTime);
		if(mAuthInfoReceiver!= null){
			try {
				synchronized (mAuthInfoReceiver) {
					// The flag is checked under the same lock onReceive takes to set it and
					// notify, so a reply that lands before wait starts is not lost.
					if (!mResponseReceived) {
						// Wakes on notify, on timeout or spuriously; in every case the success
						// flag read below decides the outcome.
						mAuthInfoReceiver.wait(maxWaitTime);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt status so callers can still see it.
				Thread.currentThread().interrupt();
			}
		}

		// Unregisters on timeout too, so the next request starts with a fresh receiver and resets
		// the flags.
		unregisterAuthInfoUpdateReceiver();
		
		return mSuccessAuthInfoUpdate;
	}

	@Override
	protected synchronized void registerAuthInfoUpdateReceiver() {
		Log.d(TAG, "register AuthInfo UpdateReceiver v2.0");
		
		if (mAuthInfoReceiver == null) {	
			mAuthInfoReceiver = new AuthInfoUpdateReceiver2_0();
			
			IntentFilter filter = new IntentFilter(SecureStringData.getSecureString(SecureStringData.ACTION_ACCESSTOKEN_V02_RESPONSE));
			
			mContext.registerReceiver(mAuthInfoReceiver, filter);
		}
	}

	/**
	 * The field is cleared even if unregisterReceiver throws (it does for a receiver not
	 * registered), so a later request can register again.
	 */
	private void unregisterAuthInfoUpdateReceiver() {
		Log.d(TAG, "unregister AuthInfo UpdateReceiver v2.0");
		if (mAuthInfoReceiver != null) {	
			try {
				mContext.unregisterReceiver(mAuthInfoReceiver);
			}catch (Exception e) {
				Log.d(TAG, "Exception : " + e.toString());
			} finally {
				mAuthInfoReceiver = null;				
			}
		}
	}

	/**
	 * Parses a response into mAuthInfo, sets the success flag, then wakes the thread waiting in
	 * requestAuthInfoUpdate.
	 */
	protected class AuthInfoUpdateReceiver2_0 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive() ");
			
			if (intent != null && intent.getAction() != null) {
				
				// A missing client id extra gives null, which never equals this app's id, so such
				// a response is ignored too.
				String appId = intent.getStringExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_CLIENT_ID));
				// ignore responses meant for other clients
				if (mAppInfo.getId().equals(appId) == false ) {
					return;
				} 
							
				// A null field means the request was already unregistered by a timeout or close,
				// and the response is dropped.
				if (mAuthInfoReceiver != null) {
					int resultCode = intent.getIntExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_RESULT_CODE), -999);
					String errorMessage;
					
					// A new object per response means a failure leaves mAuthInfo empty rather than
					// holding an earlier success.
					mAuthInfo = new AuthInfo();

					switch(resultCode) {
					case RESULTCODE_RESULT_OK:
						// Only these four extras are read, the ones named in the request's
						// additional list; the token fields stay null.
						String userID = intent.getStringExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_USER_ID));
						String email = intent.getStringExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_EMAIL_ID));
						String deviceID = intent.getStringExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_DEVICE_PHYSICAL_ADDRESS));
						String serverUrl = intent.getStringExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_SERVER_URL));
						
						mAuthInfo.setServerUrl(serverUrl);
						mAuthInfo.setUserID(userID);
						mAuthInfo.setAccountEmail(email);
						// The device address extra goes into deviceID through setIMEI.
						mAuthInfo.setIMEI(deviceID);
						

						Log.v(TAG, "auth info : " + mAuthInfo.toString());
						Log.d(TAG, "Success response to auth info update, from samsung account app.");
						mSuccessAuthInfoUpdate = true;
						
						break;
					default :
						errorMessage = intent.getStringExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_ERROR_MESSAGE));
						
						Log.w(TAG, "Fail response to auth info update, from samsung account app.");
						Log.w(TAG, "[ code : " + resultCode + ", message : " + errorMessage + " ]");
						
						mSuccessAuthInfoUpdate = false;
						
						break;						
					}
										
					// Rechecked because close or a timed-out waiter may clear the field while this
					// runs.
					if (mAuthInfoReceiver != null) {
						try {
							synchronized(mAuthInfoReceiver) {
								// The flag is set under the lock before notify, so a waiter that
								// has not reached wait yet sees it and skips waiting.
								mResponseReceived = true;
								mAuthInfoReceiver.notify();
							}
						} catch (Exception e) {
							Log.d(TAG, "Exception : " + e.toString());
						}						
					}							
				}				
			} else {
				Log.w(TAG, "intent or intent.getAction() is null");
			}
			
		}			
		
	}
	
	/**
	 * setPackage limits delivery to the one account app package; the extras carry the client id
	 * and secret, the protocol version value, this package's name, a hide-notification mode and
	 * the list of extras wanted back.
	 */
	protected void sendAuthInfoUpdateBroadcast(String expiredToken) {
		Intent intent = new Intent(
				SecureStringData.getSecureString(SecureStringData.ACTION_ACCESSTOKEN_V02_REQUEST));
		intent.setPackage("com.osp.app.signin");
		intent.putExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_CLIENT_ID), mAppInfo.getId());
		intent.putExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_CLIENT_SECRET), mAppInfo.getSecret());
		intent.putExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_OSP_VER), 
				SecureStringData.getSecureString(SecureStringData.EXTRA_VALUE_OSP_02));
		intent.putExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_MYPACKAGE), mContext.getPackageName());
        intent.putExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_MODE), 
        		SecureStringData.getSecureString(SecureStringData.EXTRA_VALUE_HIDE_NOTIFICATION));
        intent.putExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_ADDITIONAL), 
        		new String[] { 
	        		SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_USER_ID),
	        		SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_DEVICE_PHYSICAL_ADDRESS),
	        		SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_EMAIL_ID),
	        		SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_SERVER_URL) });
        
        // The expired token is sent only when one is known.
        if(expiredToken != null){
   		 intent.putExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_KEY_EXPIRED_ACCESS_TOKEN), expiredToken);
        }

		mContext.sendBroadcast(intent);
	}
	
	/**
	 * Does not notify a thread already waiting; that thread wakes at its timeout.
	 */
	public void close() {
		unregisterAuthInfoUpdateReceiver();
	}
	
	/**
	 * Example: a saved copy with a user id and an email equal to the registered account is
	 * returned without any broadcast; otherwise this may block for up to 60 s.
	 */
	public AuthInfo getAuthInfo() {
		AuthInfo authInfo = getSavedAuthInfo();

		if (authInfo.isValid(mContext) == false) {
			authInfo = getUpdatedAuthInfo(MAX_WAIT_TIME);
		}
		
		return authInfo;
	}

	
	public AuthInfo getSavedAuthInfo() {
		AuthInfo authInfo = loadAuthInfo();
		String email = queryAccountEmail();
		// If no account is registered or its email differs from the saved one, clearing the user
		// id makes isValid fail, which sends control to the secure-area backup.
		if(email == null || !email.equals(authInfo.getAccountEmail())){
			authInfo.setUserID(null);
		}
		
		if (authInfo.isValid(mContext) == false) {
			Log.d(TAG, "this is invalid auth info, but try restoring from secure data");
			authInfo = getSavedAuthInfoFromSecureArea();
		}
		
		return authInfo;
	}

	/**
	 * A missing or blank backup gives an empty AuthInfo, which isValid rejects; otherwise the
	 * parsed result is returned and an encrypted copy of the same JSON is stored as temporary
	 * data.
	 */
	public AuthInfo getSavedAuthInfoFromSecureArea() {
		AuthInfo authInfo = new AuthInfo();

		String jsonAuthInfo = PreferencesUtil.restoreAuthInfoFromSecureArea(mContext);
		if (jsonAuthInfo == null || "".equals(jsonAuthInfo.trim())) return authInfo;

		// json -> AuthInfo
		authInfo.fromJSON(jsonAuthInfo);
		
		// set temp auth info ( encrypted )
		String encyptedSecureAuthInfo = encryptAES(jsonAuthInfo);
		PreferencesUtil.setTempSecureAuthInfo(mContext, encyptedSecureAuthInfo);
		
		return authInfo;
	}
	
	public AuthInfo getUpdatedAuthInfo(long maxWaitTime) {
		
		AuthInfo authInfo = null;

		String expiredToken = loadAuthInfo().getToken();
		
		// Makes a single attempt; raising the bound would add retries, each waiting up to
		// maxWaitTime.
		for(int i = 0; i< 1; i++) // no retry
		{
			Log.v(TAG, "[getUpdatedAuthInfo] count : [" + i + "]");
			boolean successed = requestAuthInfoUpdate(maxWaitTime, expiredToken);
			if (successed) {
				// After a success response, this is the object the receiver built.
				authInfo = queryAccessToken();
				
				// Only an object that passes isValid (its email must equal the registered account)
				// is persisted.
				if (authInfo != null && authInfo.isValid(mContext)) {
					saveAuthInfo(authInfo);			
					
					break;
				}				
			}			
		}
	
		// Null only when no success response arrived; the saved copy is then removed. A success
		// response that fails validation is returned without being saved.
		if (authInfo == null) {
			authInfo = new AuthInfo();
			clearAuthInfo();
		}
		
		return  authInfo;		 
	}
	
	/**
	 * Each field is encrypted on its own and the token fields are not stored; apply writes
	 * asynchronously, so the data may not be on disk yet when this returns.
	 */
	protected void saveAuthInfo(AuthInfo authInfo) {
		if (authInfo == null) throw new NullPointerException("auth info is null.");
		
		SharedPreferences pref = mContext.getSharedPreferences(SecureStringData.getSecureString(SecureStringData.PREFERENCE), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString(SecureStringData.getSecureString(SecureStringData.PREF_KEY_SERVERURL2), encryptAES(authInfo.getServerUrl()));
		editor.putString(SecureStringData.getSecureString(SecureStringData.PREF_KEY_ACCOUNTEMAIL), encryptAES(authInfo.getAccountEmail()));
		editor.putString(SecureStringData.getSecureString(SecureStringData.PREF_KEY_USERID), encryptAES(authInfo.getUserID()));
		editor.putString(SecureStringData.getSecureString(SecureStringData.PREF_KEY_DEVICE_PHYSICAL_ADDRESS), encryptAES(authInfo.getDeviceID()));
		
		editor.apply();
	}
	
	protected AuthInfo loadAuthInfo() {
		SharedPreferences pref = mContext.getSharedPreferences(SecureStringData.getSecureString(SecureStringData.PREFERENCE), Context.MODE_PRIVATE);
		String serverUrl		= pref.getString(SecureStringData.getSecureString(SecureStringData.PREF_KEY_SERVERURL2), null);
		String accountEmail		= pref.getString(SecureStringData.getSecureString(SecureStringData.PREF_KEY_ACCOUNTEMAIL), null);
		String userId = pref.getString(SecureStringData.getSecureString(SecureStringData.PREF_KEY_USERID), null);
		String deviceID			= pref.getString(SecureStringData.getSecureString(SecureStringData.PREF_KEY_DEVICE_PHYSICAL_ADDRESS), null);
		
		AuthInfo authInfo = new AuthInfo();
		// Returns an empty AuthInfo unless both email and user id were stored, so a partial record
		// counts as nothing saved; the token fields are never set here.
		if (accountEmail != null && userId != null) {
			authInfo.setServerUrl(decryptAES(serverUrl));
			authInfo.setAccountEmail(decryptAES(accountEmail));
			authInfo.setUserID(decryptAES(userId));
			authInfo.setIMEI(decryptAES(deviceID));
		}
		
		return authInfo;
	}
	
	/**
	 * Removes the four keys that saveAuthInfo writes.
	 */
	public void clearAuthInfo() {
		SharedPreferences pref = mContext.getSharedPreferences(SecureStringData.getSecureString(SecureStringData.PREFERENCE), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(SecureStringData.getSecureString(SecureStringData.PREF_KEY_SERVERURL2));
		editor.remove(SecureStringData.getSecureString(SecureStringData.PREF_KEY_ACCOUNTEMAIL));
		editor.remove(SecureStringData.getSecureString(SecureStringData.PREF_KEY_USERID));
		editor.remove(SecureStringData.getSecureString(SecureStringData.PREF_KEY_DEVICE_PHYSICAL_ADDRESS));
		editor.apply();
	}
	
	@Override
	protected AuthInfo queryAccessToken() {
		return mAuthInfo;
	}
	
	@Override
	protected void finalize() throws Throwable {
		unregisterAuthInfoUpdateReceiver();
		
		super.finalize();
	}

	
	/**
	 * Compared by getSavedAuthInfo against the saved email to detect that the account changed.
	 */
	protected String queryAccountEmail() {
		return AccountUtil.getRegisteredSamsungAccount(mContext);
	}
	
	/**
	 * Can trigger the blocking refresh through getAuthInfo.
	 */
	public String getServerUrl(){
		AuthInfo authInfo = getAuthInfo();
		
		return authInfo.getServerUrl();
	}
	
}
