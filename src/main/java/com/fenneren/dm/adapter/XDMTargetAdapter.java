/*
 * Reports device identity, build versions, SIM state, carrier and network capability, mostly read
 * from Android system properties through SystemProperties, plus a few values from
 * TelephonyManager, ConnectivityManager and the app Configuration reached through
 * XDMApplication.xdmGetContext(). Every method is static and keeps no state, so each call reads
 * the current values again. Most string getters turn a missing value into "", but the operator
 * alpha getter returns null when empty, and the operator and MSISDN getters return null when no
 * TelephonyManager is available. The CSC version falls back from a property to a text file, and
 * both SIM getters map state strings to integer codes 0 to 5.
 */
package com.fenneren.dm.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.interfaces.XDMDefInterface;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class XDMTargetAdapter implements XDMDefInterface{
	

	private static final String FILE_PATH_CSC_VERSION 				= "system/CSCVersion.txt";
	public static final String PROP_SIM_STATE						= "gsm.sim.state";
	public static final String PROP_SIM_STATE2						= "gsm.sim.state_1";
	private static final String PROP_SIM_STATE2_JB					= "gsm.sim.state2";
	private static final String PROP_ACTIVATION_LOCK 				= "persist.sys.setupwizard"; // "FINISH" or ""
	private static final String PROP_CSC_SALES_CODE 				= "ro.csc.sales_code";
	private static final String PROP_CSC_SALES_CODE2 				= "ril.sales_code";
	private static final String PROP_BUILD_CSC_VERSION 				= "ril.official_cscver";
	private static final String PROP_BUILD_PHONE_VERSION 			= "ril.sw_ver";
	private static final String PROP_BUILD_PDA_VERSION 				= "ro.build.PDA";
	private static final String PROP_BUILD_HW_VERSION 				= "ro.build.HW";
	private static final String PROP_PRODUCT_MODEL					= "ro.product.model";
	private static final String PROP_PRODUCT_MANUFACTURER			= "ro.product.manufacturer";
	private static final String PROP_PRODUCT_OEM					= "ro.product.OEM";
	private static final String PROP_TWID							= "ro.serialno";
	private static final String PROPERTY_SIM_OPERATOR_ALPHA			= "gsm.sim.operator.alpha";
	
	// SIM state values
	private static final String READY								= "READY";
	private static final String ABSENT								= "ABSENT";
	private static final String UNKNOWN								= "UNKNOWN";
	private static final String PIN_REQUIRED						= "PIN_REQUIRED";
	private static final String PUK_REQUIRED						= "PUK_REQUIRED";
	private static final String NETWORK_LOCKED						= "NETWORK_LOCKED";

	public static String xdmGetTargetTWID(){
		// Returns the literal "Default" when the serial number property is unset.
		return SystemProperties.get(PROP_TWID, "Default");
	}
	
	public static String xdmGetTargetManufacturer() {
		return SystemProperties.get(PROP_PRODUCT_MANUFACTURER);
	}
	
	public static String xdmGetTargetModel() {
		String szModel = SystemProperties.get(PROP_PRODUCT_MODEL);
		// Only the part before the first slash is kept, e.g. "ABC/XY" gives "ABC", and "ABC/XY/Z"
		// also gives "ABC".
		if (szModel.contains("/")){
			szModel = szModel.substring(0, szModel.indexOf('/'));
		}
		return szModel;
	}
	
	public static String xdmGetTargetLanguage() {
		Configuration config = XDMApplication.xdmGetContext().getResources().getConfiguration();
		String szLanguage = config.locale.getLanguage();
		String szCountry = config.locale.getCountry();
		// Language "en" with country "US" gives "en-US"; a locale with no country still gets the
		// dash, giving "en-".
		String szRet = String.format("%s-%s", szLanguage, szCountry);
		
		XDMDebug.XDM_DEBUG("language : "+szRet);
		
		return szRet;
	}
	
	public static String xdmGetTargetOEM(){
		return SystemProperties.get(PROP_PRODUCT_OEM);
	}
	public static String xdmGetTargetSwV(){
		// Software and firmware versions read the same PDA build property, so both getters return
		// the same string.
		String szSwV = SystemProperties.get(PROP_BUILD_PDA_VERSION);
		XDMDebug.XDM_DEBUG_PRIVATE("read SwV: "+szSwV);
		// The emptiness check means callers get "" rather than null when the property is missing.
		if( TextUtils.isEmpty(szSwV) )
			szSwV = "";
		return szSwV;
	}
	public static String xdmGetTargetHwV(){
		String szHwV = SystemProperties.get(PROP_BUILD_HW_VERSION);
		XDMDebug.XDM_DEBUG_PRIVATE("read FwV: "+szHwV);
		if( TextUtils.isEmpty(szHwV) )
			szHwV = "";
		return szHwV;
	}

	public static String xdmGetTargetFwV(){
		String szFwV = SystemProperties.get(PROP_BUILD_PDA_VERSION);
		XDMDebug.XDM_DEBUG_PRIVATE("read FwV: "+szFwV);
		if( TextUtils.isEmpty(szFwV) )
			szFwV = "";
		return szFwV;
	}
	public static String xdmGetTargetCscV(){
		String szCsc = SystemProperties.get(PROP_BUILD_CSC_VERSION);
		XDMDebug.XDM_DEBUG_PRIVATE("read csc: "+szCsc);
		// An empty CSC property falls back to the CSC version file, and then to "" if that is
		// empty or unreadable too.
		if( TextUtils.isEmpty(szCsc) )
		{
			szCsc = xdmGetSystemCscFile();
			XDMDebug.XDM_DEBUG_PRIVATE("read file csc: "+szCsc);
			if( TextUtils.isEmpty(szCsc) )
			{
				XDMDebug.XDM_DEBUG("csc file is Unknown");
				szCsc = "";
			}
		}
		return szCsc;
	}
	public static String xdmGetTargetPhoneV(){
		return SystemProperties.get(PROP_BUILD_PHONE_VERSION);
	}
	
	// for activation lock
	public static boolean xdmCheckActivationLock(){
		String szActivationLock = SystemProperties.get(PROP_ACTIVATION_LOCK);
		// The lock is taken to be on unless the setup property equals FINISH in any letter case,
		// so an unset or empty property reports locked.
		boolean bActivationLock = true;

		if( !szActivationLock.isEmpty() && "FINISH".equals(szActivationLock.toUpperCase()) )
			bActivationLock = false;
		
		XDMDebug.XDM_DEBUG("bActivationLock : "+bActivationLock);
		return bActivationLock;
	}

	// for sim detect
	public static int xdmGetTargetSIMState(){
		int nSimState = 0;
		String simstate;
		// On SDK levels above 19 the property holds a comma-separated list with one entry per
		// slot, and slot 1 uses the first entry. If that entry is empty, the whole string is kept,
		// e.g. ",READY" matches no state and gives 0.
		if (19 < Build.VERSION.SDK_INT) {
			XDMDebug.XDM_DEBUG("xdmGetTargetSIMState Target L");
			simstate = SystemProperties.get(PROP_SIM_STATE);
			String[] values = simstate.split(",");
			if (null != values && (0 < values.length) && (false == TextUtils.isEmpty(values[0]))) {
				simstate = values[0];
			}
			XDMDebug.XDM_DEBUG("xdmGetTargetSIMState = " + simstate);
			// Codes are READY 5, ABSENT 1, UNKNOWN 0, PIN_REQUIRED 2, PUK_REQUIRED 3 and
			// NETWORK_LOCKED 4. Any other string keeps the initial 0, so an unrecognised state
			// cannot be told apart from UNKNOWN.
			if (READY.equals(simstate)) {
				nSimState = 5;
			}else if (ABSENT.equals(simstate)) {
					nSimState = 1;
			}else if (UNKNOWN.equals(simstate)) {
					nSimState = 0;
			}else if (PIN_REQUIRED.equals(simstate)) {
					nSimState = 2;
			}else if (PUK_REQUIRED.equals(simstate)) {
					nSimState = 3;
			}else if (NETWORK_LOCKED.equals(simstate)) {
					nSimState = 4;
			}
		} else {
			XDMDebug.XDM_DEBUG("xdmGetTargetSIMState Target KK");
			// On SDK 19 and below the whole property value is compared, with no comma splitting.
			simstate = SystemProperties.get(PROP_SIM_STATE);
			if (READY.equals(simstate)) {
				nSimState = 5;
			}
			else if (ABSENT.equals(simstate)) {
				nSimState = 1;
			}
			else if (UNKNOWN.equals(simstate)) {
				nSimState = 0;
			}
			else if (PIN_REQUIRED.equals(simstate)) {
				nSimState = 2;
			}
			else if (PUK_REQUIRED.equals(simstate)) {
				nSimState = 3;
			}
			else if (NETWORK_LOCKED.equals(simstate)) {
				nSimState = 4;
			}
		}
		
		return nSimState;
	}

	public static int xdmGetTargetSIMState2(){
		int nSimState = 0;
		String simstate2;
		// The mapping to codes matches xdmGetTargetSIMState, so the two slot codes can be compared
		// directly.
		if (19 < Build.VERSION.SDK_INT){
			XDMDebug.XDM_DEBUG("xdmGetTargetSIMState2 Target L");
			simstate2 = SystemProperties.get(PROP_SIM_STATE);
			// Slot 2 takes the second comma value, e.g. "READY,ABSENT" gives 1. With fewer than
			// two values, or an empty second one, slot 2 is reported as 0.
			String[] values = simstate2.split(",");
			if (null != values && (1 < values.length) && (false == TextUtils.isEmpty(values[1]))){
				simstate2 = values[1];
			} else {
				simstate2 = "";
			}
			XDMDebug.XDM_DEBUG("xdmGetTargetSIMState2 = " + simstate2);
			
			if(READY.equals(simstate2)){
				nSimState = 5;
			}else if (ABSENT.equals(simstate2)) {
				nSimState = 1;
			}else if (UNKNOWN.equals(simstate2)) {
				nSimState = 0;
			}else if (PIN_REQUIRED.equals(simstate2)) {
				nSimState = 2;
			}else if (PUK_REQUIRED.equals(simstate2)) {
				nSimState = 3;
			}else if (NETWORK_LOCKED.equals(simstate2)) {
				nSimState = 4;
			}
		} else {
			XDMDebug.XDM_DEBUG("xdmGetTargetSIMState2 Target KK");
			// This reads a separate slot-2 property with a null default. Comparing against the
			// constants with equals keeps a null value from throwing, and it maps to 0.
			simstate2 = SystemProperties.get(PROP_SIM_STATE2_JB, null);
			XDMDebug.XDM_DEBUG("xdmGetTargetSIMState2 = " + simstate2);
			if (READY.equals(simstate2)) {
				nSimState = 5;
			} else if (ABSENT.equals(simstate2)) {
				nSimState = 1;
			} else if (UNKNOWN.equals(simstate2)) {
				nSimState = 0;
			} else if (PIN_REQUIRED.equals(simstate2)) {
				nSimState = 2;
			} else if (PUK_REQUIRED.equals(simstate2)) {
				nSimState = 3;
			} else if (NETWORK_LOCKED.equals(simstate2)) {
				nSimState = 4;
			}
		}
		
		return nSimState;
	}
	public static String xdmGetPropTargetSIMState(){
		return SystemProperties.get(PROP_SIM_STATE);
	}
	public static String xdmGetPropTargetSIMState2(){
		// This returns the raw "gsm.sim.state_1" value, which is neither the comma list nor the
		// property that xdmGetTargetSIMState2 reads on SDK 19 and below.
		return SystemProperties.get(PROP_SIM_STATE2);
	}
	
	// for sales code
	public static String xdmGetTargetSalesCode(){
		String szSalesCode = SystemProperties.get(PROP_CSC_SALES_CODE);
		// The second sales code property is read only when the first is empty, so the result can
		// still be empty if both are unset.
		if( TextUtils.isEmpty(szSalesCode) )
			szSalesCode = SystemProperties.get(PROP_CSC_SALES_CODE2);
		return szSalesCode;
	}

	// for Operator
	public static String xdmGetTargetSIMOperator() {
		String szBuff = null;
		TelephonyManager telMan = (TelephonyManager)XDMApplication.xdmGetContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Null means no TelephonyManager was obtained, while "" means the manager returned no
		// operator, so callers can tell the two cases apart.
		if( null == telMan ){
			XDMDebug.XDM_DEBUG_EXCEPTION("TelephonyManager is null!!");
			szBuff = null;
		}
		else
		{
			szBuff = telMan.getSimOperator();
			if( TextUtils.isEmpty(szBuff) )
				szBuff = "";
			XDMDebug.XDM_DEBUG_PRIVATE("Operator = " + szBuff);
		}
		return szBuff;
	}
	
	public static String xdmGetTargetOperatorAlphaFromSIM(){
		String szBuff = SystemProperties.get(PROPERTY_SIM_OPERATOR_ALPHA);
		XDMDebug.XDM_DEBUG_PRIVATE("pszBuff: "+szBuff);
		// An empty alpha becomes null here, unlike most getters in this class, so callers must
		// check for null.
		if( TextUtils.isEmpty(szBuff) )
			szBuff = null;
		return szBuff;
	}
	
	/*******************************************************************************************
	 * [MSISDN] 
	 *******************************************************************************************/
	public static String xdmGetTargetMSISDN() {
		String szBuff = null;
		TelephonyManager telMan = (TelephonyManager)XDMApplication.xdmGetContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The result can be null either from a missing TelephonyManager or from getLine1Number
		// itself.
		if( null == telMan )
			szBuff = null;
		else
			szBuff = telMan.getLine1Number();
		return szBuff;
	}
	
	public static String xdmGetSystemCscFile(){
		RandomAccessFile raf = null;
		File file = null;
		String szRet = "";

		// The relative path is resolved against the process working directory.
		file = new File(FILE_PATH_CSC_VERSION);

		try {
			raf = new RandomAccessFile(file, "r");
			// For an empty file nothing is read and "" is returned. For a 1-byte file the buffer
			// has length 0, read returns 0, and the failure is logged with "" returned.
			if (0 < raf.length()) {
				// the last byte of the file is left out
				byte[] buffer = new byte[(int) raf.length() - 1];

				raf.seek(0);
				// A single read call is made and its byte count is not compared with the buffer
				// length, so the buffer is turned into a string whenever any byte arrives; e.g. a
				// 10-byte file gives a 9-byte buffer.
				int result = raf.read(buffer);
				if (0 < result) {
					// The bytes are decoded with the platform default charset.
					szRet = new String(buffer);
				} else {
					XDMDebug.XDM_DEBUG_EXCEPTION("read failed");
				}
			}
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		} finally {
			// The file is closed on every path, and a failure to close is logged without changing
			// the result.
			try {
				if (null != raf) {
					raf.close();
				}
			} catch (IOException e) {
				XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			}
		}

		return szRet;
	}
	
	public static boolean xdmGetCheckWifiOnlyModel() {
		ConnectivityManager cmgr = null;
		boolean isWifiOnly = false;
		
		try{
			cmgr = (ConnectivityManager) XDMApplication.xdmGetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// When the service is not yet available, it is requested up to ten more times one
			// second apart, so this call can block its thread for about ten seconds.
			if( null == cmgr ){
				for( int i=0; i < 10; i++){
					try { Thread.sleep(1000); } catch (InterruptedException e) { XDMDebug.XDM_DEBUG_EXCEPTION(e.toString()); }
					XDMDebug.XDM_DEBUG("connectivity is null, retry...");
					cmgr = (ConnectivityManager) XDMApplication.xdmGetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
					if( null != cmgr )
						break;
				}
			}
			if( null != cmgr ){
				// The device counts as Wi-Fi only when mobile networking is reported as
				// unsupported. If the manager is still null after the retries, false is returned.
				boolean isSupported = cmgr.isNetworkSupported(ConnectivityManager.TYPE_MOBILE);
				if( !isSupported )
					isWifiOnly = true;
			}
			XDMDebug.XDM_DEBUG("isWifiOnly : "+isWifiOnly);
		}
		catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			isWifiOnly = false;
		}
		
		return isWifiOnly;
	}
}
