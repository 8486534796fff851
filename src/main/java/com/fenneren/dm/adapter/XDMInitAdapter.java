/*
 * Decides whether the DM agent can start from network and SIM state, and at initialisation reloads
 * pending LAWMO and AMT operations and resumes at most one of them. xdmInitAdpCheckNetworkReady
 * builds on xdmInitAdpGetNetStatus. xdmInitAdpEXTInit uses xdmInitAdpGetSIMLockState to decide
 * whether a SIM-change alert ends initialisation before the resume step. As a side effect, the SIM
 * check records a PIN or PUK lock in XDMService.
 */
package com.fenneren.dm.adapter;

import android.telephony.TelephonyManager;

import com.fenneren.dm.XDMService;
import com.fenneren.dm.agent.XDMAgent;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.agent.XDMTask;
import com.fenneren.dm.agent.amt.XAMTAdapter;
import com.fenneren.dm.agent.lawmo.XLAWMOAdapter;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAMT;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.eng.core.XDMEvent;
import com.fenneren.dm.interfaces.XAMTInterface;
import com.fenneren.dm.interfaces.XCommonInterface;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;
import com.fenneren.dm.interfaces.XUIInterface;
import com.fenneren.dm.ui.XUIAdapter;
import com.samsung.android.telephony.MultiSimManager;

public class XDMInitAdapter implements XDMDefInterface, XDMInterface, XCommonInterface, XUIInterface, XAMTInterface, XLAWMOInterface{

	/**
	 * Returns 0 when Wi-Fi is connected, or when mobile data is connected on a model that is not
	 * Wi-Fi only; otherwise returns -1, so a Wi-Fi only model never counts mobile data.
	 */
	public static int xdmInitAdpGetNetStatus() {
		int nret = 0;
		if (XDMService.xdmProtoIsWIFIConnected() == false) {
			if (XDMFeature.XDM_FEATURE_WIFI_ONLY_MODEL == false) {
				if (XDMService.xdmProtoIsMobileDataConnected() == false) {
					nret = -1;
				}
			} else {
				nret = -1;
			}
		}

		return nret;
	}

	/**
	 * Returns true when at least one slot is ready. On dual-slot devices the PIN-lock flag is set
	 * only when both slots need a PIN or PUK, so one locked slot next to an absent card leaves it
	 * unset.
	 */
	public static boolean xdmInitAdpGetSIMLockState() {
		boolean bret = false;
		
		if (MultiSimManager.getSimSlotCount() > 1) {
			int SIMState = XDMTargetAdapter.xdmGetTargetSIMState();
			int SIMState2 = XDMTargetAdapter.xdmGetTargetSIMState2();

			XDMDebug.XDM_DEBUG_PRIVATE("SIMState : " + SIMState);
			XDMDebug.XDM_DEBUG_PRIVATE("SIMState2 : " + SIMState2);
			if( (SIMState == TelephonyManager.SIM_STATE_READY) || ( SIMState2 == TelephonyManager.SIM_STATE_READY) ) {
				bret = true;
			}
			if ((SIMState != TelephonyManager.SIM_STATE_READY) && ( SIMState2 != TelephonyManager.SIM_STATE_READY)) {
				if(((SIMState == TelephonyManager.SIM_STATE_PIN_REQUIRED) || ( SIMState == TelephonyManager.SIM_STATE_PUK_REQUIRED)) && (((SIMState2 == TelephonyManager.SIM_STATE_PIN_REQUIRED) || ( SIMState2 == TelephonyManager.SIM_STATE_PUK_REQUIRED)))){
					XDMService.xdmSetPinLockState(true);  
				}
				XDMDebug.XDM_DEBUG_EXCEPTION("SIM Status is not WORKING");
				bret = false; 
			}
		} else {
		
			int SIMState = XDMTargetAdapter.xdmGetTargetSIMState();

			XDMDebug.XDM_DEBUG_PRIVATE("SIMState : " + SIMState);
			if( (SIMState == TelephonyManager.SIM_STATE_READY)  ) {
				bret = true;
			}
	
			if (SIMState != TelephonyManager.SIM_STATE_READY) {
				if(((SIMState == TelephonyManager.SIM_STATE_PIN_REQUIRED) || ( SIMState == TelephonyManager.SIM_STATE_PUK_REQUIRED))){
					XDMService.xdmSetPinLockState(true);  
				}
				XDMDebug.XDM_DEBUG_EXCEPTION("SIM Status is not WORKING");
				bret = false; 
			}
		}
		XDMDebug.XDM_DEBUG("bret : " + bret);
		return bret;
	}

	/**
	 * The sync-session check comes first, so 2 is returned without looking at the network at all.
	 */
	public static int xdmInitAdpCheckNetworkReady() {
		// 0: ready, 1: no network, 2: sync session in use
		int nRet = 0;

		if(XDMAgent.xdmAgentGetSyncMode() != 0) {
			nRet = 2;
			XDMDebug.XDM_DEBUG("XDM_NETWORK_STATE_SYNCML_USE");
		} else {
			if(xdmInitAdpGetNetStatus() == -1) {
				nRet = 1;
			}
		}
		
		return nRet;
	}

	/**
	 * The init flag is set, and the LAWMO and AMT operations are copied from the database into
	 * their runtime state, before the checks below read them; the method always returns true.
	 */
	public static boolean xdmInitAdpEXTInit() {
		boolean bErrRet = true;
		XDMTask.xdmAgentTaskSetDmInitStatus(true);

		String szUrl = XDMService.xdmGetServerURLFromDSMProvider();
		XDB.xdbChangeLawmoServerInfo(szUrl);
		XDBLawmo.xdbLawmoSetLawmoOperation(XDBLawmo.xdbLawmoGetDbLawmoOperation());
		XDBAMT.xdbAmtSetOperation(XDBAMT.xdbAmtGetDBOperation());

		// When the SIM-change feature is on, a ready SIM, agent type 0 and a reported SIM-change
		// alert end initialisation early, skipping the resume step below.
		if ((XDMFeature.XDM_FEATURE_SIM_CHANGE == true)) {
			XDMDebug.XDM_DEBUG("DmAgentType [" + XDB.xdbGetDmAgentType() + "]");
			if ( xdmInitAdpGetSIMLockState() ) {
				if((XDB.xdbGetDmAgentType() == 0) && (XUIAdapter.xuiSimChangeAlertReport())) {
					return true;
				}
			}							
		}
		
		// At most one pending action resumes, in this order: AMT location, then the LAWMO
		// wipe result, then XUI_DM_IDLE_STATE when no notification resume case is pending.
		if((XDBAMT.xdbAmtGetDBOperation() == XAMT_OPERATION_GET_LOCATION)) {
			// Resume AMT Operation
			XDMDebug.XDM_DEBUG("Resume Get Location");
			XAMTAdapter.xamtAdpOerationGetLocation();
		} else if (XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_WIPE) {
			XDMDebug.XDM_DEBUG("Report Wipe Operation Result");
	 		XLAWMOAdapter.xlawmoAdpResumeWipeResult();
		} else if (XDMTask.xdmAgentGetNotiResumeCase() == XCOMMON_INTENT_RESUME_NONE) {
			XDMEvent.XDMSetEvent(null, XUI_DM_IDLE_STATE);
		}

		return bErrRet;
	}

	/**
	 * Maps a TelephonyManager data-connection state to a log message; any other value gives
	 * "Network unknown".
	 */
	public static String xdmGetDataStateString(int nstate) {
		String sbReturn;
		switch (nstate) {
		case TelephonyManager.DATA_DISCONNECTED:
			sbReturn = "Network Status is DATA DISCONNECTED!";
			break;
		case TelephonyManager.DATA_CONNECTING:
			sbReturn = "Network Status is DATA CONNECTING!";
			break;
		case TelephonyManager.DATA_CONNECTED:
			sbReturn = "Network Status is DATA CONNECTED!";
			break;
		case TelephonyManager.DATA_SUSPENDED:
			sbReturn = "Network Status is DATA SUSPENDED!";
			break;
		default:
			sbReturn = "Network unknown";
		}

		return sbReturn;
	}
}
