package com.fenneren.dm.db.file;

import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.sql.XDMDbSqlQuery;
import com.fenneren.dm.interfaces.XDBInterface;
import com.fenneren.dm.tp.XTPHttpUtil;
import com.fenneren.dm.ui.XUIProfileActivity;

/**
 * NVM facade of the DM client: the in-memory copy of the stored records (XDMNvmClass) and the
 * read/write calls by record id (E2P_* of XDBInterface) over the SQL tables of XDMDbSqlQuery.
 * SQL ids: 81 profile list, 82-84 profiles 1-3, 85 SIM, 86 resync mode, 87 agent, 88 LAWMO,
 * 89 AMT, 96 noti, 128 network (ConRef), 131 AccX nodes, 144 alert type.
 */
public class XDB implements XDBInterface
{
	/**
	 * The cached records; every update through XDMDbSqlQuery.xdmDbSqlUpdate replaces the matching
	 * field here.
	 */
	public static class XDBNvm
	{
		public XDBProflieListInfo tProfileList = new XDBProflieListInfo();
		public XDBProfileInfo NVMSyncMLDMInfo = new XDBProfileInfo();
		public XDBSimInfo NVMSYNCMLSimInfo = new XDBSimInfo();
		public XDBAccXListNode NVMSyncMLAccXNode = new XDBAccXListNode();
		public XDBResyncModeInfo NVMSyncMLResyncMode = new XDBResyncModeInfo();
		public XDBAgentInfo NVMSyncMLDmAgentInfo = new XDBAgentInfo();
		public XDBLawmoInfo NVMSyncMLLawmoInfo = new XDBLawmoInfo();
		public XDBAMTInfo NVMSyncMLAMTInfo = new XDBAMTInfo();
		public XDBNotiInfo NVMSyncMLNotiInfo = new XDBNotiInfo();
		public XDBAlertTypeInfo NVMSyncMLDmAlertTypeInfo = new XDBAlertTypeInfo();

		public XDBNvm()
		{
			for(int i = 0; i < NVMSyncMLAccXNode.stAccXNodeList.length; i++)
				NVMSyncMLAccXNode.stAccXNodeList[i] = new XDBAccXNodeInfo();
		}
	}

	private static final int XDB_SQL_PROFILE_LIST = 81;
	private static final int XDB_SQL_PROFILE1 = 82;
	private static final int XDB_SQL_SIMINFO = 85;
	private static final int XDB_SQL_RESYNCMODE = 86;
	private static final int XDB_SQL_AGENTINFO = 87;
	private static final int XDB_SQL_LAWMO = 88;
	private static final int XDB_SQL_AMT = 89;
	private static final int XDB_SQL_NETWORK = 128;
	private static final int XDB_SQL_ACCXNODE = 131;
	private static final int XDB_SQL_ALERT = 144;

	/** record id of the alert-type table, as XDBAlert passes it */
	private static final int XDB_ALERT_TYPE = 400;

	private static final int XDB_PROFILE_MAX = 3;

	public static XDBNvm XDMNvmClass = null;
	public static XDBProfileInfo[] ProfileInfoClass = new XDBProfileInfo[XDB_PROFILE_MAX];
	public static XDBInfoConRef ConRef = new XDBInfoConRef();

	public static void xdbInit()
	{
		XDMNvmClass = new XDBNvm();
		ProfileInfoClass = new XDBProfileInfo[XDB_PROFILE_MAX];
		for(int i = 0; i < XDB_PROFILE_MAX; i++)
			ProfileInfoClass[i] = new XDBProfileInfo();
		ConRef = new XDBInfoConRef();
	}

	/**
	 * Creates every record that has no row yet with its defaults and loads all records into
	 * XDMNvmClass.
	 */
	public static void xdbDMffs_Init()
	{
		if(XDMNvmClass == null)
			xdbInit();

		if(!XDMDbSqlQuery.xdmDbExistsProfileListRow(1))
		{
			XDBProflieListInfo list = new XDBProflieListInfo();
			for(int i = 0; i < XDB_PROFILE_MAX; i++)
				list.ProfileName[i] = "Profile" + (i + 1);
			list.m_szNetworkConnName = "DM Profile";
			XDMDbSqlQuery.xdmDbSqlCreate(XDB_SQL_PROFILE_LIST, list);
		}
		for(int i = 0; i < XDB_PROFILE_MAX; i++)
		{
			if(!XDMDbSqlQuery.xdmDbExistsProfileRow(i + 1))
			{
				XDBProfileInfo info = new XDBProfileInfo();
				info.ProfileName = "Profile" + (i + 1);
				XDBAdapter.xdbAdpInitNetProfile(info, i);
				XDMDbSqlQuery.xdmDbSqlCreate(XDB_SQL_PROFILE1 + i, info);
			}
		}
		if(!XDMDbSqlQuery.xdmDbExistsNetworkRow(1))
		{
			XDBProfileInfo info = new XDBProfileInfo();
			XDBAdapter.xdbAdpInitNetProfile(info, 0);
			XDMDbSqlQuery.xdmDbInsertNetworkRow(info.ConRef);
		}
		if(!XDMDbSqlQuery.xdmDbExistsSimInfoRow(1))
			XDMDbSqlQuery.xdmDbSqlCreate(XDB_SQL_SIMINFO, new XDBSimInfo());
		if(!XDMDbSqlQuery.xdmDbExistsResyncModeRow(1))
			XDMDbSqlQuery.xdmDbSqlCreate(XDB_SQL_RESYNCMODE, new XDBResyncModeInfo());
		if(!XDMDbSqlQuery.xdmDbSqlAgentInfoExistsRow(1))
			XDMDbSqlQuery.xdmDbSqlCreate(XDB_SQL_AGENTINFO, new XDBAgentInfo());
		// the three AccX rows are inserted together on a new table
		if(!XDMDbSqlQuery.xdmDbExistsAccXListNodeRow(1))
		{
			for(int i = 0; i < 3; i++)
				XDMDbSqlQuery.xdmDbSqlCreate(XDB_SQL_ACCXNODE, new XDBAccXNodeInfo());
		}
		if(!XDMDbSqlQuery.xdmDbSqlExistsRow(XDB_SQL_LAWMO))
			XDMDbSqlQuery.xdmDbSqlCreate(XDB_SQL_LAWMO, XDBLawmo.xdbLawmoInitNVMLawmoInfo(new XDBLawmoInfo()));
		if(!XDMDbSqlQuery.xdmDbSqlExistsRow(XDB_SQL_AMT))
			XDMDbSqlQuery.xdmDbSqlCreate(XDB_SQL_AMT, new XDBAMTInfo());

		XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_PROFILE_LIST);
		XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_SIMINFO);
		XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_RESYNCMODE);
		XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_AGENTINFO);
		XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_ACCXNODE);
		XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_LAWMO);
		XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_AMT);
		XDMNvmClass.NVMSyncMLDMInfo = xdbGetProfileInfo();
		if(XDMNvmClass.NVMSyncMLDMInfo == null)
			XDMNvmClass.NVMSyncMLDMInfo = new XDBProfileInfo();
		XDMNvmClass.NVMSyncMLDMInfo.ConRef = xdbGetConRef();
	}

	public static void xdbFullRestAll()
	{
		XDMDbSqlQuery.xdmDbFullReset();
		xdbInit();
		xdbDMffs_Init();
	}

	public static void xdbFullRestDb(SQLiteDatabase db)
	{
		XDMDbSqlQuery.xdmDbFullReset(db);
	}

	// ---------------------------------------------------------------------------
	// read / write by record id
	// ---------------------------------------------------------------------------
	private static XDBLawmoInfo xdbLawmoRecord()
	{
		Object record = XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_LAWMO);
		return record != null ? (XDBLawmoInfo)record : XDMNvmClass.NVMSyncMLLawmoInfo;
	}

	public static Object xdbRead(int nId)
	{
		if(XDMNvmClass == null)
			xdbInit();
		if(nId == XDB_ALERT_TYPE)
			return XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_ALERT);

		XDBLawmoInfo info = xdbLawmoRecord();
		switch(nId)
		{
		case E2P_XLAWMO_INFO:					return info;
		case E2P_XLAWMO_STATE:					return info.nState;
		case E2P_XLAWMO_NOTIFYUSER:				return info.bNotifyUser;
		case E2P_XLAWMO_OPERATION:				return info.nOperation;
		case E2P_XLAWMO_EXTOPERATION:			return info.nExtOperation;
		case E2P_XLAWMO_PIN:					return info.m_szPin;
		case E2P_XLAWMO_RESULT_REPORT_TYPE:		return info.nResultReportType;
		case E2P_XLAWMO_RESULT_REPORT_SOURCE_URI: return info.m_szResultReportSourceUri;
		case E2P_XLAWMO_RESULT_REPORT_TARGET_URI: return info.m_szResultReportTargetUri;
		case E2P_XLAWMO_RESULT_CODE:			return info.m_szResultCode;
		case E2P_XLAWMO_AMT_STATUS:				return info.nAmtStaus;
		case E2P_XLAWMO_REGISTRATION:			return info.bRegistration;
		case E2P_XLAWMO_SIMCHANGESTATE:			return info.bSimChangeState;
		case E2P_XLAWMO_PASSWORD:				return info.m_szPassword;
		case E2P_XLAWMO_LOCKMYPHONE_MESSAGES:	return info.m_szLockMyPhoneMessages;
		case E2P_XLAWMO_REACTIVATION_LOCK:		return info.m_szReactivationLock;
		case E2P_XLAWMO_LASTLOCATION_SET:		return info.bLastLocationSet;
		case E2P_XLAWMO_CALLRESTRICTION_PHONENUMBER: return info.m_szCallRestrictionPhoneNumber;
		case E2P_XLAWMO_CALLRESTRICTION_STATUS:	return info.m_szCallRestrictionStatus;
		case E2P_XLAWMO_RINGMYPHONE_STATUS:		return info.m_szRingMyPhoneStatus;
		case E2P_XLAWMO_RINGMYPHONE_MESSAGES:	return info.m_szRingMyPhoneMessages;
		case E2P_XLAWMO_CORRELATOR:				return info.m_szCorrelator;
		default:
			XDMDebug.XDM_DEBUG("unknown record id " + nId);
			return null;
		}
	}

	public static void xdbWrite(int nId, Object oData)
	{
		if(XDMNvmClass == null)
			xdbInit();
		if(nId == E2P_XLAWMO_INFO)
		{
			XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_LAWMO, oData);
			return;
		}

		XDBLawmoInfo info = xdbLawmoRecord();
		switch(nId)
		{
		case E2P_XLAWMO_STATE:					info.nState = (Integer)oData; break;
		case E2P_XLAWMO_NOTIFYUSER:				info.bNotifyUser = (Boolean)oData; break;
		case E2P_XLAWMO_OPERATION:				info.nOperation = (Integer)oData; break;
		case E2P_XLAWMO_EXTOPERATION:			info.nExtOperation = (Integer)oData; break;
		case E2P_XLAWMO_PIN:					info.m_szPin = (String)oData; break;
		case E2P_XLAWMO_RESULT_REPORT_TYPE:		info.nResultReportType = (Integer)oData; break;
		case E2P_XLAWMO_RESULT_REPORT_SOURCE_URI: info.m_szResultReportSourceUri = (String)oData; break;
		case E2P_XLAWMO_RESULT_REPORT_TARGET_URI: info.m_szResultReportTargetUri = (String)oData; break;
		case E2P_XLAWMO_RESULT_CODE:			info.m_szResultCode = (String)oData; break;
		case E2P_XLAWMO_AMT_STATUS:				info.nAmtStaus = (Integer)oData; break;
		case E2P_XLAWMO_REGISTRATION:			info.bRegistration = (Boolean)oData; break;
		case E2P_XLAWMO_SIMCHANGESTATE:			info.bSimChangeState = (Boolean)oData; break;
		case E2P_XLAWMO_PASSWORD:				info.m_szPassword = (String)oData; break;
		case E2P_XLAWMO_LOCKMYPHONE_MESSAGES:	info.m_szLockMyPhoneMessages = (String)oData; break;
		case E2P_XLAWMO_REACTIVATION_LOCK:		info.m_szReactivationLock = (String)oData; break;
		case E2P_XLAWMO_LASTLOCATION_SET:		info.bLastLocationSet = (Boolean)oData; break;
		case E2P_XLAWMO_CALLRESTRICTION_PHONENUMBER: info.m_szCallRestrictionPhoneNumber = (String)oData; break;
		case E2P_XLAWMO_CALLRESTRICTION_STATUS:	info.m_szCallRestrictionStatus = (String)oData; break;
		case E2P_XLAWMO_RINGMYPHONE_STATUS:		info.m_szRingMyPhoneStatus = (String)oData; break;
		case E2P_XLAWMO_RINGMYPHONE_MESSAGES:	info.m_szRingMyPhoneMessages = (String)oData; break;
		case E2P_XLAWMO_CORRELATOR:				info.m_szCorrelator = (String)oData; break;
		default:
			XDMDebug.XDM_DEBUG("unknown record id " + nId);
			return;
		}
		XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_LAWMO, info);
	}

	public static boolean xdbGetExists(int nId)
	{
		if(nId == XDB_ALERT_TYPE)
			return XDMDbSqlQuery.xdmDbSqlExistsRow(XDB_SQL_ALERT);
		return false;
	}

	public static void xdbInsert(int nId, Object oData)
	{
		if(nId == XDB_ALERT_TYPE)
			XDMDbSqlQuery.xdmDbSqlCreate(XDB_SQL_ALERT, oData);
	}

	public static void xdbDelete(int nId, String szColName, String szColData)
	{
		if(nId == XDB_ALERT_TYPE)
			XDMDbSqlQuery.xdmDbSqlDelete(XDB_SQL_ALERT, szColName, szColData);
	}

	/**
	 * 1 gives the network profile list (the stored ConRef), 2 the three server profiles.
	 */
	public static Object xdbReadListInfo(int nType)
	{
		if(nType == 1)
		{
			XDBNetworkProfileList list = new XDBNetworkProfileList();
			list.ConRef = xdbGetConRef();
			list.m_szConRefName = list.ConRef.NAP.NetworkProfileName;
			return list;
		}
		else if(nType == 2)
		{
			XDBProfileInfo[] infos = new XDBProfileInfo[XDB_PROFILE_MAX];
			for(int i = 0; i < XDB_PROFILE_MAX; i++)
			{
				infos[i] = (XDBProfileInfo)XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_PROFILE1 + i);
				if(infos[i] == null)
					infos[i] = new XDBProfileInfo();
			}
			return infos;
		}
		return null;
	}

	// ---------------------------------------------------------------------------
	// profile list
	// ---------------------------------------------------------------------------
	private static XDBProflieListInfo xdbGetProfileList()
	{
		if(XDMNvmClass == null)
			xdbInit();
		return XDMNvmClass.tProfileList;
	}

	private static void xdbSaveProfileList()
	{
		XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_PROFILE_LIST, XDMNvmClass.tProfileList);
	}

	public static boolean xdbCheckProfileListExist()
	{
		return XDMDbSqlQuery.xdmDbExistsProfileListRow(1);
	}

	public static void xdbSetProflieList(XDBProflieListInfo list)
	{
		XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_PROFILE_LIST, list);
	}

	public static int xdbGetProfileIndex()
	{
		int nIndex = xdbGetProfileList().Profileindex;
		return (nIndex >= 0 && nIndex < XDB_PROFILE_MAX) ? nIndex : 0;
	}

	public static void xdbSetProfileIndex(int nIndex)
	{
		xdbGetProfileList().Profileindex = nIndex;
		xdbSaveProfileList();
	}

	public static int xdbGetNotiEvent()
	{
		return xdbGetProfileList().nNotiEvent;
	}

	public static void xdbSetNotiEvent(int nEvent)
	{
		xdbGetProfileList().nNotiEvent = nEvent;
		xdbSaveProfileList();
	}

	public static void xdbSetNotiSessionID(String szSessionId)
	{
		xdbGetProfileList().m_szSessionID = szSessionId;
		xdbSaveProfileList();
	}

	public static XDBSessionSaveInfo xdbGetSessionSaveStatus()
	{
		return xdbGetProfileList().NotiResumeState;
	}

	public static void xdbSetSessionSaveStatus(int nSaveState, int nUiEvent, int nRetryCount)
	{
		XDBSessionSaveInfo state = xdbGetProfileList().NotiResumeState;
		state.nSessionSaveState = nSaveState;
		state.nNotiUiEvent = nUiEvent;
		state.nNotiRetryCount = nRetryCount;
		xdbSaveProfileList();
	}

	// ---------------------------------------------------------------------------
	// current server profile
	// ---------------------------------------------------------------------------
	public static XDBProfileInfo xdbGetProfileInfo()
	{
		return (XDBProfileInfo)XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_PROFILE1 + xdbGetProfileIndex());
	}

	public static void xdbSetProfileInfo(XDBProfileInfo info)
	{
		// while the profile screen saves its rows one by one, each goes to the row it names
		int nIndex = XUIProfileActivity.xuiGetRowState() ? XUIProfileActivity.xuiGetRow() : xdbGetProfileIndex();
		XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_PROFILE1 + nIndex, info);
	}

	private static XDBProfileInfo xdbCurProfile()
	{
		if(XDMNvmClass == null)
			xdbInit();
		if(XDMNvmClass.NVMSyncMLDMInfo == null)
			XDMNvmClass.NVMSyncMLDMInfo = new XDBProfileInfo();
		return XDMNvmClass.NVMSyncMLDMInfo;
	}

	public static boolean xdbCheckActiveProfileIndexByServerID(String szServerId, int nMode)
	{
		return xdbGetProfileIndexByServerID(szServerId) >= 0;
	}

	public static void xdbSetActiveProfileIndexByServerID(String szServerId, int nMode)
	{
		int nIndex = xdbGetProfileIndexByServerID(szServerId);
		if(nIndex < 0)
			return;
		xdbSetProfileIndex(nIndex);
		XDMNvmClass.NVMSyncMLDMInfo = xdbGetProfileInfo();
		XDMNvmClass.NVMSyncMLDMInfo.ConRef = xdbGetConRef();
	}

	private static int xdbGetProfileIndexByServerID(String szServerId)
	{
		if(TextUtils.isEmpty(szServerId))
			return -1;
		XDBProfileInfo[] infos = (XDBProfileInfo[])xdbReadListInfo(2);
		for(int i = 0; i < infos.length; i++)
		{
			if(szServerId.equals(infos[i].ServerID))
				return i;
		}
		return -1;
	}

	public static boolean xdbGetChangedProtocol()
	{
		return xdbCurProfile().bChangedProtocol;
	}

	public static void xdbSetChangedProtocol(boolean bChanged)
	{
		XDBProfileInfo info = xdbCurProfile();
		info.bChangedProtocol = bChanged;
		xdbSetProfileInfo(info);
	}

	/**
	 * Goes back from a redirected server to the profile's own one ("_Org") and clears the
	 * changed-protocol flag.
	 */
	public static void xdbSetBackUpServerUrl()
	{
		XDBProfileInfo info = xdbCurProfile();
		info.ServerUrl = info.ServerUrl_Org;
		info.ServerIP = info.ServerIP_Org;
		info.ServerPort = info.ServerPort_Org;
		info.Protocol = info.Protocol_Org;
		info.Path = info.Path_Org;
		info.bChangedProtocol = false;
		xdbSetProfileInfo(info);
	}

	public static String xdbGetServerUrl()
	{
		return xdbCurProfile().ServerUrl;
	}

	public static void xdbSetServerUrl(String szUrl)
	{
		XDBProfileInfo info = xdbCurProfile();
		info.ServerUrl = szUrl;
		xdbSetProfileInfo(info);
	}

	public static String xdbGetServerAddress()
	{
		return xdbCurProfile().ServerIP;
	}

	public static void xdbSetServerAddress(String szAddress)
	{
		XDBProfileInfo info = xdbCurProfile();
		info.ServerIP = szAddress;
		xdbSetProfileInfo(info);
	}

	public static int xdbGetServerPort()
	{
		return xdbCurProfile().ServerPort;
	}

	public static void xdbSetServerPort(int nPort)
	{
		XDBProfileInfo info = xdbCurProfile();
		info.ServerPort = nPort;
		xdbSetProfileInfo(info);
	}

	public static String xdbGetProtocol()
	{
		return xdbCurProfile().Protocol;
	}

	public static void xdbSetServerProtocol(String szProtocol)
	{
		XDBProfileInfo info = xdbCurProfile();
		info.Protocol = szProtocol;
		xdbSetProfileInfo(info);
	}

	public static String xdbGetClientNonce()
	{
		return xdbCurProfile().ClientNonce;
	}

	public static String xdbGetServerNonce()
	{
		return xdbCurProfile().ServerNonce;
	}

	/**
	 * Sets the DM server URL that UPDATE_URL carried (extra DMServer) as the current profile's own
	 * server; an empty URL changes nothing.
	 */
	public static void xdbChangeLawmoServerInfo(String szUrl)
	{
		if(TextUtils.isEmpty(szUrl))
		{
			XDMDebug.XDM_DEBUG("server url is empty");
			return;
		}
		XDBUrlInfo parser = XTPHttpUtil.xtpURLParser(szUrl);
		XDBProfileInfo info = xdbCurProfile();
		info.ServerUrl = info.ServerUrl_Org = parser.pURL;
		info.ServerIP = info.ServerIP_Org = parser.pAddress;
		info.ServerPort = info.ServerPort_Org = parser.nPort;
		info.Protocol = info.Protocol_Org = parser.pProtocol;
		info.Path = info.Path_Org = parser.pPath;
		info.bChangedProtocol = false;
		xdbSetProfileInfo(info);
	}

	// ---------------------------------------------------------------------------
	// connection reference
	// ---------------------------------------------------------------------------
	public static XDBInfoConRef xdbGetConRef()
	{
		Object record = XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_NETWORK);
		return record != null ? (XDBInfoConRef)record : new XDBInfoConRef();
	}

	public static void xdbSetConRef(XDBInfoConRef conRef)
	{
		xdbCurProfile();
		XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_NETWORK, conRef);
	}

	// ---------------------------------------------------------------------------
	// agent type, SIM
	// ---------------------------------------------------------------------------
	public static int xdbGetDmAgentType()
	{
		if(XDMNvmClass == null)
			xdbInit();
		return XDMNvmClass.NVMSyncMLDmAgentInfo.m_nAgentType;
	}

	public static void xdbSetDmAgentType(int nAgentType)
	{
		if(XDMNvmClass == null)
			xdbInit();
		XDBAgentInfo info = XDMNvmClass.NVMSyncMLDmAgentInfo;
		info.m_nAgentType = nAgentType;
		XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_AGENTINFO, info);
	}

	public static XDBSimInfo xdbGetSimIMSI()
	{
		Object record = XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_SIMINFO);
		return record != null ? (XDBSimInfo)record : new XDBSimInfo();
	}

	public static void xdbSetSimIMSI(XDBSimInfo simInfo)
	{
		XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_SIMINFO, simInfo);
	}

	/**
	 * The device's remote-control setting (Settings.System "remote_control" = 1).
	 */
	public static boolean xdbGetSettingRemoteControlEnabled()
	{
		try
		{
			return Settings.System.getInt(XDMApplication.xdmGetContext().getContentResolver(), "remote_control", 0) == 1;
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return false;
		}
	}
}
