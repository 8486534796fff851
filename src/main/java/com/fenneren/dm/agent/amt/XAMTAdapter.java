package com.fenneren.dm.agent.amt;

import android.content.Context;

import com.fenneren.dm.agent.XDMAgent;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAMT;
import com.fenneren.dm.db.file.XDBAMTInfo;
import com.fenneren.dm.db.sql.XDMDbSqlQuery;
import com.fenneren.dm.eng.core.XDMMsg;
import com.fenneren.dm.eng.core.XDMOmLib;
import com.fenneren.dm.interfaces.XAMTInterface;
import com.fenneren.dm.interfaces.XEventInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AMT "get location": asks the executor for the location (DM_FIND_MY_PHONE, through
 * XAMTGpsManager), stores what came back (GPS fix and serving cell) in the AMT record, and starts
 * the session that reports it.
 */
public class XAMTAdapter implements XAMTInterface, XEventInterface
{
	private static final int XDB_SQL_AMT = 89;

	private static Context m_Context = null;
	private static boolean m_bLocationProcess = false;

	public static void xamtAdpSetContext(Context context)
	{
		m_Context = context;
	}

	public static boolean xamtAdpGetLocationProcess()
	{
		return m_bLocationProcess;
	}

	public static void xamtAdpSetLocationProcess(boolean bProcess)
	{
		m_bLocationProcess = bProcess;
		XDMDebug.XDM_DEBUG("LocationProcess : " + bProcess);
	}

	// The requestor name the server wrote into the AMT node.
	public static String xamtAdpGetGetLocationRequestor()
	{
		return XDMOmLib.xdmOmRead(XDMAgent.xdmAgentGetOM(), OSPS_AMT_REQUESTOR_PATH);
	}

	/**
	 * Starts the location request. With remote control off, the request is answered at once with
	 * the AMT-off result.
	 */
	public static void xamtAdpOerationGetLocation()
	{
		XDMDebug.XDM_DEBUG("");
		if(m_Context == null)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("context is null");
			return;
		}
		xamtAdpSetLocationProcess(false);
		if(!XDB.xdbGetSettingRemoteControlEnabled())
		{
			xamtAdpSaveResult(false, XAMT_GENERIC_AMT_OFF);
			return;
		}
		new XAMTGpsManager().xamtGpsStartTracking(m_Context);
	}

	/**
	 * The location request ended (fix or failure): the result is stored and its report is started.
	 */
	public static void xamtAdpSetGetLocation(boolean bSuccess)
	{
		XDMDebug.XDM_DEBUG("bSuccess : " + bSuccess);
		xamtAdpSaveResult(bSuccess, bSuccess ? XAMT_GENERIC_SUCCEEDED : XAMT_GENERIC_CLIENT_ERROR);
	}

	private static void xamtAdpSaveResult(boolean bSuccess, String szResultCode)
	{
		XDBAMTInfo info = (XDBAMTInfo)XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_AMT);
		if(info == null)
			info = new XDBAMTInfo();

		info.m_szGpsIsValid = bSuccess ? "1" : "0";
		if(bSuccess)
		{
			info.m_szGpsLatitude = String.valueOf(XAMTGpsManager.mLatitude);
			info.m_szGpsLogitude = String.valueOf(XAMTGpsManager.mLongitude);
			info.m_szGpsAltitude = String.valueOf(XAMTGpsManager.mAltitude);
			info.m_szGpsSpeed = String.valueOf(XAMTGpsManager.mSpeed);
			info.m_szGpsCourse = String.valueOf(XAMTGpsManager.mBearing);
			info.m_szGpsHorizontalUncertainty = String.valueOf(XAMTGpsManager.mAccuracy);
			info.m_szGpsVerticalUncertainty = String.valueOf(XAMTGpsManager.mAccuracy);
			info.m_szGpsDate = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).format(new Date());
		}

		// the serving cell, as a fallback location
		boolean bCell = false;
		try
		{
			bCell = new XAMTGpsManager().xamtGpsGetNonLocation();
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		info.m_szNonGpsIsValid = bCell ? "1" : "0";
		if(bCell)
		{
			info.m_szNonGpsCellId = XAMTGpsManager.g_szCellId;
			info.m_szNonGpsLAC = XAMTGpsManager.g_szLac;
			info.m_szNonGpsMNC = String.valueOf(XAMTGpsManager.mnc);
			info.m_szNonGpsMCC = String.valueOf(XAMTGpsManager.mcc);
		}
		// a cell alone still answers the request
		if(!bSuccess && bCell && XAMT_GENERIC_CLIENT_ERROR.equals(szResultCode))
			szResultCode = XAMT_GENERIC_SUCCEEDED;
		info.m_szResultCode = szResultCode;
		XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_AMT, info);

		// report: a server request becomes "done" and is reported by a generic alert; a last
		// location alert goes out with the user alert session
		int nOperation = XDBAMT.xdbAmtGetOperation();
		XDB.xdbSetDmAgentType(2);
		if(nOperation == XAMT_OPERATION_LAST_LOCATION)
			XDBAMT.xdbAmtSetResultReportType(2);
		else
			XDBAMT.xdbAmtSetOperation(XAMT_OPERATION_DONE);
		XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);
	}
}
