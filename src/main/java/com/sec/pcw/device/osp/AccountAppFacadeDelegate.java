/*
 * Chooses one of two facade types, depending on whether the installed account app is at least a
 * set version, and forwards calls to it. The four auth-info getters recheck the version under a
 * static lock and swap the facade if the result changed, so an app update takes effect without a
 * new delegate. The other calls go to whichever facade is current.
 */
package com.sec.pcw.device.osp;

import android.content.ActivityNotFoundException;
import android.content.Context;

import com.sec.pcw.device.util.AccountUtil;
import com.sec.pcw.device.util.Log;

public class AccountAppFacadeDelegate{ 
	
	private static final String TAG = "PCWCLIENTTRACE_AccountAppFacadeDelegate";
	AccountAppFacade mAccountAppFacade;
	/**
	 * Minimum account app version that selects the service-based facade.
	 */
	private final static String SA_VERSION_SUPPORING_OSP_2_0 = "1.3.053"; 
	boolean useOsp20 = true;
	/**
	 * Static, so one lock covers every delegate instance.
	 */
	private static Object object = new Object();
	
	public AccountAppFacadeDelegate(Context context)
	{
		boolean isOsp20Possible = AccountUtil.isSAVersionHigherThanOrEqual(context,  SA_VERSION_SUPPORING_OSP_2_0);

		// caution : app id , secret key.
		AppInfo appInfo = new AppInfo("PCW", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET");
		
		updateAccountAppFacade(context.getApplicationContext(), appInfo, isOsp20Possible);		
	}
	
	/**
	 * Caller must hold the lock; example: useOsp20 true and the app version now below the constant
	 * builds a plain AccountAppFacade with the same context and AppInfo.
	 */
	private void ensureAccountAppFacade()
	{
		Context context = mAccountAppFacade.mContext;
		boolean isOsp20Possible = AccountUtil.isSAVersionHigherThanOrEqual(context,  SA_VERSION_SUPPORING_OSP_2_0);
		
		if(useOsp20 != isOsp20Possible)
		{
			AppInfo appInfo = mAccountAppFacade.mAppInfo;
			updateAccountAppFacade(context, appInfo, isOsp20Possible);
		}
	}
	/** The facade to use now, chosen under the lock; its call runs outside the lock. */
	private AccountAppFacade ensuredAccountAppFacade()
	{
		synchronized(object) {
			ensureAccountAppFacade();
			return mAccountAppFacade;
		}
	}
	private void updateAccountAppFacade(Context context, AppInfo appInfo, boolean osp20)
	{
		// useOsp20 records which type was built so ensureAccountAppFacade can detect a later
		// change.
		if(osp20)
		{
			mAccountAppFacade = new AccountAppFacadeServiceIF(context.getApplicationContext(), appInfo);
			useOsp20 = true;
		}
		else
		{
			mAccountAppFacade = new AccountAppFacade(context.getApplicationContext(), appInfo);
			useOsp20 = false;				
		}
	}
	public void close() {
		
		mAccountAppFacade.close();
	}
	
	public AuthInfo getAuthInfo() {
		// Unlike the other getters, holds the lock for the whole call, including a refresh that
		// may block, so concurrent getters wait for it.
		synchronized(object) {
		Log.d(TAG,"start getAuthInfo");
		ensureAccountAppFacade();
		AuthInfo authInfo = mAccountAppFacade.getAuthInfo();
		Log.d(TAG,"End getAuthInfo");
		return authInfo;
	}
	}

	public AuthInfo getSavedAuthInfo()
	{
		return ensuredAccountAppFacade().getSavedAuthInfo();
	}
	
	public AuthInfo getSavedAuthInfoFromSecureArea()
	{
		return ensuredAccountAppFacade().getSavedAuthInfoFromSecureArea();
	}
	
	public AuthInfo getUpdatedAuthInfo(long maxWaitTime)
	{
		return ensuredAccountAppFacade().getUpdatedAuthInfo(maxWaitTime);
	}
	
	public void clearAuthInfo() {
		
		Log.d(TAG,"clearAuthInfo");
		mAccountAppFacade.clearAuthInfo();
	}
	
	public boolean hasRegisteredGoogleAccount() {
		return mAccountAppFacade.hasRegisteredGoogleAccount();
	}
	
	public boolean  hasRegisteredSamungAccount() {
		return mAccountAppFacade.hasRegisteredSamungAccount();
		
	}
	
	public void requestSecAccountSign() throws ActivityNotFoundException {
		mAccountAppFacade.requestSecAccountSign();
	}
	
	public void requestGoogleAccountSign()  throws ActivityNotFoundException {
		mAccountAppFacade.requestGoogleAccountSign();
	}
	
	
}
