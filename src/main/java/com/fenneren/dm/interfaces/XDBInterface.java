/*
 * Defines file-system result codes, open-mode bit flags and seek origins. It also gives the
 * numeric ids of stored settings records, grouped into blocks by area: profile, server info,
 * access nodes, agent, SIM, resync, lock and wipe, notification, tracking and alert type. Each
 * block has an _IDX constant equal to its first id and a _MAX constant one past its last id, so
 * the block covers the half-open range IDX to MAX. The blocks are declared out of numeric order,
 * with unassigned gaps between them. Find a free id by value, not by position in the file.
 */
package com.fenneren.dm.interfaces;

public interface XDBInterface {
	/**
	 * 0 is success and failures run 2 to 5; no constant here has the value 1.
	 */
	public static final int	XDB_FS_OK = 0;
	public static final int	XDB_FS_ERR_BAD_PARAM = 2;
	public static final int	XDB_FS_ERR_FILE_NOT_FOUND = 3;
	public static final int	XDB_FS_ERR_NO_MEM_READY = 4;
	public static final int	XDB_FS_FAIL		= 5;

	/**
	 * Each mode flag is a single bit, so flags combine with |. For example, CREATE|WRITE|TRUNCATE
	 * is 1 + 4 + 8 = 13, and a test is (mode & XDB_FILE_WRITE) != 0.
	 */
	public static final int XDB_FILE_CREATE		      = 1 << 0;
	public static final int XDB_FILE_READ 		      = 1 << 1;
	public static final int XDB_FILE_WRITE		      = 1 << 2;
	public static final int XDB_FILE_TRUNCATE	      = 1 << 3;
	public static final int XDB_FILE_APPEND		      = 1 << 4;

	/**
	 * Same order and values as C's SEEK_SET, SEEK_CUR and SEEK_END: 0, 1 and 2.
	 */
	public static final int XDB_FILE_SEEK_SET	      = 0;
	public static final int XDB_FILE_SEEK_CUR	      = 1;
	public static final int XDB_FILE_SEEK_END	      = 2;

	// ----------
	//  E2PROM
	//-----------
	public static final int E2P_XDM_PROFILE_IDX					= 0;
	/**
	 * MAGIC shares 0 with E2P_XDM_PROFILE_IDX. The profile block runs 0 to 14, and
	 * E2P_XDM_PROFILE_MAX is 14 + 1 = 15.
	 */
	public static final int E2P_XDM_PROFILE_MAGIC				= 0;
	public static final int E2P_XDM_PROXY_PROFILE_INDEX			= 1;
	public static final int E2P_XDM_PROFILE_INDEX				= 2;
	public static final int E2P_XDM_PROFILENAME1				= 3;
	public static final int E2P_XDM_PROFILENAME2				= 4;
	public static final int E2P_XDM_PROFILENAME3				= 5;
	public static final int E2P_XDM_PROFILE						= 6;
	public static final int E2P_XDM_NETWORKCONNNAME				= 7;
	public static final int E2P_XDM_SESSIONID					= 8;
	public static final int E2P_XDM_DESTORY_NOTIFICATION		= 9;
	public static final int E2P_XDM_PROFILE_INDEX_NOTI_EVT		= 10;
	public static final int E2P_XDM_NOTI_SAVED_INFO				= 11;
	public static final int E2P_XDM_NOTI_NOTI_RESYNC_MODE		= 12;
	public static final int E2P_XDM_UIC_RESULT_KEEP				= 13;
	public static final int E2P_XDM_UIC_RESULT_KEEP_FLAG		= 14;
	//xdm
	public static final int E2P_XDM_PROFILE_MAX					= E2P_XDM_UIC_RESULT_KEEP_FLAG + 1;



	//xdm info
	public static final int E2P_XDM_INFO_IDX					= 50;
	/**
	 * The server info block starts at 50, which leaves 15 to 49 unassigned.
	 */
	public static final int E2P_XDM_INFO						= 50;
	public static final int E2P_XDM_MAGIC						= 51;
	public static final int E2P_XDM_PROTOCOL					= 52;
	public static final int E2P_XDM_OBEX						= 53;
	public static final int E2P_XDM_USERNAME					= 54;
	public static final int E2P_XDM_PASSWORD					= 55;
	public static final int E2P_XDM_SERVERPORT					= 56;
	public static final int E2P_XDM_SERVERIP					= 57;
	public static final int E2P_XDM_PATH						= 58;
	public static final int E2P_XDM_APPID						= 59;
	public static final int E2P_XDM_AUTHLEVEL					= 60;
	
	public static final int E2P_XDM_SERVERAUTHLEVEL				= 61;
	public static final int E2P_XDM_PREFCONREF					= 62;
	public static final int E2P_XDM_SERVERID					= 63;
	public static final int E2P_XDM_SERVERPASSWORD				= 64;
	// nonce
	public static final int E2P_XDM_CLIENT_NONCE				= 65;
	public static final int E2P_XDM_SERVER_NONCE				= 66;
	public static final int E2P_XDM_SERVERURL					= 67;
	public static final int E2P_XDM_AUTHTYPE					= 68;
	public static final int E2P_XDM_SERVER_AUTHTYPE				= 69;
	
	/**
	 * The ids after 70 are offsets from E2P_XDM_NETWORKCONNINDEX, so 71 to 74 follow it and
	 * E2P_XDM_INFO_MAX is 70 + 5 = 75. An entry added past 74 must also move MAX.
	 */
	public static final int E2P_XDM_NETWORKCONNINDEX			= 70;
	public static final int E2P_XDM_INFO_PROFILENAME			= E2P_XDM_NETWORKCONNINDEX + 1;
	public static final int E2P_XDM_INFO_CONREF					= E2P_XDM_NETWORKCONNINDEX + 2;
	public static final int E2P_XDM_INFO_CON_BACKUP				= E2P_XDM_NETWORKCONNINDEX + 3;
	public static final int E2P_XDM_CHANGED_PROTOCOL			= E2P_XDM_NETWORKCONNINDEX + 4;
	public static final int E2P_XDM_INFO_MAX					= E2P_XDM_NETWORKCONNINDEX + 5;


	//accnode info
	public static final int	E2P_XDM_ACCNODE_IDX					= 100;
	/**
	 * The access node block is 100 to 102; E2P_XDM_ACCNODE_MAX is 103.
	 */
	public static final int E2P_XDM_ACCXNODE_INFO1				= 100;
	public static final int E2P_XDM_ACCXNODE_INFO2				= 101;
	public static final int E2P_XDM_ACCXNODE_INFO3				= 102;
	public static final int E2P_XDM_ACCNODE_MAX					= E2P_XDM_ACCXNODE_INFO3 + 1;

	/**
	 * These two ids fall inside the lawmo block below and fill its gaps at 214 and 220. They
	 * therefore lie below E2P_XLAWMO_MAX even though they are declared here.
	 */
	public static final int E2P_XLAWMO_AMT_STATUS				= 214;
	public static final int E2P_XLAWMO_LASTLOCATION_SET			= 220;

	//sim info
	public static final int E2P_XDM_SIM_IDX						= 120;
	/**
	 * The SIM block holds one id, 120, so E2P_XDM_SIM_MAX is 121.
	 */
	public static final int E2P_SYNCML_SIM_IMSI					= 120;
	public static final int E2P_XDM_SIM_MAX						= E2P_SYNCML_SIM_IMSI + 1;
	
	// resync mode info
	public static final int E2P_XDM_RESYNC_IDX					= 150;
	public static final int E2P_XDM_RESYNC_MODE					= 150;	
	public static final int E2P_XDM_RESYNC_MAX					= E2P_XDM_RESYNC_MODE + 1;
	
	// agent info
	public static final int	E2P_XDM_AGENT_IDX					= 110;
	/**
	 * The agent block is 110 to 111, with MAX 112. It lies numerically between the access node and
	 * SIM blocks but is declared after both.
	 */
	public static final int	E2P_XDM_AGENT_INFO					= 110;
	public static final int	E2P_XDM_AGENT_INFO_AGENT_TYPE		= 111;
	public static final int	E2P_XDM_AGENT_MAX					= E2P_XDM_AGENT_INFO_AGENT_TYPE + 1;

	//xlawmo info
	public static final int E2P_XLAWMO_IDX						= 200;
	/**
	 * The lawmo block starts at 200 and is contiguous from 200 to 225 only together with 214 and
	 * 220, which are declared earlier.
	 */
	public static final int E2P_XLAWMO_INFO						= 200;
	public static final int E2P_XLAWMO_STATE					= 201;
	public static final int E2P_XLAWMO_INTERNALMEM_LISTITEMNAME	= 202;
	public static final int E2P_XLAWMO_INTERNALMEM_TOBEWIPED	= 203;
	public static final int E2P_XLAWMO_EXTERNALMEM_LISTITEMNAME	= 204;
	public static final int E2P_XLAWMO_EXTERNALMEM_TOBEWIPED	= 205;
	public static final int E2P_XLAWMO_NOTIFYUSER				= 206;
	public static final int E2P_XLAWMO_OPERATION				= 207;
	public static final int E2P_XLAWMO_EXTOPERATION				= 208;
	public static final int E2P_XLAWMO_PIN						= 209;
	public static final int E2P_XLAWMO_RESULT_REPORT_TYPE		= 210;
	public static final int E2P_XLAWMO_RESULT_REPORT_SOURCE_URI	= 211;
	public static final int E2P_XLAWMO_RESULT_REPORT_TARGET_URI	= 212;
	public static final int E2P_XLAWMO_RESULT_CODE				= 213;
	public static final int E2P_XLAWMO_REGISTRATION				= 215;
	public static final int E2P_XLAWMO_SIMCHANGESTATE			= 216;
	public static final int E2P_XLAWMO_PASSWORD					= 217;
	public static final int E2P_XLAWMO_LOCKMYPHONE_MESSAGES		= 218;


	// OSPS - Reactivation Lock
	public static final int E2P_XLAWMO_REACTIVATION_LOCK		= 219;

	public static final int E2P_XLAWMO_CALLRESTRICTION_PHONENUMBER = 221;
	public static final int E2P_XLAWMO_CALLRESTRICTION_STATUS	= 222;

	public static final int E2P_XLAWMO_RINGMYPHONE_STATUS		= 223;
	public static final int E2P_XLAWMO_RINGMYPHONE_MESSAGES		= 224;

	public static final int E2P_XLAWMO_CORRELATOR				= 225;
	/**
	 * E2P_XLAWMO_MAX is 225 + 1 = 226. A new last entry must become the base of this expression.
	 */
	public static final int E2P_XLAWMO_MAX						= E2P_XLAWMO_CORRELATOR + 1;


	//alert type info
	public static final int E2P_XALERT_TYPE_IDX					= 400;
	/**
	 * The alert type block is 400 to 401, with MAX 402, the highest id in this interface.
	 */
	public static final int E2P_XALERT_TYPE_INFO				= 400;
	public static final int E2P_XALERT_TYPE_TYPE				= 401;
	public static final int E2P_XALERT_TYPE_MAX					= E2P_XALERT_TYPE_TYPE + 1;

	//xamt info
	public static final int E2P_XAMT_IDX						= 300;
	/**
	 * The tracking block holds GPS fields at 301 to 309 and cell fields at 310 to 314. Operation,
	 * result report, policy and status ids follow at 315 to 323.
	 */
	public static final int E2P_XAMT_INFO						= 300;
	public static final int E2P_XAMT_GPS_ISVALID				= 301;
	public static final int E2P_XAMT_GPS_LATITUDE				= 302;
	public static final int E2P_XAMT_GPS_LONGITUDE				= 303;
	public static final int E2P_XAMT_GPS_ALTITUDE				= 304;
	public static final int E2P_XAMT_GPS_SPEED					= 305;
	public static final int E2P_XAMT_GPS_COURSE					= 306;	
	public static final int E2P_XAMT_GPS_HORIZONTAL_UNCERTANITY	= 307;
	public static final int E2P_XAMT_GPS_VERTICAL_UNCERTANITY	= 308;
	public static final int E2P_XAMT_GPS_DATE					= 309;

	public static final int E2P_XAMT_NONGPS_ISVALID				= 310;
	public static final int E2P_XAMT_NONGPS_CELLID				= 311;
	public static final int E2P_XAMT_NONGPS_LAC					= 312;
	public static final int E2P_XAMT_NONGPS_MNC					= 313;
	public static final int E2P_XAMT_NONGPS_MCC					= 314;

	public static final int E2P_XAMT_OPERATION					= 315;
	public static final int E2P_XAMT_RESULT_REPORT_TYPE			= 316;
	public static final int E2P_XAMT_RESULT_REPORT_SOURCE_URI	= 317;
	public static final int E2P_XAMT_RESULT_REPORT_TARGET_URI	= 318;
	public static final int E2P_XAMT_RESULT_CODE				= 319;
	public static final int E2P_XAMT_POLICY_STARTDATE			= 320;
	public static final int E2P_XAMT_POLICY_ENDDATE				= 321;
	public static final int E2P_XAMT_POLICY_INTERVAL			= 322;
	public static final int E2P_XAMT_STATUS						= 323;	
	/**
	 * 323 + 1 = 324, one past E2P_XAMT_STATUS.
	 */
	public static final int E2P_XAMT_MAX						= E2P_XAMT_STATUS + 1;
	
	
	/**
	 * The notification block is 250 to 254, with MAX 255. It sits numerically between the lawmo
	 * and tracking blocks but is declared last.
	 */
	public static final int E2P_XNOTI_IDX						= 250;
	public static final int E2P_XNOTI_INFO						= 250;
	public static final int E2P_XNOTI_APPID						= 251;
	public static final int E2P_XNOTI_UIMODE					= 252;
	public static final int E2P_XNOTI_SESSIONID					= 253;
	public static final int E2P_XNOTI_SERVERID					= 254;
	public static final int E2P_XNOTI_MAX						= E2P_XNOTI_SERVERID + 1;
}
