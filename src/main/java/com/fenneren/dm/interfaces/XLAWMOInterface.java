/*
 * Holds the constant values shared by the LAWMO and OSPS device-management code: integer
 * operation, state and progress codes, string result codes, alert-type URNs and management-tree
 * node paths. Every field of an interface is implicitly public, static and final, whether or not
 * it says so. The int and String fields here are compile-time constants, so classes that use them
 * get the value copied in and must be recompiled when it changes. The OSPS paths are built by
 * appending one segment to a parent constant, so renaming a parent node also moves every node
 * under it.
 */
package com.fenneren.dm.interfaces;

/**
 * Holds no methods or state, so a class can implement it only to use these names without
 * qualifying them.
 */
public interface XLAWMOInterface {
	// LAWMO Mode
	public String XLAWMO_EXT_STATUS_STOP = "10";
	/**
	 * These mode statuses are strings, not ints, so callers must compare them with equals rather
	 * than ==.
	 */
	public String XLAWMO_EXT_STATUS_START_OR_RESTRICTION = "20";
	public String XLAWMO_EXT_STATUS_AMT_OFF = "30";
	public int XLAWMO_MODE_OFF = 0;
	public int XLAWMO_MODE_ON = 1;
	// Operation
	public int XLAWMO_OPERATION_DONE = 21;
	public int XLAWMO_OPERATION_NONE = 0;
	public int XLAWMO_OPERATION_FULLYLOCK = 1;
	public int XLAWMO_OPERATION_PARTIALLYLOCK = 2;
	public int XLAWMO_OPERATION_UNLOCK = 3;
	public int XLAWMO_OPERATION_WIPE = 4;
	public int XLAWMO_OPERATION_FACTORYRESET = 5;
	public int XLAWMO_OPERATION_RESET = 6;
	public int XLAWMO_LOCKMYPHONE_OPERATION_CHANGEMSG = 7;
	public int XLAWMO_CALLRESTRICTION_OPERATIONS_RESTRICTION = 8;
	public int XLAWMO_CALLRESTRICTION_OPERATIONS_STOP = 9;
	public int XLAWMO_RINGMYPHONE_OPERATIONS_START = 10;
	public int XLAWMO_OPERATION_GETCALLLOG = 20;
	public int XLAWMO_OPERATION_CONNECTION_CHECK = 13;
	public int XLAWMO_OPERATION_TIMER_ALLOFF = 100;
	public int XLAWMO_MASTERKEY_OPERATIONS_LOCKRELEASE = 12;
	public int XLAWMO_OPERATION_REACTIVATIONLOCK = 15;
	public int XLAWMO_OPERATION_LASTLOACTION_ENABLE = 17;
	public int XLAWMO_OPERATION_LASTLOACTION_DISABLE = 18;
	public int XLAWMO_OPERATION_EMERGENCY = 14;
	public int XLAWMO_OPERATION_ULTRAPOWERSAVING_ENABLE = 16;
	// Battery Status
	public String XLAWMO_BATTERY_STATUS_FULL = "FULL";
	public String XLAWMO_BATTERY_STATUS_CHARGING = "CHARGING";
	public String XLAWMO_BATTERY_STATUS_DISCHARGING = "DISCHARGING";
	public String XLAWMO_BATTERY_STATUS_UNKNOWN = "UNKNOWN";
	public String XLAWMO_BATTERY_STATUS_NOT_CHARGING = "NOT_CHARGING";
	// LAWMO Alert Type
	public int XLAWMO_PASSWORD = 2;
	public int XLAWMO_LOW_BATTERY = 5;
	public int XLAWMO_HIGH_BATTERY = 6;
	public int XLAWMO_ETC = 8;
	public int XLAWMO_LOCKMYPHONE_MESSAGES = 1;
	public int XLAWMO_CALLRESTRICTION_PHONENUMBER = 4;
	public int XLAWMO_EMERGENCY_MODE = 0;
	// Alert Type
	public int XLAWMO_ALERT_TYPE_DEFAULT = 0;
	public int XLAWMO_ALERT_TYPE_UNLOCK = 1;
	public int XLAWMO_ALERT_TYPE_MQTTAUTH = 2;
	// Reactivation lock intent wait time (ms)
	public final int XLAWMO_REACTIVELOCK_INTENT_WAIT_TIME = 30000;
	// ReportPoints
	public String XLAWMO_ALERT_TYPE_USER_ALERT = "urn:oma:at:lawmo:1.0:userrequest";
	public String XLAWMO_ALERT_TYPE_RESULT_REPORT = "urn:oma:at:lawmo:1.0:OperationComplete";
	/**
	 * The result codes are numeric text held as String, so they need equals and cannot be compared
	 * numerically without parsing.
	 */
	public final String XLAWMO_GENERIC_SUCCEEDED = "1200";
	public final String XLAWMO_GENERIC_WIPE_NOT_PERFORMED = "1406";

	// GENERIC FAIL
	public final String XLAWMO_GENERIC_ALREADY_CHECK_LASTLOCATION = "1476";
	public final String XLAWMO_GENERIC_LASTLOCATION_FAIL = "1475";
	public final String XLAWMO_GENERIC_ALREADY_CHECK_REACTIVATIONLOCK = "1476";
	public final String XLAWMO_GENERIC_REACTIVATIONLOCK_FAIL = "1475";
	public final String XLAWMO_GENERIC_WIPE_ALL_FAIL = "1460";
	public final String XLAWMO_GENERIC_WIPE_EXTERNAL_FAIL = "1461";
	public final String XLAWMO_GENERIC_WIPE_SIM_FAIL = "1462";
	public final String XLAWMO_GENERIC_CONNCHECK_FAIL = "1454";
	/**
	 * Unlike the numeric codes around it, this result is a word, so code that parses result codes
	 * as numbers must handle it separately.
	 */
	public final String XLAWMO_CONNCHECK_FAIL_RESULT = "CHECKFAIL";
	// AMT status
	public Integer XLAWMO_STATUS_AMT_OFF = 0;
	public Integer XLAWMO_STATUS_AMT_ON = 1;
	// LAWMO state
	public Integer XLAWMO_STATE_FULLYLOCKED = 10;
	public Integer XLAWMO_STATE_PARTIALLYLOCKED = 20;
	public Integer XLAWMO_STATE_UNLOCKED = 30;
	// State
	public final int XLAWMO_LASTLOCATION_STATE_OFF = 0;
	public final int XLAWMO_LASTLOCATION_STATE_ON = 1;
	public int XLAWMO_LASTLOCATION_STATE_ERROR = -1;
	public final int XLAWMO_LASTLOCATION_STATE_TRUE = 1;
	public final int XLAWMO_LASTLOCATION_STATE_FALSE = 0;
	public int XLAWMO_LASTLOCATION_STATE_DEFAULT = -2;
	// State
	public final int XLAWMO_REACTIVATIONLOCK_STATE_OFF = 0;
	public final int XLAWMO_REACTIVATIONLOCK_STATE_ON = 1;
	/**
	 * This set has a DEFAULT of -2 but no error value, unlike the last-location states.
	 */
	public int XLAWMO_REACTIVATIONLOCK_STATE_DEFAULT = -2;
	// Error code
	public int XLAWMO_GETCALLLOG_SUCCESS = 1000;
	public int XLAWMO_GETCALLLOG_FAIL = 1001;
	public String XLAWMO_GENERIC_GETCALLLOG_FAIL = "1400";

	// Emergency Mode
	public static final String XLAWMO_GENERIC_EMERGENCYMODE_SAME_ON = "1492";
	public static final String XLAWMO_GENERIC_EMERGENCYMODE_SAME_OFF = "1493";
	public static final String XLAWMO_GENERIC_EMERGENCYMODE_FAIL = "1490";
	public static final String XLAWMO_GENERIC_EMERGENCYMODE_USERCANCEL = "1491";
	/**
	 * These progress values share numbers with other sets: MODIFYING -2 equals ERR_MODIFYING, and
	 * ENABLED 3 equals XLAWMO_GENERIC_ULTRAPOWERSAVINGMODE_SUCCESS. A switch that mixes these sets
	 * therefore fails to compile on the duplicate labels.
	 */
	public static final int XLAWMO_EMERGENCYMODE_FAIL = -1;
	public static final int XLAWMO_EMERGENCYMODE_SUCCESS = 1;
	public static final int XLAWMO_EMERGENCYMODE_ENABLING = 2;
	public static final int XLAWMO_EMERGENCYMODE_MODIFYING = -2;
	public static final int XLAWMO_EMERGENCYMODE_ENABLED = 3;
	public static final int XLAWMO_EMERGENCYMODE_DISABLING = 4;
	public static final int XLAWMO_EMERGENCYMODE_DISABLED = 5;
	/**
	 * SAME_ON and SAME_OFF (100 and 101) lie well above the 1 to 5 progress range, so a range test
	 * over 1 to 5 excludes them.
	 */
	public static final int XLAWMO_EMERGENCYMODE_SAME_ON = 100;
	public static final int XLAWMO_EMERGENCYMODE_SAME_OFF = 101;
	// Emergency Mode state
	public static final int XLAWMO_EMERGENCYMODE_ERR_INVALID_TYPE = -3;
	public static final int XLAWMO_EMERGENCYMODE_ERR_MODIFYING = -2;
	public static final int XLAWMO_EMERGENCYMODE_ERR_INVALID_STATE = -4;
	public static final int XLAWMO_EMERGENCYMODE_ERR_NOT_FOUND_SERVICE = -5;
	public static final int XLAWMO_EMERGENCYMODE_ERR_PERMISSION_DENIED = -6;
	public static final int XLAWMO_EMERGENCYMODE_ERR_NULL_CONTEXT = -7;
	public static final int XLAWMO_EMERGENCYMODE_ERR_USER_CANCELED = -8;
	public static final int XLAWMO_EMERGENCYMODE_ERR_UNKNOWN_FAIL = -9;
	public static final int XLAWMO_EMERGENCYMODE_PENDING = -10;
	/**
	 * "1400" and "1476" match the call-log fail code and the already-checked codes above, so these
	 * strings do not identify ultra power saving by themselves.
	 */
	public static final String XLAWMO_GENERIC_ULTRAPOWERSAVING_FAIL = "1400";
	public static final String XLAWMO_GENERIC_ULTRAPOWERSAVING_SAME_STATE = "1476";
	public static final int XLAWMO_GENERIC_ULTRAPOWERSAVINGMODE_SUCCESS = 3;
	/**
	 * SUCCESS 3 and SAME -4 coincide with EMERGENCYMODE_ENABLED and
	 * EMERGENCYMODE_ERR_INVALID_STATE, so results from the two features need to be kept apart by
	 * context, not by value.
	 */
	public static final int XLAWMO_GENERIC_ULTRAPOWERSAVINGMODE_SAME = -4;

	/**
	 * This is a full path starting at "./", unlike the single "/"-prefixed segments after it.
	 */
	public final static String XLAWMO_UNLOCK_ALERT_PATH = "./Ext/OSPS/Unlock";
	/**
	 * These segments carry no "./" root and are meant to be appended to a base path.
	 * XLAWMO_EXT_PATH and XLAWMO_SIM_CHANGE_EXT_PATH hold the same text.
	 */
	public final static String XLAWMO_EXT_PATH = "/Ext";
	public final static String XLAWMO_PATH = "/LAWMO";
	public final static String XLAWMO_STATE_PATH = "/State";
	public final static String XLAWMO_OPERATIONS_PATH = "/Operations";
	public final static String XLAWMO_AVAILABLEWIPELIST_PATH = "/AvailableWipeList";
	public final static String XLAWMO_TOBEWIPED_PATH = "/ToBeWiped";
	public final static String XLAWMO_LISTITEMNAME_PATH = "/ListItemName";
	public final static String XLAWMO_EXTERNALMEM_PATH = "/ExternalMem";
	public final static String XLAWMO_INTERNALMEM_PATH = "/InternalMem";
	public final static String XLAWMO_SIM_CHANGE_EXT_PATH = "/Ext";
	public final static String XLAWMO_SIM_CHANGE_DEVINFO_PATH = "./Ext/OSPS/devInfo";
	/**
	 * This resolves to "./Ext/OSPS/devInfo/SIM". It relies on XLAWMO_SIM_CHANGE_DEVINFO_PATH being
	 * declared first, because referring to a field by simple name before its declaration in an
	 * initializer does not compile.
	 */
	public final static String XLAWMO_SIM_CHANGE_SIM_PATH = XLAWMO_SIM_CHANGE_DEVINFO_PATH + "/SIM";
	/**
	 * These SIM-change leaves are segments to append, for example to the SIM path above.
	 */
	public final static String XLAWMO_SIM_CHANGE_DATE_PATH = "/date";
	public final static String XLAWMO_SIM_CHANGE_MNC_PATH = "/MNC";
	public final static String XLAWMO_SIM_CHANGE_MCC_PATH = "/MCC";
	public final static String XLAWMO_SIM_CHANGE_MSISDN_PATH = "/MSISDN";
	public final static String XLAWMO_NOTIFYUSER_PATH = "/NotifyUser";
	public final static String XLAWMO_LAWMOCONFIG_PATH = "/LAWMOConfig";
	public final static String XLAWMO_FACTORYRESET_PATH = "/FactoryReset";
	public final static String XLAWMO_RESET_PATH = "/Reset";
	public final static String XLAWMO_WIPE_PATH = "/Wipe";
	public final static String XLAWMO_FULLYLOCK_PATH = "/FullyLock";
	public final static String XLAWMO_PARTIALLYLOCK_PATH = "/PartiallyLock";
	public final static String XLAWMO_UNLOCK_PATH = "/UnLock";
	/**
	 * Each of these fragments spans three nodes. For example, XLAWMO_RINGMYPHONE_START_PATH
	 * matches the tail of OSPS_LAWMO_EXT_RINGMYPHONE_OPERATIONS_START_PATH.
	 */
	public final static String XLAWMO_LOCKMYPHONE_CHANGEMSG_PATH = "/LockMyPhone/Operations/ChangeMsg";
	public final static String XLAWMO_CALLRESTRICTION_RESTRICTION_PATH = "/CallRestriction/Operations/Restriction";
	public final static String XLAWMO_CALLRESTRICTION_STOP_PATH = "/CallRestriction/Operations/Stop";
	public final static String XLAWMO_RINGMYPHONE_START_PATH = "/RingMyPhone/Operations/Start";
	public final static String XLAWMO_PIN_PATH = "/Pin";

	// Check UltraPowerSaving
	public final static int XLAWMO_ULTRAPOWERSAVING_MODE = 1;

	/**
	 * Every OSPS constant below derives from this root through concatenation, so each parent must
	 * be declared above its children.
	 */
	public final static String OSPS_ROOT_PATH = "./Ext/OSPS";
	public final static String OSPS_EXTENTION_PATH = "./Ext";
	public final static String OSPS_CONNCHECK_PATH = OSPS_ROOT_PATH + "/ConnectionCheck";
	public final static String OSPS_CONNCHECK_POLICY_PATH = OSPS_CONNCHECK_PATH + "/Policy";
	/**
	 * Traced through the chain, this resolves to "./Ext/OSPS/ConnectionCheck/Policy/Period".
	 */
	public final static String OSPS_CONNCHECK_POLICY_PERIOD_PATH = OSPS_CONNCHECK_POLICY_PATH + "/Period";
	/**
	 * The default period is stored as the string "3600", not a number, so it can be written to a
	 * node as text.
	 */
	public final static String OSPS_CONNCHECK_POLICY_DEFAULT_PERIOD = "3600";
	public final static String OSPS_CONNCHECK_OPERATIONS_PATH = OSPS_CONNCHECK_PATH + "/Operations";
	public final static String OSPS_CONNCHECK_OPERATIONS_ACTIVITY_PATH = OSPS_CONNCHECK_OPERATIONS_PATH + "/Activity";
	public final static String OSPS_CONNCHECK_CALLCOUNT_PATH = OSPS_CONNCHECK_PATH + "/CallCount";
	public final static String OSPS_CONNCHECK_CALLCOUNT_INCOMINGCALL_PATH = OSPS_CONNCHECK_CALLCOUNT_PATH + "/IncomingCall";
	public final static String OSPS_CONNCHECK_CALLCOUNT_OUTGOINGCALL_PATH = OSPS_CONNCHECK_CALLCOUNT_PATH + "/OutgoingCall";
	public final static String OSPS_CONNCHECK_CALLCOUNT_MISSEDCALL_PATH = OSPS_CONNCHECK_CALLCOUNT_PATH + "/MissedCall";
	public final static String OSPS_CONNCHECK_BATTERY_PATH = OSPS_CONNCHECK_PATH + "/Battery";
	public final static String OSPS_CONNCHECK_BATTERY_LEVEL_PATH = OSPS_CONNCHECK_BATTERY_PATH + "/Level";
	public final static String OSPS_CONNCHECK_MSGCOUNT_PATH = OSPS_CONNCHECK_PATH + "/MsgCount";
	public final static String OSPS_CONNCHECK_MSGCOUNT_INCOMINGSMS_PATH = OSPS_CONNCHECK_MSGCOUNT_PATH + "/IncomingSMS";
	public final static String OSPS_CONNCHECK_MSGCOUNT_INCOMINGMMS_PATH = OSPS_CONNCHECK_MSGCOUNT_PATH + "/IncomingMMS";
	public final static String OSPS_CONNCHECK_LASTLOCATION_PATH = OSPS_CONNCHECK_PATH + "/LastLocation";
	public final static String OSPS_CONNCHECK_LASTLOCATION_STATE_PATH = OSPS_CONNCHECK_LASTLOCATION_PATH + "/State";
	public final static String OSPS_CONNCHECK_REACTIVATIONLOCK_PATH = OSPS_CONNCHECK_PATH + "/ReactivationLock";
	public final static String OSPS_CONNCHECK_REACTIVATIONLOCK_STATE_PATH = OSPS_CONNCHECK_REACTIVATIONLOCK_PATH + "/State";
	/**
	 * This spells out "/UltraPowerSaving/MaxStandByTime" in full rather than building on
	 * OSPS_CONNCHECK_ULTRAPOWERSAVING_PATH, so renaming that node does not update this path.
	 */
	public final static String OSPS_CONNCHECK_ULTRAPOWERSAVING_MAXSTANDBYTIME_PATH = OSPS_CONNCHECK_PATH + "/UltraPowerSaving/MaxStandByTime";
	public final static String OSPS_CONNCHECK_ULTRAPOWERSAVING_PATH = OSPS_CONNCHECK_PATH + "/UltraPowerSaving";

	public final static String OSPS_REACTIVATIONLOCK_PATH = OSPS_ROOT_PATH + "/ReactivationLock";
	public final static String OSPS_REACTIVATIONLOCK_STATE_PATH = OSPS_REACTIVATIONLOCK_PATH + "/State";
	public final static String OSPS_REACTIVATIONLOCK_OPERATIONS_PATH = OSPS_REACTIVATIONLOCK_PATH + "/Operations";
	/**
	 * This resolves to "./Ext/OSPS/ReactivationLock/Operations/DivertRequest".
	 */
	public final static String OSPS_REACTIVATIONLOCK_OPERATIONS_DIVERTREQUEST_PATH = OSPS_REACTIVATIONLOCK_OPERATIONS_PATH + "/DivertRequest";

	public final static String OSPS_MASTERKEY_PATH = OSPS_ROOT_PATH + "/MasterKey";
	public final static String OSPS_MASTERKEY_REALEASEREACTIVATIONLOCK_PATH = OSPS_MASTERKEY_PATH + "/ReleaseReactivationLock";
	public final static String OSPS_MASTERKEY_OPERATIONS_PATH = OSPS_MASTERKEY_PATH + "/Operations";
	/**
	 * This resolves to "./Ext/OSPS/MasterKey/Operations/LockRelease", which sits beside the
	 * ReleaseReactivationLock node under the same MasterKey parent.
	 */
	public final static String OSPS_MASTERKEY_OPERATIONS_LOCKRELEASE_PATH = OSPS_MASTERKEY_OPERATIONS_PATH + "/LockRelease";

	public final static String OSPS_LASTLOCATION_PATH = OSPS_ROOT_PATH + "/LastLocation";
	public final static String OSPS_LASTLOCATION_STATE_PATH = OSPS_LASTLOCATION_PATH + "/State";
	public final static String OSPS_LASTLOCATION_OPERATIONS_PATH = OSPS_LASTLOCATION_PATH + "/Operations";
	public final static String OSPS_LASTLOCATION_OPERATIONS_ENABLE_PATH = OSPS_LASTLOCATION_OPERATIONS_PATH + "/Enable";
	public final static String OSPS_LASTLOCATION_OPERATIONS_DISABLE_PATH = OSPS_LASTLOCATION_OPERATIONS_PATH + "/Disable";
	/**
	 * This path is built on OSPS_ROOT_PATH, not OSPS_LASTLOCATION_PATH, so it resolves to
	 * "./Ext/OSPS/MobileTraking/Operation/Get/Location" and is unaffected by changes to the
	 * LastLocation nodes.
	 */
	public final static String OSPS_LASTLOCATION_OPERATIONS_ALERT_PATH = OSPS_ROOT_PATH + "/MobileTraking/Operation/Get/Location";

	public final static String OSPS_EMERGENCYMODE_PATH = OSPS_ROOT_PATH + "/EmergencyMode";
	public final static String OSPS_EMERGENCYMODE_STATE_PATH = OSPS_EMERGENCYMODE_PATH + "/State";
	public final static String OSPS_EMERGENCYMODE_DATE_PATH = OSPS_EMERGENCYMODE_PATH + "/Date";
	public final static String OSPS_EMERGENCYMODE_REQUESTOR_NAME_PATH = OSPS_EMERGENCYMODE_PATH + "/RequestorName";
	public final static String OSPS_EMERGENCYMODE_OPERATIONS_PATH = OSPS_EMERGENCYMODE_PATH + "/Operations";
	/**
	 * This resolves to "./Ext/OSPS/EmergencyMode/Operations/DivertRequest".
	 */
	public final static String OSPS_EMERGENCYMODE_OPERATIONS_DIVERTREQUEST_PATH = OSPS_EMERGENCYMODE_OPERATIONS_PATH + "/DivertRequest";

	public final static String OSPS_ULTRAPOWERSAVING_PATH = OSPS_ROOT_PATH + "/UltraPowerSaving";
	public final static String OSPS_ULTRAPOWERSAVING_OPERATIONS_PATH = OSPS_ULTRAPOWERSAVING_PATH + "/Operations";
	public final static String OSPS_ULTRAPOWERSAVING_OPERTATION_ENABLE_PATH = OSPS_ULTRAPOWERSAVING_OPERATIONS_PATH + "/Enable";
	public final static String OSPS_ULTRAPOWERSAVING_BATTERY_PATH = OSPS_ULTRAPOWERSAVING_PATH + "/Battery";
	/**
	 * This resolves to "./Ext/OSPS/UltraPowerSaving/Battery/Level", separate from the
	 * ConnectionCheck battery level node.
	 */
	public final static String OSPS_ULTRAPOWERSAVING_BATTERY_LEVEL_PATH = OSPS_ULTRAPOWERSAVING_BATTERY_PATH + "/Level";
	public final static String OSPS_ULTRAPOWERSAVING_MAXSTANDBYTIME_PATH = OSPS_ULTRAPOWERSAVING_PATH + "/MaxStandByTime";

	public final static String OSPS_LAWMO_ROOT_PATH = OSPS_ROOT_PATH + "/LAWMO";
	/**
	 * Every LAWMO node below sits under "./Ext/OSPS/LAWMO/OSP". For example,
	 * OSPS_LAWMO_OPERATIONS_WIPE_PATH becomes "./Ext/OSPS/LAWMO/OSP/Operations/Wipe".
	 */
	public final static String OSPS_LAWMO_PATH = OSPS_LAWMO_ROOT_PATH + "/OSP";
	public final static String OSPS_LAWMO_STATE_PATH = OSPS_LAWMO_PATH + "/State";
	public final static String OSPS_LAWMO_CONFIG_PATH = OSPS_LAWMO_PATH + "/LAWMOConfig";
	public final static String OSPS_LAWMO_CONFIG_NOTIUSER_PATH = OSPS_LAWMO_CONFIG_PATH + "/NotifyUser";
	public final static String OSPS_LAWMO_EXT_PATH = OSPS_LAWMO_PATH + "/Ext";
	public final static String OSPS_LAWMO_EXT_RINGMYPHONE_PATH = OSPS_LAWMO_EXT_PATH + "/RingMyPhone";
	public final static String OSPS_LAWMO_EXT_RINGMYPHONE_MESSAGES_PATH = OSPS_LAWMO_EXT_RINGMYPHONE_PATH + "/Messages";
	public final static String OSPS_LAWMO_EXT_RINGMYPHONE_OPERATIONS_PATH = OSPS_LAWMO_EXT_RINGMYPHONE_PATH + "/Operations";
	/**
	 * This resolves to "./Ext/OSPS/LAWMO/OSP/Ext/RingMyPhone/Operations/Start".
	 */
	public final static String OSPS_LAWMO_EXT_RINGMYPHONE_OPERATIONS_START_PATH = OSPS_LAWMO_EXT_RINGMYPHONE_OPERATIONS_PATH + "/Start";
	public final static String OSPS_LAWMO_EXT_CALLRESTRICTION_PATH = OSPS_LAWMO_EXT_PATH + "/CallRestriction";
	public final static String OSPS_LAWMO_EXT_CALLRESTRICTION_PHONENUMBER_PATH = OSPS_LAWMO_EXT_CALLRESTRICTION_PATH + "/PhoneNumber";
	public final static String OSPS_LAWMO_EXT_LOCKMYPHONE_PATH = OSPS_LAWMO_EXT_PATH + "/LockMyPhone";
	public final static String OSPS_LAWMO_EXT_LOCKMYPHONE_MESSAGES_PATH = OSPS_LAWMO_EXT_LOCKMYPHONE_PATH + "/Messages";
	public final static String OSPS_LAWMO_EXT_LOCKMYPHONE_OPERATIONS_PATH = OSPS_LAWMO_EXT_LOCKMYPHONE_PATH + "/Operations";
	public final static String OSPS_LAWMO_EXT_LOCKMYPHONE_OPERATIONS_CHANGEMSG_PATH = OSPS_LAWMO_EXT_LOCKMYPHONE_OPERATIONS_PATH + "/ChangeMsg";
	/**
	 * Despite its name, this is built on OSPS_LAWMO_EXT_PATH, so it resolves to
	 * "./Ext/OSPS/LAWMO/OSP/Ext/ReactivationLock", outside the LockMyPhone node.
	 */
	public final static String OSPS_LAWMO_EXT_LOCKMYPHONE_REACTIVATIONLOCK_PATH = OSPS_LAWMO_EXT_PATH + "/ReactivationLock";
	public final static String OSPS_LAWMO_EXT_PASSWORD_PATH = OSPS_LAWMO_EXT_PATH + "/Password";
	public final static String OSPS_LAWMO_EXT_AMT_PATH = OSPS_LAWMO_EXT_PATH + "/AMT";
	/**
	 * This resolves to "./Ext/OSPS/LAWMO/OSP/Ext/AMT/Status".
	 */
	public final static String OSPS_LAWMO_EXT_AMT_STATUS_PATH = OSPS_LAWMO_EXT_AMT_PATH + "/Status";
	public final static String OSPS_LAWMO_OPERATIONS_PATH = OSPS_LAWMO_PATH + "/Operations";
	public final static String OSPS_LAWMO_OPERATIONS_FACTORYRESET_PATH = OSPS_LAWMO_OPERATIONS_PATH + "/FactoryReset";
	public final static String OSPS_LAWMO_OPERATIONS_UNLOCK_PATH = OSPS_LAWMO_OPERATIONS_PATH + "/UnLock";
	public final static String OSPS_LAWMO_OPERATIONS_FULLYLOCK_PATH = OSPS_LAWMO_OPERATIONS_PATH + "/FullyLock";
	public final static String OSPS_LAWMO_OPERATIONS_PARTIALLYLOCK_PATH = OSPS_LAWMO_OPERATIONS_PATH + "/PartiallyLock";
	public final static String OSPS_LAWMO_OPERATIONS_WIPE_PATH = OSPS_LAWMO_OPERATIONS_PATH + "/Wipe";
	/**
	 * The wipe list has a SIM child and an External child, each with ListItemName and ToBeWiped
	 * leaves. For example, the SIM flag resolves to
	 * "./Ext/OSPS/LAWMO/OSP/AvailableWipeList/SIM/ToBeWiped".
	 */
	public final static String OSPS_LAWMO_WIPELIST_PATH = OSPS_LAWMO_PATH + "/AvailableWipeList";
	public final static String OSPS_LAWMO_WIPE_WIPELIST_SIM_PATH = OSPS_LAWMO_WIPELIST_PATH + "/SIM";
	public final static String OSPS_LAWMO_WIPE_WIPELIST_SIM_LISTITEMNAME_PATH = OSPS_LAWMO_WIPE_WIPELIST_SIM_PATH + "/ListItemName";
	public final static String OSPS_LAWMO_WIPE_WIPELIST_SIM_TOBEWIPED_PATH = OSPS_LAWMO_WIPE_WIPELIST_SIM_PATH + "/ToBeWiped";
	public final static String OSPS_LAWMO_WIPE_WIPELIST_EXTERNAL_PATH = OSPS_LAWMO_WIPELIST_PATH + "/External";
	public final static String OSPS_LAWMO_WIPE_WIPELIST_EXTERNAL_LISTITEMNAME_PATH = OSPS_LAWMO_WIPE_WIPELIST_EXTERNAL_PATH + "/ListItemName";
	public final static String OSPS_LAWMO_WIPE_WIPELIST_EXTERNAL_TOBEWIPED_PATH = OSPS_LAWMO_WIPE_WIPELIST_EXTERNAL_PATH + "/ToBeWiped";

	public final static String OSPS_PIMSCALLLOG_PATH = OSPS_ROOT_PATH + "/PimsCalllog";
	public final static String OSPS_PIMSCALLLOG_MAXCOUNT_PATH = OSPS_PIMSCALLLOG_PATH + "/maxCount";
	public final static String OSPS_PIMSCALLLOG_CALLLOGLIST_PATH = OSPS_PIMSCALLLOG_PATH + "/CallLogList";
	public final static String OSPS_PIMSCALLLOG_OPERTAION_PATH = OSPS_PIMSCALLLOG_PATH + "/Operations";
	/**
	 * This resolves to "./Ext/OSPS/PimsCalllog/Operations/GetCallLog", beside the maxCount and
	 * CallLogList nodes under the same parent.
	 */
	public final static String OSPS_PIMSCALLLOG_OPERTAION_GETCALLLOG_PATH = OSPS_PIMSCALLLOG_OPERTAION_PATH + "/GetCallLog";

}
