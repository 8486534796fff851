/*
 * Collects the Strings and codes the device management client shares: intent action names, short
 * package name fragments, a native library name, and notification actions. It also holds int
 * resume codes and String DM status codes. Most actions come in pairs, a plain name and a _SEC
 * name, and the two names of a pair differ only in prefix. Nothing here holds state.
 */
package com.fenneren.dm.interfaces;

public interface XCommonInterface {

	/**
	 * Intent actions match by exact string, so each constant must equal, character for character,
	 * the action its sender or receiver uses.
	 */
	public static final String XCOMMON_INTENT_PCW_UNLOCKED_ACTION = "com.android.internal.policy.impl.Keyguard.PCW_UNLOCKED";
	public static final String XCOMMON_INTENT_DELIVERY_RESULT_REPORT = "com.samsung.intent.action.DELIVERY_REPORT";

	/**
	 * A receiver that should react to both names of a pair has to list both constants, because the
	 * two strings never match each other.
	 */
	public static final String XCOMMON_INTENT_FACTORY_RESET = "android.intent.action.dsm.DM_FACTORY_RESET";
	public static final String XCOMMON_INTENT_FACTORY_RESET_SEC = "com.samsung.intent.action.dsm.DM_FACTORY_RESET";

	public static final String XCOMMON_INTENT_WIPE = "android.intent.action.dsm.DM_WIPE";
	public static final String XCOMMON_INTENT_NOTI_CANCELED = "com.fenneren.intent.action.NOTI_CANCELED";

	public static final String XCOMMON_INTENT_WIPE_SEC = "com.samsung.intent.action.dsm.DM_WIPE";

	/**
	 * These are short fragments, not full package names.
	 */
	public static final String PACKAGE_NAME_SETTING = "settings";
	public static final String PACKAGE_NAME_ANDROID = "android";
	public static final String PACKAGE_NAME_FOTACLIENT = "fotaclient";
		
	public static final String XCOMMON_INTENT_WIPE_RESULT = "android.intent.action.dsm.DM_WIPE_RESULT";
	public static final String XCOMMON_INTENT_LOCK_MY_PHONE = "android.intent.action.dsm.DM_LOCK_MY_PHONE";
	public static final String XCOMMON_INTENT_LOCK_MY_PHONE_SEC = "com.samsung.intent.action.dsm.DM_LOCK_MY_PHONE";

	public static final String XCOMMON_INTENT_LOCK_RELEASE = "android.intent.action.dsm.DM_LOCK_RELEASE";
	public static final String XCOMMON_INTENT_LOCK_RELEASE_SEC = "com.samsung.intent.action.dsm.DM_LOCK_RELEASE";

	public static final String XCOMMON_INTENT_GET_LOCATION = "android.intent.action.dsm.DM_FIND_MY_PHONE";
	public static final String XCOMMON_INTENT_GET_LOCATION_SEC = "com.samsung.intent.action.dsm.DM_FIND_MY_PHONE";
	public static final String XCOMMON_INTENT_GET_LOCATION_RESULT = "android.intent.action.dsm.DM_LOCATION_RESULT";

	public static final String XCOMMON_INTENT_RING_MY_PHONE = "android.intent.action.dsm.DM_RING_MY_PHONE";	
	public static final String XCOMMON_INTENT_RING_MY_PHONE_SEC = "com.samsung.intent.action.dsm.DM_RING_MY_PHONE";

	public static final String XCOMMON_INTENT_REACTIVATIONLOCK = "android.intent.action.dsm.DM_REACT_LOCK";
	public static final String XCOMMON_INTENT_REACTIVATIONLOCK_RESULT = "android.intent.action.dsm.DM_RL_LOCK_RESULT";
	
	/**
	 * Unlike the pairs above, both strings here share one prefix and differ in the action name
	 * itself. The plain constant holds the _RESULT action.
	 */
	public static final String XCOMMON_INTENT_EMERGENCY_STATE_CHANGED = "com.samsung.intent.action.dsm.DM_EMERGENCY_RESULT";
	public static final String XCOMMON_INTENT_EMERGENCY_STATE_CHANGED_SEC = "com.samsung.intent.action.EMERGENCY_STATE_CHANGED";

	public static final String XCOMMON_INTENT_CALLLOG = "com.samsung.intent.action.dsm.DM_CALLLOG";
	public static final String XCOMMON_INTENT_CALLLOG_RESULT = "com.samsung.intent.action.dsm.DM_CALLLOG_RESULT";

	/**
	 * This holds the same string as XCOMMON_INTENT_EMERGENCYMODE below, so an intent with this
	 * action matches both constants.
	 */
	public static final String XCOMMON_INTENT_ULTRAPOWERSAVINGMODE = "com.samsung.intent.action.dsm.DM_EMERGENCY";

	public static final String XCOMMON_INTENT_EMERGENCYMODE = "com.samsung.intent.action.dsm.DM_EMERGENCY";

	public static final String XCOMMON_INTENT_MQTTAUTH_RESULT = "com.samsung.intent.action.DM_AUTH_RESULT";

	public static final String XCOMMON_INTENT_NOTI_EMERGENCY_CLICK = "com.fenneren.intent.action.NOTI_EMERGENCY_CLICK";
	public static final String XCOMMON_INTENT_NOTI_GETLOCATION_CLICK = "com.fenneren.intent.action.NOTI_GETLOCATION_CLICK";
	/**
	 * A bare library name with no prefix or suffix.
	 */
	public static final String LOADLIBRARYNAME = "FMMCryptionkey";

	public static final String XCOMMON_INTENT_GET_IP_PUSH_DM_AUTH_NOTI_RECEIVED = "com.samsung.intent.action.IP_PUSH_DM_AUTH_NOTI_RECEIVED";

	/**
	 * Resume codes are neither contiguous nor in order: the values used are 0, 1, 2, 5, 7, 8, 9,
	 * 11, 12, 14, 15 and 16. Check a new code against every value listed here, since two equal
	 * codes could not be told apart.
	 */
	public static final int XCOMMON_INTENT_RESUME_NONE = 0;
	public static final int XCOMMON_INTENT_RESUME_IP_PUSH = 1;
	public static final int XCOMMON_INTENT_RESUME_PCW_UNLOCKED = 2;
	public static final int XCOMMON_INTENT_RESUME_PCW_WIPE = 5;
	public static final int XCOMMON_INTENT_RESUME_UNLOCK_ALERT = 8;
	/**
	 * UPDATE_URL is 7 although it is declared after UNLOCK_ALERT, which is 8.
	 */
	public static final int XCOMMON_INTENT_RESUME_UPDATE_URL = 7;
	public static final int XCOMMON_INTENT_RESUME_EMERGENCY_STATE_CHANGED = 9;
	public static final int XCOMMON_INTENT_RESUME_GET_LOCATION = 11;
	public static final int XCOMMON_INTENT_RESUME_REACTIVATIONLOCK = 12;
	public static final int XCOMMON_INTENT_RESUME_ULTRASAVINGMODE_STATE_CHANGED = 15;
	public static final int XCOMMON_INTENT_RESUME_GETCALLLOG = 16;
	/**
	 * This is 14 but is declared after 15 and 16.
	 */
	public static final int XCOMMON_INTENT_RESUME_LASTLOCATION_ALERT = 14;

	/**
	 * DM status codes are Strings from "1000" up: "1000" is normal, and "1001" to "1004" each name
	 * one failure. Compare them with equals.
	 */
	public static final String XCOMMON_INTENT_DM_STATUS_NORMAL = "1000";
	public static final String XCOMMON_INTENT_DM_ID_FAIL = "1001";
	public static final String XCOMMON_INTENT_DM_NOT_INIT = "1002";
	public static final String XCOMMON_INTENT_DM_AUTH_FAIL = "1003";
	public static final String XCOMMON_INTENT_DM_HTTP_FAIL = "1004";

}
