/*
 * Reads and refreshes the account authentication data for one registered app. It combines three
 * sources: content providers exposed by the account app, a broadcast request and response exchange
 * with that app, and a private preferences file. That file holds the user ID, encrypted with a
 * content key generated from the context. getUpdatedAuthInfo sends the update broadcast, blocks
 * until a matching response or a timeout, then queries token, secret, user ID and server URL and
 * stores the user ID. getSavedAuthInfo uses only storage and the user ID provider. The waiting
 * thread and the broadcast callback share the receiver field and the two flags.
 */
package com.sec.pcw.device.osp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.sec.pcw.device.util.AESCrypto;
import com.sec.pcw.device.util.DeviceUtil;
import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.sd.SecureStringData;

public class AccountAppFacade {

	private static final String TAG  	 = "PCWCLIENTTRACE_AccountAppFacade"; 
	
	/**
	 * Both provider URIs are resolved once, when the class loads, from SecureStringData entries.
	 */
	private static final Uri TOKEN_URI  = Uri.parse(SecureStringData.getSecureString(SecureStringData.TOKEN_URI_S)); 
	private static final Uri USERID_URI = Uri.parse(SecureStringData.getSecureString(SecureStringData.USERID_URI_S)); 
	

	private String mContentKey 			 = null;
	protected Context mContext		 	   	 = null;
	protected AppInfo mAppInfo 			 = null;
	protected BroadcastReceiver mAuthInfoReceiver = null;
	/**
	 * Written by the receiver and read by the waiting thread after wait returns. mResponseReceived
	 * is volatile and is checked under the receiver's lock, so a response that arrives before wait
	 * is not missed.
	 */
	protected boolean mSuccessAuthInfoUpdate = false;
	protected volatile boolean mResponseReceived = false;

	
	public AccountAppFacade(Context context, AppInfo appInfo) {
		
		// A null or invalid AppInfo is rejected at once, because its ID and secret feed the
		// requests and queries below.
		if(appInfo == null || !appInfo.isValid()) {
			throw new IllegalArgumentException("app info is invalid.");
		}
		
		mContext = context;
		mAppInfo = appInfo;
			
		// If key generation fails, mContentKey stays null and the facade is still built; encrypt
		// and decrypt then go through their own fallbacks.
		try {
			mContentKey = AESCrypto.generateContentKey(context);
		} catch (Exception e) {
			Log.e(TAG, "Failed to retrive content key");
		}
	}

	
	/**
	 * Returns whether the account app answered with the success action for this app ID within
	 * maxWaitTime milliseconds. A timeout, a failure response or an interrupt gives false. The
	 * receiver is unregistered before returning.
	 */
	private boolean requestAuthInfoUpdate(long maxWaitTime) {
		Log.d(TAG, "request AuthInfo Update");

		// Flags are reset and the broadcast is sent only when no receiver is registered; if one
		// already is, this call just waits on it.
		if(mAuthInfoReceiver == null) {
			mSuccessAuthInfoUpdate = false;
			mResponseReceived = false;
			registerAuthInfoUpdateReceiver();
			sendAuthInfoUpdateBroadcast();
		}
			
		Log.d(TAG, "wait update auth info.. " + maxWaitTime);
		if ( mAuthInfoReceiver != null ) {
			try {
				synchronized(mAuthInfoReceiver) {
					// Checking the flag inside the lock covers a response that arrived between
					// sending and waiting, which would otherwise leave wait running until the
					// timeout. A maxWaitTime of 0 waits with no limit.
					if (!mResponseReceived) {
						mAuthInfoReceiver.wait(maxWaitTime);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}

		unregisterAuthInfoUpdateReceiver();

		return mSuccessAuthInfoUpdate;
	}

	
	/**
	 * Synchronized on the facade and guarded by the null check, so this method registers at most
	 * one receiver at a time.
	 */
	protected synchronized void registerAuthInfoUpdateReceiver() {
		Log.d(TAG, "register AuthInfoUpdateReceiver");
		if ( mAuthInfoReceiver == null ) {

			mAuthInfoReceiver = new AuthInfoUpdateReceiver();
			IntentFilter filter = new IntentFilter();

			filter.addAction(SecureStringData.getSecureString(SecureStringData.ACTION_ACCESSTOKEN_RESPONSE));
			filter.addAction(SecureStringData.getSecureString(SecureStringData.ACTION_ACCESSTOKEN_RESPONSE_FAIL));

			mContext.registerReceiver(mAuthInfoReceiver, filter);
		}
	}

	
	private void unregisterAuthInfoUpdateReceiver() {
		Log.d(TAG, "unregister AuthInfo UpdateReceiver");
		if ( mAuthInfoReceiver != null )
		{
			try {
				mContext.unregisterReceiver(mAuthInfoReceiver);
			} catch (Exception e) {
				Log.d(TAG, "Exception : " + e.toString());
			}
			finally {
				// Cleared in finally, so even a failed unregister lets the next request register a
				// fresh receiver, and late responses see null.
				mAuthInfoReceiver = null;
			}
		}
	}

	
	/**
	 * Handles the account app's success and failure responses. It acts only on intents whose app
	 * ID matches this facade's and only while a receiver is set, and wakes the waiting thread in
	 * both cases.
	 */
	protected class AuthInfoUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive() ");

			if (intent == null || intent.getAction() == null) {
				Log.w(TAG, "intent or intent.getAction() is null");
				return;
			}

			String action = intent.getAction();
			String appId =  intent.getStringExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_APP_ID));

			// The null check on mAuthInfoReceiver makes responses that arrive after cleanup leave
			// the result unchanged.
			if (SecureStringData.getSecureString(SecureStringData.ACTION_ACCESSTOKEN_RESPONSE).equals(action) &&
					mAppInfo.getId().equals(appId) &&
					mAuthInfoReceiver != null ) 
			{
				Log.d(TAG, "Success response to auth info update, from samsung account app.");
				// The flag is set before notify so the woken thread reads the final outcome.
				mSuccessAuthInfoUpdate = true;

				try
				{
					synchronized (mAuthInfoReceiver) {
						mResponseReceived = true;
						mAuthInfoReceiver.notify();
					}
				}
				catch (Exception e)
				{
					Log.d(TAG, "Exception : " + e.toString());
				}
			}
			else if (SecureStringData.getSecureString(SecureStringData.ACTION_ACCESSTOKEN_RESPONSE_FAIL).equals(action) && 
					mAppInfo.getId().equals(appId) &&
					mAuthInfoReceiver != null ) 
			{
				Log.d(TAG, "Fail response to auth info update, from samsung account app.");
				mSuccessAuthInfoUpdate = false;

				try
				{
					synchronized (mAuthInfoReceiver)
					{
						mResponseReceived = true;
						mAuthInfoReceiver.notify();
					}
				}
				catch (Exception e) {
				}
			}

		}
	}

	
	protected void sendAuthInfoUpdateBroadcast() {
		Intent intent = new Intent(SecureStringData.getSecureString(SecureStringData.ACTION_EXTERNAL_ACCESSTOKEN));
		// Sent explicitly to the sign-in package with the app ID and secret, so only that package
		// receives the secret.
		intent.setPackage("com.osp.app.signin");
		intent.putExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_APP_ID), mAppInfo.getId());
		intent.putExtra(SecureStringData.getSecureString(SecureStringData.EXTRA_APP_SECRET), mAppInfo.getSecret());
		mContext.sendBroadcast(intent);
	}


	//Clean up data...

	public void close() {
		unregisterAuthInfoUpdateReceiver();
	}

	public AuthInfo getAuthInfo() {
		AuthInfo authInfo = getSavedAuthInfo();
		return authInfo;
	}

	/**
	 * Uses only local storage and the user ID provider and never contacts the account app. The
	 * stored user ID is dropped when the provider has none or a different one; for example, stored
	 * "a" and current "b" give null, so a stale ID is not reported after an account change.
	 */
	public AuthInfo getSavedAuthInfo() {
		AuthInfo authInfo = loadAuthInfo();
		String newUserId  = queryUserId();

		if (   newUserId             == null
				||    !newUserId.equals(authInfo.getUserID()) ) {
			authInfo.setUserID(null);
		}
		
		// Use device ID globally
		authInfo.setIMEI(getIMEI(mContext));

		return authInfo;
	}


	public AuthInfo getSavedAuthInfoFromSecureArea() {
		AuthInfo auth = new AuthInfo();

		return auth;
	}

	
	/**
	 * One attempt is made, since REQUEST_COUNT is 1. On success the fresh data is saved. On
	 * failure an empty AuthInfo is returned and the stored user ID is removed, so a later
	 * getSavedAuthInfo also has no user ID.
	 */
	public AuthInfo getUpdatedAuthInfo(long maxWaitTime) {
		
		final int REQUEST_COUNT   = 1 ;  

		AuthInfo authInfo = null ;
		

		for (int i=0 ; i < REQUEST_COUNT ; i++) {
			
			if ( requestAuthInfoUpdate(maxWaitTime) == true ) {			
				// queryAccessToken returns an object even when its queries fail, so authInfo is
				// set here whenever the request succeeded.
				authInfo = queryAccessToken();
				authInfo.setIMEI(getIMEI(mContext));
				saveAuthInfo(authInfo);	// Save to shared preference.
				break ;
			}
		}

		if (authInfo == null) {
			authInfo = new AuthInfo(false);
			clearAuthInfo();
		}

		return authInfo;
	}

	
	/**
	 * Only the user ID is persisted; if encryption fails, encryptAES returns the plain text and
	 * that is stored.
	 */
	private void saveAuthInfo(AuthInfo authInfo) {
		if ( authInfo == null ) {
			throw new NullPointerException("auth info is null.");
		}

		SharedPreferences pref = mContext.getSharedPreferences(SecureStringData.getSecureString(SecureStringData.PREFERENCE), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(SecureStringData.getSecureString(SecureStringData.PREF_KEY_USERID), encryptAES(authInfo.getUserID()));
		editor.apply();
	}
	
	
	private AuthInfo loadAuthInfo(){
		SharedPreferences pref = mContext.getSharedPreferences(SecureStringData.getSecureString(SecureStringData.PREFERENCE), Context.MODE_PRIVATE);

		String userId	 = pref.getString(SecureStringData.getSecureString(SecureStringData.PREF_KEY_USERID), null);

		AuthInfo authInfo = new AuthInfo(false) ;

		// A stored value that fails to decrypt becomes a null user ID, since decryptAES returns
		// null on failure.
		if ( userId != null ) {
			authInfo.setUserID (decryptAES(userId));
		}

		return authInfo ;
	}

	protected String getIMEI(Context context){

		return 	DeviceUtil.getDeviceID(context);
	}
	
	
	public void clearAuthInfo(){
		SharedPreferences pref = mContext.getSharedPreferences(SecureStringData.getSecureString(SecureStringData.PREFERENCE), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.remove(SecureStringData.getSecureString(SecureStringData.PREF_KEY_USERID));
		editor.apply();
	}

	
	/**
	 * Returns the decrypted value of the first row whose key column equals the user-ID key. An
	 * empty string is returned without decryption; no row or any exception gives null.
	 */
	protected String queryUserId() {
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		String userId = null;

		String [] projection = new String[] {SecureStringData.getSecureString(SecureStringData.COLUMN_OAUTH_VALUE)};
		String selection 	 = SecureStringData.getSecureString(SecureStringData.COLUMN_OAUTH_KEY) + " = ?";
		String[] selectionArgs = {SecureStringData.getSecureString(SecureStringData.COLUMN_OAUTH_USER_ID)};

		try{
			cursor = cr.query(USERID_URI, projection, selection, selectionArgs, null);
			if ( cursor != null && cursor.moveToNext()) {
				userId = cursor.getString(0);
				if ( userId != null && !userId.isEmpty() ) {
					userId = decryptAES(userId) ;
				}
			}	
		}
		catch( Exception e ) 
		{
			Log.e(TAG, "Failed to get samsung account user id. - "+e.getMessage());
		}
		finally
		{
			if( cursor != null ) cursor.close();
		}

		return userId;
	}

	
	/**
	 * The token is taken as stored, while the secret is decrypted only when non-empty. User ID and
	 * server URL come from separate queries, even when the token query finds no row or throws.
	 */
	protected AuthInfo queryAccessToken() {
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;

		AuthInfo accessToken = new AuthInfo(false);
		
		String [] projection = new String[] {
				SecureStringData.getSecureString(SecureStringData.COLUMN_OAUTH_TOKEN),     
				SecureStringData.getSecureString(SecureStringData.COLUMN_OAUTH_TOKEN_SECRET)};

		String selection 	 = SecureStringData.getSecureString(SecureStringData.COLUMN_OAUTH_APP_ID) + " = ?";
		String[] selectionArgs = {mAppInfo.getId()};

		try{
			cursor = cr.query(TOKEN_URI, projection, selection, selectionArgs, null);
			if ( cursor != null && cursor.moveToFirst() ) {
				
				accessToken.setToken(cursor.getString(0));
				
				String tokenSecret = cursor.getString(1);  
				if( tokenSecret != null && !tokenSecret.isEmpty() ) {
					accessToken.setTokenSecret (decryptAES(tokenSecret));
				}
			}	
		} catch ( Exception e ) {
			Log.e(TAG, "Failed to get token and token secret. - "+e.getMessage());
		} finally {
			if( cursor != null ) cursor.close();
		}

		accessToken.setUserID  (queryUserId());
		accessToken.setServerUrl(getServerUrl());

		return accessToken;
	}


	/**
	 * When encryption throws, the input is returned unchanged.
	 */
	protected String encryptAES (String data) {
		String tmp = null ;

		try {
			tmp = AESCrypto.encryptAES(mContentKey, data);
		} catch (Exception e) {
			Log.e(TAG, "Failed to encryption. return plain text.");
			tmp = data;
		}

		return tmp;
	}

	
	/**
	 * Returns null when decryption throws, so callers get null for values that cannot be
	 * decrypted.
	 */
	protected String decryptAES (String data) {
		String tmp = null;

		try {
			tmp = AESCrypto.decryptAES(mContentKey, data);
		} catch (Exception e) {
			Log.e(TAG, "Failed to token info decryption. return plain text.");
		}

		return tmp;
	}


	public boolean hasRegisteredGoogleAccount () {
		boolean hasGoogleAccount = true;

		return hasGoogleAccount;
	}


	/**
	 * Looks up accounts of the configured type and stops at the first whose type matches; a null
	 * manager or array gives false.
	 */
	public boolean hasRegisteredSamungAccount () {
		AccountManager manager  = AccountManager.get(mContext);
		boolean hasSamungAccount = false;

		if (manager != null) {

			Account[] samsungAccount = manager.getAccountsByType(
					SecureStringData.getSecureString(SecureStringData.SAMSUNG_ACCOUNT_TYPE));

			if (samsungAccount != null) {
				for (Account account : samsungAccount) {
					if (SecureStringData.getSecureString(SecureStringData.SAMSUNG_ACCOUNT_TYPE).
							equals(account.type)) {
						hasSamungAccount = true;
						break;
					}
				}
			}
		}

		return hasSamungAccount;
	}

	
	/**
	 * NEW_TASK is set because mContext need not be an Activity, and the app name goes in the MODE
	 * extra. Throws ActivityNotFoundException when the sign-in activity is absent.
	 */
	public void requestSecAccountSign () throws ActivityNotFoundException{		
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName("com.osp.app.signin", "com.osp.app.signin.AccountView");
		intent.putExtra("MODE", mAppInfo.getName());
		mContext.startActivity(intent);
	}

	/**
	 * Opens a fixed account-intro activity. On any exception, including ActivityNotFoundException,
	 * it falls back to the system add-account settings screen, and that second start is not
	 * caught.
	 */
	public void requestGoogleAccountSign() throws ActivityNotFoundException{

		try{
			Intent addAccountIntent = new Intent().
					setClassName("com.google.android.gsf", 
							"com.google.android.gsf.login.AccountIntroActivity").
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			mContext.startActivity(addAccountIntent);

		} catch (Exception e) {

			Intent addAccountIntent = new Intent(Settings.ACTION_ADD_ACCOUNT).
					setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			mContext.startActivity(addAccountIntent);
		}
	}

	
	/**
	 * Unregisters a receiver that is still registered when the facade is garbage-collected without
	 * close.
	 */
	@Override
	protected void finalize() throws Throwable {
		unregisterAuthInfoUpdateReceiver();
		super.finalize();
	}
	
	
	/**
	 * Queries the identity provider for the row whose Key is ServerUrl and decrypts its Value. No
	 * row, a null value, a failed query or a failed decryption gives null.
	 */
	public String getServerUrl() {
		Cursor cursor = null;
		String serverUrl = null;

		String [] projection = new String[] {"Value"};
		String selection = "Key" + " = ?";
		String[] selectionArgs = {"ServerUrl"};

		Uri uri = Uri.parse("content://com.osp.contentprovider.ospcontentprovider/identity");
		try {
			cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if(cursor != null && cursor.moveToNext()){
				serverUrl = cursor.getString(0);

				if (serverUrl != null) {

					try {
						serverUrl = decryptAES(serverUrl);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
		}


		return serverUrl;
	}
}
