/*
 * Builds and refreshes the LAWMO, ConnectionCheck, EmergencyMode, ReactivationLock, LastLocation,
 * UltraPowerSaving and call-log branches of the device management tree, and turns server commands
 * on those nodes into queued actions. xlawmoAgentMakeNode creates nodes only where they are
 * missing, and xlawmoAgentOSPSReMakeNode later rewrites the ConnectionCheck status values. A
 * command path goes through xlawmoAgentIsLawmoExecNode, which stores a report type and an
 * operation code in XDBLawmo. xlawmoAgentExecuteOperation later reads that stored code and posts
 * it to the service's LAWMO handler, so the verify step must run first. Results go back through
 * xlawmoAgentExecuteResultReport, which stores a result code and posts a DM connect event. The
 * many path predicates classify node paths by substring, and mCategory is a static bitmask shared
 * by every caller.
 */
package com.fenneren.dm.agent.lawmo;

import android.text.TextUtils;

import com.fenneren.dm.XDMService;
import com.fenneren.dm.adapter.XDMFeature;
import com.fenneren.dm.agent.XDMAgent;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.eng.core.XDMBase64;
import com.fenneren.dm.eng.core.XDMMsg;
import com.fenneren.dm.eng.core.XDMOmLib;
import com.fenneren.dm.eng.core.XDMOmTree;

/**
 * Tree access helpers such as xdmAgentGetOM, xdmAgentSetOMAccStr and xdmAgentMakeDefaultAcl, and
 * the operation and event constants used in the switch below, come from XDMAgent. Nearly every
 * member is static, so an instance is only needed for xlawmoAgentMakeNode and
 * xlawmoAgentOSPSReMakeNode.
 */
public class XLAWMOAgent extends XDMAgent {

	// Lawmo Operation Category
	public static int mCategory;

	public XLAWMOAgent() {

		// mCategory is static, so constructing any instance clears the category bits gathered
		// through xlawmoAgentSetOperationCategory for every caller. This is the only place in this
		// class that clears them.
		mCategory = 0;
	}

	/*---------------------------------------------------------
	 * Declare of private-function
	 * --------------------------------------------------------*/
	private static void xlawmoSetOmPath(XDMOmTree Om, String szPath, int nAclValue, int nScope) {

		// A node is written with an empty value and its default ACL only when the tree has no
		// properties for the path. An existing node keeps both its value and its ACL, so repeated
		// startup builds do not overwrite data the server has set. The ACL value and scope are
		// passed through unchanged.
		if (XDMOmLib.xdmOmGetNodeProp(Om, szPath) == null) {
			XDMOmLib.xdmOmWrite(Om, szPath, 0, 0, "", 0);
			xdmAgentMakeDefaultAcl(Om, szPath, nAclValue, nScope);
		}
	}

	/*---------------------------------------------------------
	 * Define of function
	 * --------------------------------------------------------*/
	public void xlawmoAgentMakeNode() {

		// The OSPS branches are built first. SIM-change nodes are added afterwards, and only when
		// the feature flag is on.
		xlawmoAgentOSPSMakeNode();

		if (XDMFeature.XDM_FEATURE_SIM_CHANGE) {
			XLAWMOSimChange simChange = new XLAWMOSimChange();
			simChange.xlawmoSimChangeMakeNode();
		}
	}

	private static void xlawmoAgentOSPSMakeNode() {

		XDMDebug.XDM_DEBUG("");

		XDMOmTree Om = null;

		// Without a tree nothing can be built. The method logs and returns, leaving the tree
		// unchanged.
		Om = xdmAgentGetOM();
		if (Om == null) {
			XDMDebug.XDM_DEBUG_EXCEPTION("OM Addr is NULL");
			return;
		}

		// Every path in this list appears after its parent path, so the tree is built top-down.
		// New nodes should be inserted after their parent in the same way.
		xlawmoSetOmPath(Om, "./Ext", 8, 1);

		//[LAWMO]
		xlawmoSetOmPath(Om, "./Ext/OSPS", 8, 1);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO", 8, 1);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP", 8, 1);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/AvailableWipeList", 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/LAWMOConfig", 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Operations", 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Operations/FullyLock", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Operations/PartiallyLock", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Operations/UnLock", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Operations/FactoryReset", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Operations/Wipe", 12, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext", 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/Password", 24, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/AMT", 8, 2);
		// The value is "1" when the remote-control setting is enabled and "0" when it is not. It
		// is read once here at build time.
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LAWMO/OSP/Ext/AMT/Status", Integer.toString(XDB.xdbGetSettingRemoteControlEnabled() ? 1 : 0), 24, 2);
		// Unlike xlawmoSetOmPath, these leaf nodes go through xdmAgentSetOMAccStr with an explicit
		// value. That value is an empty string here.
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LAWMO/OSP/Ext/LockMyPhone", "", 8, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LAWMO/OSP/Ext/LockMyPhone/Messages", "", 24, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/LockMyPhone/Operations", 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/LockMyPhone/Operations/ChangeMsg", 4, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LAWMO/OSP/Ext/ReactivationLock", "", 24, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/CallRestriction", 8, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LAWMO/OSP/Ext/CallRestriction/PhoneNumber", "", 24, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/CallRestriction/Operations", 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/CallRestriction/Operations/Restriction", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/CallRestriction/Operations/Stop", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/RingMyPhone", 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/RingMyPhone/Operations", 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/Ext/RingMyPhone/Operations/Start", 4, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LAWMO/OSP/Ext/RingMyPhone/Messages", "", 24, 2);

		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/AvailableWipeList/External", 8, 2);
		// ListItemName is seeded with a single space rather than an empty string. ToBeWiped starts
		// empty, and the server may write it later, as the predicates further down show.
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LAWMO/OSP/AvailableWipeList/External/ListItemName", " ", 8, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LAWMO/OSP/AvailableWipeList/External/ToBeWiped", "", 24, 2);

		xlawmoSetOmPath(Om, "./Ext/OSPS/LAWMO/OSP/AvailableWipeList/SIM", 8, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LAWMO/OSP/AvailableWipeList/SIM/ListItemName", " ", 8, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LAWMO/OSP/AvailableWipeList/SIM/ToBeWiped", "", 24, 2);

		xlawmoSetOmPath(Om, "./Ext/OSPS/MasterKey", 8, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/MasterKey/ReleaseReactivationLock", "", 24, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/MasterKey/Operations", 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/MasterKey/Operations/LockRelease", 4, 2);

		//[ConnectionCheck]
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck/Battery", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck/CallCount", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck/MsgCount", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck/Operations", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck/Policy", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck/ReactivationLock", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck/UltraPowerSaving", 4, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck/LastLocation", 4, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ConnectionCheck/Policy/Period", "", 16, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck/Operations/Activity", 4, 2);

		//[EmergencyMode]
		xlawmoSetOmPath(Om, "./Ext/OSPS/EmergencyMode", 8, 1);
		// The current emergency-mode state is stored as the text "true" or "false" through
		// Boolean.toString. The date is taken as returned by the adapter.
		boolean bEmergencyModeState = XLAWMOAdapter.xlawmoAdpGetEmergencyModeState();
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/EmergencyMode/State", Boolean.toString(bEmergencyModeState), 24, 2);
		String szEmergencyModeDate = XLAWMOAdapter.xlawmoAdpGetEmergencyModeDate();
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/EmergencyMode/Date", szEmergencyModeDate, 24, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/EmergencyMode/RequestorName", "", 24, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/EmergencyMode/Operations", 8, 1);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/EmergencyMode/Operations/DivertRequest", "", 4, 2);

		//[ReactivationLock]
		xlawmoSetOmPath(Om, "./Ext/OSPS/ReactivationLock", 8, 1);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ReactivationLock/State", "", 24, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/ReactivationLock/Operations", 8, 1);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ReactivationLock/Operations/DivertRequest", "", 4, 2);

		//[LastLocation]
		xlawmoSetOmPath(Om, "./Ext/OSPS/LastLocation", 8, 1);
		xlawmoSetOmPath(Om, "./Ext/OSPS/LastLocation/Operations", 8, 1);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LastLocation/Operations/Enable", "", 4, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/LastLocation/Operations/Disable", "", 4, 2);

		//[UltraPowerSaving]
		xlawmoSetOmPath(Om, "./Ext/OSPS/UltraPowerSaving", 8, 1);
		xlawmoSetOmPath(Om, "./Ext/OSPS/UltraPowerSaving/Battery", 8, 1);
		int nBatteryLevel = XLAWMOAdapter.xlawmoAdpGetBatteryLevel();
		String szBatteryLevel = String.valueOf(nBatteryLevel);
		// Unlike the refresh method, this value is written without the negative check. An adapter
		// result of -1 is therefore stored as the text "-1".
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/UltraPowerSaving/Battery/Level", szBatteryLevel, 8, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/UltraPowerSaving/MaxStandByTime", XLAWMOAdapter.xlawmoAdpGetUltraPowerSavingMaxStandByTime(), 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/UltraPowerSaving/Operations", 8, 1);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/UltraPowerSaving/Operations/Enable", "", 4, 2);

		//[CallLogList]
		xlawmoSetOmPath(Om, "./Ext/OSPS/PimsCalllog", 8, 1);

		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/PimsCalllog/maxCount", "", 16, 2);

		// The call-log list text is fetched from the adapter at build time and written as the node
		// value. maxCount starts empty.
		String szCallLogList = XLAWMOAdapter.xlawmoAdpGetCallLogList();
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/PimsCalllog/CallLogList", szCallLogList, 8, 2);
		xlawmoSetOmPath(Om, "./Ext/OSPS/PimsCalllog/Operations", 8, 1);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/PimsCalllog/Operations/GetCallLog", "", 4, 2);
	}

	/**
	 * Rewrites only the ConnectionCheck values. It expects the branch built by
	 * xlawmoAgentOSPSMakeNode and returns early when the tree is absent.
	 */
	public void xlawmoAgentOSPSReMakeNode() {

		XDMDebug.XDM_DEBUG("");

		XDMOmTree Om = null;

		Om = xdmAgentGetOM();
		if (Om == null) {
			XDMDebug.XDM_DEBUG_EXCEPTION("OM Addr is NULL");
			return;
		}

		// Connection Check
		String szBatteryLevel = "CHECKFAIL";
		// Each counter follows the same rule: a negative adapter result becomes the literal
		// "CHECKFAIL", and zero or more is written as digits. For example, a battery level of 57
		// is written as "57", and -1 is written as "CHECKFAIL".
		int nBatteryLevel = XLAWMOAdapter.xlawmoAdpGetBatteryLevel();
		if(nBatteryLevel >= 0) {
			szBatteryLevel = String.valueOf(nBatteryLevel);
		}
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ConnectionCheck/Battery/Level", szBatteryLevel, 8, 2);
		String szIncomingCallCount = "CHECKFAIL";
		int nIncomingCallCount = XLAWMOAdapter.xlawmoAdpGetIncomingCallCount();
		if(nIncomingCallCount >= 0) {
			szIncomingCallCount = String.valueOf(nIncomingCallCount);
		}
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ConnectionCheck/CallCount/IncomingCall", szIncomingCallCount, 8, 2);
		String szOutgoingCallCount = "CHECKFAIL";
		int nOutgoingCallCount = XLAWMOAdapter.xlawmoAdpGetOutgoingCallCount();
		if(nOutgoingCallCount >= 0) {
			szOutgoingCallCount = String.valueOf(nOutgoingCallCount);
		}
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ConnectionCheck/CallCount/OutgoingCall", szOutgoingCallCount, 8, 2);
		String szMissedCallCount = "CHECKFAIL";
		int nMissedCallCount = XLAWMOAdapter.xlawmoAdpGetMissedCallCount();
		if(nMissedCallCount >= 0) {
			szMissedCallCount = String.valueOf(nMissedCallCount);
		}
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ConnectionCheck/CallCount/MissedCall", szMissedCallCount, 8, 2);
		// The policy period comes from the LAWMO database record, not from the adapter, so it
		// reflects whatever was last stored there.
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ConnectionCheck/Policy/Period", XDBLawmo.xdbLawmoGetPolicyPeriod(), 16, 2);
		// The Activity node is created again only if it has gone missing. An existing node is left
		// untouched.
		xlawmoSetOmPath(Om, "./Ext/OSPS/ConnectionCheck/Operations/Activity", 4, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ConnectionCheck/ReactivationLock/State", XLAWMOAdapter.xlawmoAdpGetReactivationLockState(), 8, 2);
		String szConnectionCheckUltraMaxStandByTime = "CHECKFAIL";
		int nConnectionCheckUltraMaxStandByTime = XLAWMOAdapter.xlawmoAdpGetConnectionCheckUltraMaxStandByTime();
		if(nConnectionCheckUltraMaxStandByTime >= 0) {
			szConnectionCheckUltraMaxStandByTime = String.valueOf(nConnectionCheckUltraMaxStandByTime);
		}
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ConnectionCheck/UltraPowerSaving/MaxStandByTime", szConnectionCheckUltraMaxStandByTime, 8, 2);
		xdmAgentSetOMAccStr(Om, "./Ext/OSPS/ConnectionCheck/LastLocation/State", XLAWMOAdapter.xlawmoAdpGetConnectionCheckLastLocation(), 8, 2);
	}

	/**
	 * Returns true when the path belongs to one of the LAWMO-handled branches. On that path it
	 * also records, as a side effect, the report type and the operation code that
	 * xlawmoAgentExecuteOperation will later act on.
	 */
	public static boolean xlawmoAgentIsLawmoExecNode(String szNodePath) {

		XDMDebug.XDM_DEBUG("");

		boolean bRtn = false;

		do {

			// A null or empty path returns false before any substring test, so
			// xlawmoAgentVerifyOperation is never reached with null from here.
			if (TextUtils.isEmpty(szNodePath) == true)
				break;

			// This gate uses substring matching, and "/LAWMO" matches anywhere in the path. A path
			// such as ".../LAWMO/OSP/Ext/RingMyPhone/Operations/Start" passes through that single
			// test.
			if ((szNodePath.contains("/LAWMO") == false)
					&& (szNodePath.contains("./Ext/OSPS/MasterKey") == false)
					&& (szNodePath.contains("./Ext/OSPS/ConnectionCheck") == false)
					&& (szNodePath.contains("./Ext/OSPS/EmergencyMode") == false)
					&& (szNodePath.contains("./Ext/OSPS/ReactivationLock") == false)
					&& (szNodePath.contains("./Ext/OSPS/UltraPowerSaving") == false)
					&& (szNodePath.contains("./Ext/OSPS/LastLocation") == false)
					&& (szNodePath.contains("./Ext/OSPS/PimsCalllog") == false)) {
				break;
			}

			// Select the result report type by the operation path
			if ((szNodePath.contains("/PartiallyLock") == true)
					|| (szNodePath.contains("/UnLock") == true)
					|| (szNodePath.contains("/Wipe") == true)
					|| (szNodePath.contains("/LockMyPhone/Operations/ChangeMsg") == true)
					|| (szNodePath.contains("/CallRestriction/Operations/Restriction") == true)
					|| (szNodePath.contains("/CallRestriction/Operations/Stop") == true)
					|| (szNodePath.contains("./Ext/OSPS/EmergencyMode") == true)
					|| (szNodePath.contains("./Ext/OSPS/ReactivationLock/Operations/DivertRequest") == true)
					|| (szNodePath.contains("./Ext/OSPS/UltraPowerSaving/Operations/Enable") == true)
					|| (szNodePath.contains("./Ext/OSPS/MasterKey") == true)
					|| (szNodePath.contains("./Ext/OSPS/LAWMO/OSP/Operations/FullyLock") == true)
					|| (szNodePath.contains("./Ext/OSPS/PimsCalllog/Operations/GetCallLog") == true)) {
				// Paths in the list above get report type 1. For example,
				// "./Ext/OSPS/EmergencyMode/State" passes the gate and gets type 1, and
				// verification then stores operation 14 for it.
				XDBLawmo.xdbLawmoSetResultReportType(1);
				xlawmoAgentVerifyOperation(szNodePath);
			}
			else {
				// Everything else that passed the gate gets report type 0. Examples are
				// FactoryReset, RingMyPhone Start, ConnectionCheck Activity and the LastLocation
				// Enable and Disable operations. For example,
				// "./Ext/OSPS/LastLocation/Operations/Enable" gets type 0 and operation 17.
				XDBLawmo.xdbLawmoSetResultReportType(0);
				xlawmoAgentVerifyOperation(szNodePath);
			}

			// True is returned whenever the gate passed, even if xlawmoAgentVerifyOperation found
			// no matching operation and stored nothing.
			bRtn = true;

		} while (false);

		return bRtn;
	}

	/**
	 * Maps a node path to an operation code and stores it in XDBLawmo. szPath must not be null,
	 * because the first contains call would throw on null.
	 */
	public static void xlawmoAgentVerifyOperation(String szPath) {

		XDMDebug.XDM_DEBUG("szPath : " + szPath);

		int nOperation;

		// Tests run in order and the first match wins, so a path fitting several patterns gets the
		// earliest code. "/FactoryReset" does not contain "/Reset", because the slash is not
		// directly before "Reset", so the two codes stay distinct.
		if (szPath.contains("/FullyLock")) {
			nOperation = 1;
		}else if (szPath.contains("/PartiallyLock")) {
			nOperation = 2;
		}else if (szPath.contains("/UnLock")) {
			nOperation = 3;
		}else if (szPath.contains("/Wipe")) {
			nOperation = 4;
		}else if (szPath.contains("/FactoryReset")) {
			nOperation = 5;
		}else if (szPath.contains("/Reset")) {
			nOperation = 6;
		}else if (szPath.contains("/LockMyPhone/Operations/ChangeMsg")) {
			nOperation = 7;
		}else if (szPath.contains("/CallRestriction/Operations/Restriction")) {
			nOperation = 8;
		}else if (szPath.contains("/CallRestriction/Operations/Stop")) {
			nOperation = 9;
		}else if (szPath.contains("/RingMyPhone/Operations/Start")) {
			nOperation = 10;
		}else if (szPath.contains("./Ext/OSPS/MasterKey/Operations/LockRelease")) {
			nOperation = 12;
		}else if (szPath.contains("./Ext/OSPS/ConnectionCheck/Operations/Activity")) {
			nOperation = 13;
		}else if (szPath.contains("./Ext/OSPS/EmergencyMode")) {
			// This test matches any path under EmergencyMode, including State, Date and
			// RequestorName, not only its Operations node. All of them map to 14.
			nOperation = 14;
		}else if (szPath.contains("./Ext/OSPS/ReactivationLock/Operations/DivertRequest")) {
			nOperation = 15;
		}else if (szPath.contains("./Ext/OSPS/UltraPowerSaving/Operations/Enable")) {
			nOperation = 16;
		}else if (szPath.contains("./Ext/OSPS/LastLocation/Operations/Enable")) {
			nOperation = 17;
		}else if (szPath.contains("./Ext/OSPS/LastLocation/Operations/Disable")) {
			nOperation = 18;
		}else if (szPath.contains("./Ext/OSPS/PimsCalllog/Operations/GetCallLog")) {
			nOperation = 20;
		}else {
			// For an unsupported path nothing is written, so any operation code stored earlier
			// stays in XDBLawmo.
			XDMDebug.XDM_DEBUG_PRIVATE("wsLawmoAgentVerifyOperation Not support operation : " + szPath);
			return;
		}

		// Only the code is stored here. The action itself is triggered later by
		// xlawmoAgentExecuteOperation.
		XDBLawmo.xdbLawmoSetLawmoOperation(nOperation);
	}

	/**
	 * Reads the operation code that xlawmoAgentVerifyOperation stored and posts it, unchanged, as
	 * the "what" of an empty Android Handler message. The handler processes it asynchronously on
	 * its own looper thread.
	 */
	public static void xlawmoAgentExecuteOperation() {

		XDMDebug.XDM_DEBUG("");

		int nOperation;

		nOperation = XDBLawmo.xdbLawmoGetLawmoOperation();

		// Forward the stored operation to the LAWMO handler
		switch (nOperation) {
			case XLAWMO_OPERATION_FULLYLOCK:
			    // When the service has no LAWMO handler, the operation is dropped without a log
			    // entry. The stored code is not cleared in that case either.
			    if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_FULLYLOCK);
			    }
			    break;
			case XLAWMO_OPERATION_PARTIALLYLOCK:
                if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_PARTIALLYLOCK);
                }
				break;
			case XLAWMO_OPERATION_UNLOCK:
				if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_UNLOCK);
				}
				break;
			case XLAWMO_OPERATION_WIPE:
				if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_WIPE);
				}
				break;
			case XLAWMO_OPERATION_FACTORYRESET:
                if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_FACTORYRESET);
                }
				break;
			case XLAWMO_OPERATION_RESET:
			    if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_RESET);
			    }
				break;
			case XLAWMO_LOCKMYPHONE_OPERATION_CHANGEMSG:
                if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_LOCKMYPHONE_OPERATION_CHANGEMSG);
                }
				break;
			case XLAWMO_CALLRESTRICTION_OPERATIONS_RESTRICTION:
			    if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_CALLRESTRICTION_OPERATIONS_RESTRICTION);
			    }
				break;
			case XLAWMO_CALLRESTRICTION_OPERATIONS_STOP:
                if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_CALLRESTRICTION_OPERATIONS_STOP);
                }
				break;
			case XLAWMO_RINGMYPHONE_OPERATIONS_START:
                if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_RINGMYPHONE_OPERATIONS_START);
                }
				break;
			case XLAWMO_MASTERKEY_OPERATIONS_LOCKRELEASE:
			    if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_MASTERKEY_OPERATIONS_LOCKRELEASE);
			    }
				break;
			case XLAWMO_OPERATION_CONNECTION_CHECK:
                if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_CONNECTION_CHECK);
                }
				break;
			case XLAWMO_OPERATION_EMERGENCY:
			    if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_EMERGENCY);
			    }
				break;
			case XLAWMO_OPERATION_REACTIVATIONLOCK:
                if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_REACTIVATIONLOCK);
                }
				break;
			case XLAWMO_OPERATION_ULTRAPOWERSAVING_ENABLE:
			    if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_ULTRAPOWERSAVING_ENABLE);
			    }
				break;
			case XLAWMO_OPERATION_LASTLOACTION_ENABLE:
                if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_LASTLOACTION_ENABLE);
                }
				break;
			case XLAWMO_OPERATION_LASTLOACTION_DISABLE:
                if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_LASTLOACTION_DISABLE);
                }
				break;
			case XLAWMO_OPERATION_GETCALLLOG:
                if(XDMService.g_hLawmoHandler != null) {
					XDMService.g_hLawmoHandler.sendEmptyMessage(XLAWMO_OPERATION_GETCALLLOG);
                }
				break;
			// A stored code with no matching constant, such as one never set, is only logged, and
			// no message is sent.
			default: XDMDebug.XDM_DEBUG_EXCEPTION("Not support operation : "+nOperation);
                     break;
			}
	}

	public static void xlawmoAgentExecuteResultReport(boolean bAMTCheck, String szResultCode) {

		// When bAMTCheck is false, szResultCode is ignored and XAMT_GENERIC_AMT_OFF is stored.
		// XEVENT_DM_CONNECT is sent in both cases.
		if (bAMTCheck == true) {
			// The caller's code is stored before the connect event is posted.
			XDBLawmo.xdbLawmoSetResultCode(szResultCode);
		}else {
			XDBLawmo.xdbLawmoSetResultCode(XAMT_GENERIC_AMT_OFF);
		}

		XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);
	}

	/**
	 * Posts the connect event without writing any result code, so whatever result code XDBLawmo
	 * already holds is left unchanged.
	 */
	public static void xlawmoAgentExecuteResultReportTest(){

		XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);
	}

	/**
	 * All of the predicates below share one pattern: a null or empty path gives false, otherwise
	 * the result is a plain substring test. They are not prefix tests, so one path can satisfy
	 * several of them. For example, ".../AvailableWipeList/SIM/ToBeWiped" satisfies this method,
	 * xlawmoAgentIsWipeListPath and xlawmoAgentIsSIMToBeWipePath, so callers must test the more
	 * specific predicate first.
	 */
	public static boolean xlawmoAgentIsLawmoPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/LAWMO/OSP") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	/**
	 * Also true for "./Ext/OSPS/MasterKey/ReleaseReactivationLock" and for the MasterKey
	 * Operations nodes. Test xlawmoAgentReleaseReactivationLockPath first when the difference
	 * matters.
	 */
	public static boolean xlawmoAgentMasterKeyPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/MasterKey") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	public static boolean xlawmoAgentReleaseReactivationLockPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/MasterKey/ReleaseReactivationLock") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	public static boolean xlawmoAgentIsLockMyPhoneMessagesPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/LAWMO/OSP/Ext/LockMyPhone/Messages") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	/**
	 * This matches the ReactivationLock leaf under the LAWMO Ext branch. That is a different node
	 * from "./Ext/OSPS/ReactivationLock", which xlawmoAgentReactivationLockStatePath tests.
	 */
	public static boolean xlawmoAgentIsLockMyPhoneReactivationLockPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/LAWMO/OSP/Ext/ReactivationLock") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	public static boolean xlawmoAgentIsCallRestrictionPhoneNumberPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/LAWMO/OSP/Ext/CallRestriction/PhoneNumber") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	public static boolean xlawmoAgentIsPasswordPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/LAWMO/OSP/Ext/Password") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	public static boolean xlawmoAgentIsRingMyPhoneMessagesPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/LAWMO/OSP/Ext/RingMyPhone/Messages") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	/**
	 * True for the AvailableWipeList node and for everything beneath it, including the External
	 * and SIM ToBeWiped leaves.
	 */
	public static boolean xlawmoAgentIsWipeListPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/LAWMO/OSP/AvailableWipeList") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	public static boolean xlawmoAgentIsExternalToBeWipePath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/LAWMO/OSP/AvailableWipeList/External/ToBeWiped") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	public static boolean xlawmoAgentIsSIMToBeWipePath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/LAWMO/OSP/AvailableWipeList/SIM/ToBeWiped") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	/**
	 * The ConnectionCheck policy period is the value that xlawmoAgentOSPSReMakeNode rewrites from
	 * XDBLawmo.
	 */
	public static boolean xlawmoAgentPolicyPeriodPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/ConnectionCheck/Policy/Period") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	/**
	 * Only the State leaf matches. Date and RequestorName under EmergencyMode do not contain this
	 * string.
	 */
	public static boolean xlawmoAgentEmergencyModeStatePath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/EmergencyMode/State") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	public static boolean xlawmoAgentEmergencyModeRequestorPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/EmergencyMode/RequestorName") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	/**
	 * "./Ext/OSPS/ConnectionCheck/ReactivationLock/State" does not match, because this method
	 * needs "./Ext/OSPS/ReactivationLock" as one contiguous run of text.
	 */
	public static boolean xlawmoAgentReactivationLockStatePath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/ReactivationLock/State") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	/**
	 * The test is case-sensitive and expects the lowercase "maxCount" spelling that
	 * xlawmoAgentOSPSMakeNode uses for the node.
	 */
	public static boolean xlawmoAgentCallLogMaxCountPath(String szPath) {

		boolean bRtn = false;

		do {

			if (TextUtils.isEmpty(szPath) == true) {
				break;
			}

			if (szPath.contains("./Ext/OSPS/PimsCalllog/maxCount") == false) {
				break;
			}

			bRtn = true;

		} while (false);

		return bRtn;
	}

	/**
	 * Bits accumulate with OR and are never removed here. For example, calls with 1 and then 4
	 * leave mCategory at 5. Only constructing an XLAWMOAgent resets it to 0.
	 */
	public static void xlawmoAgentSetOperationCategory(int nCategory) {

		mCategory |= nCategory;
	}

	/**
	 * Returns the combined bits from every xlawmoAgentSetOperationCategory call since the last
	 * construction.
	 */
	public static int xlawmoAgentGetOperationCategory() {

		return mCategory;
	}

	/**
	 * Base64-decodes the message and reads the resulting bytes as UTF-8. If anything fails, it
	 * returns an empty string instead of throwing.
	 */
	public static String xlawmoAgentDecodeUtf8Message(String szMsg) {

		String szRet = "";

		try {
			// getBytes uses the platform default charset, which is enough for Base64 text because
			// that text is plain ASCII.
			szRet = new String(XDMBase64.xdmBase64Decode(szMsg.getBytes()), "UTF-8");
		}catch (Exception e) {
			// Any exception is caught here, including the NullPointerException from a null szMsg.
			// The caller then receives "" rather than an error.
			XDMDebug.XDM_DEBUG_EXCEPTION("UTF-8 Decode Error.");
		}

		return szRet;
	}
}
