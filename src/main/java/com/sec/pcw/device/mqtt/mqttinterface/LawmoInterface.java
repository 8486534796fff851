/*
 * Shared constants for remote device operations: operation names carried in the "operation" field
 * of requests, emergency-mode state codes, result status codes with their JSON key names, and
 * broadcast intent action strings. Interface fields are implicitly public static final.
 * FmmMqttCallBack repeats several of these values as literal strings, so a change here must be
 * repeated there.
 */
package com.sec.pcw.device.mqtt.mqttinterface;

public interface LawmoInterface {

	String upsMode = "UltraPowerSaving";
	String emergencyMode = "EmergencyMode";
	String findMobile = "GetMyLocation";
	String ringMobile = "RingMyPhone";
	String lockMobile = "FullyLock";
	String masterKey = "MasterKey";
	String reactiveLock = "ReactivationLock";
	String reactiveUnlock = "UnReactivationLock";
	String wipe = "Wipe";
	String factoryReset = "FactoryReset";
	String callLog = "PimsCalllog";
	
	String emergencyCheck = "EmergencyModeCheck";
	String connCheck = "ConnectionCheck";
	
	/**
	 * CANCEL, FAIL, INVALID, MODIFYING and PENDING are negative and the other five are positive,
	 * so the sign alone separates the two groups.
	 */
	int EMERGENCYMODE_CANCEL=-8;
	int EMERGENCYMODE_FAIL=-1;
	int EMERGENCYMODE_INVALID=-4;
	int EMERGENCYMODE_MODIFYING=-2;
	int EMERGENCYMODE_PENDING=-10;
	int EMERGENCYMODE_SUCCESS=1;
	int EMERGENCYMODE_ENABLING=2;
	int EMERGENCYMODE_ENABLED=3;
	int EMERGENCYMODE_DISABLING=4;
	int EMERGENCYMODE_DISABLED=5;
	
	int oprnSuccessCode = 2800;		// for success
	int oprnFailCode = 2900;		// for fail
	int oprnResultCode = 1200;
	int oprnRemoteControlOff = 1452;
	
	String operation = "operation";
	String oprnStatusCodeName = "oprnStatusCode";
	String oprnResultCodeName = "oprnResultCode";
	
	/**
	 * dm_auth_result is the action FmmMqttCallBack broadcasts after it refetches the MQTT config
	 * on a server goodbye.
	 */
	String dm_auth_request = "com.samsung.intent.action.IP_PUSH_DM_AUTH_NOTI_RECEIVED";
	String dm_auth_result = "com.samsung.intent.action.DM_AUTH_RESULT";
	
	String reactive_act = "android.intent.action.dsm.DM_REACT_LOCK";
	String reactive_result = "android.intent.action.dsm.DM_RL_LOCK_RESULT";
	String findMyMobile_act = "android.intent.action.dsm.DM_FIND_MY_PHONE";
	String findMyMobile_result_act = "android.intent.action.dsm.DM_LOCATION_RESULT";
	String ringMyMobile_act = "android.intent.action.dsm.DM_RING_MY_PHONE";
	String emergency_act = "com.samsung.intent.action.dsm.DM_EMERGENCY";
	String emergency_result_act = "com.samsung.intent.action.EMERGENCY_STATE_CHANGED";
	String factoryReset_act = "android.intent.action.dsm.DM_FACTORY_RESET";
	String unlockMyMobile_act = "android.intent.action.dsm.DM_LOCK_RELEASE";
	String lockMyMobile_act = "android.intent.action.dsm.DM_LOCK_MY_PHONE";
	String callLog_act = "com.samsung.intent.action.dsm.DM_CALLLOG";
	String callLog_result = "com.samsung.intent.action.dsm.DM_CALLLOG_RESULT";
	
	String wipeOut_act = "android.intent.action.dsm.DM_WIPE";
	String wipeOut_result = "android.intent.action.dsm.DM_WIPE_RESULT";

	String lawmoPublish = "com.samsung.intent.action.dsm.OPERATION_PUBLISH";
	String lawmoComplete = "com.samsung.intent.action.dsm.OPERATION_COMPLETE";
	
	/**
	 * The same action FmmMqttCallBack broadcasts to force the MQTT connection down on a browser
	 * goodbye or a client timeout.
	 */
	String mqtt_discnt = "com.samsung.intent.action.MQTT_FORCE_DISCONNECT";
	
	String createNewConnection_act = "com.samsung.android.fmm.mqtt.createconnection";

}
