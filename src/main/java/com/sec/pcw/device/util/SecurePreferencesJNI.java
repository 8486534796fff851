/*
 * Stores one string and reads lock and service flags through one of two backends chosen by SDK
 * level. On API 21 and above each static call builds a ReactiveServiceManager for the given
 * Context and acts only when it is connected and reports a supported service. Below 21 the calls
 * go through native methods of a lazily created singleton, which loads the "terrier" library.
 * Every method that creates or touches the singleton is static synchronized, so they share it and
 * loadSuccess under the class lock. The wrap methods sit on top of setString and getString and
 * treat the stored text "delete" as a removed value, so a removal is a write.
 */
package com.sec.pcw.device.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.samsung.android.service.reactive.ReactiveServiceManager;

/**
 * @brief This class is for 'SecurePreference' library.
 *
 */
public final class SecurePreferencesJNI {
	private static final String TAG = "PCWCLIENTTRACE_" + SecurePreferencesJNI.class.getSimpleName();
	/**
	 * Created on first use by getInstance or by any static method on the pre-21 path.
	 */
	private static SecurePreferencesJNI mInstance = null;
	/**
	 * True only after the native library loaded; it stays false on API 21 and above because the
	 * constructor returns before loading.
	 */
	private static boolean loadSuccess = false;

	public static synchronized SecurePreferencesJNI getInstance() {
		if (mInstance == null)
			mInstance = new SecurePreferencesJNI();
		return mInstance;
	}

	private SecurePreferencesJNI() {
		// From API 21 the ReactiveServiceManager path is used instead, so no library is loaded.
		if (android.os.Build.VERSION.SDK_INT >= 21){
			return;
		}
		try {
			// Set before loading so a successful load leaves it true; an UnsatisfiedLinkError
			// resets it, and the native-backed methods then fall through to their defaults.
			loadSuccess = true;
			System.loadLibrary("terrier");
		} catch (UnsatisfiedLinkError e) {
			loadSuccess = false;
			e.printStackTrace();
		}
	}

	public native String getVersion();

	private native int setLockFlagOn();

	private native int setLockFlagOff();

	private native int getLockFlag();

	private native int setBootFlagOn();

	private native int setBootFlagOff();

	private native int getBootFlag();

	private native int setStolenFlagOn();

	private native int getStolenFlag();

	private native int setServiceFlagOn();

	private native int setServiceFlagOff();

	private native int getServiceFlag();

	private native int setRequiredAuthFlagOn();

	private native int setRequiredAuthFlagOff();

	private native int getRequiredAuthFlag();

	private native int setString(String string);

	private native String getString();

	private native void removeString();

	/** Wrapping function */

	public int wrapSetString(Context context, String value) {
		int ret = -1;
		Log.i(TAG, "[SetString]");

		// The static setString does nothing when the manager is disconnected or unsupported, or
		// the library failed to load, and it reports no outcome.
		setString(context, value);

		Log.i(TAG, "[SetString] ret : " + ret);
		return ret;
	}

	public String wrapGetString(Context context) {
		String ret = null;
		Log.i(TAG, "[GetString-S]");

		// getString returns "" when no backend is usable, so callers see an empty string then, not
		// null; only a stored "delete" becomes null below.
		ret = getString(context);

		Log.i(TAG, "[GetString-E]");

		/** "delete" marks a removed value */
		if("delete".equals(ret)) ret = null;

		return ret;
	}

	public boolean wrapRemoveString(Context context) {
		boolean ret = false;
		Log.i(TAG, "[RemoveString]");
		// Removal writes the "delete" marker that wrapGetString maps back to null; true is
		// returned whatever setString did.
		setString(context, "delete");

		ret = true;
		return ret;
	}

	public static synchronized void setString(Context context, String value) {
		if (android.os.Build.VERSION.SDK_INT >= 21){
			ReactiveServiceManager rsm = new ReactiveServiceManager(context);
			// When disconnected the value is dropped with only a log line.
			if(rsm.isConnected() == false){
				Log.i(TAG, "rsm.isConnected() is false");
			}else{
				// Only the two service-supported codes store the value; not-supported,
				// factory-reset-protection and any other code fall through without writing.
				switch(rsm.getServiceSupport()){
					case ReactiveServiceManager.REACTIVE_SERVICE_IS_NOT_SUPPORTED:
					break;
					case ReactiveServiceManager.SAMSUNG_REACTIVE_SERVICE_IS_SUPPORTED:
					case ReactiveServiceManager.SAMSUNG_GOOGLE_REACTIVE_SERVICES_ARE_SUPPORTED:
					if(value != null){
						// Only the length is logged, never the content.
						Log.d(TAG, "setString Length: "+value.length());
					}else{
						Log.d(TAG, "setString is null");
					}
					rsm.setString(value);
					break;
					default :
					break;
				}
			}
		}else{
			// Creating the instance here triggers the library load on first use, so loadSuccess is
			// set before it is read.
			if (mInstance == null)
				mInstance = new SecurePreferencesJNI();
			if (loadSuccess) {
				if(value != null){
					Log.d(TAG, "setString Length: "+value.length());
				}else{
					Log.d(TAG, "setString is null");
				}
				mInstance.setString(value);
			}
		}
	}

	public static synchronized String getString(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= 21){
			ReactiveServiceManager rsm = new ReactiveServiceManager(context);
			if(rsm.isConnected() == false){
				Log.i(TAG, "rsm.isConnected() is false");
			}else{
				switch(rsm.getServiceSupport()){
					case ReactiveServiceManager.REACTIVE_SERVICE_IS_NOT_SUPPORTED:
					break;
					case ReactiveServiceManager.SAMSUNG_REACTIVE_SERVICE_IS_SUPPORTED:
					case ReactiveServiceManager.SAMSUNG_GOOGLE_REACTIVE_SERVICES_ARE_SUPPORTED:
					String result = rsm.getString();
					if(result!= null){
						Log.d(TAG, "getString Length: "+result.length());
					}else{
						Log.d(TAG, "getString is null");
					}
					// The manager's value is returned as is, possibly null; every path that does
					// not return earlier ends at the empty-string fallback.
					return result;
					default :
					break;
				}
			}
		}else{
			if (mInstance == null)
				mInstance = new SecurePreferencesJNI();
			if (loadSuccess){
				String result = mInstance.getString();
				if(result!= null){
					Log.d(TAG, "getString Length: "+result.length());
				}else{
					Log.d(TAG, "getString is null");
				}
				return result;
			}
		}

		// Reached when disconnected, when the service is unsupported, or when the library failed
		// to load.
		return "";
	}

	public static synchronized boolean isReactiveServiceSupported(Context context) {
		boolean result = false;

		if (android.os.Build.VERSION.SDK_INT >= 21){
			ReactiveServiceManager rsm = new ReactiveServiceManager(context);
			if(rsm.isConnected() == false){
				Log.i(TAG, "rsm.isConnected() is false");
			}else{
				// The two service-supported codes give true; the not-supported and
				// factory-reset-protection codes and anything else leave false.
				switch(rsm.getServiceSupport()){
					case ReactiveServiceManager.SAMSUNG_REACTIVE_SERVICE_IS_SUPPORTED:
					Log.i(TAG, "rsm.getServiceSupport() is SAMSUNG_REACTIVE_SERVICE_IS_SUPPORTED : 1");
					result = true;
					break;
					case ReactiveServiceManager.SAMSUNG_GOOGLE_REACTIVE_SERVICES_ARE_SUPPORTED:
					Log.i(TAG, "rsm.getServiceSupport() is SAMSUNG_GOOGLE_REACTIVE_SERVICES_ARE_SUPPORTED : 3");
					result = true;
					break;
					case ReactiveServiceManager.REACTIVE_SERVICE_IS_NOT_SUPPORTED:
					Log.i(TAG, "rsm.getServiceSupport() is REACTIVE_SERVICE_IS_NOT_SUPPORTED : 0");
					break;
					case ReactiveServiceManager.GOOGLE_FACTORY_RESET_PROTECTION_IS_SUPPORTED:
					Log.i(TAG, "rsm.getServiceSupport() is GOOGLE_FACTORY_RESET_PROTECTION_IS_SUPPORTED : 2");
					break;
					default :
					Log.i(TAG, "rsm.getServiceSupport() is default : "+ rsm.getServiceSupport());
					break;
				}
			}
		}else{
			int flag = -1;
			if (mInstance == null) {
				mInstance = new SecurePreferencesJNI();
			}
			if (loadSuccess) {
				flag = mInstance.getServiceFlag();
				// The native flag counts 1 and 3 as supported; for example 2, or -1 from a failed
				// load, gives false.
				if (flag == 1) {
					result = true;
				} else if (flag == 3) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	public static synchronized boolean isActivationLocked(Context context) {
		boolean result = false;
		if (android.os.Build.VERSION.SDK_INT >= 21){
			ReactiveServiceManager rsm = new ReactiveServiceManager(context);
			if(rsm!=null) {
				if(rsm.isConnected()) {
					switch(rsm.getServiceSupport()) {
						case ReactiveServiceManager.REACTIVE_SERVICE_IS_NOT_SUPPORTED :
							Log.d(TAG, "Reactivation lock service is not supported.");
							break;
						case ReactiveServiceManager.SAMSUNG_REACTIVE_SERVICE_IS_SUPPORTED:
						case ReactiveServiceManager.SAMSUNG_GOOGLE_REACTIVE_SERVICES_ARE_SUPPORTED:
							// readReactivationFlag folds raw flags 1 and 2 into 1, so either
							// reports locked; 0 and the -1 error code do not.
							switch(readReactivationFlag(rsm)) {
								case 1 :
									result = true;
									break;
								default :
									break;
							}
							break;
						case ReactiveServiceManager.GOOGLE_FACTORY_RESET_PROTECTION_IS_SUPPORTED:
						default :
							break;
					}
				}
			}
		}else{
			int flag = -1;
			if (mInstance == null) {
				mInstance = new SecurePreferencesJNI();
			}
			if (loadSuccess) {
				flag = mInstance.getRequiredAuthFlag();
				// On the native path only a flag of exactly 1 means locked; 0 or any other value,
				// such as -1, gives false.
				if (flag == 0) {
					result = false;
				} else if (flag == 1) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/*
	 * @brief	Read Reactivation Lock flag.
	 * This method is responsible for read flag.
	 * @return	0 is deactivated, 1 is activated,  -1 is exception.
	 */
	private static int readReactivationFlag(ReactiveServiceManager rsm) {
		int reactivationFlagActivationError = -1;
		int reactivationFlagDeactiviated = 0;
		int reactivationFlagActivated = 1;

		// Stays at -1 when rsm is null.
		int returnFlag = reactivationFlagActivationError;

		if(rsm!=null) {
			// A raw 0 maps to deactivated, 1 or 2 to activated, and any other value, for example
			// 5, to the -1 error code.
			int flagResult = rsm.getFlag(0);
			Log.d(TAG, "read Reactivation Lock Flag : "+flagResult);
			if(flagResult == 0) {
				Log.d(TAG,"[DSMActivationLock]flag deactivated.");
				returnFlag = reactivationFlagDeactiviated;
			} else if(flagResult == 1 || flagResult == 2) {
				Log.d(TAG,"[DSMActivationLock]flag activated");
				returnFlag = reactivationFlagActivated;
			} else {
				Log.d(TAG,"[DSMActivationLock]read reactivation lock exception.");
				returnFlag = reactivationFlagActivationError;
			}
		}
		return returnFlag;
	}
}
