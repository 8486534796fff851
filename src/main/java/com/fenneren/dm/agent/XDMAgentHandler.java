/*
 * Drives a device-management client session one event at a time. It starts a session by agent type
 * (plain DM, LAWMO or mobile tracking), receives and processes server messages, turns
 * user-interaction results into workspace flags and data, and finishes the session. Each step maps
 * numeric result codes to follow-up messages sent with XDMMsg, such as finish, connect, connect
 * fail, receive fail or abort, so control comes back as later events to
 * xdmAgentHdlrContinueSession. The workspace returned by xdmAgentGetWorkSpace is the shared state:
 * its buffer, uicOption, uicFlag and uicData carry data from XEVENT_DM_CONTINUE to
 * XEVENT_UIC_RESPONSE. The changed-protocol flag in XDB decides whether a start reuses the
 * existing package and whether finish clears cookies or sets the backup server URL.
 */
package com.fenneren.dm.agent;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.adapter.XDMDevinfAdapter;
import com.fenneren.dm.adapter.XDMFeature;
import com.fenneren.dm.agent.amt.XAMTAdapter;
import com.fenneren.dm.agent.amt.XAMTAgent;
import com.fenneren.dm.agent.lawmo.XLAWMOAdapter;
import com.fenneren.dm.agent.lawmo.XLAWMOAgent;
import com.fenneren.dm.agent.lawmo.XLAWMOSimChange;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAMT;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.eng.core.XDMAbortMsgParam;
import com.fenneren.dm.eng.core.XDMEvent;
import com.fenneren.dm.eng.core.XDMList;
import com.fenneren.dm.eng.core.XDMMsg;
import com.fenneren.dm.eng.core.XDMUic;
import com.fenneren.dm.eng.core.XDMUicOption;
import com.fenneren.dm.eng.core.XDMUicResult;
import com.fenneren.dm.eng.core.XDMWorkspace;
import com.fenneren.dm.eng.parser.XDMParserItem;
import com.fenneren.dm.eng.parser.XDMParserPcdata;
import com.fenneren.dm.interfaces.XCommonInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XUICInterface;
import com.fenneren.dm.interfaces.XUIInterface;
import com.fenneren.dm.noti.XNOTIAdapter;
import com.fenneren.dm.tp.XTPAdapter;
import com.fenneren.dm.tp.XTPNetConnectTimer;
import com.fenneren.dm.tp.XTPNetRecvTimer;
import com.fenneren.dm.ui.XUIAdapter;

import java.io.ByteArrayOutputStream;
import java.net.SocketTimeoutException;

/**
 * Session, package, workspace and sync-mode calls come from XDMAgent, and the event and intent
 * constants come from the implemented interfaces.
 */
public class XDMAgentHandler extends XDMAgent implements XUIInterface, XCommonInterface{



	// ---------------------------------------------------------------------------
	// xdmAgnetHdlrContinueSessionDmStart
	// ---------------------------------------------------------------------------
	public void xdmAgnetHdlrContinueSessionDmStart()
	{
		XDMDebug.XDM_DEBUG("");
		int nRet = 0;
		
		// When a workspace exists and a result-4 path has set the changed-protocol flag, the
		// session and package are kept; only the network is reopened and the package is sent
		// again.
		if((xdmAgentGetWorkSpace() != null) && (XDB.xdbGetChangedProtocol() == true))
		{
			XDMDebug.XDM_DEBUG("xdbGetChangedProtocol, do not create new package");
		}
		else
		{
			//---------------------------------------------------------------------------
			//- start new session
			nRet = xdmAgentStartSession();
			// A non-zero start or package result aborts with reason 9 before the network is
			// opened.
			if(nRet != 0)
			{
				xdmAgentHdlrAbortSession(9);
				return;
			}

			//---------------------------------------------------------------------------
			//- create package
			nRet = xdmAgentCreatePackage();
			if(nRet != 0)
			{
				xdmAgentHdlrAbortSession(9);
				return;
			}
		}

		//---------------------------------------------------------------------------
		//- open network
		try {
			// A connect timeout stops the connect timer and becomes -7, so it takes the same path
			// as any other open failure: XEVENT_DM_CONNECTFAIL and return without sending.
			nRet = m_HttpDMAdapter.xtpAdpOpen(0);
		} catch (SocketTimeoutException e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			XTPNetConnectTimer.xtpNetConnEndTimer();
			nRet = -7;
		}
		// On any open failure no package is sent.
		if(nRet != 0)
		{
			XDMMsg.xdmSendMessage(XEVENT_DM_CONNECTFAIL, null, null);
			return;
		}

		//---------------------------------------------------------------------------
		//-  send package
		nRet = xdmAgentSendPackage();
		// Only a zero send result raises XUI_DM_CONNECT.
		if(nRet == 0)
			XDMEvent.XDMSetEvent(null, XUI_DM_CONNECT);

		//- profile error: switch to the other profile
		if(nRet == 4)
		{
			// Result 4 sets the changed-protocol flag and then sends finish followed by connect.
			// The finish path sees the flag and sets the backup server URL instead of clearing
			// cookies, and a later start with a workspace present skips creating a new package.
			XDB.xdbSetChangedProtocol(true);
			XDMMsg.xdmSendMessage(XEVENT_DM_FINISH, null, null);
			XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);
		}
	}

	// ---------------------------------------------------------------------------
	// xdmAgnetHdlrContinueSessionLawmoStart
	// ---------------------------------------------------------------------------
	public void xdmAgnetHdlrContinueSessionLawmoStart()
	{
		// XLAWMO_OPERATION_DONE without a protocol change sends general alert type 1
		// directly; anything else falls back to the plain DM start. Result -7 only sends
		// XEVENT_DM_CONNECTFAIL. Every other result sets report type 2, even after -1 has already
		// aborted.
		XDMDebug.XDM_DEBUG("");
		int nRet = 0;

		if((XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_DONE) && (XDB.xdbGetChangedProtocol() == false))
		{
			nRet = xdmAgentStartGeneralAlert(1);

			if(nRet == -7)
			{
				XDMMsg.xdmSendMessage(XEVENT_DM_CONNECTFAIL, null, null);
			}
			else
			{
				if(nRet == -1)
					xdmAgentHdlrAbortSession(9);
				XDBLawmo.xdbLawmoSetResultReportType(2);
			}
		}
		else
			xdmAgnetHdlrContinueSessionDmStart();
	}


	// ---------------------------------------------------------------------------
	// xdmAgnetHdlrContinueSessionMobileTrackingStart
	// ---------------------------------------------------------------------------
	public void xdmAgnetHdlrContinueSessionMobileTrackingStart()
	{
		// Same flow as the LAWMO start, for XAMT_OPERATION_DONE with general alert type 2.
		XDMDebug.XDM_DEBUG("");
		int nRet = 0;

		if((XDBAMT.xdbAmtGetOperation() == XAMT_OPERATION_DONE) && (XDB.xdbGetChangedProtocol() == false))
		{
			nRet = xdmAgentStartGeneralAlert(2);

			if(nRet == -7)
			{
				XDMMsg.xdmSendMessage(XEVENT_DM_CONNECTFAIL, null, null);
			}
			else
			{
				if(nRet == -1)
					xdmAgentHdlrAbortSession(9);
				XDBAMT.xdbAmtSetResultReportType(2);
			}
		}
		else
			xdmAgnetHdlrContinueSessionDmStart();
	}

	// ---------------------------------------------------------------------------
	// xdmAgentHdlrContinueSession
	// ---------------------------------------------------------------------------
	public void xdmAgentHdlrContinueSession(int nEvent, Object pData)
	{
		// Handles XEVENT_DM_START, XEVENT_DM_CONTINUE, XEVENT_UIC_RESPONSE and XEVENT_DM_FINISH;
		// others are ignored. A null workspace is only logged here; XEVENT_DM_CONTINUE and
		// XEVENT_UIC_RESPONSE stop on it.
		int nRet;
		XDMWorkspace ws = null;
		XDMDebug.XDM_DEBUG("");

		// The workspace is read once here, and every case below uses this reference.
		ws = xdmAgentGetWorkSpace();
		if(ws == null)
			XDMDebug.XDM_DEBUG("!ws WARNING");

		// The return value of this call is not used.
		XDMDevinfAdapter.xdmGetDevicePrifix();
		int nAgentType;

		switch(nEvent)
		{
		case XEVENT_DM_START:
			//- lawmo agent

			nAgentType = XDB.xdbGetDmAgentType();
			XDMDebug.XDM_DEBUG("XEVENT_DM_START nAgentType : " + nAgentType);

			// Agent type 1 selects the LAWMO start, 2 the mobile-tracking start, and any other
			// value the plain DM start.
			if(nAgentType == 1)
				xdmAgnetHdlrContinueSessionLawmoStart();
			else if(nAgentType == 2)
				xdmAgnetHdlrContinueSessionMobileTrackingStart();
			else
				xdmAgnetHdlrContinueSessionDmStart();
			break;

		case XEVENT_DM_CONTINUE:
			XDMDebug.XDM_DEBUG("XEVENT_DM_CONTINUE");

			if(ws == null)
			{
				XDMDebug.XDM_DEBUG("ws XEVENT_DM_CONTINUE WARNING");
				break;
			}

			//- process
			ws.procState = XDMInterface.XDMProcessingState.XDM_PROC_NONE;
			//- read message body
			try
			{
				// A buffer is created only when the workspace has none, so an existing buffer is
				// passed to the receive call as it is.
				if (ws.buf == null)
					ws.buf = new ByteArrayOutputStream();
				nRet = m_HttpDMAdapter.xtpAdpReceiveData(ws.buf, 0);
			}
			catch(Exception e)
			{
				// Any receive exception stops the receive timer and becomes -4, which leads to
				// XEVENT_DM_RECEIVEFAIL below.
				XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
				XTPNetRecvTimer.xtpNetRecvEndTimer();
				nRet = -4;
			}
			if(ws.buf == null)
			{
				xdmAgentHdlrAbortSession(9);
				break;
			}

			// The HMAC data is taken from the adapter before the receive result is checked, so it
			// is stored even when the receive failed.
			ws.recvHmacData = m_HttpDMAdapter.xtpAdpGetCurHMACData();

			// Receive result -6 sends abort XEVENT_ABORT_HTTP_ERROR, any other non-zero result
			// sends XEVENT_DM_RECEIVEFAIL, and only zero goes on to parsing.
			if (nRet == -6)
			{
				XDMAbortMsgParam pAbortParam = null;
				pAbortParam = XDMMsg.xdmCreateAbortMessage(XEVENT_ABORT_HTTP_ERROR,false);
				XDMMsg.xdmSendMessage(XEVENT_DM_ABORT, pAbortParam, null);
			}
			else if(nRet != 0)
			{
				XDMMsg.xdmSendMessage(XEVENT_DM_RECEIVEFAIL, null, null);
			}
			else
			{
				// Results map as follows: -1 aborts with reason 9, -6 aborts with reason 3 (which
				// also sends the auth-fail intent), 3 and 8 end through destroy, 9 sends a
				// sync-retry abort, -5 pauses for user interaction, 2 sends finish, 4 sets the
				// changed protocol and reconnects, and -7 sends connect fail. Any other value
				// sends nothing.
				nRet = xdmAgentStartMgmtSession();

				if(nRet == -1)
				{
					XDMDebug.XDM_DEBUG("XDM_RET_FAILED");
					xdmAgentHdlrAbortSession(9);
				}
				else if(nRet == -6)
				{
					XDMDebug.XDM_DEBUG("XDM_RET_AUTH_MAX_ERROR");
					xdmAgentHdlrAbortSession(3);
				}
				else if(nRet == 3)
				{
					XDMDebug.XDM_DEBUG("XDM_RET_ALERT_SESSION_ABORT");
					xdmAgentHdlrDestroySession();
				}
				else if(nRet == 8)
				{
					XDMDebug.XDM_DEBUG("XDM_RET_FINISH");
					XDMDebug.XDM_DEBUG("no action command finish session");

					nAgentType = XDB.xdbGetDmAgentType();
					// A LAWMO or tracking session whose report type is 2 resets the agent type to
					// 0 and its operation to none, so the next XEVENT_DM_START takes the plain DM
					// path.
					if(nAgentType == 1)
					{
						if(XDBLawmo.xdbLawmoGetResultReportType() == 2)
						{
							XDB.xdbSetDmAgentType(0);
							XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_NONE);

							if("./Ext/OSPS/PimsCalllog/Operations/GetCallLog".equals(XDBLawmo.xdbLawmoGetResultReportSourceUri()))
								XLAWMOAdapter.xlawmoAdpSetCallLogList("");
						}
					}
					else if(nAgentType == 2)
					{
						if(XDBAMT.xdbAmtGetResultReportType() == 2)
						{
							XDB.xdbSetDmAgentType(0);
							XDBAMT.xdbAmtSetOperation(XAMT_OPERATION_NONE);
						}
					}
					else if(nAgentType == 0)
					{
						XDMDebug.XDM_DEBUG("FINISH XDM_AGENT_DM");
					}
					xdmAgentHdlrDestroySession();
				}
				else if(nRet == 9)
				{
					XDMDebug.XDM_DEBUG("XDM_RET_ABORT");
					XDMAbortMsgParam pAbortParam = null;
					pAbortParam = XDMMsg.xdmCreateAbortMessage(XEVENT_ABORT_SYNC_RETRY, false);
					XDMMsg.xdmSendMessage(XEVENT_DM_ABORT, pAbortParam, null);
				}
				else if(nRet == -5)
				{
					XDMDebug.XDM_DEBUG("XDM_RET_PAUSED_BECAUSE_UIC_COMMAND");
					// The session pauses for user interaction; processing resumes when
					// XEVENT_UIC_RESPONSE arrives.
					xdmAgentHdlrlUicSendEvent(ws.uicOption);
				}
				else if(nRet == 2)
				{
					XDMDebug.XDM_DEBUG("XDM_RET_EXEC_ALTERNATIVE");
					XDMDebug.XDM_DEBUG("Connect to the Contents Server");

					XDMMsg.xdmSendMessage(XEVENT_DM_FINISH, null, null);
				}
				else if(nRet == 4)
				{
					XDMDebug.XDM_DEBUG("XDM_RET_CHANGED_PROFILE");
					// Unlike the start path, no finish is sent before reconnecting; the workspace
					// stays and the changed-protocol start reuses it.
					XDB.xdbSetChangedProtocol(true);
					XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);
				}
				else if(nRet == -7)
					XDMMsg.xdmSendMessage(XEVENT_DM_CONNECTFAIL, null, null);
			}
			break;

		case XEVENT_UIC_RESPONSE:
			XDMDebug.XDM_DEBUG("XEVENT_UIC_RESPONSE");
			if((ws == null) || (pData == null))
			{
				XDMDebug.XDM_DEBUG("XEVENT_UIC_RESPONSE WARNING!!!!!!!!!!!");
				break;
			}

			// pData must be an XDMUicResult, or the cast throws ClassCastException.
			XDMUicResult pUicResult = (XDMUicResult)pData;
			if(pUicResult.UICType == 2 ) // confirm
			{
				if(pUicResult.result == 1)
				{
					ws.uicFlag = XUICInterface.XUICFlag.UIC_TRUE;
				}
				else if(pUicResult.result == 16)
				{
					if(ws.uicOption.defaultResponse.len != 0)
					{
						if(("1").compareTo(ws.uicOption.defaultResponse.text) == 0) // yes
						{
							ws.uicFlag = XUICInterface.XUICFlag.UIC_TRUE;
						}
						else if(("0").compareTo(ws.uicOption.defaultResponse.text) == 0) // no
						{
							ws.uicFlag = XUICInterface.XUICFlag.UIC_TIMEOUT;
						}
						else
						{
							XDMDebug.XDM_DEBUG("____UIC_TYPE_CONFIRM__&&__UIC_RESULT_TIMEOUT________");
							ws.uicFlag = XUICInterface.XUICFlag.UIC_FALSE;
						}
					}
					else
						ws.uicFlag = XUICInterface.XUICFlag.UIC_CANCELED;
				}
				else
					ws.uicFlag = XUICInterface.XUICFlag.UIC_FALSE;
			}
			else if(pUicResult.UICType == 3 ) // input
			{
				char szDataText[] = null;
				XDMList head = null;
				XDMList tail = null;
								
				XDMDebug.XDM_DEBUG("______ UIC_TYPE_INPUT _______INPUT text :" + pUicResult.text.text + " UIC Result :" + pUicResult.result);

				// Result 0 wraps the entered text as a one-item list, and uicData is replaced
				// rather than appended to.
				if(pUicResult.result == 0)
				{
					XDMParserItem item = new XDMParserItem();

					szDataText = pUicResult.text.text.toCharArray();
					item.data = xdmAgentStringToPcdata(szDataText);

					head = XDMList.xdmListAppend(head, tail, item);
					ws.uicData = head;
					ws.uicFlag = XUICInterface.XUICFlag.UIC_TRUE;
				}
				else if(pUicResult.result == 2)
				{
					ws.uicFlag = XUICInterface.XUICFlag.UIC_CANCELED;
				}
				else if(pUicResult.result == 16)
				{
					// For a timeout, an empty default or "0" gives UIC_TIMEOUT in both inner
					// branches. Otherwise the default text is written into the result and sent as
					// if the user had typed it.
					if((ws.uicOption.defaultResponse.len == 0) || ("0".compareTo(ws.uicOption.defaultResponse.text) == 0))
					{
						if(ws.uicOption.defaultResponse.len == 0)
							ws.uicFlag = XUICInterface.XUICFlag.UIC_TIMEOUT;
						else
							ws.uicFlag = XUICInterface.XUICFlag.UIC_TIMEOUT;
					}
					else
					{
						XDMParserItem item = new XDMParserItem();

						pUicResult.text.text = ws.uicOption.defaultResponse.text;

						szDataText = pUicResult.text.text.toCharArray();
						item.data =  xdmAgentStringToPcdata(szDataText);
						
						head = XDMList.xdmListAppend(head, tail, item);
						ws.uicData = head;
						ws.uicFlag = XUICInterface.XUICFlag.UIC_TRUE;
					}
				}
				else
					ws.uicFlag = XUICInterface.XUICFlag.UIC_FALSE;
			}
			else if(pUicResult.UICType == 4 ||
					pUicResult.UICType == 5 ) // menu
			{
				char szDataText[] = null;
				XDMList head = null;
				XDMList tail = null;

				// Result 4 sends the selected index as decimal text, for example SingleSelected 3
				// becomes "3", and a value of 0 or less becomes an empty string.
				if(pUicResult.result == 4)
				{
					XDMParserItem item = new XDMParserItem();

					//- index to text
					if(pUicResult.SingleSelected > 0)
						szDataText = String.valueOf(pUicResult.SingleSelected).toCharArray();
					else
						szDataText = "".toCharArray();
					item.data =  xdmAgentStringToPcdata(szDataText);
					
					head = XDMList.xdmListAppend(head, tail, item);
					ws.uicData = head;
					ws.uicFlag = XUICInterface.XUICFlag.UIC_TRUE;
				}
				else if(pUicResult.result == 5)
				{
					// Each entry equal to 1 at position n adds item "n+1". For example,
					// MultiSelected {0,1,1} with MenuNumbers 3 gives items "2" and "3".
					// MenuNumbers must not exceed the length of MultiSelected, or an
					// ArrayIndexOutOfBoundsException is thrown.
					for(int nCount = 0; nCount < pUicResult.MenuNumbers; nCount ++)
					{
						XDMDebug.XDM_DEBUG(String.valueOf(pUicResult.MultiSelected[nCount]));
						if(pUicResult.MultiSelected[nCount] == 1)
						{
							XDMParserItem item = new XDMParserItem();

							szDataText = String.valueOf(nCount + 1).toCharArray();
							item.data =  xdmAgentStringToPcdata(szDataText);
							
							head = XDMList.xdmListAppend(head, tail, item);
						}
					}
					// When nothing is selected, one item with no data set is still appended, so
					// uicData is not null.
					if(head == null)
					{
						XDMParserItem item = new XDMParserItem();
						head = XDMList.xdmListAppend(head, tail, item);
					}
					ws.uicData = head;
					ws.uicFlag = XUICInterface.XUICFlag.UIC_TRUE;
				}
				else if(pUicResult.result == 2)
				{
					ws.uicFlag = XUICInterface.XUICFlag.UIC_CANCELED;
				}
				else if(pUicResult.result == 16)
				{
					if((ws.uicOption.defaultResponse.len == 0) || ("0".compareTo(ws.uicOption.defaultResponse.text) == 0))
					{
						if(ws.uicOption.defaultResponse.len == 0)
							ws.uicFlag = XUICInterface.XUICFlag.UIC_TIMEOUT;
						else
							ws.uicFlag = XUICInterface.XUICFlag.UIC_TIMEOUT;
					}
					else
					{
						// Type 4 uses the default text verbatim as the chosen index. Type 5 first
						// parses the default into MultiSelected and then encodes it like result 5,
						// but without the empty-item fallback, so uicData is null when no default
						// choice parses.
						if(pUicResult.UICType == 4 )
						{
							XDMParserItem item = new XDMParserItem();

							//- ws.uicOption.defaultResponse.text -> index
							szDataText = ws.uicOption.defaultResponse.text.toCharArray();
							item.data =  xdmAgentStringToPcdata(szDataText);
							
							head = XDMList.xdmListAppend(head, tail, item);

							ws.uicData = head;
							ws.uicFlag = XUICInterface.XUICFlag.UIC_TRUE;
						}
						else
						{
							xdmAgentGetUicOptionDRMultiChoice(pUicResult);

							for(int nCount = 0; nCount < pUicResult.MenuNumbers; nCount ++)
							{
								XDMDebug.XDM_DEBUG(String.valueOf(pUicResult.MultiSelected[nCount]));
								if(pUicResult.MultiSelected[nCount] == 1)
								{
									XDMParserItem item = new XDMParserItem();

									szDataText = String.valueOf(nCount + 1).toCharArray();
									item.data =  xdmAgentStringToPcdata(szDataText);
									
									head = XDMList.xdmListAppend(head, tail, item);
								}
							}

							ws.uicData = head;
							ws.uicFlag = XUICInterface.XUICFlag.UIC_TRUE;
						}
					}
				}
				else
					ws.uicFlag = XUICInterface.XUICFlag.UIC_FALSE;
			}
			else
				ws.uicFlag = XUICInterface.XUICFlag.UIC_NONE;

			// The option is freed only after the branches above have read its default response,
			// and it is nulled so later events do not see it.
			if(ws.uicOption != null)
			{
				XDMUic.xdmUicFreeUicOption(ws.uicOption);
				ws.uicOption = null;
			}

			// Processing resumes with the flags just set. The mapping differs from
			// XEVENT_DM_CONTINUE: -6 sends nothing, and only -1, 3, 9, 8, 4 and -7 send anything.
			nRet = xdmAgentStartMgmtSession();

			if(nRet == -1)
			{
				xdmAgentHdlrAbortSession(9);
			}
			else if(nRet == 3)
			{
				xdmAgentHdlrDestroySession();
			}
			else if(nRet == 9)
			{
				XDMAbortMsgParam pAbortParam = null;
				pAbortParam = XDMMsg.xdmCreateAbortMessage(XEVENT_ABORT_SYNC_RETRY, false);
				XDMMsg.xdmSendMessage(XEVENT_DM_ABORT, pAbortParam, null);
			}
			else if(nRet == 8)
			{
				XDMDebug.XDM_DEBUG("no action command finish session");
				xdmAgentHdlrDestroySession();
			}			
			else if(nRet == -6)
			{
				// authentication retries exhausted: nothing to send
			}
			else if(nRet == 4)
			{
				XDB.xdbSetChangedProtocol(true);
				XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);
			}
			else if(nRet == -7)
				XDMMsg.xdmSendMessage(XEVENT_DM_CONNECTFAIL, null, null);
			break;

		case XEVENT_DM_FINISH:
			// The LAWMO or tracking agent runs its pending operation first, and nRet then holds
			// its result report type; a plain DM session uses 2.
			nAgentType = XDB.xdbGetDmAgentType();
			if(nAgentType == 1)
			{
				XLAWMOAgent.xlawmoAgentExecuteOperation();
				nRet = XDBLawmo.xdbLawmoGetResultReportType();
			}
			else if(nAgentType == 2)
			{
				XAMTAgent.xamtAgentExecuteOperation();
				nRet = XDBAMT.xdbAmtGetResultReportType();
			}
			else
			{
				nRet = 2;
			}

			// A pending status closes the agent right away and skips the cookie, notification and
			// alert-flag cleanup below.
			if(xdmAgentGetPendingStatus() == true)
			{
				XDMDebug.XDM_DEBUG("XDM_TASK_RETRY");
				xdmAgentClose();
				break;
			}

			// The changed-protocol flag is read here but not cleared.
			if(XDB.xdbGetChangedProtocol() == false)
				XTPAdapter.xtpAdpHttpCookieClear();
			else
			{
				XDB.xdbSetBackUpServerUrl();
			}
			
			XDMEvent.XDMSetEvent(null, XUI_DM_FINISH);

			// Report type 1 resets the stored notification event to 0 instead of handling the
			// notification queue. A plain DM session has nRet 2, so it goes to the queue.
			if(nRet != 1)
				XNOTIAdapter.xnotiPushAdpHandleNotiQueue(0);
			else
				XDB.xdbSetNotiEvent(0);

			// The SIM-change flags are cleared only when the SIM-change feature is enabled and a
			// change was flagged.
			if(XDMFeature.XDM_FEATURE_SIM_CHANGE)
			{
				if(XLAWMOSimChange.xlawmoGetbSimChange())
				{
					XLAWMOSimChange.xlawmoSetbSimChange(false);
					XDBLawmo.xdbLawmoSetSimChangeAlert(false);
				}
			}

			// The unlock and MQTT-auth flags are reset only when no user alert is set, while the
			// location flags are reset on every finish that reaches this point.
			if(XUIAdapter.xuiAdpGetUserAlert() == false)
			{
				XUIAdapter.xuiAdpSetUnlockAlert(false);
				XUIAdapter.xuiAdpSetMqttAuthIntentCheck(false);
			}
			XUIAdapter.xuiAdpSetLastLocationAlert(false);
			XAMTAdapter.xamtAdpSetLocationProcess(false);
			xdmAgentClose();
			break;

		default:
			break;
		}
	}

	// ---------------------------------------------------------------------------
	// xdmAgentHdlrlUicSendEvent
	// ---------------------------------------------------------------------------
	public void xdmAgentHdlrlUicSendEvent(XDMUicOption pUicOption)
	{
		XDMDebug.XDM_DEBUG("");

		// The message carries the result of copying into a newly created option, not pUicOption
		// itself; the response handler later frees and nulls ws.uicOption.
		XDMUicOption pUicOptionDest = XDMUic.xdmUicCopyUicOption(XDMUic.xdmUicCreateUicOption(), pUicOption);
		XDMMsg.xdmSendMessage(XEVENT_UIC_REQUEST, pUicOptionDest, null);
	}

	// ---------------------------------------------------------------------------
	// xdmAgentHdlrDestroySession
	// ---------------------------------------------------------------------------
	public void xdmAgentHdlrDestroySession()
	{
		// Sets sync mode 2 before XEVENT_DM_FINISH ends the session.
		int nSyncMode = 2;
		
		xdmAgentSetSyncMode(nSyncMode);
		
		XDMMsg.xdmSendMessage(XEVENT_DM_FINISH, null, null);
	}
	
	// ---------------------------------------------------------------------------
	// xdmAgentHdlrAbortSession
	// ---------------------------------------------------------------------------
	public void xdmAgentHdlrAbortSession(int nReason)
	{
		// Every abort sends abort code XEVENT_ABORT_SYNCDM_ERROR; reason 3 also sends error
		// intent XCOMMON_INTENT_DM_AUTH_FAIL.
		XDMDebug.XDM_DEBUG("AbortReason=[" + nReason + "]");

		if(nReason == 3)
			XDMApplication.xdmSendErrorIntent(XCOMMON_INTENT_DM_AUTH_FAIL);

		XDMAbortMsgParam pAbortParam = null;
		pAbortParam = XDMMsg.xdmCreateAbortMessage(XEVENT_ABORT_SYNCDM_ERROR, false);
		XDMMsg.xdmSendMessage(XEVENT_DM_ABORT, pAbortParam, null);
	}
	
	// ---------------------------------------------------------------------------
	// xdmAgentGetUicOptionDRMultiChoice
	// ---------------------------------------------------------------------------
	public void xdmAgentGetUicOptionDRMultiChoice(XDMUicResult pData)
	{
		// Splits the default response at '-' or '\0' and marks each parsed choice number (from 1) in
		// MultiSelected (from 0). Unparsable or out-of-range values are only logged.
		XDMWorkspace ws = xdmAgentGetWorkSpace();
		if(ws == null)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("ws is null");
			return;
		}
		int nIndex = 0;
		int ipStartCharacter = 0; //- start index
		int ipEndCharacter = 0; //- end index

		XDMUicResult pUicResult = (XDMUicResult)pData;
		
		// This must run before the response handler frees ws.uicOption, because it reads its
		// default text.
		char pStartCharacter[] = ws.uicOption.defaultResponse.text.toCharArray();
		char pEndCharacter[] = pStartCharacter;
		
		while((ipStartCharacter <= pStartCharacter.length) && (ipEndCharacter <= pEndCharacter.length))
		{
			// Each '-', NUL or end of text ends a token. For example, "2-4" gives token "2" at
			// index 1 and marks MultiSelected[1], then token "4" at the end and marks
			// MultiSelected[3]. An empty token, as in "2--3", fails to parse and becomes -1.
			if((ipEndCharacter == pEndCharacter.length) || (pEndCharacter[ipEndCharacter] == (char)('-')) || (pEndCharacter[ipEndCharacter] == '\0'))
			{
				char tmpBuf[] = new char[ipEndCharacter - ipStartCharacter];
				String.valueOf(pStartCharacter).getChars(ipStartCharacter, ipEndCharacter, tmpBuf, 0);
				try
				{
					nIndex = Integer.valueOf(String.valueOf(tmpBuf));
				}
				catch(NumberFormatException e)
				{
					XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
					nIndex = -1;
				}
				if((pUicResult.MultiSelected != null) && (nIndex > 0) && (nIndex <= pUicResult.MultiSelected.length))
					pUicResult.MultiSelected[nIndex - 1] = 1;
				else
					XDMDebug.XDM_DEBUG("default response index out of range");

				pStartCharacter = pEndCharacter;
				// Parsing stops at the end of the text or at a NUL; otherwise the next token
				// starts just after the separator.
				if((ipEndCharacter == pStartCharacter.length) || (pStartCharacter[ipEndCharacter] == '\0'))
					break;

				ipStartCharacter = ipEndCharacter + 1;
			}
			ipEndCharacter++;
		}
	}

	// ---------------------------------------------------------------------------
	// xdmAgentStringToPcdata
	// ---------------------------------------------------------------------------
	public static XDMParserPcdata xdmAgentStringToPcdata(char[] szText)
	{
		// Type 0, with size equal to the char count; the chars are copied into a new array, so an
		// empty input gives size 0 and a null input throws NullPointerException.
		XDMParserPcdata pcdata = new XDMParserPcdata();

		pcdata.type = 0;
		pcdata.size = szText.length;
		pcdata.data = new char[szText.length];
		for(int i = 0; i < szText.length; i++)
			pcdata.data[i] = szText[i];
		
		return pcdata;
	}
}
