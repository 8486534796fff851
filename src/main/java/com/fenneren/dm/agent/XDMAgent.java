package com.fenneren.dm.agent;

import android.text.TextUtils;
import android.util.Base64;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.adapter.XDMDevinfAdapter;
import com.fenneren.dm.agent.amt.XAMTAdapter;
import com.fenneren.dm.agent.lawmo.XLAWMOAdapter;
import com.fenneren.dm.agent.lawmo.XLAWMOAgent;
import com.fenneren.dm.agent.lawmo.XLAWMOSimChange;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAMT;
import com.fenneren.dm.db.file.XDBAMTInfo;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.db.file.XDBProfileInfo;
import com.fenneren.dm.db.file.XDBSessionSaveInfo;
import com.fenneren.dm.db.sql.XDMDbSqlQuery;
import com.fenneren.dm.eng.core.XDMList;
import com.fenneren.dm.eng.core.XDMMsg;
import com.fenneren.dm.eng.core.XDMOmLib;
import com.fenneren.dm.eng.core.XDMOmTree;
import com.fenneren.dm.eng.core.XDMOmVfs;
import com.fenneren.dm.eng.core.XDMUicOption;
import com.fenneren.dm.eng.core.XDMVnode;
import com.fenneren.dm.eng.core.XDMWorkspace;
import com.fenneren.dm.eng.parser.XDMParserElement;
import com.fenneren.dm.eng.parser.XDMParserItem;
import com.fenneren.dm.eng.parser.XDMParserWbxml;
import com.fenneren.dm.interfaces.XAMTInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XEventInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;
import com.fenneren.dm.interfaces.XNOTIInterface;
import com.fenneren.dm.interfaces.XUICInterface;
import com.fenneren.dm.tp.XTPAdapter;
import com.fenneren.dm.ui.XUIAdapter;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The OMA-DM 1.2 session engine: builds the client's packages (SyncHdr with credentials, the
 * session alert, DevInfo, the LAWMO/AMT generic alerts), encodes them as WBXML, sends them through
 * the HTTP transport and processes the server's packages (Status, Get, Replace, Add, Delete, Exec,
 * UIC alerts) against the management tree.
 *
 * Return codes of the session calls, as XDMAgentHandler maps them: 0 continue, -1 failed, -5 paused
 * for a UIC alert, -6 authentication retries used up, -7 no connection, 2 exec alternative,
 * 3 session aborted by the server, 4 profile changed, 8 finished, 9 abort.
 */
public class XDMAgent implements XDMInterface, XEventInterface, XLAWMOInterface, XAMTInterface, XNOTIInterface
{
	public static final int XDM_RET_OK = 0;
	public static final int XDM_RET_FAILED = -1;
	public static final int XDM_RET_PAUSED_BECAUSE_UIC_COMMAND = -5;
	public static final int XDM_RET_AUTH_MAX_ERROR = -6;
	public static final int XDM_RET_CONNECT_FAIL = -7;
	public static final int XDM_RET_ALERT_SESSION_ABORT = 3;
	public static final int XDM_RET_CHANGED_PROFILE = 4;
	public static final int XDM_RET_FINISH = 8;

	private static final int XDM_AUTH_MAX_RETRY = 3;
	private static final int XDM_TP_MAX_RETRY = 3;
	private static final int XDM_MAX_MSG_SIZE = 10000;

	// credential types of the profile (AuthType, nServerAuthType)
	private static final int XDM_CRED_TYPE_BASIC = 0;
	private static final int XDM_CRED_TYPE_MD5 = 1;
	private static final int XDM_CRED_TYPE_HMAC = 2;

	// alert codes
	private static final String XDM_ALERT_DISPLAY = "1100";
	private static final String XDM_ALERT_CONFIRM = "1101";
	private static final String XDM_ALERT_INPUT = "1102";
	private static final String XDM_ALERT_SINGLE_CHOICE = "1103";
	private static final String XDM_ALERT_MULTIPLE_CHOICE = "1104";
	private static final String XDM_ALERT_SERVER_INITIATED = "1200";
	private static final String XDM_ALERT_CLIENT_INITIATED = "1201";
	private static final String XDM_ALERT_SESSION_ABORT = "1223";
	private static final String XDM_ALERT_GENERIC = "1226";

	private static XDMWorkspace g_Workspace = null;
	private static XDMOmTree g_OmTree = null;
	private static int g_nSyncMode = 0;
	private static int g_nTpRetryCount = 0;
	private static boolean g_bPendingStatus = false;

	public XTPAdapter m_HttpDMAdapter;
	public XDMAgentHandler m_AgentHandler;

	public XDMAgent()
	{
		m_HttpDMAdapter = new XTPAdapter();
	}

	// ---------------------------------------------------------------------------
	// state
	// ---------------------------------------------------------------------------
	public static void xdmAgentSetSyncMode(int nSyncMode)
	{
		g_nSyncMode = nSyncMode;
	}

	public static int xdmAgentGetSyncMode()
	{
		return g_nSyncMode;
	}

	public static void xdmAgentTpSetRetryCount(int nCount)
	{
		g_nTpRetryCount = nCount;
	}

	public static XDMWorkspace xdmAgentGetWorkSpace()
	{
		return g_Workspace;
	}

	public boolean xdmAgentGetPendingStatus()
	{
		return g_bPendingStatus;
	}

	// Ends the session: the workspace goes and the engine is idle again.
	public static void xdmAgentClose()
	{
		g_Workspace = null;
		g_bPendingStatus = false;
		g_nSyncMode = 0;
	}

	// ---------------------------------------------------------------------------
	// transport
	// ---------------------------------------------------------------------------
	public int xdmAgentTpInit(int appId)
	{
		return m_HttpDMAdapter.xtpAdpInit(appId) == 0 ? 0 : -1;
	}

	public void xdmAgentTpClose()
	{
		m_HttpDMAdapter.xtpAdpClose();
	}

	public void xdmAgentTpCloseNetwork()
	{
		m_HttpDMAdapter.xtpAdpCloseNetWork();
	}

	// True while another connection attempt is allowed; each call uses one.
	public boolean xdmAgentTpCheckRetry()
	{
		g_nTpRetryCount++;
		return g_nTpRetryCount < XDM_TP_MAX_RETRY;
	}

	// ---------------------------------------------------------------------------
	// management tree
	// ---------------------------------------------------------------------------
	public static XDMOmTree xdmAgentGetOM()
	{
		if(g_OmTree == null)
			g_OmTree = new XDMOmTree();
		return g_OmTree;
	}

	public static void xdmAgentMakeDefaultAcl(XDMOmTree om, String szPath, int nAcl, int nScope)
	{
		XDMOmLib.xdmOmSetAcl(om, szPath, nAcl, nScope);
	}

	// Creates the node with an empty value when it is missing; an existing node is left alone.
	public static void xdm_SET_OM_PATH(XDMOmTree om, String szPath, int nAcl, int nScope)
	{
		if(XDMOmLib.xdmOmGetNodeProp(om, szPath) == null)
		{
			XDMOmLib.xdmOmWrite(om, szPath, 0, 0, "", 0);
			xdmAgentMakeDefaultAcl(om, szPath, nAcl, nScope);
		}
	}

	// Writes a leaf value (creating the node) and sets its ACL and scope.
	public static void xdmAgentSetOMAccStr(XDMOmTree om, String szPath, String szValue, int nAcl, int nScope)
	{
		String value = szValue == null ? "" : szValue;
		XDMOmLib.xdmOmWrite(om, szPath, value.length(), 0, value, value.length());
		xdmAgentMakeDefaultAcl(om, szPath, nAcl, nScope);
	}

	private static void xdmAgentMakeTree()
	{
		XDMOmTree om = xdmAgentGetOM();
		xdm_SET_OM_PATH(om, "./DevInfo", XDMOmLib.XDM_OMACL_GET, 1);
		xdmAgentSetOMAccStr(om, "./DevInfo/DevId", XDMDevinfAdapter.xdmDevAdpGetFullDeviceID(), XDMOmLib.XDM_OMACL_GET, 1);
		xdmAgentSetOMAccStr(om, "./DevInfo/Man", XDMDevinfAdapter.xdmDevAdpGetManufacturer(), XDMOmLib.XDM_OMACL_GET, 1);
		xdmAgentSetOMAccStr(om, "./DevInfo/Mod", XDMDevinfAdapter.xdmDevAdpGetModel(), XDMOmLib.XDM_OMACL_GET, 1);
		xdmAgentSetOMAccStr(om, "./DevInfo/DmV", "1.2", XDMOmLib.XDM_OMACL_GET, 1);
		xdmAgentSetOMAccStr(om, "./DevInfo/Lang", XDMDevinfAdapter.xdmDevAdpGetLanguage(), XDMOmLib.XDM_OMACL_GET, 1);
		xdm_SET_OM_PATH(om, "./DevDetail", XDMOmLib.XDM_OMACL_GET, 1);
		xdmAgentSetOMAccStr(om, "./DevDetail/FwV", XDMDevinfAdapter.xdmDevAdpGetFirmwareVersion(), XDMOmLib.XDM_OMACL_GET, 1);
		xdmAgentSetOMAccStr(om, "./DevDetail/SwV", XDMDevinfAdapter.xdmDevAdpGetSoftwareVersion(), XDMOmLib.XDM_OMACL_GET, 1);
		xdmAgentSetOMAccStr(om, "./DevDetail/HwV", XDMDevinfAdapter.xdmDevAdpGetHardwareVersion(), XDMOmLib.XDM_OMACL_GET, 1);
		xdmAgentSetOMAccStr(om, "./DevDetail/OEM", XDMDevinfAdapter.xdmDevAdpGetOEMName(), XDMOmLib.XDM_OMACL_GET, 1);

		// LAWMO and OSPS nodes (with the SIM nodes when the feature is on); a failure there must
		// not leave the AMT nodes out
		try
		{
			new XLAWMOAgent().xlawmoAgentMakeNode();
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}

		// AMT request node and the location nodes of the last result
		xdm_SET_OM_PATH(om, OSPS_AMT_PATH, XDMOmLib.XDM_OMACL_GET, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_REQUESTOR_PATH, "", XDMOmLib.XDM_OMACL_GET | XDMOmLib.XDM_OMACL_REPLACE, 2);
		xdm_SET_OM_PATH(om, OSPS_AMT_OPERATION_PATH, XDMOmLib.XDM_OMACL_GET, 2);
		xdm_SET_OM_PATH(om, OSPS_AMT_OPERATION_GET_PATH, XDMOmLib.XDM_OMACL_GET, 2);
		xdm_SET_OM_PATH(om, OSPS_AMT_OPERATION_GET_LOCATION_PATH, XDMOmLib.XDM_OMACL_EXEC, 2);
		xdmAgentUpdateLocationNodes(om);
	}

	// The location nodes from the stored AMT result.
	private static void xdmAgentUpdateLocationNodes(XDMOmTree om)
	{
		XDBAMTInfo info = (XDBAMTInfo)XDMDbSqlQuery.xdmDbSqlRead(89);
		if(info == null)
			info = new XDBAMTInfo();
		int nAcl = XDMOmLib.XDM_OMACL_GET;
		xdmAgentSetOMAccStr(om, OSPS_AMT_GPS_ISVALID_PATH, info.m_szGpsIsValid, nAcl, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_GPS_LATITUDE_PATH, info.m_szGpsLatitude, nAcl, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_GPS_LONGITUDE_PATH, info.m_szGpsLogitude, nAcl, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_GPS_HORIZONTAL_UNCERTANITY_PATH, info.m_szGpsHorizontalUncertainty, nAcl, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_GPS_VERTICAL_UNCERTANITY_PATH, info.m_szGpsVerticalUncertainty, nAcl, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_GPS_DATE_PATH, info.m_szGpsDate, nAcl, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_NONGPS_ISVALID_PATH, info.m_szNonGpsIsValid, nAcl, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_NONGPS_CELLID_PATH, info.m_szNonGpsCellId, nAcl, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_NONGPS_LAC_PATH, info.m_szNonGpsLAC, nAcl, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_NONGPS_MNC_PATH, info.m_szNonGpsMNC, nAcl, 2);
		xdmAgentSetOMAccStr(om, OSPS_AMT_NONGPS_MCC_PATH, info.m_szNonGpsMCC, nAcl, 2);
	}

	// ---------------------------------------------------------------------------
	// session start and package 1
	// ---------------------------------------------------------------------------
	public int xdmAgentStartSession()
	{
		XDBProfileInfo profile = XDB.xdbGetProfileInfo();
		if(profile == null || TextUtils.isEmpty(profile.ServerUrl))
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("no server url");
			return XDM_RET_FAILED;
		}
		XDB.XDMNvmClass.NVMSyncMLDMInfo = profile;

		XDMWorkspace ws = new XDMWorkspace();
		// a server-initiated session takes the session id of the notification
		String szNotiSession = XDB.XDMNvmClass.tProfileList.m_szSessionID;
		if(XDB.xdbGetNotiEvent() != 0 && !TextUtils.isEmpty(szNotiSession))
		{
			try
			{
				ws.sessionId = Integer.parseInt(szNotiSession, 16);
			}
			catch(NumberFormatException e)
			{
				ws.sessionId = new Random().nextInt(0xFFFF) + 1;
			}
		}
		else
			ws.sessionId = new Random().nextInt(0xFFFF) + 1;
		ws.msgId = 1;
		ws.cmdId = 1;
		ws.m_szServerUri = profile.ServerUrl;
		ws.m_szTargetUri = profile.ServerUrl;
		ws.m_szSourceUri = XDMDevinfAdapter.xdmDevAdpGetFullDeviceID();
		ws.authCount = 0;
		g_Workspace = ws;
		g_bPendingStatus = false;

		try
		{
			xdmAgentMakeTree();
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		return XDM_RET_OK;
	}

	public int xdmAgentCreatePackage()
	{
		XDMWorkspace ws = g_Workspace;
		if(ws == null)
			return XDM_RET_FAILED;
		try
		{
			List<XDMParserElement> cmds = new ArrayList<XDMParserElement>();
			cmds.add(xdmAgentBuildAlert(ws, XDB.xdbGetNotiEvent() != 0 ? XDM_ALERT_SERVER_INITIATED : XDM_ALERT_CLIENT_INITIATED));

			// client alerts of this session
			if(XUIAdapter.xuiAdpGetUnlockAlert())
				cmds.add(xdmAgentBuildGenericAlert(ws, XLAWMO_UNLOCK_ALERT_PATH, XLAWMO_ALERT_TYPE_USER_ALERT, "1200", null));
			if(XLAWMOSimChange.xlawmoGetbSimChange())
				cmds.add(xdmAgentBuildGenericAlert(ws, "./Ext/OSPS/devInfo/SIM", XLAWMO_ALERT_TYPE_USER_ALERT, "1200", null));
			if(XUIAdapter.xuiAdpGetLastLocationAlert())
			{
				cmds.add(xdmAgentBuildGenericAlert(ws, OSPS_LASTLOCATION_OPERATIONS_ALERT_PATH, XLAWMO_ALERT_TYPE_USER_ALERT, XLAWMOAdapter.xlawmoAdpGetConnectionCheckLastLocation(), null));
				cmds.add(xdmAgentBuildReplaceLocation(ws));
			}

			cmds.add(xdmAgentBuildReplaceDevInfo(ws));
			xdmAgentEncodePackage(ws, cmds);
			return XDM_RET_OK;
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return XDM_RET_FAILED;
		}
	}

	/**
	 * Starts a session whose package 1 reports an operation result as a Generic Alert
	 * (OperationComplete): type 1 the LAWMO result, type 2 the AMT location result.
	 */
	public int xdmAgentStartGeneralAlert(int nType)
	{
		int nRet = xdmAgentStartSession();
		if(nRet != XDM_RET_OK)
			return XDM_RET_FAILED;
		XDMWorkspace ws = g_Workspace;
		try
		{
			List<XDMParserElement> cmds = new ArrayList<XDMParserElement>();
			cmds.add(xdmAgentBuildAlert(ws, XDM_ALERT_CLIENT_INITIATED));
			if(nType == 1)
			{
				cmds.add(xdmAgentBuildGenericAlert(ws, XDBLawmo.xdbLawmoGetResultReportSourceUri(), XLAWMO_ALERT_TYPE_RESULT_REPORT,
						XDBLawmo.xdbLawmoGetResultCode(), XDBLawmo.xdbLawmoGetCorrelator()));
			}
			else
			{
				XDBAMTInfo info = (XDBAMTInfo)XDMDbSqlQuery.xdmDbSqlRead(89);
				String szResult = info != null && !TextUtils.isEmpty(info.m_szResultCode) ? info.m_szResultCode : XAMT_GENERIC_CLIENT_ERROR;
				cmds.add(xdmAgentBuildGenericAlert(ws, OSPS_AMT_OPERATION_GET_LOCATION_PATH, XAMT_ALERT_TYPE_RESULT_REPORT, szResult, null));
				cmds.add(xdmAgentBuildReplaceLocation(ws));
			}
			cmds.add(xdmAgentBuildReplaceDevInfo(ws));
			xdmAgentEncodePackage(ws, cmds);
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return XDM_RET_FAILED;
		}

		try
		{
			nRet = m_HttpDMAdapter.xtpAdpOpen(0);
		}
		catch(SocketTimeoutException e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			nRet = -1;
		}
		if(nRet != 0)
			return XDM_RET_CONNECT_FAIL;
		nRet = xdmAgentSendPackage();
		return nRet == XDM_RET_OK ? XDM_RET_OK : XDM_RET_FAILED;
	}

	// ---------------------------------------------------------------------------
	// send
	// ---------------------------------------------------------------------------
	/**
	 * Sends the encoded package to the server (or to the RespURI the server gave) and asks the
	 * task to receive the answer (XEVENT_DM_CONTINUE). A send failure posts XEVENT_DM_SENDFAIL.
	 */
	public int xdmAgentSendPackage()
	{
		XDMWorkspace ws = g_Workspace;
		if(ws == null || ws.sendBuf == null)
			return XDM_RET_FAILED;

		String szHmac = null;
		XDBProfileInfo profile = XDB.XDMNvmClass.NVMSyncMLDMInfo;
		if(profile != null && profile.AuthType == XDM_CRED_TYPE_HMAC)
			szHmac = xdmAgentMakeHmac(profile, ws.sendBuf);

		int nRet = m_HttpDMAdapter.xtpAdpSetHttpObj(ws.m_szTargetUri, szHmac, null, "POST", 0, false);
		if(nRet == 7)
			return XDM_RET_CHANGED_PROFILE;
		if(nRet != 0)
			return XDM_RET_FAILED;

		try
		{
			if(!XTPAdapter.xtpAdpGetIsConnected())
			{
				if(m_HttpDMAdapter.xtpAdpOpen(0) != 0)
				{
					XDMMsg.xdmSendMessage(XEVENT_DM_CONNECTFAIL, null, null);
					return XDM_RET_CONNECT_FAIL;
				}
			}
			nRet = m_HttpDMAdapter.xtpAdpSendData(ws.sendBuf, ws.sendBuf.length, 0);
		}
		catch(SocketTimeoutException e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			nRet = -3;
		}
		if(nRet != 0)
		{
			XDMMsg.xdmSendMessage(XEVENT_DM_SENDFAIL, null, null);
			return XDM_RET_FAILED;
		}
		ws.msgId++;
		XDMMsg.xdmSendMessage(XEVENT_DM_CONTINUE, null, null);
		return XDM_RET_OK;
	}

	// ---------------------------------------------------------------------------
	// received package
	// ---------------------------------------------------------------------------
	/**
	 * Processes the server's package in ws.buf (or, after a UIC answer, goes on where the alert
	 * paused it), then sends the answer or ends the session.
	 */
	public int xdmAgentStartMgmtSession()
	{
		XDMWorkspace ws = g_Workspace;
		if(ws == null)
			return XDM_RET_FAILED;

		// a new message, unless a UIC alert paused the previous one
		if(ws.recvCmds == null)
		{
			int nRet = xdmAgentParseMessage(ws);
			if(nRet != XDM_RET_OK)
				return nRet;
		}

		while(ws.recvIndex < ws.recvCmds.size())
		{
			XDMParserElement cmd = ws.recvCmds.get(ws.recvIndex);
			int nRet = xdmAgentHandleCommand(ws, cmd);
			if(nRet == XDM_RET_PAUSED_BECAUSE_UIC_COMMAND)
				return nRet;
			ws.recvIndex++;
			if(nRet != XDM_RET_OK)
				return nRet;
		}

		// the package is done
		List<XDMParserElement> resp = ws.respCmds;
		boolean bServerCommands = ws.bServerCommands;
		ws.recvCmds = null;
		ws.recvIndex = 0;
		ws.respCmds = null;
		ws.uicFlag = XUICInterface.XUICFlag.UIC_NONE;
		ws.uicData = null;
		if(ws.buf != null)
			ws.buf.reset();

		if(ws.authCount > 0 && !ws.bAuthenticated)
		{
			// the server asked for (new) credentials: package 1 again
			if(ws.authCount > XDM_AUTH_MAX_RETRY)
				return XDM_RET_AUTH_MAX_ERROR;
			if(xdmAgentCreatePackage() != XDM_RET_OK)
				return XDM_RET_FAILED;
			return xdmAgentSendPackage();
		}

		if(!bServerCommands)
		{
			// only statuses: the server has nothing more for this session
			return XDM_RET_FINISH;
		}
		xdmAgentEncodePackage(ws, resp);
		int nRet = xdmAgentSendPackage();
		return nRet == XDM_RET_CHANGED_PROFILE ? nRet : (nRet == XDM_RET_OK ? XDM_RET_OK : XDM_RET_FAILED);
	}

	private int xdmAgentParseMessage(XDMWorkspace ws)
	{
		if(ws.buf == null || ws.buf.size() == 0)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("empty message");
			return XDM_RET_FAILED;
		}
		XDMParserElement root;
		try
		{
			root = XDMParserWbxml.xdmWbxmlDecode(ws.buf.toByteArray());
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("parse error " + e);
			return XDM_RET_FAILED;
		}
		XDMParserElement hdr = root.child("SyncHdr");
		XDMParserElement body = root.child("SyncBody");
		if(hdr == null || body == null)
			return XDM_RET_FAILED;

		ws.recvHdr = hdr;
		ws.bFinal = body.child("Final") != null;
		String szMsgId = hdr.childText("MsgID");
		try
		{
			ws.serverMsgId = szMsgId != null ? Integer.parseInt(szMsgId.trim()) : 0;
		}
		catch(NumberFormatException e)
		{
			ws.serverMsgId = 0;
		}
		String szRespUri = hdr.childText("RespURI");
		if(!TextUtils.isEmpty(szRespUri))
			ws.m_szTargetUri = szRespUri;

		ws.recvCmds = new ArrayList<XDMParserElement>();
		xdmAgentFlattenCommands(body, ws.recvCmds);
		ws.recvIndex = 0;
		ws.bServerCommands = false;
		ws.respCmds = new ArrayList<XDMParserElement>();
		ws.respCmds.add(xdmAgentBuildStatus(ws, "0", "SyncHdr", null, null, "200"));
		return XDM_RET_OK;
	}

	private static void xdmAgentFlattenCommands(XDMParserElement container, List<XDMParserElement> out)
	{
		for(XDMParserElement e : container.children)
		{
			if("Final".equals(e.name))
				continue;
			if("Sequence".equals(e.name) || "Atomic".equals(e.name))
			{
				out.add(e);
				xdmAgentFlattenCommands(e, out);
			}
			else if(!"CmdID".equals(e.name) && !"Meta".equals(e.name) && !"NoResp".equals(e.name))
				out.add(e);
		}
	}

	private int xdmAgentHandleCommand(XDMWorkspace ws, XDMParserElement cmd)
	{
		String szCmdId = cmd.childText("CmdID");
		if("Status".equals(cmd.name))
			return xdmAgentHandleStatus(ws, cmd);

		ws.bServerCommands = true;
		// a server that has not accepted the client's credentials (no 200 or 212 on the SyncHdr) gets nothing executed
		if(!ws.bAuthenticated)
			ws.nNotExecuted = -1;
		if(ws.nNotExecuted != 0)
			return xdmAgentNotExecuted(ws, cmd);
		if("Sequence".equals(cmd.name) || "Atomic".equals(cmd.name))
		{
			ws.respCmds.add(xdmAgentBuildStatus(ws, szCmdId, cmd.name, null, null, "200"));
			return XDM_RET_OK;
		}
		if("Alert".equals(cmd.name))
			return xdmAgentHandleAlert(ws, cmd);

		for(XDMParserElement item : cmd.childrenNamed("Item"))
		{
			String szTarget = item.childText("Target/LocURI");
			// the Status goes before the Results a Get adds
			int nStatusPos = ws.respCmds.size();
			String szStatus;
			if("Get".equals(cmd.name))
				szStatus = xdmAgentHandleGet(ws, szCmdId, szTarget);
			else if("Replace".equals(cmd.name) || "Add".equals(cmd.name))
				szStatus = xdmAgentHandleReplace(cmd.name, szTarget, item);
			else if("Delete".equals(cmd.name))
				szStatus = xdmAgentHandleDelete(szTarget);
			else if("Exec".equals(cmd.name))
				szStatus = xdmAgentHandleExec(szTarget, cmd.childText("Correlator"));
			else
				szStatus = "406"; // optional feature not supported
			ws.respCmds.add(nStatusPos, xdmAgentBuildStatus(ws, szCmdId, cmd.name, szTarget, null, szStatus));
		}
		return XDM_RET_OK;
	}

	/**
	 * The command after a refused confirmation or from a server that has not accepted the client
	 * (ws.nNotExecuted -1), and the commands of a Sequence or Atomic it is, get 215 (not executed)
	 * instead of running.
	 */
	private int xdmAgentNotExecuted(XDMWorkspace ws, XDMParserElement cmd)
	{
		if(ws.nNotExecuted < 0)
		{
			List<XDMParserElement> inner = new ArrayList<XDMParserElement>();
			if("Sequence".equals(cmd.name) || "Atomic".equals(cmd.name))
				xdmAgentFlattenCommands(cmd, inner);
			ws.nNotExecuted = inner.size() + 1;
		}
		ws.nNotExecuted--;
		String szCmdId = cmd.childText("CmdID");
		List<XDMParserElement> items = cmd.childrenNamed("Item");
		if(items.isEmpty())
			ws.respCmds.add(xdmAgentBuildStatus(ws, szCmdId, cmd.name, null, null, "215"));
		for(XDMParserElement item : items)
			ws.respCmds.add(xdmAgentBuildStatus(ws, szCmdId, cmd.name, item.childText("Target/LocURI"), null, "215"));
		return XDM_RET_OK;
	}

	private int xdmAgentHandleStatus(XDMWorkspace ws, XDMParserElement status)
	{
		String szCmdRef = status.childText("CmdRef");
		String szCmd = status.childText("Cmd");
		String szData = status.childText("Data");
		if(!"SyncHdr".equals(szCmd) && !"0".equals(szCmdRef))
			return XDM_RET_OK;

		XDBProfileInfo profile = XDB.XDMNvmClass.NVMSyncMLDMInfo;
		XDMParserElement chal = status.child("Chal");
		if(chal != null && profile != null)
		{
			String szNonce = chal.childText("Meta/NextNonce");
			if(szNonce != null)
			{
				profile.ClientNonce = szNonce;
				XDB.xdbSetProfileInfo(profile);
			}
		}
		if("212".equals(szData) || "200".equals(szData))
		{
			ws.bAuthenticated = true;
			ws.authCount = 0;
			if(XUIAdapter.xuiAdpGetMqttAuthIntentCheck())
			{
				XDBSessionSaveInfo state = XDB.xdbGetSessionSaveStatus();
				if(state != null && state.nSessionSaveState == XNOTI_SESSION_MQTTAUTH_PROGRESSING)
					XDMApplication.xdmSendMqttAuthIntent();
			}
		}
		else if("401".equals(szData) || "407".equals(szData))
		{
			ws.bAuthenticated = false;
			ws.authCount++;
		}
		else if("101".equals(szData))
			g_bPendingStatus = true;
		return XDM_RET_OK;
	}

	private String xdmAgentHandleGet(XDMWorkspace ws, String szCmdId, String szTarget)
	{
		XDMOmTree om = xdmAgentGetOM();
		XDMVnode node = XDMOmLib.xdmOmGetNodeProp(om, szTarget);
		if(node == null)
			return "404";
		if(!XDMOmLib.xdmOmCheckAcl(node, XDMOmLib.XDM_OMACL_GET))
			return "425";

		XDMParserElement results = new XDMParserElement("Results");
		results.add("CmdID", String.valueOf(ws.cmdId++));
		results.add("MsgRef", String.valueOf(ws.serverMsgId));
		results.add("CmdRef", szCmdId);
		XDMParserElement item = new XDMParserElement("Item");
		item.add(new XDMParserElement("Source").add("LocURI", XDMOmVfs.xdmOmVfsNormalize(szTarget)));
		String szValue;
		XDMParserElement meta = new XDMParserElement("Meta");
		if(node.format == XDMOmLib.XDM_OMFORMAT_NODE)
		{
			meta.add("Format", "node");
			szValue = TextUtils.join("/", XDMOmVfs.xdmOmVfsGetChildren(node));
		}
		else
		{
			meta.add("Format", "chr");
			meta.add("Type", (String)node.type.item);
			szValue = om.vfs.xdmOmVfsReadValue(node);
		}
		item.add(meta);
		item.add("Data", szValue == null ? "" : szValue);
		results.add(item);
		ws.respCmds.add(results);
		return "200";
	}

	private String xdmAgentHandleReplace(String szCmd, String szTarget, XDMParserElement item)
	{
		if(TextUtils.isEmpty(szTarget))
			return "400";
		XDMOmTree om = xdmAgentGetOM();
		XDMVnode node = XDMOmLib.xdmOmGetNodeProp(om, szTarget);
		if(node == null && "Replace".equals(szCmd))
			return "404";
		int nNeed = "Add".equals(szCmd) ? XDMOmLib.XDM_OMACL_ADD : XDMOmLib.XDM_OMACL_REPLACE;
		if(node != null && !XDMOmLib.xdmOmCheckAcl(node, nNeed))
			return "425";
		String szData = item.childText("Data");
		if(szData == null)
			szData = "";
		XDMOmLib.xdmOmWrite(om, szTarget, szData.length(), 0, szData, szData.length());
		if(node == null)
			xdmAgentMakeDefaultAcl(om, szTarget, XDMOmLib.XDM_OMACL_GET | XDMOmLib.XDM_OMACL_REPLACE | XDMOmLib.XDM_OMACL_DELETE, 2);
		xdmAgentStoreLawmoValue(szTarget, szData);
		return "200";
	}

	// Values the LAWMO and AMT operations read from the DB rather than from the tree; the lock
	// message, password and call-restriction number also mark what a FullyLock of this session
	// carries (operation category 1, 2, 4).
	private static void xdmAgentStoreLawmoValue(String szPath, String szData)
	{
		if(XLAWMOAgent.xlawmoAgentIsLockMyPhoneMessagesPath(szPath))
		{
			XDBLawmo.xdbLawmoSetExtLockMyPhoneMessages(XLAWMOAgent.xlawmoAgentDecodeUtf8Message(szData));
			XLAWMOAgent.xlawmoAgentSetOperationCategory(1);
		}
		else if(XLAWMOAgent.xlawmoAgentIsRingMyPhoneMessagesPath(szPath))
			XDBLawmo.xdbLawmoSetExtRingMyPhoneMessages(XLAWMOAgent.xlawmoAgentDecodeUtf8Message(szData));
		else if(XLAWMOAgent.xlawmoAgentIsPasswordPath(szPath))
		{
			XDBLawmo.xdbLawmoSetExtPassword(szData);
			XLAWMOAgent.xlawmoAgentSetOperationCategory(2);
		}
		else if(XLAWMOAgent.xlawmoAgentIsLockMyPhoneReactivationLockPath(szPath))
			XDBLawmo.xdbLawmoSetExtReactivationLock(szData);
		else if(XLAWMOAgent.xlawmoAgentIsCallRestrictionPhoneNumberPath(szPath))
		{
			XDBLawmo.xdbLawmoSetExtCallRestrictionPhoneNumber(szData);
			XLAWMOAgent.xlawmoAgentSetOperationCategory(4);
		}
		else if(XLAWMOAgent.xlawmoAgentIsExternalToBeWipePath(szPath))
			XDBLawmo.xdbLawmoSetExternalToBeWiped(xdmAgentIsTrue(szData));
		else if(XLAWMOAgent.xlawmoAgentIsSIMToBeWipePath(szPath))
			XDBLawmo.xdbLawmoSetSIMToBeWiped(xdmAgentIsTrue(szData));
		else if(XLAWMOAgent.xlawmoAgentReleaseReactivationLockPath(szPath))
			XDBLawmo.xdbLawmoSetReleaseReactivationLock(szData);
		else if(XLAWMOAgent.xlawmoAgentPolicyPeriodPath(szPath))
			XDBLawmo.xdbLawmoSetPolicyPeriod(szData);
		else if(XLAWMOAgent.xlawmoAgentEmergencyModeStatePath(szPath))
			XDBLawmo.xdbLawmoSetEmergencyModeState(xdmAgentIsTrue(szData));
		else if(XLAWMOAgent.xlawmoAgentEmergencyModeRequestorPath(szPath))
			XLAWMOAdapter.xlawmoAdpSetEmergencyModeRequestor(szData);
		else if(XLAWMOAgent.xlawmoAgentReactivationLockStatePath(szPath))
			XDBLawmo.xdbLawmoSetReactivationState(szData);
		else if(XLAWMOAgent.xlawmoAgentCallLogMaxCountPath(szPath))
			XLAWMOAdapter.xlawmoAdpSetMaxCallLogCount(szData);
	}

	private static boolean xdmAgentIsTrue(String szData)
	{
		return "1".equals(szData) || "true".equalsIgnoreCase(szData);
	}

	private String xdmAgentHandleDelete(String szTarget)
	{
		XDMOmTree om = xdmAgentGetOM();
		XDMVnode node = XDMOmLib.xdmOmGetNodeProp(om, szTarget);
		if(node == null)
			return "404";
		if(!XDMOmLib.xdmOmCheckAcl(node, XDMOmLib.XDM_OMACL_DELETE))
			return "425";
		om.vfs.xdmOmVfsDeleteNode(szTarget);
		return "200";
	}

	/**
	 * An Exec on a LAWMO or OSPS operation node makes this a LAWMO session (agent type 1); an Exec
	 * on the AMT location node an AMT session (agent type 2). The operation itself runs when the
	 * session finishes (XDMAgentHandler, XEVENT_DM_FINISH).
	 */
	private String xdmAgentHandleExec(String szTarget, String szCorrelator)
	{
		XDMVnode node = XDMOmLib.xdmOmGetNodeProp(xdmAgentGetOM(), szTarget);
		if(node == null)
			return "404";
		if(!XDMOmLib.xdmOmCheckAcl(node, XDMOmLib.XDM_OMACL_EXEC))
			return "425";

		if(OSPS_AMT_OPERATION_GET_LOCATION_PATH.equals(XDMOmVfs.xdmOmVfsNormalize(szTarget)))
		{
			XDB.xdbSetDmAgentType(2);
			XDBAMT_SetGetLocation();
			return "202";
		}
		if(XLAWMOAgent.xlawmoAgentIsLawmoExecNode(szTarget))
		{
			XDB.xdbSetDmAgentType(1);
			XDBLawmo.xdbLawmoSetResultReportSourceUri(XDMOmVfs.xdmOmVfsNormalize(szTarget));
			XDBLawmo.xdbLawmoSetCorrelator(szCorrelator == null ? "" : szCorrelator);
			return XDBLawmo.xdbLawmoGetResultReportType() == 1 ? "202" : "200";
		}
		return "406";
	}

	private static void XDBAMT_SetGetLocation()
	{
		XDBAMT.xdbAmtSetOperation(XAMT_OPERATION_GET_LOCATION);
		XDBAMT.xdbAmtSetLocationCount(0);
		XDBAMT.xdbAmtSetResultReportType(0);
	}

	/**
	 * UIC alerts 1100-1104 pause the session until the user answers (XEVENT_UIC_RESPONSE sets
	 * ws.uicFlag); other alerts are acknowledged.
	 */
	private int xdmAgentHandleAlert(XDMWorkspace ws, XDMParserElement alert)
	{
		String szCmdId = alert.childText("CmdID");
		String szCode = alert.childText("Data");
		if(XDM_ALERT_SESSION_ABORT.equals(szCode))
			return XDM_RET_ALERT_SESSION_ABORT;

		int nType = 0;
		if(XDM_ALERT_DISPLAY.equals(szCode))
			nType = 1;
		else if(XDM_ALERT_CONFIRM.equals(szCode))
			nType = 2;
		else if(XDM_ALERT_INPUT.equals(szCode))
			nType = 3;
		else if(XDM_ALERT_SINGLE_CHOICE.equals(szCode))
			nType = 4;
		else if(XDM_ALERT_MULTIPLE_CHOICE.equals(szCode))
			nType = 5;
		if(nType == 0)
		{
			ws.respCmds.add(xdmAgentBuildStatus(ws, szCmdId, "Alert", null, null, "200"));
			return XDM_RET_OK;
		}

		if(!ws.bUicWaiting)
		{
			ws.uicOption = xdmAgentBuildUicOption(alert, nType);
			ws.bUicWaiting = true;
			return XDM_RET_PAUSED_BECAUSE_UIC_COMMAND;
		}

		// the user's answer (a display alert only needed to be shown)
		ws.bUicWaiting = false;
		String szStatus;
		switch(ws.uicFlag)
		{
		case UIC_TRUE: szStatus = "200"; break;
		case UIC_NONE: szStatus = "200"; break;
		case UIC_FALSE: szStatus = "304"; break;
		case UIC_TIMEOUT: szStatus = "215"; break;
		default: szStatus = "214"; break;
		}
		XDMParserElement status = xdmAgentBuildStatus(ws, szCmdId, "Alert", null, null, szStatus);
		if(ws.uicFlag == XUICInterface.XUICFlag.UIC_TRUE && (nType == 3 || nType == 4 || nType == 5))
		{
			for(XDMList l = ws.uicData; l != null; l = l.next)
			{
				XDMParserItem answer = (XDMParserItem)l.item;
				String szText = answer != null && answer.data != null && answer.data.data != null ? new String(answer.data.data) : "";
				status.add(new XDMParserElement("Item").add("Data", szText));
			}
		}
		ws.respCmds.add(status);
		// a confirmation not given: the command it guards is not executed
		if(nType == 2 && ws.uicFlag != XUICInterface.XUICFlag.UIC_TRUE)
			ws.nNotExecuted = -1;
		ws.uicFlag = XUICInterface.XUICFlag.UIC_NONE;
		ws.uicData = null;
		return XDM_RET_OK;
	}

	// Options (first item: "MINDT=..&MAXDT=..&DR=..&MAXLEN=..&IT=..&ET=.."), text (second item)
	// and the choices (the other items).
	private static XDMUicOption xdmAgentBuildUicOption(XDMParserElement alert, int nType)
	{
		XDMUicOption option = new XDMUicOption();
		option.UICType = nType;
		List<XDMParserElement> items = alert.childrenNamed("Item");
		int nItem = 0;
		if(items.size() > 1 || (items.size() == 1 && String.valueOf(items.get(0).childText("Data")).contains("=")))
		{
			String szOptions = items.get(0).childText("Data");
			if(szOptions != null)
			{
				for(String opt : szOptions.split("&"))
				{
					int nEq = opt.indexOf('=');
					if(nEq < 0)
						continue;
					String key = opt.substring(0, nEq).trim().toUpperCase();
					String value = opt.substring(nEq + 1).trim();
					try
					{
						if("MINDT".equals(key))
							option.minDT = Integer.parseInt(value);
						else if("MAXDT".equals(key))
							option.maxDT = Integer.parseInt(value);
						else if("MAXLEN".equals(key))
							option.maxLen = Integer.parseInt(value);
						else if("DR".equals(key))
						{
							option.defaultResponse.text = value;
							option.defaultResponse.len = value.length();
						}
					}
					catch(NumberFormatException e)
					{
						XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
					}
				}
			}
			nItem = 1;
		}
		if(nItem < items.size())
		{
			String szText = items.get(nItem).childText("Data");
			option.text.text = szText == null ? "" : szText;
			option.text.len = option.text.text.length();
			nItem++;
		}
		int nMenu = 0;
		for(; nItem < items.size() && nMenu < XDMUicOption.UIC_MAX_CHOICE_MENU; nItem++)
			option.uicMenuList[nMenu++] = items.get(nItem).childText("Data");
		option.uicMenuNumbers = nMenu;
		return option;
	}

	// ---------------------------------------------------------------------------
	// package building
	// ---------------------------------------------------------------------------
	private static XDMParserElement xdmAgentBuildAlert(XDMWorkspace ws, String szCode)
	{
		XDMParserElement alert = new XDMParserElement("Alert");
		alert.add("CmdID", String.valueOf(ws.cmdId++));
		alert.add("Data", szCode);
		return alert;
	}

	private static XDMParserElement xdmAgentBuildGenericAlert(XDMWorkspace ws, String szSource, String szType, String szData, String szCorrelator)
	{
		XDMParserElement alert = new XDMParserElement("Alert");
		alert.add("CmdID", String.valueOf(ws.cmdId++));
		alert.add("Data", XDM_ALERT_GENERIC);
		if(!TextUtils.isEmpty(szCorrelator))
			alert.add("Correlator", szCorrelator);
		XDMParserElement item = new XDMParserElement("Item");
		item.add(new XDMParserElement("Source").add("LocURI", szSource == null ? "" : szSource));
		item.add(new XDMParserElement("Meta").add("Format", "int").add("Type", szType));
		item.add("Data", szData == null ? "" : szData);
		alert.add(item);
		return alert;
	}

	private static XDMParserElement xdmAgentBuildReplaceDevInfo(XDMWorkspace ws)
	{
		XDMOmTree om = xdmAgentGetOM();
		XDMParserElement replace = new XDMParserElement("Replace");
		replace.add("CmdID", String.valueOf(ws.cmdId++));
		for(String name : new String[] {"DevId", "Man", "Mod", "DmV", "Lang"})
		{
			String szPath = "./DevInfo/" + name;
			String szValue = XDMOmLib.xdmOmRead(om, szPath);
			XDMParserElement item = new XDMParserElement("Item");
			item.add(new XDMParserElement("Source").add("LocURI", szPath));
			item.add("Data", szValue == null ? "" : szValue);
			replace.add(item);
		}
		return replace;
	}

	private static XDMParserElement xdmAgentBuildReplaceLocation(XDMWorkspace ws)
	{
		XDMOmTree om = xdmAgentGetOM();
		xdmAgentUpdateLocationNodes(om);
		XDMParserElement replace = new XDMParserElement("Replace");
		replace.add("CmdID", String.valueOf(ws.cmdId++));
		for(String szPath : new String[] {OSPS_AMT_GPS_ISVALID_PATH, OSPS_AMT_GPS_LATITUDE_PATH, OSPS_AMT_GPS_LONGITUDE_PATH,
				OSPS_AMT_GPS_HORIZONTAL_UNCERTANITY_PATH, OSPS_AMT_GPS_VERTICAL_UNCERTANITY_PATH, OSPS_AMT_GPS_DATE_PATH,
				OSPS_AMT_NONGPS_ISVALID_PATH, OSPS_AMT_NONGPS_CELLID_PATH, OSPS_AMT_NONGPS_LAC_PATH,
				OSPS_AMT_NONGPS_MNC_PATH, OSPS_AMT_NONGPS_MCC_PATH})
		{
			String szValue = XDMOmLib.xdmOmRead(om, szPath);
			XDMParserElement item = new XDMParserElement("Item");
			item.add(new XDMParserElement("Source").add("LocURI", szPath));
			item.add("Data", szValue == null ? "" : szValue);
			replace.add(item);
		}
		return replace;
	}

	private static XDMParserElement xdmAgentBuildStatus(XDMWorkspace ws, String szCmdRef, String szCmd, String szTargetRef, String szSourceRef, String szData)
	{
		XDMParserElement status = new XDMParserElement("Status");
		status.add("CmdID", String.valueOf(ws.cmdId++));
		status.add("MsgRef", String.valueOf(ws.serverMsgId));
		status.add("CmdRef", szCmdRef == null ? "0" : szCmdRef);
		status.add("Cmd", szCmd);
		if(szTargetRef != null)
			status.add("TargetRef", szTargetRef);
		if(szSourceRef != null)
			status.add("SourceRef", szSourceRef);
		status.add("Data", szData);
		return status;
	}

	private void xdmAgentEncodePackage(XDMWorkspace ws, List<XDMParserElement> cmds)
	{
		XDMParserElement hdr = new XDMParserElement("SyncHdr");
		hdr.add("VerDTD", "1.2");
		hdr.add("VerProto", "DM/1.2");
		hdr.add("SessionID", Integer.toHexString(ws.sessionId).toUpperCase());
		hdr.add("MsgID", String.valueOf(ws.msgId));
		hdr.add(new XDMParserElement("Target").add("LocURI", ws.m_szServerUri));
		hdr.add(new XDMParserElement("Source").add("LocURI", ws.m_szSourceUri));
		XDMParserElement cred = xdmAgentBuildCred(XDB.XDMNvmClass.NVMSyncMLDMInfo);
		if(cred != null)
			hdr.add(cred);
		hdr.add(new XDMParserElement("Meta").add("MaxMsgSize", String.valueOf(XDM_MAX_MSG_SIZE)));

		XDMParserElement body = new XDMParserElement("SyncBody");
		int nCmdId = 1;
		for(XDMParserElement c : cmds)
		{
			// command ids in the order the commands go out
			XDMParserElement id = c.child("CmdID");
			if(id != null)
				id.text = String.valueOf(nCmdId++);
			body.add(c);
		}
		body.add(new XDMParserElement("Final"));

		XDMParserElement root = new XDMParserElement("SyncML");
		root.add(hdr);
		root.add(body);
		ws.sendBuf = XDMParserWbxml.xdmWbxmlEncode(root);
		ws.cmdId = 1;
	}

	// Basic: B64(user:pwd); MD5: B64(MD5(B64(MD5(user:pwd)):nonce)). HMAC goes in the HTTP header.
	private static XDMParserElement xdmAgentBuildCred(XDBProfileInfo profile)
	{
		if(profile == null || TextUtils.isEmpty(profile.UserName))
			return null;
		String szType;
		String szData;
		if(profile.AuthType == XDM_CRED_TYPE_BASIC)
		{
			szType = "syncml:auth-basic";
			szData = Base64.encodeToString((profile.UserName + ":" + profile.Password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		}
		else if(profile.AuthType == XDM_CRED_TYPE_MD5)
		{
			szType = "syncml:auth-md5";
			szData = xdmAgentMd5Digest(profile.UserName, profile.Password, xdmAgentNonce(profile.ClientNonce), null);
		}
		else
			return null;
		XDMParserElement cred = new XDMParserElement("Cred");
		cred.add(new XDMParserElement("Meta").add("Format", "b64").add("Type", szType));
		cred.add("Data", szData);
		return cred;
	}

	private static String xdmAgentMakeHmac(XDBProfileInfo profile, byte[] body)
	{
		try
		{
			String szBodyHash = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(body), Base64.NO_WRAP);
			String szMac = xdmAgentMd5Digest(profile.UserName, profile.Password, xdmAgentNonce(profile.ClientNonce), szBodyHash);
			return "algorithm=MD5, username=\"" + profile.UserName + "\", mac=" + szMac;
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return null;
		}
	}

	private static byte[] xdmAgentNonce(String szNonce)
	{
		if(TextUtils.isEmpty(szNonce))
			return new byte[0];
		try
		{
			return Base64.decode(szNonce, Base64.DEFAULT);
		}
		catch(IllegalArgumentException e)
		{
			return szNonce.getBytes(StandardCharsets.UTF_8);
		}
	}

	private static String xdmAgentMd5Digest(String szUser, String szPwd, byte[] nonce, String szBodyHash)
	{
		try
		{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			String szUserHash = Base64.encodeToString(md5.digest((szUser + ":" + szPwd).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = (szUserHash + ":").getBytes(StandardCharsets.UTF_8);
			out.write(b, 0, b.length);
			out.write(nonce, 0, nonce.length);
			if(szBodyHash != null)
			{
				b = (":" + szBodyHash).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
			return Base64.encodeToString(md5.digest(out.toByteArray()), Base64.NO_WRAP);
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return "";
		}
	}
}
