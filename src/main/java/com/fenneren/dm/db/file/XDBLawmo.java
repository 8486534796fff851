/*
 * Persists LAWMO settings through XDB's key-based read and write, keeps some flags only in static
 * fields, and reads or writes rows through content providers for DSM results and PCW data. Each
 * XDB access catches and logs any exception, so setters fail silently and getters fall back to a
 * default. The operation value has two paths: xdbLawmoSetLawmoOperation writes the store and
 * caches the value in gLawmoOperation; xdbLawmoGetLawmoOperation returns only that cache, and
 * xdbLawmoGetDbLawmoOperation reads the store. The wipe, emergency-mode, reactivation and
 * policy-period values live only in static fields and are never written to XDB, so they reset when
 * the process restarts.
 */
package com.fenneren.dm.db.file;

import static com.fenneren.dm.agent.XDMDebug.XDM_DEBUG;
import static com.fenneren.dm.agent.XDMDebug.XDM_DEBUG_EXCEPTION;
import static com.fenneren.dm.agent.XDMDebug.XDM_DEBUG_PRIVATE;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.interfaces.XDBInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;

import java.io.File;
import java.io.Serializable;

/**
 * Every member is static, so all callers in the process share one set of cached values.
 */
public class XDBLawmo implements Serializable, XDMInterface, XDBInterface, XLAWMOInterface{
	private static final long	serialVersionUID		= 1L;
	/**
	 * Cache of the last operation written successfully; it stays 0 until xdbLawmoSetLawmoOperation
	 * succeeds, even if XDB holds another value.
	 */
	private static int gLawmoOperation = 0;
	private static boolean bExternalWiped = false;
	private static boolean bSIMWiped = false;
	private static boolean bEmergencyModeState = false;
	private static boolean bReleaseReactivationLock = false;
	/**
	 * Default period used both as the start value and as the fallback when the stored period does
	 * not parse as a long.
	 */
	private static String m_szPolicyPeriod = "3600";
	private static int m_nReactivationState = 0;
	static final String sDSMKEY = "Key";
	static final String sDSMVALUE = "Value";
 	static final Uri DSMURI = Uri.parse("content://com.sec.dsm.system.dsmcontentprovider/dsm");
 	static final Uri PCWURI = Uri.parse("content://com.sec.pcw.device/value");
 	static final Uri PCWDEVICEID = Uri.parse("content://com.sec.pcw.device/deviceid");
	
	/**
	 * With null, a fresh XDBLawmoInfo is used as it comes from its constructor; otherwise the
	 * given object is reset field by field in place. In both cases bRegistration ends up as the
	 * result of xdbLawmoCheckRegFile, so the false set below is always overwritten. That check
	 * deletes the marker file, so only the first call after the file appears sees true.
	 */
	public static Object xdbLawmoInitNVMLawmoInfo(Object NVMLawmoInfo)
	{
		XDBLawmoInfo LawmoInfo = (XDBLawmoInfo)NVMLawmoInfo;
		
		if(LawmoInfo == null){
			LawmoInfo = new XDBLawmoInfo();
		}else{
			LawmoInfo.nState = XLAWMO_STATE_UNLOCKED;
			LawmoInfo.InternalMem.m_szListItemName = "InternalMem";
			LawmoInfo.InternalMem.bToBeWiped = true;
			LawmoInfo.ExternalMem.m_szListItemName = "ExternalMem";
			LawmoInfo.ExternalMem.bToBeWiped = false;
			LawmoInfo.bNotifyUser = false;
			LawmoInfo.nOperation = 3;
			LawmoInfo.nExtOperation = 3;
			LawmoInfo.m_szPin = "00000000";
			LawmoInfo.nResultReportType = 1;
			LawmoInfo.m_szResultReportSourceUri = "";
			LawmoInfo.m_szResultReportTargetUri = "";
			LawmoInfo.m_szResultCode = "";
			LawmoInfo.nAmtStaus = XLAWMO_STATUS_AMT_OFF;
			LawmoInfo.bRegistration = false;
			LawmoInfo.bSimChangeState = false;
			LawmoInfo.bLastLocationSet = false;
			LawmoInfo.m_szPassword = "";
			LawmoInfo.m_szLockMyPhoneMessages = "";
			LawmoInfo.m_szReactivationLock = "";
			LawmoInfo.m_szCallRestrictionPhoneNumber = "";
			LawmoInfo.m_szCallRestrictionStatus = "";
			LawmoInfo.m_szRingMyPhoneStatus = "";
			LawmoInfo.m_szRingMyPhoneMessages = "";
			LawmoInfo.m_szCorrelator = "";
		}
		LawmoInfo.bRegistration = xdbLawmoCheckRegFile();
		return LawmoInfo;
	}

	public static void xdbLawmoSetInfo(Object Obj)
	{
		XDBLawmoInfo LawmoInfo = (XDBLawmoInfo)Obj;
		try {
			// The whole info object is written under a single key; the per-field setters below
			// write separate keys, so they do not update this stored object.
			XDB.xdbWrite(E2P_XLAWMO_INFO, LawmoInfo);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static void xdbLawmoSetState(int nState)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_STATE, nState);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static int xdbLawmoGetState()
	{
		// UNLOCKED is returned when the read throws or nothing is stored.
		int nState = XLAWMO_STATE_UNLOCKED;
		Object Obj = null;

		try {
			Obj = XDB.xdbRead(E2P_XLAWMO_STATE);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		
		if(Obj != null) {
		// The stored value must be an Integer; this cast sits outside the try, so another type
		// would throw to the caller.
		nState = (Integer)Obj;
			XDM_DEBUG("LawmoState: " + nState);
		}
		
		return nState;
	}
	
	public static void xdbLawmoSetNotifyUser(boolean bNotifyUser)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_NOTIFYUSER, bNotifyUser);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static boolean xdbLawmoGetNotifyUser()
	{
		boolean	bNotifyUser = false;
		Object Obj = null;

		try {
			Obj = XDB.xdbRead(E2P_XLAWMO_NOTIFYUSER);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		
		// A stored Boolean's hashCode is 1231 or 1237, never 0, so only a null read falls back to
		// false here.
		if(Obj != null && Obj.hashCode() != 0) {
			bNotifyUser = (Boolean)Obj;
			XDM_DEBUG("NotifyUser: " + bNotifyUser);
		}
		
		return bNotifyUser;
	}
	
	public static void xdbLawmoSetLawmoOperation(int nOperation)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_OPERATION, nOperation);
			// The cache is updated only after the write returns normally; if the write throws,
			// gLawmoOperation keeps its old value.
			gLawmoOperation = nOperation;
			XDM_DEBUG("nOperation = " + nOperation);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static int xdbLawmoGetLawmoOperation()
	{
		// No store read happens here; after a process restart this returns 0 until the setter runs
		// again.
		XDM_DEBUG("xdbLawmoDbGetLawmoOperation: " + gLawmoOperation);
		
		return gLawmoOperation;
	}
	
	public static int xdbLawmoGetDbLawmoOperation()
	{
		// 3 matches the nOperation default that xdbLawmoInitNVMLawmoInfo writes into the info
		// object.
		int nOperation = 3;
		Object Obj = null;

		try {
			Obj = XDB.xdbRead(E2P_XLAWMO_OPERATION);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
 		
 		if(Obj != null) {
 			nOperation = (Integer)Obj;
 			XDM_DEBUG("xdbLawmoDbGetDbLawmoOperation: " + nOperation);
 		}
		
 		return nOperation;
	}
	
	public static void xdbLawmoSetExtOperation(int nOperation)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_EXTOPERATION, nOperation);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static void xdbLawmoSetExtPin(String szPin)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_PIN, szPin);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static void xdbLawmoSetResultReportType(int nResultReportType)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_RESULT_REPORT_TYPE, nResultReportType);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static int xdbLawmoGetResultReportType()
	{
		// 1 matches the nResultReportType default set by xdbLawmoInitNVMLawmoInfo.
		int nResultReportType = 1;
		Object Obj = null;
		try {
			Obj = XDB.xdbRead(E2P_XLAWMO_RESULT_REPORT_TYPE);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
 		
 		if(Obj != null) {
 			nResultReportType = (Integer)Obj;
 			XDM_DEBUG("ResultReportType: " + nResultReportType);
 		}
 		
		return nResultReportType;
	}
	
	public static void xdbLawmoSetResultReportSourceUri(String szSourceUri)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_RESULT_REPORT_SOURCE_URI, szSourceUri);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static String xdbLawmoGetResultReportSourceUri()
	{
		String szSourceUri = "";
		
		try {
			// "" is kept only when the read throws; if the read returns null, the cast yields null
			// and that is returned. The same holds for the other String getters below.
			szSourceUri = (String) XDB.xdbRead(E2P_XLAWMO_RESULT_REPORT_SOURCE_URI);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
 		return szSourceUri;
	}
	
	public static void xdbLawmoSetResultReportTargetUri(String szTargetUri)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_RESULT_REPORT_TARGET_URI, szTargetUri);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static String xdbLawmoGetResultReportTargetUri()
	{
		String szTargetUri = "";
		
		try {
			szTargetUri = (String) XDB.xdbRead(E2P_XLAWMO_RESULT_REPORT_TARGET_URI);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
 		return szTargetUri;
	}
	
	public static void xdbLawmoSetResultCode(String szResultCode)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_RESULT_CODE, szResultCode);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static String xdbLawmoGetResultCode()
	{
		String szResultCode = "";

		try {
			szResultCode = (String) XDB.xdbRead(E2P_XLAWMO_RESULT_CODE);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		return szResultCode;
	}
	
	public static void xdbLawmoSetAmtStatus(int nAmtStatus)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_AMT_STATUS, nAmtStatus);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static void xdbLawmoSetRegistration(boolean bRegistration)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_REGISTRATION, bRegistration);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static void xdbLawmoSetSimChangeAlert(boolean bState)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_SIMCHANGESTATE, bState);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static boolean xdbLawmoGetSimChangeAlert()
	{
		boolean	bState = false;
		Object Obj = null;
		try {
			Obj = XDB.xdbRead(E2P_XLAWMO_SIMCHANGESTATE);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		if(Obj != null && Obj.hashCode() != 0) {
			bState = (Boolean)Obj;
			XDM_DEBUG("SIM Change Alert = " + bState);
		}
		return bState;
	}
	
	private static boolean xdbLawmoCheckRegFile() {
		File mtfile;
		boolean bExist = false;
		// The marker file is looked up under the system data directory.
		String szFileName = Environment.getDataDirectory().getAbsolutePath() + "/system/samsungaccount.txt";
		
		mtfile = new File(szFileName);
		// isFile is false for a missing path and for a directory, so both report false; the result
		// of delete is not checked.
		if(mtfile.isFile()) {
			bExist = true;
			mtfile.delete();
		}
		
		XDM_DEBUG("File exist? " + bExist);
		return bExist;
	}
	
	public static void xdbLawmoSetExtLockMyPhoneMessages(String szLockMyPhoneMessages)
	{
		// Null or empty input is stored as "", so a null is never written under this key.
		if(TextUtils.isEmpty(szLockMyPhoneMessages))
			szLockMyPhoneMessages = "";
		
		XDM_DEBUG("szLockMyPhoneMessages " + szLockMyPhoneMessages);

		try {
			XDB.xdbWrite(E2P_XLAWMO_LOCKMYPHONE_MESSAGES, szLockMyPhoneMessages);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static void xdbLawmoSetExtPassword(final String szPassword)
	{
		// szPassword must not be null, because replace is called outside the try. CR and LF are
		// removed anywhere in the text, so "ab\r\ncd" is stored as "abcd".
		String szFiltered = szPassword.replace("\n", "").replace("\r", "");

		try {
			XDB.xdbWrite(E2P_XLAWMO_PASSWORD, szFiltered);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}

	public static void xdbLawmoSetExtReactivationLock(final String szLock)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_REACTIVATION_LOCK, szLock);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		// The value is logged even when the write failed.
		XDM_DEBUG("ReactivationLock : " + szLock);
	}
	
	/**
	 * Only 1 stores true; any other value stores false. Returns XLAWMO_GENERIC_SUCCEEDED after a
	 * successful write and XLAWMO_GENERIC_LASTLOCATION_FAIL if the write throws.
	 */
	public static String xdbLawmoSetExtLastLoactionSet(int nLastLocation)
	{
		// The "0" start value never reaches the caller, because one of the two branches always
		// replaces it.
		String szLocationState = "0";
		boolean bResult = false;
	
		if(nLastLocation==1)
			bResult = true;
			
		try {
			XDB.xdbWrite(E2P_XLAWMO_LASTLOCATION_SET, bResult);
			XDM_DEBUG("LastLocation State : " + bResult);
			szLocationState = XLAWMO_GENERIC_SUCCEEDED;
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
			szLocationState = XLAWMO_GENERIC_LASTLOCATION_FAIL;
		}

		return szLocationState;
	}
	
	public static int xdbLawmoGetExtLastLoactionSet()
	{
		int nLastLocation = 0;
		Object Obj;
		try {
			Obj = XDB.xdbRead(E2P_XLAWMO_LASTLOCATION_SET);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
			// -1 marks a failed read and sets it apart from 0, which means false or nothing
			// stored.
			return -1;
		}
 		
 		if(Obj != null && Obj.hashCode() != 0) {
			// The stored Boolean is mapped back to 1 or 0 to match the int taken by the setter.
			nLastLocation = (Boolean) Obj ? 1 : 0;
			XDM_DEBUG("LastLoactionSet : " + nLastLocation);
		}

		return nLastLocation;
	}
	
	public static String xdbLawmoGetExtLockMyPhoneMessages()
	{
		String szLockMyPhoneMessages = "";

		try {
			szLockMyPhoneMessages = (String) XDB.xdbRead(E2P_XLAWMO_LOCKMYPHONE_MESSAGES);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		return szLockMyPhoneMessages;
	}
	
	public static String xdbLawmoGetExtPassword()
	{
		String szPassword = "";

		try {
			szPassword = (String) XDB.xdbRead(E2P_XLAWMO_PASSWORD);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		return szPassword;
	}

	public static String xdbLawmoGetExtReactivationLock()
	{
		String szLock = "";

		try {
			szLock = (String) XDB.xdbRead(E2P_XLAWMO_REACTIVATION_LOCK);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		XDM_DEBUG("ReactivationLock : " + szLock);
		return szLock;
	}

	public static void xdbLawmoSetExtCallRestrictionPhoneNumber(String szCallRestrictionPhoneNumber)
	{
		// Null or empty input is stored as "".
		String szPhoneNumber = TextUtils.isEmpty(szCallRestrictionPhoneNumber) ? "" : szCallRestrictionPhoneNumber;
		
		try {
			XDB.xdbWrite(E2P_XLAWMO_CALLRESTRICTION_PHONENUMBER, szPhoneNumber);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static String xdbLawmoGetExtCallRestrictionPhoneNumber()
	{
		String szCallRestrictionPhoneNumber = "";
		
		try {
			szCallRestrictionPhoneNumber = (String) XDB.xdbRead(E2P_XLAWMO_CALLRESTRICTION_PHONENUMBER);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		
		return szCallRestrictionPhoneNumber;
	}
	
	public static void xdbLawmoSetExtCallRestrictionStatus(String szCallRestrictionStatus)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_CALLRESTRICTION_STATUS, szCallRestrictionStatus);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	public static String xdbLawmoGetExtCallRestrictionStatus()
	{
		String szCallRestrictionStatus = "";
		// The remote-control setting is checked before any store read.
		boolean bAMTStatus = XDB.xdbGetSettingRemoteControlEnabled();
		
		if(!bAMTStatus) 
			szCallRestrictionStatus = "30";
		else {
			try {
				szCallRestrictionStatus = (String) XDB.xdbRead(E2P_XLAWMO_CALLRESTRICTION_STATUS);
			} catch (Exception e) {
				XDM_DEBUG_EXCEPTION(e.toString());
			}
		}
		return szCallRestrictionStatus;
	}
	
	public static void xdbLawmoSetExtRingMyPhoneMessages(String szRingMyPhoneMessages)
	{
		if(TextUtils.isEmpty(szRingMyPhoneMessages))
			szRingMyPhoneMessages = "";
		
		XDM_DEBUG("szRingMyPhoneMessages " + szRingMyPhoneMessages);

		try {
			XDB.xdbWrite(E2P_XLAWMO_RINGMYPHONE_MESSAGES, szRingMyPhoneMessages);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}

	public static String xdbLawmoGetExtRingMyPhoneMessages()
	{
		String szRingMyPhoneMessages = "";

		try {
			szRingMyPhoneMessages = (String) XDB.xdbRead(E2P_XLAWMO_RINGMYPHONE_MESSAGES);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		return szRingMyPhoneMessages;
	}
	

	public static void xdbLawmoSetCorrelator(String szCorrelator)
	{
		try {
			XDB.xdbWrite(E2P_XLAWMO_CORRELATOR, szCorrelator);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
	}

	public static String xdbLawmoGetCorrelator()
	{
		String szCorrelator = "";

		try {
			szCorrelator = (String) XDB.xdbRead(E2P_XLAWMO_CORRELATOR);
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}
		// The private debug channel is used here, as with the policy period.
		XDM_DEBUG_PRIVATE("pCorrelator = " + szCorrelator);
		return szCorrelator;
	}
	
	public static void xdbLawmoSetExternalToBeWiped(boolean bToBeWiped)
	{
		// Memory only and not persisted; false until set and after a restart.
		bExternalWiped = bToBeWiped;
		XDM_DEBUG("Set External ToBeWiped = " + bExternalWiped);
	}
	
	public static boolean xdbLawmoGetExternalToBeWiped()
	{
		return bExternalWiped;
	}
	
	public static void xdbLawmoSetSIMToBeWiped(boolean bToBeWiped)
	{
		bSIMWiped = bToBeWiped;
		XDM_DEBUG("Set SIM ToBeWiped = " + bSIMWiped);
	}

	public static boolean xdbLawmoGetSIMToBeWiped()
	{
		return bSIMWiped;
	}

	public static void xdbLawmoSetReleaseReactivationLock(String szReactive)
	{
		// Case-sensitive match: only "Y" gives true, and "y", null or anything else gives false.
		if("Y".equals(szReactive)) {
			bReleaseReactivationLock = true;
		} else {
			bReleaseReactivationLock = false;
		}
		XDM_DEBUG("Set bReleaseReactivationLock = " + bReleaseReactivationLock);
	}

	public static boolean xdbLawmoGetReleaseReactivationLock()
	{
		return bReleaseReactivationLock;
	}

	public static void xdbLawmoSetEmergencyModeState(boolean bState)
	{
		bEmergencyModeState = bState;
		XDM_DEBUG("Set bEmergencyModeState = " + bEmergencyModeState);
	}

	public static boolean xdbLawmoGetEmergencyModeState()
	{
		XDM_DEBUG("Get bEmergencyModeState = " + bEmergencyModeState);
		return bEmergencyModeState;
	}
	
	public static void xdbLawmoSetReactivationState(String szState)
	{
		// Case-insensitive, unlike the release flag: "y" gives 1 and "n" gives 0. Null, empty or
		// any other text such as "maybe" leaves the previous state unchanged, and it starts at 0.
		if(TextUtils.isEmpty(szState)==false){
			if("Y".equalsIgnoreCase(szState)){
				m_nReactivationState = 1;
			}
			else if ("N".equalsIgnoreCase(szState)){
				m_nReactivationState = 0;
			}
		}
		XDM_DEBUG("Set m_nReactivationState = " + m_nReactivationState);
	}
	public static int xdbLawmoGetReactivationState(){
		XDM_DEBUG("Get m_szReactivationState = " + m_nReactivationState);
		return m_nReactivationState;
	}

	public static void xdbLawmoSetPolicyPeriod(String szPeriod)
	{
		// Stored without checking; the getter checks the value each time it is read.
		m_szPolicyPeriod = szPeriod;
		XDM_DEBUG_PRIVATE("Set Policy Period = " + szPeriod);
	}

	public static String xdbLawmoGetPolicyPeriod()
	{
		XDM_DEBUG_PRIVATE("Get Policy Period = " + m_szPolicyPeriod);

		try{
			// Parsed only to check it. If parsing fails, for example with "abc" or null,
			// NumberFormatException is caught, the field is reset to "3600" and "3600" is
			// returned, so later calls also see the default.
			Long.valueOf(m_szPolicyPeriod);
		}catch(Exception e)
		{
			XDM_DEBUG_EXCEPTION(e.toString());
			XDM_DEBUG_EXCEPTION("Not changed Long Type, Set default period : 3600");
			m_szPolicyPeriod = "3600";
		}

		return m_szPolicyPeriod;
	}

	public static void xdbLawmoSetDSMOperationResult(String szKey, String szValue)
	{
		// Either argument null or empty means nothing is written and only an error is logged.
		if(!TextUtils.isEmpty(szValue) && !TextUtils.isEmpty(szKey)) {
			try {
				String szSelection = sDSMKEY + " = ?";
				String[] szSelectionArgs = new String[]{szKey};
		 		ContentValues values = new ContentValues(); 
		 		values.put(sDSMKEY, szKey);
		 		values.put(sDSMVALUE, szValue);

		 		// Existence is checked first because the provider is written as an upsert: insert
		 		// for a new key, otherwise update of the row whose Key equals szKey.
		 		if(!xdbLawmoContainsKeyDSMOperation(szKey)) {
					XDMApplication.xdmGetContext().getContentResolver().insert(DSMURI, values);
		 		}
		 		else
		 		{
		 			XDMApplication.xdmGetContext().getContentResolver().update(DSMURI, values, szSelection, szSelectionArgs);
		 		}
			} catch (Exception e) {
				XDM_DEBUG_EXCEPTION(e.toString());
			}
		}
		else
		{
			XDM_DEBUG_EXCEPTION("key or Value Null");
		}
	}

	/**
	 * Returns false when the query throws or gives a null cursor, so a failed lookup makes the
	 * caller insert rather than update.
	 */
	protected static boolean xdbLawmoContainsKeyDSMOperation(String szKey)
	{
		boolean ret = false;
		Cursor cursor = null;
		
		try {
			String[] szProjection = new String[]{sDSMVALUE};
			String szSelection = sDSMKEY + " = ?";
 			String[] szSelectionArgs = new String[]{szKey};
 			cursor = XDMApplication.xdmGetContext().getContentResolver().query(DSMURI, szProjection, szSelection, szSelectionArgs, null);
			if(cursor != null) {
 				if(cursor.getCount() > 0)
					ret = true;
				else
				ret = false;
			}
		}catch(Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}finally {
			// The cursor is closed on both normal and error paths.
			if(cursor != null)
				cursor.close();
		}
		return ret;
	}
	/**
	 * Returns the Value column of the first matching row, or null when there is no row, the cursor
	 * is null or the query throws.
	 */
	public static String xdbLawmoGetDSMOperationResult(String szKey)
	{
		String[] szProjection = new String[]{sDSMVALUE};
		String szValueData = null;
		Cursor cursor = null;

		try {
 			String[] szSelectionArgs = new String[]{szKey};
			cursor = XDMApplication.xdmGetContext().getContentResolver().query(DSMURI, szProjection, sDSMKEY + " = ?", szSelectionArgs, null);
						
			if (cursor != null) {
				if(cursor.moveToNext()) {
					szValueData = cursor.getString(0);
 				}
			}
		}catch(Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}finally {
			if(cursor != null)
		{
 			cursor.close();
			}
		}
		return szValueData;
	}
	
	public static String xdbLawmoGetPCWURL()
	{
		String szValueData = null;
		Cursor cursor = null;
		try {
 			// The whole provider table is queried with no projection or selection, and only the
 			// first row is used.
 			cursor = XDMApplication.xdmGetContext().getContentResolver().query(PCWURI, null, null, null, null);
						
			if (cursor != null) {
				if(cursor.moveToNext()) {
					// The "mvalue" column holds URL-safe Base64 text. It is decoded to bytes and
					// turned into a String with the platform default charset; on any failure null
					// is returned.
					int urlColumnIndex = cursor.getColumnIndex("mvalue");
					String szDBUrl = cursor.getString(urlColumnIndex);

					//BASE64URL convert Base64
					szValueData= new String(Base64.decode(szDBUrl, Base64.URL_SAFE));
 				}
			}
		}catch(Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		}finally {
			if(cursor != null)
		{
 			cursor.close();
			}
		}
		return szValueData;
	}

	public static String xdbLawmoGetPCWDeviceID()
	{
		String deviceid = "";
		Cursor cursor = null;
		try
		{
			// Only the first row is read, and the device ID is taken by fixed column position 1,
			// not by name.
			cursor = XDMApplication.xdmGetContext().getContentResolver().query(PCWDEVICEID, null, null, null, null);
			if( cursor != null ) {
				if( cursor.moveToFirst() ) {
					// On an empty result, null cursor or exception, "" is returned.
					deviceid = cursor.getString(1);
				}
			}
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return deviceid;
	}

	public static boolean xdbLawmoGetPCWSupportReactivationLock()
	{
		boolean bSupport = false;
		Cursor cursor = null;
		String sztmp = "";

		try
		{
			// Same provider and row as xdbLawmoGetPCWDeviceID, but this reads column position 2.
			cursor = XDMApplication.xdmGetContext().getContentResolver().query(PCWDEVICEID, null, null, null, null);

			if( cursor != null ) {
				if( cursor.moveToFirst() ) {
					sztmp = cursor.getString(2);
				}
			}
		} catch (Exception e) {
			XDM_DEBUG_EXCEPTION(e.toString());
		} finally {
			if( cursor != null ) {
				cursor.close();
			}
		}
		
		// Only an exact, case-sensitive "Y" means support; an empty value, any other text or a
		// failed query gives false.
		if(!TextUtils.isEmpty(sztmp) && "Y".equals(sztmp))
		{
			XDM_DEBUG("Support Reactivation Lock");
			bSupport = true;
		}
		else
		{
			XDM_DEBUG_EXCEPTION("sztmp : " + sztmp);
			XDM_DEBUG_EXCEPTION("Not Support Reactivation Lock");
			bSupport = false;
		}
		
		return bSupport;
	}
}
