package com.fenneren.dm.noti;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBNotiInfo;
import com.fenneren.dm.db.file.XDBSessionSaveInfo;
import com.fenneren.dm.db.sql.XDMDbSqlQuery;
import com.fenneren.dm.eng.core.XDMEvent;
import com.fenneren.dm.eng.core.XDMMsg;
import com.fenneren.dm.interfaces.XEventInterface;
import com.fenneren.dm.interfaces.XNOTIInterface;
import com.fenneren.dm.interfaces.XUIInterface;

import java.util.LinkedList;

/**
 * Push intake of the DM client. Received pushes wait in a queue and go one at a time to the DM task
 * (XEVENT_NOTI_RECEIVED); a notification that cannot run while another session is saved waits in
 * the NotiInfo table (record 96) until the session ends.
 */
public class XNOTIAdapter implements XNOTIInterface, XEventInterface, XUIInterface
{
	private static final int XDB_SQL_NOTI = 96;

	private static final LinkedList<XNOTIMessage> g_PushDataQueue = new LinkedList<XNOTIMessage>();
	private static boolean g_bNotiProcessing = false;

	public static synchronized void xnotiAddPushDataQueue(int nPushType, byte[] pData, int nMode)
	{
		if(pData == null)
			return;
		XNOTIMessage msg = new XNOTIMessage();
		msg.pushType = nPushType;
		msg.nMode = nMode;
		msg.pData = pData;
		msg.dataSize = pData.length;
		g_PushDataQueue.add(msg);
		XDMDebug.XDM_DEBUG("queued push, " + g_PushDataQueue.size() + " waiting");
	}

	public static synchronized boolean xnotiGetNotiProcessing()
	{
		return g_bNotiProcessing;
	}

	/**
	 * Hands the next queued push to the DM task; with none left, processing ends.
	 */
	public static synchronized void xnotiPushDataHandling()
	{
		XNOTIMessage msg = g_PushDataQueue.poll();
		if(msg == null)
		{
			g_bNotiProcessing = false;
			return;
		}
		g_bNotiProcessing = true;
		XDMMsg.xdmSendMessage(XEVENT_NOTI_RECEIVED, msg, null);
	}

	public static void xnotiPushAdpProcessWapPushMsg(Integer pushType)
	{
		XDMDebug.XDM_DEBUG("WAP push, type " + pushType);
	}

	// Starts the session that the notification asks for: UI event 140 + ui mode (141..144).
	public static void xnotiPushAdpProcessNotiMessage(int uiMode)
	{
		if(uiMode < XNOTI_MODE_NOT_SPECIFIED || uiMode > XNOTI_MODE_INTERACTIVE)
			uiMode = XNOTI_MODE_BACKGROUND;
		// The UI event is kept with the session state so that an interrupted session can resume.
		XDBSessionSaveInfo state = XDB.xdbGetSessionSaveStatus();
		XDB.xdbSetSessionSaveStatus(state.nSessionSaveState, XUI_DM_NOTI_NOT_SPECIFIED - XNOTI_MODE_NOT_SPECIFIED + uiMode, state.nNotiRetryCount);
		XDMEvent.XDMSetEvent(null, XUI_DM_NOTI_NOT_SPECIFIED - XNOTI_MODE_NOT_SPECIFIED + uiMode);
	}

	public static void xnotiPushAdpClearSessionStatus(int appId, int nSessionSaveState)
	{
		XDB.xdbSetSessionSaveStatus(nSessionSaveState, 0, 0);
	}

	public static void xnotiPushAdpResetSessionSaveState(int appId)
	{
		XDB.xdbSetSessionSaveStatus(XNOTI_SESSION_SAVE_NONE, 0, 0);
	}

	public static void xnotiAlertClearSession()
	{
		XDB.xdbSetNotiSessionID("");
		XDB.xdbSetNotiEvent(0);
	}

	/**
	 * After a session: runs the oldest saved notification, or with none clears the session state.
	 */
	public static void xnotiPushAdpHandleNotiQueue(int appId)
	{
		if(XDMDbSqlQuery.xdmDbSqlExistsRow(XDB_SQL_NOTI))
		{
			XDBNotiInfo info = (XDBNotiInfo)XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_NOTI);
			if(info != null)
			{
				XDMDbSqlQuery.xdmDbSqlDelete(XDB_SQL_NOTI, "rowid", String.valueOf(info.rowId));
				XDB.xdbSetSessionSaveStatus(XNOTI_SESSION_SAVE_NONE, 0, 0);
				XDMMsg.xdmSendMessage(XEVENT_NOTI_EXECUTE, info, null);
				return;
			}
		}
		XDB.xdbSetNotiEvent(0);
		XDB.xdbSetSessionSaveStatus(XNOTI_SESSION_SAVE_NONE, 0, 0);
	}

	/**
	 * Resumes what was pending when the engine was idle: an interrupted notification session, or
	 * else the saved notifications.
	 */
	public static void xnotiPushAdpResumeNotiAction(int appId)
	{
		XDBSessionSaveInfo state = XDB.xdbGetSessionSaveStatus();
		if(state != null && state.nSessionSaveState != XNOTI_SESSION_SAVE_NONE
				&& state.nNotiUiEvent >= XUI_DM_NOTI_NOT_SPECIFIED && state.nNotiUiEvent < XUI_DM_NOTI_RESUME_MAX)
		{
			XDMDebug.XDM_DEBUG("resume noti session " + state.nNotiUiEvent);
			XDMEvent.XDMSetEvent(null, state.nNotiUiEvent);
			return;
		}
		xnotiPushAdpHandleNotiQueue(appId);
	}
}
