/*
 * Answers questions about device accounts through AccountManager for the com.google and
 * com.osp.app.signin types: whether any exists, the first account's name, and whether a given name
 * is still present. For com.osp.app.signin, when no account exists and the device is
 * activation-locked, the name falls back to the email in auth info saved in a secure area. It also
 * compares the installed com.osp.app.signin package version with a required dotted version.
 */
package com.sec.pcw.device.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sec.pcw.device.osp.AccountAppFacadeDelegate;
import com.sec.pcw.device.osp.AuthInfo;

public class AccountUtil
{
	private static final String TAG = "PCWCLIENTTRACE_AccountUtil";

	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	private static final String SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin";
	
	/**
	 * check exists of Google Account
	 */
	public static boolean hasGoogleAccount(Context context)
	{
		boolean has = true;

		Account[] accounts = getAccountsByType(context, GOOGLE_ACCOUNT_TYPE);
		
		// A null result, given when no AccountManager is available, counts the same as an empty
		// list and yields false.
		if (accounts != null && accounts.length > 0)
		{
			Log.d(TAG, "[hasGoogleAccount] - Google Account exist");
			Log.d(TAG, "account length: " + accounts.length);

			has = true;
		}
		else
		{
			Log.w(TAG, "[hasGoogleAccount] - No Google Account");

			has = false;
		}

		return has;
	}
	
	/**
	 * check exists of Samsung Account
	 */
	public static boolean hasSamungAccount(Context context)
	{
		boolean has = true;

		Account[] accounts = getAccountsByType(context, SAMSUNG_ACCOUNT_TYPE);
		
		if (accounts != null && accounts.length > 0)
		{
			Log.d(TAG, "[hasSamungAccount] - Samsung Account exist");

			has = true;
		}
		else
		{
			Log.w(TAG, "[hasSamungAccount] - No Samsung Account");

			has = false;
		}

		return has;
	}
	
	/**
	 *  Get Google Account name
	 */
	public static String getRegisteredGoogleAccount(Context context)
	{
		Account[] accounts = getAccountsByType(context, GOOGLE_ACCOUNT_TYPE);
		
		String gAccount = "";
		
		// hasGoogleAccount queries the accounts again; accounts[0] is read only after it reports
		// at least one account, and the first account returned is taken as the registered one.
		if (hasGoogleAccount(context)){
			gAccount = accounts[0].name;
		}
		return gAccount;
	}
	
	/**
	 *  If Google account deleted, return TRUE
	 */
	public static boolean isGoogleAccountDeleted(Context context, String googleAccountID)
	{
		Account[] accounts = getAccountsByType(context, GOOGLE_ACCOUNT_TYPE);
		// Starts as deleted, so the result is true when there are no accounts of the type or none
		// has a name equal to googleAccountID; a null id never matches.
		boolean isDeleted = true;
		
		if (hasGoogleAccount(context)){
			for (Account ACCOUNT : accounts)
			{
				if (ACCOUNT.name.equals(googleAccountID))
				{
					Log.d(TAG, "Google Account exist");
					isDeleted = false;
					break;
				}
			}
		}
		
		return isDeleted;
	}
	
	/**
	 *  Get Samsung Account name
	 */
	public static String getRegisteredSamsungAccount(Context context)
	{
		String sAccount = "";
		
		Account[] accounts = getAccountsByType(context, SAMSUNG_ACCOUNT_TYPE);
		
		if (hasSamungAccount(context)) sAccount = accounts[0].name;
		else { //라이트 계정 처리
			// With no account of the type, the name comes from the saved auth info only when the
			// device is activation-locked and that info holds an email; otherwise the empty string
			// is returned.
			if (SecurePreferencesJNI.getInstance().isActivationLocked(context)){
				AccountAppFacadeDelegate accountAppFacadeDelegate = new AccountAppFacadeDelegate(context);
				AuthInfo authInfo = accountAppFacadeDelegate.getSavedAuthInfoFromSecureArea();
				if (authInfo.getAccountEmail() != null){
					Log.d(TAG, "samsung account does not exist, but it is attempted restoring from secure data!!");
					sAccount = authInfo.getAccountEmail();
				}
			} 
		}
		
		return sAccount;
	}
	
	
	/**
	 * Returns null when AccountManager.get gives no manager, so callers must check for null before
	 * indexing.
	 */
	private static Account[] getAccountsByType(Context context, String type)
	{
		Account[] accounts = null;
		AccountManager accountManager = AccountManager.get(context);

		if (accountManager != null)
		{
			accounts = accountManager.getAccountsByType(type);
		}

		return accounts;
	}
	
	/**
	 * Compares the first three dot-separated numeric parts of requireVersion and the installed
	 * versionName, counting missing parts as 0 and ignoring any fourth part. For example,
	 * "1.3.066" against "1.3.70" compares 1=1, then 3=3, then 66<70, and returns true; equal
	 * versions also return true.
	 */
	public static boolean isSAVersionHigherThanOrEqual(Context context, String requireVersion)
	{
		final String SA_PACKAGE = "com.osp.app.signin";
		Log.v(TAG, "[isSAVersionHigherThanOrEqual]");
		
		boolean result = false;
		if(!TextUtils.isEmpty(requireVersion))
		{
			try
			{
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(SA_PACKAGE, PackageManager.GET_META_DATA);
				
				String currentVersion = info.versionName;
				if(!TextUtils.isEmpty(currentVersion))
				{
					String[] requireVersionStrings = requireVersion.split("\\.");
					String[] currentVersionStrings = currentVersion.split("\\.");
					Log.v(TAG, "\trequireVersion : " + requireVersion);
					Log.v(TAG, "\tcurrentVersion : " + currentVersion);
					
					for(int i=0; i<3; i++)
					{
						int requireVersionInt = 0;
						int currentVersionInt = 0;
						
						if(requireVersionStrings.length > i) requireVersionInt = Integer.parseInt(requireVersionStrings[i]);
						if(currentVersionStrings.length > i) currentVersionInt = Integer.parseInt(currentVersionStrings[i]);
						
						if(requireVersionInt < currentVersionInt)
						{
							return true;
						}
						else if(requireVersionInt > currentVersionInt)
						{
							return false;
						}
					}
					
					// requireVersion == currentVersion
					return true;
				}
			}
			catch(Exception e)
			{
				// A missing package or a non-numeric part such as "3a" ends here and yields false,
				// as does an empty required or installed version.
				Log.w(TAG, "\tError : " + e.getMessage());
			}
		}
		
		return result;
	}
	
}
