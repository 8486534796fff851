/*
 * Keeps this client's settings in one private SharedPreferences file: per-account device and
 * registration IDs, version strings, backoff delays in milliseconds, saved account names, a
 * message-gateway registration flag and temporary auth data. Per-account entries are keyed by the
 * account name followed by a fixed suffix, so several accounts share the file without colliding.
 * Device ID, gateway URL and account names pass through encode before storage and decode after
 * reading, both keyed by AESCrypto.generateContentKey. Auth info is written through
 * SecurePreferencesJNI, and a successful write there removes the temporary SE_TEMP copy kept in
 * this file.
 */
package com.sec.pcw.device.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sec.pcw.device.osp.AuthInfo;

public class PreferencesUtil {
    public static final String TAG = "PCWCLIENTTRACE_PreferencesUtil";
    /**
     * Name of the single preferences file that every accessor here opens with MODE_PRIVATE.
     */
    private static final String PREFERENCE = "com.sec.pcw.device";
    
    private static final String TOKEN_BACKOFF = "token";
    private static final String REGISTRATION = "registration";
    private static final String DEVICE_ID = "DID";
    private static final String DM_VERSION = "dm_version";
    private static final String PCW_CLIENT_VERSION = "pcw_client_version";    
    private static final String PCW_SUPPORT_REACTIVATION_LOCK = "support_reactivation_lock";
    
    private static final String DELIVERY_BACKOFF = "delivery_backoff";
    private static final String DELIVERY_URLKEY = "delivery_urlkey";
    
    private static final String C2DM_BACKOFF = "c2dm_backoff";
    private static final String GCM_BACKOFF = "gcm_backoff";
    private static final String SPP_BACKOFF = "spp_backoff";
    private static final String HTTP_BACKOFF = "http_backoff";
    private static final String NETWORK_ERROR_BACKOFF = "network_backoff";

    private static final String SE_TEMP = "setemp";
    
    private static final int TRUE = 1;
    private static final int FALSE = 0;
    /**
     * Returned by getMGRegistrationStatus when no state was ever stored, which lets isMGRegistered
     * tell a missing entry apart from a stored 0 or 1.
     */
    private static final int EMPTY = -1;

    public static final String SAMSUNG_ACCOUNT = "samsung_account";

    /**
     * The flag indicates that the sign up process is cancelled.
     */
    private static final String SIGN_UP_STATE = "sign_up_state";

    /**
     * The flag stores MessageGateway registration state
     */
    private static final String MG_STATE_REGISTRATION = "MGRegistered";

    /**
     * The default value of a string preference.
     */
    public static final String DEFAULT_VALUE = "";
    /**
     * Returned by getCheckIntentDB when intent_db_exist was never written or was reset by
     * clearCheckIntentDB.
     */
    public static final int DEFAULT_INTENT_DB = 0;
    public static final String INTENT_DB_EXIST = "intent_db_exist";

    /**
     * Fallback for the C2DM, GCM, SPP, HTTP and delivery backoff getters when their key is absent,
     * and the value their reset-style clear methods write back.
     */
    public static final int DEFAULT_BACKOFF = 1000; // 1s
    public static final int DEFAULT_TOKEN_BACKOFF = 10000; // 10s
    public static final int DEFAULT_NETWORK_BACKOFF = 60000; // 1 min
    public static final int BACKOFF_MAX_VALUE = 43200000; // 12 hours

	public static final boolean DEFAULT_VALUE_BOOLEAN = false;

	private static final String GOOGLE_ACCOUNT = "google_account";


    /**
     * Reads the ciphertext stored under the account name plus DID and decrypts it. For example,
     * account "user" reads key "userDID". An absent or empty entry, or a failed decrypt, yields
     * the empty string.
     */
    public static String getDeviceID(Context context, String acountName)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String did = settings.getString(acountName+DEVICE_ID, DEFAULT_VALUE);
        return decode(context, did, DEFAULT_VALUE);
    }

    /**
     * Encrypts before storing. If encryption throws, encode returns the empty string and that is
     * what gets stored, so getDeviceID later returns empty too. apply updates the in-memory map at
     * once and writes to disk in the background.
     */
    public static void setDeviceID(Context context, String did, String acountName)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String e = encode(context, did, DEFAULT_VALUE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(acountName+DEVICE_ID, e);
        edit.apply();
    }

    /**
     * Stores the empty string instead of removing the key, which getDeviceID treats the same as a
     * missing entry because decode skips empty input.
     */
    public static void clearDeviceID(Context context, String acountName)
    {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).edit();
        edit.putString(acountName+DEVICE_ID, DEFAULT_VALUE);
        edit.apply();
    }


    /**
     * Unlike the device ID, the registration ID is stored and returned as plain text under the
     * account name plus registration.
     */
    public static String getRegistraionID(Context context, String acountName)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return settings.getString(acountName+REGISTRATION, DEFAULT_VALUE);
    }

    public static void setRegistraionID(Context context, String registraionKey, String acountName)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(acountName+REGISTRATION, registraionKey);
        edit.apply();
    }

    public static void clearRegistraionID(Context context, String acountName)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(acountName+REGISTRATION, DEFAULT_VALUE);
        edit.apply();
    }

    /**
     * Locks the given Context object, so it excludes only other callers that pass that same
     * instance, not callers that pass a different Context.
     */
    public static void setDMVersion(Context context, String version)
    {
        synchronized (context)
        {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            edit.putString(DM_VERSION, version);
            edit.apply();
        }
    }

    /**
     * Resets to the empty string without taking the Context lock that setDMVersion and
     * getDMVersion hold.
     */
    public static void clearDMVersion(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(DM_VERSION, DEFAULT_VALUE);
        edit.apply();
    }

    public static String getDMVersion(Context context)
    {
        synchronized (context)
        {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            return settings.getString(DM_VERSION, "");
        }
    }

    public static void setPCWClientVersion(Context context, String version)
    {
        synchronized (context)
        {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            edit.putString(PCW_CLIENT_VERSION, version);
            edit.apply();
        }
    }

    public static void clearPCWClientVersion(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(PCW_CLIENT_VERSION, "");
        edit.apply();
    }

    public static String getPCWClientVersion(Context context)
    {
        synchronized (context)
        {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            return settings.getString(PCW_CLIENT_VERSION, "");
        }
    }

    /**
     * Stores the value as a plain string; getSupportReactivationLock returns the empty string when
     * it was never set.
     */
    public static void setSupportReactivationLock(Context context, String Reactivation)
    {
        synchronized (context)
        {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            edit.putString(PCW_SUPPORT_REACTIVATION_LOCK, Reactivation);
            edit.apply();
        }
    }

    public static String getSupportReactivationLock(Context context)
    {
        synchronized (context)
        {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            return settings.getString(PCW_SUPPORT_REACTIVATION_LOCK, "");
        }
    }

	/**
	 * Decrypts the value stored under delivery_urlkey. The empty string comes back when nothing is
	 * stored or when decryption throws.
	 */
	public static String getMessageGatewayURL(Context context) {
		synchronized (context) {
			SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
			String e = settings.getString(DELIVERY_URLKEY, DEFAULT_VALUE);
			return decode(context, e, DEFAULT_VALUE);
		}
	}

	/**
	 * Encrypts under the Context lock; an encryption failure stores the empty string, which
	 * getMessageGatewayURL then reads back as empty.
	 */
	public static void setMessageGatewayURL(Context context, String delivery_url) {
		synchronized (context) {
			SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
			String e = encode(context, delivery_url, DEFAULT_VALUE);
			SharedPreferences.Editor edit = settings.edit();
			edit.putString(DELIVERY_URLKEY, e);
			edit.apply();
		}
	}

	public static void clearMessageGatewayURL(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString(DELIVERY_URLKEY, DEFAULT_VALUE);
		edit.apply();
	}

	/**
	 * Returns DEFAULT_BACKOFF (1000 ms) both when the key was never set and after
	 * clearC2DMBackoff, which writes that same value back.
	 */
	public static int getC2DMBackoff(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return settings.getInt(C2DM_BACKOFF, DEFAULT_BACKOFF);
	}

	public static void setC2DMBackoff(Context context, int backoff) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt(C2DM_BACKOFF, backoff);
		edit.apply();
	}

	public static void clearC2DMBackoff(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt(C2DM_BACKOFF, DEFAULT_BACKOFF);
		edit.apply();
	}

    /**
     * Returns 0 until setCheckIntentDB stores another int. The setter stores whatever int it is
     * given, even though its parameter is named backoff.
     */
    public static int getCheckIntentDB(Context context) {
        synchronized (context) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            return settings.getInt(INTENT_DB_EXIST, DEFAULT_INTENT_DB);
        }
    }

    public static void setCheckIntentDB(Context context, int backoff) {
        synchronized (context) {
            SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            edit.putInt(INTENT_DB_EXIST, backoff);
            edit.apply();
        }
    }

    public static void clearCheckIntentDB(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(INTENT_DB_EXIST, DEFAULT_INTENT_DB);
        edit.apply();
    }

    public static int getGCMBackoff(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return settings.getInt(GCM_BACKOFF, DEFAULT_BACKOFF);
    }

    public static void setGCMBackoff(Context context, int backoff) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(GCM_BACKOFF, backoff);
        edit.apply();
    }

    public static void clearGCMBackoff(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(GCM_BACKOFF, DEFAULT_BACKOFF);
        edit.apply();
    }

    public static int getSPPBackoff(Context context) {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getInt(SPP_BACKOFF, DEFAULT_BACKOFF);
    }

    /**
     * Uses commit, which writes synchronously and returns whether the write reached disk, unlike
     * the apply-based setters that return nothing.
     */
    public static boolean setSPPBackoff(Context context, int backoff) {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(SPP_BACKOFF, backoff);
        return edit.commit();
    }

    /**
     * Removes the key instead of writing a default, so the next getSPPBackoff falls back to
     * DEFAULT_BACKOFF.
     */
    public static boolean clearSPPBackoff(Context context) {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.remove(SPP_BACKOFF);
        return edit.commit();
    }

    /**
     * Falls back to DEFAULT_TOKEN_BACKOFF (10000 ms) when the key is absent, for example after
     * clearTokenBackoff removed it.
     */
    public static int getTokenBackoff(Context context)
    {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getInt(TOKEN_BACKOFF, DEFAULT_TOKEN_BACKOFF);
    }

    public static boolean setTokenBackoff(Context context, int backoff)
    {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(TOKEN_BACKOFF, backoff);
        return edit.commit();
    }

    public static boolean clearTokenBackoff(Context context)
    {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.remove(TOKEN_BACKOFF);
        return edit.commit();
    }

    public static int getHttpBackoff(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return settings.getInt(HTTP_BACKOFF, DEFAULT_BACKOFF);
    }

    public static void setHttpBackoff(Context context, int backoff) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(HTTP_BACKOFF, backoff);
        edit.apply();
    }

    public static void clearHttpBackoff(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(HTTP_BACKOFF, DEFAULT_BACKOFF);
        edit.apply();
    }

    /**
     * Falls back to DEFAULT_NETWORK_BACKOFF (60000 ms), not DEFAULT_BACKOFF, when the key is
     * absent or after cleartNetworkErrorBackoff removed it.
     */
    public static int getNetworkErrorBackoff(Context context)
    {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getInt(NETWORK_ERROR_BACKOFF, DEFAULT_NETWORK_BACKOFF);
    }

    public static boolean setNetworkErrorBackoff(Context context, int backoff)
    {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(NETWORK_ERROR_BACKOFF, backoff);
        return edit.commit();
    }

    public static boolean cleartNetworkErrorBackoff(Context context)
    {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.remove(NETWORK_ERROR_BACKOFF);
        return edit.commit();
    }

    public static int getDeliveryBackoff(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return settings.getInt(DELIVERY_BACKOFF, DEFAULT_BACKOFF);
    }

    /**
     * Applies asynchronously like the C2DM, GCM and HTTP setters, and clearDeliveryBackoff writes
     * DEFAULT_BACKOFF back instead of removing the key.
     */
    public static void setDeliveryBackoff(Context context, int backoff)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(DELIVERY_BACKOFF, backoff);
        edit.apply();
    }

    public static void clearDeliveryBackoff(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putInt(DELIVERY_BACKOFF, DEFAULT_BACKOFF);
        edit.apply();
    }

    /**
     * Decrypts the account name stored under samsung_account, and returns empty when the entry is
     * absent or decryption throws.
     */
    public static String getSavedSamsungAccount(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String encodedSa = settings.getString(SAMSUNG_ACCOUNT, DEFAULT_VALUE);
        return decode(context, encodedSa, DEFAULT_VALUE);
    }

    public static void setSamsungAccount(Context context, String samsungAccount)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String encodeStr = encode(context, samsungAccount, DEFAULT_VALUE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(SAMSUNG_ACCOUNT, encodeStr);
        edit.apply();
    }

    public static void clearSamsungAccount(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(SAMSUNG_ACCOUNT, DEFAULT_VALUE);
        edit.apply();
    }

    /**
     * Return if the sign up process was cancelled by the user.
     */
    @Deprecated
    public static boolean getSignUpState(Context context)
    {
        // Defaults to false when the flag was never stored, which is the same value that
        // clearSignUpState writes.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return settings.getBoolean(SIGN_UP_STATE, false);
    }

    /**
     * Mark this device was canceled the sign up process.
     */
    @Deprecated
    public static void setSignUpState(Context context, boolean state)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(SIGN_UP_STATE, state);
        edit.apply();
    }

    /**
     * Clear the sign up state.
     */
    @Deprecated
    public static void clearSignUpState(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(SIGN_UP_STATE, false);
        edit.apply();
    }

    public static String getSavedGoogleAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String encodedGuid = sp.getString(GOOGLE_ACCOUNT, DEFAULT_VALUE);
        return decode(context, encodedGuid, DEFAULT_VALUE);
    }

    /**
     * Unlike setSamsungAccount, this commits synchronously and reports success. An encryption
     * failure still stores the empty string.
     */
    public static boolean setGoogleAccount(Context context, final String accountName) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String encodedGuid = encode(context, accountName, DEFAULT_VALUE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(GOOGLE_ACCOUNT, encodedGuid);
        return editor.commit();
    }

    /**
     * Removes the entry, after which getSavedGoogleAccount returns empty because decode skips
     * empty input.
     */
    public static boolean clearGoogleAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(GOOGLE_ACCOUNT);
        return editor.commit();
    }

    /**
     * Opens the same file as the inline getSharedPreferences calls used by the other accessors.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Stores 1 or 0 under the account name plus MGRegistered. Its only callers are the
     * synchronized mark and unmark methods, so writes are serialized on the class lock.
     */
    private static boolean saveMGRegistrationStatus(Context context, int state, final String acountName)
    {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(acountName+MG_STATE_REGISTRATION, state);
        return editor.commit();
    }

    /**
     * Returns EMPTY (-1) when this account has no stored state.
     */
    private static int getMGRegistrationStatus(Context context, String acountName) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(acountName+MG_STATE_REGISTRATION, EMPTY);
    }

    /**
     * Save MessageGateway(C2DM/GCM/SPP) registration as successful (state 1).
     *
     * @return if successfully, return true. Or false.
     */
    public static synchronized boolean markMGRegistered(Context context, final String accountName)
    {
        return saveMGRegistrationStatus(context, 1, accountName);
    }

    /**
     * Stores 0 instead of removing the key, so isMGRegistered reads a stored 0 and reports false,
     * just as it does for a missing entry.
     */
    public static synchronized boolean unmarkMGRegistered(Context context, final String accountName)
    {
        return saveMGRegistrationStatus(context, 0, accountName);
    }

    /**
     * Returns true only for a stored 1. An empty or null account name, a missing entry (-1) and a
     * stored 0 all give false.
     */
    public static synchronized boolean isMGRegistered(Context context, final String acountName)
    {
        if (!TextUtils.isEmpty(acountName))
        {
            int state = getMGRegistrationStatus(context, acountName);
            if (EMPTY != state)
            {
                if (1 == state)
                    return true;
                else
                    return false;
            }
            return false;
        }

        return false;
    }

    /**
     * Encrypts msg with the content key from generateContentKey. Any exception is printed and
     * defVal is returned, so callers then store defVal instead of ciphertext.
     */
    private static String encode(Context c, String msg, String defVal) {
        String ret = defVal;
        try {
            String contentKey = AESCrypto.generateContentKey(c);
            ret = AESCrypto.encryptAES(contentKey, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns defVal and logs when msg is null or empty. Otherwise it decrypts, and returns defVal
     * if key generation or decryption throws.
     */
    private static String decode(Context c, String msg, String defVal) {
        String ret = defVal;

        if (!TextUtils.isEmpty(msg)) {
            try {
                String contentKey = AESCrypto.generateContentKey(c);
                ret = AESCrypto.decryptAES(contentKey, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "can't decode empty msg");
        }
        return ret;
    }

    /**
     * Returns false for null info. Otherwise the JSON form of info goes to SecurePreferencesJNI,
     * and only a result above 0 counts as success. The SE_TEMP copy is removed only then, so it is
     * still present after a failed secure write.
     */
    public static synchronized boolean saveAuthInfoToSecureArea(Context context, final AuthInfo info)
    {
        boolean ret = false;


        if(info != null)
        {
        	if(SecurePreferencesJNI.getInstance().wrapSetString(context, info.toJSON()) > 0)
        		ret = true;
        	else
        		ret = false;

            if (ret)
                clearTempSecureAuthInfo(context);

        }

        return ret;
    }

    /**
     * Shares the class lock with saveAuthInfoToSecureArea, so a read through this method never
     * interleaves with a save made through that one.
     */
    public static synchronized String restoreAuthInfoFromSecureArea(Context ctx)
    {
        return SecurePreferencesJNI.getInstance().wrapGetString(ctx);
    }
    /**
     * Removes SE_TEMP with a synchronous commit. saveAuthInfoToSecureArea calls this after a
     * successful secure write and ignores the result.
     */
    public static boolean clearTempSecureAuthInfo(Context context)
    {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.remove(SE_TEMP);
        return edit.commit();
    }

    /**
     * Returns the stored string as written, with no decode step, or the empty string if absent.
     */
    public static String getTempSecureAuthInfo(Context context)
    {
        SharedPreferences settings = getSharedPreferences(context);
        return settings.getString(SE_TEMP, DEFAULT_VALUE);
    }

    /**
     * Stores secureStr unchanged and commits synchronously. It stays until clearTempSecureAuthInfo
     * or a successful saveAuthInfoToSecureArea removes it.
     */
    public static boolean setTempSecureAuthInfo(Context context, String secureStr)
    {
        SharedPreferences settings = getSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SE_TEMP, secureStr);
        return editor.commit();
    }
}
