/*
 * Holds the module's shared constants: broadcast actions for remote commands such as locate, ring,
 * lock, unlock, wipe, factory reset and tracking, the result and state-change actions that go with
 * them, settings package and screen names, and integer event codes each paired with string keys.
 * The class has no behavior; every value is a compile-time constant that other code can compare
 * with intent actions or use as a key.
 */
package com.sec.dsm.system.interfaces;

public class DSMCommonInterface {

    /**
     * Same string as the platform's standard boot-completed broadcast action.
     */
    public static final String DSM_BOOT_COMPLETE =
            "android.intent.action.BOOT_COMPLETED";

    /**
     * This and the next three actions share the android.intent.action.dsm prefix and differ only
     * in the final command word.
     */
    public static final String DSM_BROADCAST_LOCATION_RECEIVED =
            "android.intent.action.dsm.DM_FIND_MY_PHONE";

    public static final String DSM_BROADCAST_RING_RECEIVED =
            "android.intent.action.dsm.DM_RING_MY_PHONE";

    public static final String DSM_BROADCAST_LOCK_RECEIVED =
            "android.intent.action.dsm.DM_LOCK_MY_PHONE";

    public static final String DSM_BROADCAST_UNLOCK_RECEIVED =
            "android.intent.action.dsm.DM_LOCK_RELEASE";

    public static final String DSM_BROADCAST_FACTORY_RECEIVED =
            "android.intent.action.dsm.DM_FACTORY_RESET";

    /**
     * The emergency state change exists under two prefixes; the strings differ, so a filter
     * holding only one of them will not match the other.
     */
    public static final String DSM_EMERGENCY_CHANGE =
            "android.intent.action.EMERGENCY_STATE_CHANGED";

    public static final String DSM_EMERGENCY_CHANGE_SEC =
            "com.samsung.intent.action.EMERGENCY_STATE_CHANGED";

    /**
     * Each request action here has a matching _RESULT action below with the same base name.
     */
    public static final String DSM_DM_CALLLOG =
            "com.samsung.intent.action.dsm.DM_CALLLOG";

    public static final String DSM_DM_EMERGENCY =
            "com.samsung.intent.action.dsm.DM_EMERGENCY";

    public static final String DSM_DM_CALLLOG_RESULT =
            "com.samsung.intent.action.dsm.DM_CALLLOG_RESULT";

    public static final String DSM_DM_EMERGENCY_RESULT =
            "com.samsung.intent.action.dsm.DM_EMERGENCY_RESULT";

    public static final String SETTINGS_PACKAGE_NAME =
            "com.android.settings";

    public static final String SETTINGS_SCREEN_UNLOCK =
            "com.android.settings.ChooseLockGeneric";

    /**
     * Same value as SETTINGS_SECURITY, so the two are interchangeable wherever they are compared
     * or used.
     */
    public static final String SETTINGS_LOCATION_SECURITY =
            "android.settings.SECURITY_SETTINGS";

    public static final String SETTINGS_SECURITY =
            "android.settings.SECURITY_SETTINGS";

    /**
     * Ring, lock and unlock actions here use a policy-package prefix rather than the dsm prefix of
     * the command actions above.
     */
    public static final String DSM_BROADCAST_SET_RING =
            "android.intent.action.PCW_RINGTONE_START";

    public static final String DSM_BROADCAST_SET_LOCK =
            "com.android.internal.policy.impl.Keyguard.PCW_LOCKED";

    public static final String DSM_BROADCAST_SET_UNLOCK =
            "com.android.internal.policy.impl.Keyguard.PCW_UNLOCKED";

    /**
     * Same lock and unlock names under a second package prefix; each pair is a separate string, so
     * matching one prefix does not match the other.
     */
    public static final String DSM_BROADCAST_SAMSUNG_SET_LOCK =
            "com.samsung.internal.policy.impl.Keyguard.PCW_LOCKED";

    public static final String DSM_BROADCAST_SAMSUNG_SET_UNLOCK =
            "com.samsung.internal.policy.impl.Keyguard.PCW_UNLOCKED";

    public static final String DSM_BROADCAST_WIPE_RECEIVED =
            "android.intent.action.dsm.DM_WIPE";

    public static final String DSM_BROADCAST_REACTIVATIONLOCK =
            "android.intent.action.dsm.DM_REACT_LOCK";

    /**
     * Result for the reactivation lock request above; its name ends in RL_LOCK_RESULT, not
     * REACT_LOCK_RESULT, so it cannot be built by appending a suffix.
     */
    public static final String DSM_BROADCAST_REACTIVATIONLOCK_RESULT =
            "android.intent.action.dsm.DM_RL_LOCK_RESULT";

    public static final String DSM_BROADCAST_TRACKING_START_RECEIVED =
            "android.intent.action.dsm.DM_MOBILE_TRACKING_START";

    public static final String DSM_BROADCAST_TRACKING_STOP_RECEIVED =
            "android.intent.action.dsm.DM_MOBILE_TRACKING_STOP";

    public static final String DSM_WIPEOUT_SERVICE =
            "android.intent.action.dsm.WIPEOUT_SERVICE";

    public static final String DSM_UNLOCK_NOTI_CLICK =
            "com.samsung.intent.action.dsm.UNLOCK_NOTI_CLICK";

    public static final String DSM_REMOTECONTROL_OFF =
            "android.intent.action.REMOTE_CONTROL_OFF";

    public static final String DSM_SAMSUNGACCOUNT_REACT_COMPLETE =
            "com.samsung.action.reactivation.SA_RESULT";

    /**
     * The sign-out action uses a different prefix from the two sign-out result actions that
     * follow, one for failure and one for success.
     */
    public static final String DSM_SAMSUNGACCOUNT_REMOVE_COMPLETE =
            "osp.signin.SAMSUNG_ACCOUNT_SIGNOUT";

    public static final String DSM_SAMSUNGACCOUNT_SIGNOUT_RESULT1 =
            "android.intent.action.SAMSUNG_ACCOUNT_SIGNOUT_FAILED";

    public static final String DSM_SAMSUNGACCOUNT_SIGNOUT_RESULT2 =
            "android.intent.action.SAMSUNG_ACCOUNT_SIGNOUT_SUCCESS";

    /**
     * Matches the name that Context.KEYGUARD_SERVICE gives to getSystemService.
     */
    public static final String KEYGUARD_SERVICE =
            "keyguard";
    public static final String DEFAULT_NUMBER =
            "111111111111111";

    /**
     * Each event below has an integer code, a key naming the event and a key for its time; the
     * codes run from 1001 to 1008 without gaps.
     */
    public static final int DSM_EMERGENCY = 1001;
    public static final String DSM_EMERGENCY_IND = "emergency";
    public static final String DSM_EMERGENCY_IND_TIME = "emergency_time";

    /**
     * Call log is the only event with two codes, start and end, yet it has a single indicator key
     * and a single time key.
     */
    public static final int DSM_CALLLOG_START = 1002;
    public static final int DSM_CALLLOG_END = 1003;
    public static final String DSM_CALLLOG_IND = "calllog";
    public static final String DSM_CALLLOG_IND_TIME = "calllog_time";

    public static final int DSM_LOCATION = 1004;
    public static final String DSM_LOCATION_IND = "location";
    public static final String DSM_LOCATION_IND_TIME = "location_time";

    public static final int DSM_UNLOCK = 1005;
    public static final String DSM_UNLOCK_IND = "unlock";
    public static final String DSM_UNLOCK_IND_TIME = "unlock_time";

    public static final int DSM_UPSM = 1006;
    /**
     * The indicator key is upper case while its time key is lower case; keys are compared as exact
     * strings, so both spellings must stay as they are.
     */
    public static final String DSM_UPSM_IND = "UPSM";
    public static final String DSM_UPSM_IND_TIME = "upsm_time";

    public static final int DSM_RL_ON = 1007;
    /**
     * The reactivation indicator keys are the short forms RLon and RLoff, while their time keys
     * use rl_on and rl_off.
     */
    public static final String DSM_REACTIVATION_ON_IND = "RLon";
    public static final String DSM_RL_ON_IND_TIME = "rl_on_time";

    public static final int DSM_RL_OFF = 1008;
    public static final String DSM_REACTIVATION_OFF_IND = "RLoff";
    public static final String DSM_RL_OFF_IND_TIME = "rl_off_time";
}
