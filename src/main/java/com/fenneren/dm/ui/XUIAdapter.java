/*
 * Keeps static session flags shared by every caller and turns user requests, push notifications
 * and device alerts into DM session starts. Each start path resets the transport's user-cancel
 * flag and WBXML log, sets XUI_DM_SYNC_START, then either posts XEVENT_DM_CONNECT or requests a
 * location, and records the UI mode afterwards. Session starts depend on
 * xdmInitAdpCheckNetworkReady returning 0, and the device alerts also need no saved session and no
 * notification in progress. When those checks block an unlock or MQTT auth alert, the alert is
 * stored through xlawmoSetUserAlertStateSave instead of started.
 */
package com.fenneren.dm.ui;

import android.content.Context;
import android.widget.Toast;

import com.fenneren.dm.R;
import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.XDMService;
import com.fenneren.dm.adapter.XDMDevinfAdapter;
import com.fenneren.dm.adapter.XDMInitAdapter;
import com.fenneren.dm.agent.XDMAgent;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.agent.XDMTask;
import com.fenneren.dm.agent.amt.XAMTAdapter;
import com.fenneren.dm.agent.lawmo.XLAWMOAdapter;
import com.fenneren.dm.agent.lawmo.XLAWMOSimChange;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAMT;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.db.file.XDBSessionSaveInfo;
import com.fenneren.dm.eng.core.XDMEvent;
import com.fenneren.dm.eng.core.XDMMsg;
import com.fenneren.dm.interfaces.XAMTInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XEventInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;
import com.fenneren.dm.interfaces.XNOTIInterface;
import com.fenneren.dm.interfaces.XUIInterface;
import com.fenneren.dm.noti.XNOTIAdapter;
import com.fenneren.dm.tp.XTPAdapter;

/**
 * 
 * @brief	DM service engine adapter.
 * 
 */

public class XUIAdapter implements XDMInterface, XNOTIInterface, XEventInterface, XUIInterface, XAMTInterface, XLAWMOInterface {

	/**
	 * Logged when xuiLastLocationAlertReport or xuiAdpUserInitiate refuses to start, for any of
	 * the reasons those checks test, not only the network.
	 */
	private final static String Network_Not_Ready = "network is not ready or sessioning.....";
	
	//Alert Type
	private static int m_AlertType = 0;
	
	/**
	 * Every getter and setter in this class logs the value it returns or stores.
	 */
	public static int xuiAdpGetAlertType(){
		XDMDebug.XDM_DEBUG("AlertType : "+m_AlertType);
		return m_AlertType;
	}
	
	public static void xuiAdpSetAlertType(int nAlertType){
		m_AlertType = nAlertType;
		XDMDebug.XDM_DEBUG("InitType : "+m_AlertType);
	}
	
	//User Alert State
	private static boolean m_UserAlert = false; 
	
	public static boolean xuiAdpGetUserAlert(){
		XDMDebug.XDM_DEBUG("UserAlertState : "+m_UserAlert);
		return m_UserAlert;
	}
	
	public static void xuiAdpSetUserAlert(boolean bUserAlert){
		m_UserAlert = bUserAlert;
		XDMDebug.XDM_DEBUG("UserAlertState : "+m_UserAlert);
	}
	
	/** 
	 * @brief	init type
	 */
	private static int m_nInitType = 0;
 
	public static int getInitType() {
		XDMDebug.XDM_DEBUG("InitType : "+m_nInitType);
		return m_nInitType;
	}

	public static void setInitType(int nInitType) {
		m_nInitType = nInitType;
		XDMDebug.XDM_DEBUG("InitType : "+m_nInitType);
	}

	/**
	 * @brief	ui mode
	 */
	private static int m_nDmUiMode = 0;
	
	/**
	 * In this code the mode is set to 1 after a user start, to 2 after notification and device
	 * alert starts, and to 0 by the main activity's reset command. xuiAdpUserInitiate starts a
	 * session only while it reads 0.
	 */
	public static int xuiAdpGetUiMode() {
		XDMDebug.XDM_DEBUG("nDmUiMode : "+m_nDmUiMode);
		return m_nDmUiMode;
	}

	public static void xuiAdpSetUiMode(int nUiMode) {
		m_nDmUiMode = nUiMode;
		XDMDebug.XDM_DEBUG("nDmUiMode : "+m_nDmUiMode);
	}

	/**
	 * @brief	Unlock Alert
	 */
	private static boolean m_bUnlockAlert = false;
	

	/**
	 * Set to true only by type 1 of xuiAdpDeviceAlertStartSession here; nothing in this class sets
	 * it back to false.
	 */
	public static boolean xuiAdpGetUnlockAlert(){
		XDMDebug.XDM_DEBUG("m_bUnlockAlert : "+m_bUnlockAlert);
		return m_bUnlockAlert;
	}
	
	public static void xuiAdpSetUnlockAlert(boolean bUnlock){
		m_bUnlockAlert = bUnlock;
		XDMDebug.XDM_DEBUG("m_bUnlockAlert : "+m_bUnlockAlert);
	}
	
	/**
	 * @brief	MQTT Auth Alert
	 */
	private static boolean m_MqttAuthAlert = false;
	
	public static boolean xuiAdpGetMqttAuthIntentCheck(){
		XDMDebug.XDM_DEBUG("m_MqttAuthAlert : "+m_MqttAuthAlert);
		return m_MqttAuthAlert;
	}
	
	public static void xuiAdpSetMqttAuthIntentCheck(boolean bMqtt){
		m_MqttAuthAlert = bMqtt;
		XDMDebug.XDM_DEBUG("m_MqttAuthAlert : "+m_MqttAuthAlert);
	}
	
	/**
	 * @brief	Last Location Alert
	 */
	private static boolean m_bLastLocationAlert = false;
	
	/**
	 * Set to true by xuiLastLocationAlertReport when it starts a location request.
	 */
	public static boolean xuiAdpGetLastLocationAlert(){
		XDMDebug.XDM_DEBUG("m_bLastLocationAlert : "+m_bLastLocationAlert);
		return m_bLastLocationAlert;
	}
	
	public static void xuiAdpSetLastLocationAlert(boolean bChange){
		m_bLastLocationAlert = bChange;
		XDMDebug.XDM_DEBUG("m_bLastLocationAlert : "+m_bLastLocationAlert);
	}


	/**
	 * Maps a notification type to a stored noti event, its XNOTI_MODE_* (NOT_SPECIFIED is stored as
	 * BACKGROUND), and starts a session. Nothing happens when no profile list exists, and UI mode
	 * becomes 2 only if the session actually started. Other types are ignored.
	 */
	public static void xuiAdpRequestNoti(int nMsgType) {
		
		XDMDebug.XDM_DEBUG("");
		
		switch (nMsgType) {

		case XUI_DM_NOTI_NOT_SPECIFIED:
		case XUI_DM_NOTI_BACKGROUND:
			if (XDB.xdbCheckProfileListExist()) {
				XDB.xdbSetNotiEvent(XNOTI_MODE_BACKGROUND);
				// The noti event stays stored even when the session does not start because the
				// network check fails.
				if (xuiAdpStartSession() == true) {
					xuiAdpSetUiMode(2);
				}
			}
			break;

		case XUI_DM_NOTI_INFORMATIVE:
			
			if (XDB.xdbCheckProfileListExist()) {
				XDMDebug.XDM_DEBUG("XUI_DM_NOTI_INFORMATIVE. FMM backgroundmode");
				XDB.xdbSetNotiEvent(XNOTI_MODE_INFORMATIVE);
				
				if (xuiAdpStartSession() == true) {
					xuiAdpSetUiMode(2);
				} 
			}
			break;

		case XUI_DM_NOTI_INTERACTIVE:
			
			if (XDB.xdbCheckProfileListExist()) {
				XDMDebug.XDM_DEBUG("XUI_DM_NOTI_INTERACTIVE. FMM backgroundmode");
				XDB.xdbSetNotiEvent(XNOTI_MODE_INTERACTIVE);
				if (xuiAdpStartSession() == true) {
					xuiAdpSetUiMode(2);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Starts a SIM-change alert session when the account is registered and either
	 * xdmDevAdpVerifySubscId reports a swap or a SIM-change alert is still recorded in LAWMO
	 * storage. The stored flag is read only when no swap is reported, so a swap alone is enough.
	 * Returns true only if the session starts. If the network check fails, the stored alert flag
	 * stays true, so a later call without a reported swap still sees bPrevState true.
	 */
	public static boolean xuiSimChangeAlertReport() {
		
		boolean bResult = true;
		boolean bPrevState =  false;
		
		boolean bSimSwap = XDMDevinfAdapter.xdmDevAdpVerifySubscId();
		if (bSimSwap == false) {
			bPrevState = XDBLawmo.xdbLawmoGetSimChangeAlert();
			XDMDebug.XDM_DEBUG("Previous state is "+bPrevState);
		}
		
		
		if (XDMService.xdmGetAccountRegistration(XDMApplication.xdmGetContext()) == false) {
			XDMDebug.XDM_DEBUG("Device registration wasn't registered or MobileTracker is off");
		} else if (bSimSwap || bPrevState)
			{
			
			XDMDebug.XDM_DEBUG("SIM Change Alert start");
			
			XLAWMOSimChange.xlawmoSetbSimChange(true);
			
			//sim change state
			XDBLawmo.xdbLawmoSetSimChangeAlert(true);
			
			// Saved session status is cleared and profile 0 selected before the start, so the
			// alert session does not resume earlier saved state.
			XNOTIAdapter.xnotiPushAdpClearSessionStatus(0, XNOTI_SESSION_SAVE_NONE);
			XDB.xdbSetProfileIndex(0);
			
			if (xuiAdpStartSession()) {
				xuiAdpSetUiMode(2);
				return bResult;
			}
		}
		return false;
	}

	/**
	 * Starts the unlock alert only when no session is saved, no notification is processing and the
	 * network state is 0. In every other case the alert is saved with flag 1 for later. Network
	 * state 1 also sets g_nResumeStatus to 1.
	 */
	public static void xuiUnlockAlertReport() {

		XDMDebug.XDM_DEBUG("");

		boolean bSaveSession = false;
		final int nNetWorkState = XDMInitAdapter.xdmInitAdpCheckNetworkReady();
		
		final XDBSessionSaveInfo pSessionSaveInfo = XDB.xdbGetSessionSaveStatus();
		
		if (pSessionSaveInfo.nSessionSaveState == XNOTI_SESSION_SAVE_NONE
				&& XNOTIAdapter.xnotiGetNotiProcessing() == false) {

			if (nNetWorkState == 0) {
				XDMDebug.XDM_DEBUG("Unlock Alert start");
				xuiAdpDeviceAlertStartSession(1/* LAWMO_USER_UNLOCK_FLAG */);
				bSaveSession = true;
			} else if (nNetWorkState == 1) {
				XDMService.g_nResumeStatus = 1;

				XDMDebug.XDM_DEBUG("NetWork Not Connect Save Status");
			}
		}

		if (bSaveSession == false)
			XLAWMOAdapter.xlawmoSetUserAlertStateSave(1/* LAWMO_USER_UNLOCK_FLAG */);
	}
	
	/**
	 * Uses the same checks as xuiUnlockAlertReport but with flag 2, so a blocked MQTT auth alert
	 * is saved instead of started.
	 */
	public static void xuiMqttAuthAlert() {

		XDMDebug.XDM_DEBUG("");

		boolean bSaveSession = false;
		final int nNetWorkState = XDMInitAdapter.xdmInitAdpCheckNetworkReady();

		final XDBSessionSaveInfo pSessionSaveInfo = XDB.xdbGetSessionSaveStatus();
		if (pSessionSaveInfo.nSessionSaveState == XNOTI_SESSION_SAVE_NONE
				&& XNOTIAdapter.xnotiGetNotiProcessing() == false) {

			if (nNetWorkState == 0) {
				XDMDebug.XDM_DEBUG("Mqtt Auth Alert start");
				xuiAdpDeviceAlertStartSession(2/* LAWMO_MQTT_INTENT_FLAG */);
				bSaveSession = true;
			} else if (nNetWorkState == 1) {
				XDMService.g_nResumeStatus = 1;

				XDMDebug.XDM_DEBUG("NetWork Not Connect Save Status");
			}
		} 
		
		if (bSaveSession == false)
			XLAWMOAdapter.xlawmoSetUserAlertStateSave(2/* LAWMO_MQTT_INTENT_FLAG */);

	}
	
	/**
	 * A blocked last-location request is only logged, not saved as the unlock and MQTT alerts are.
	 * When allowed, it clears saved session status, sets the operation to last location with a
	 * location count of 0 on profile 0, posts XUI_DM_SYNC_START and asks XAMTAdapter for the
	 * location. No XEVENT_DM_CONNECT is sent on this path.
	 */
	public static void xuiLastLocationAlertReport() {

		XDMDebug.XDM_DEBUG("");

		final XDBSessionSaveInfo pSessionSaveInfo = XDB.xdbGetSessionSaveStatus();

		if (pSessionSaveInfo.nSessionSaveState == XNOTI_SESSION_SAVE_NONE
				&& XDMInitAdapter.xdmInitAdpCheckNetworkReady() == 0
				&& XNOTIAdapter.xnotiGetNotiProcessing() == false) {

			XDMDebug.XDM_DEBUG("LastLocation Alert start");
			XNOTIAdapter.xnotiPushAdpClearSessionStatus(0, XNOTI_SESSION_SAVE_NONE);
			xuiAdpSetLastLocationAlert(true);

			XDBAMT.xdbAmtSetOperation(XAMT_OPERATION_LAST_LOCATION);
			XDBAMT.xdbAmtSetLocationCount(0);
			XDB.xdbSetProfileIndex(0);
			XTPAdapter.xtpAdpSetUserCancel(false);
			XTPAdapter.xtpAdpResetWBXMLLog();

			xuiAdpSetUiMode(2);
			XDMEvent.XDMSetEvent(null, XUI_DM_SYNC_START);
			XAMTAdapter.xamtAdpOerationGetLocation();
			
		} else {
			XDMDebug.XDM_DEBUG_EXCEPTION(Network_Not_Ready); 
		}
		
	}

	/**
	 * Type 1 also raises the unlock alert flag and saves XNOTI_SESSION_UNLOCK_ALERT_PROGRESSING, and
	 * type 2 saves XNOTI_SESSION_MQTTAUTH_PROGRESSING. Any other type changes nothing. The network is
	 * not checked here, so callers must check it first.
	 */
	public static void xuiAdpDeviceAlertStartSession(int nType) {
		
		XDMDebug.XDM_DEBUG("xuiAdpDeviceAlert Type = " + nType);
		
		boolean bStart = false;
		
		switch (nType) {

		case 1:

			xuiAdpSetUnlockAlert(true);
			XDB.xdbSetSessionSaveStatus(XNOTI_SESSION_UNLOCK_ALERT_PROGRESSING, 0, 0);
			bStart = true;
			break;
			
		case 2:
			
			XDB.xdbSetSessionSaveStatus(XNOTI_SESSION_MQTTAUTH_PROGRESSING, 0, 0);
			bStart = true;
			break;

		default:
			break;
		}

		if (bStart == true) {

			// Both alert types then share the same start: notification session state is cleared
			// and the session runs on profile 0 with user cancel off.
			XNOTIAdapter.xnotiAlertClearSession();
			
			XDB.xdbSetProfileIndex(0);
			XTPAdapter.xtpAdpSetUserCancel(false);
			XTPAdapter.xtpAdpResetWBXMLLog();
			
			xuiAdpSetUiMode(2);
			XDMEvent.XDMSetEvent(null, XUI_DM_SYNC_START);
			XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);
		}
	}

	/**
	 * Returns false without side effects when the network state is not 0. Callers change the UI
	 * mode only on true. XUI_DM_SYNC_START is set before XEVENT_DM_CONNECT is sent.
	 */
	public static boolean xuiAdpStartSession() {
		
		XDMDebug.XDM_DEBUG("");
		
		/* CHECK Network and SessionStart */
		if (XDMInitAdapter.xdmInitAdpCheckNetworkReady() == 0) {
			// User cancel and the WBXML log are reset before the sync-start event, so the new
			// session does not carry them over from the previous one.
			XTPAdapter.xtpAdpSetUserCancel(false);
			XTPAdapter.xtpAdpResetWBXMLLog();
	
			XDMEvent.XDMSetEvent(null, XUI_DM_SYNC_START);
			XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);
			
			return true;
		}
		return false;
	}
	
	/**
	 * Returns with a toast when DM is not initialized, and silently when the agent sync mode is
	 * not 0. It shows the network toast when the network state is not 0 or the UI mode is not 0.
	 * The profile index is stored before the network check, so it changes even when the start is
	 * refused. On success it posts XUI_DM_CONNECTING to the service handler and sets UI mode 1.
	 */
	public static void xuiAdpUserInitiate(final int initType, final int index) {
		XDMDebug.XDM_DEBUG("");

		final Context context = XDMApplication.xdmGetContext();

		if (XDMTask.g_IsDMInitialized == false) {
			XDMDebug.XDM_DEBUG_EXCEPTION("DM Not Init");
			XDMService.xdmShowToast(context, context.getString(R.string.WSS_STR_DM_Not_Init), Toast.LENGTH_SHORT);
			return;
		}
		
		if (XDMAgent.xdmAgentGetSyncMode() != 0) {
			return;
		}
		
		XDB.xdbSetProfileIndex(index);
		if (XDMInitAdapter.xdmInitAdpCheckNetworkReady() == 0 && xuiAdpGetUiMode() == 0) {
			
			/* Cookies are fresh each time the when connection occurs */
			XTPAdapter.xtpAdpHttpCookieClear(); 

			// initType is recorded only on the path that tries a start.
			setInitType(initType);
			if (xuiAdpStartSession() == true) {
				XDMService.g_hDmHandler.sendEmptyMessage(XUI_DM_CONNECTING);
				xuiAdpSetUiMode(1);
			}
		}
		else {	/*Network not ready or session in progress*/
			XDMDebug.XDM_DEBUG_EXCEPTION(Network_Not_Ready);
			XDMService.xdmShowToast(context, context.getString(R.string.WSS_STR_DM_UnableNetwork),
							Toast.LENGTH_SHORT);
		}
	}
}
