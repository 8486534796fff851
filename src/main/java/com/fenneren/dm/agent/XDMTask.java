/*
 * Runs one background thread whose Looper and Handler (g_hDmTask) take XDMMsg items and dispatch
 * them by type in xdmAgentTaskHandler. Startup is a chain of events: XEVENT_OS_INITIALIZED builds
 * the agent and database, then posts XEVENT_PHONEBOOK_INITIALIZED, which posts XEVENT_DM_INIT
 * until the static DM-initialized flag is true. A session runs XEVENT_DM_CONNECT, then
 * XEVENT_DM_TCPIP_OPEN, then XEVENT_DM_START, and the agent handler carries it on. The send,
 * receive and connect failure events either retry through XEVENT_DM_CONNECT or give up and reset
 * the shared sync, retry and alert state. Push notifications are parsed on XEVENT_NOTI_RECEIVED
 * and either saved for later or run through XEVENT_NOTI_EXECUTE.
 */
package com.fenneren.dm.agent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.XDMBroadcastReceiver;
import com.fenneren.dm.XDMService;
import com.fenneren.dm.adapter.XDMDevinfAdapter;
import com.fenneren.dm.adapter.XDMFeature;
import com.fenneren.dm.adapter.XDMInitAdapter;
import com.fenneren.dm.agent.amt.XAMTAdapter;
import com.fenneren.dm.agent.lawmo.XLAWMOAdapter;
import com.fenneren.dm.agent.lawmo.XLAWMOSimChange;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAMT;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.db.file.XDBNoti;
import com.fenneren.dm.db.file.XDBNotiInfo;
import com.fenneren.dm.db.file.XDBProfileInfo;
import com.fenneren.dm.db.file.XDBSessionSaveInfo;
import com.fenneren.dm.eng.core.XDMAbortMsgParam;
import com.fenneren.dm.eng.core.XDMEvent;
import com.fenneren.dm.eng.core.XDMMsg;
import com.fenneren.dm.eng.core.XDMUic;
import com.fenneren.dm.eng.core.XDMUicOption;
import com.fenneren.dm.eng.core.XDMUicResult;
import com.fenneren.dm.interfaces.XAMTInterface;
import com.fenneren.dm.interfaces.XCommonInterface;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.fenneren.dm.interfaces.XDMInterface;
import com.fenneren.dm.interfaces.XEventInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;
import com.fenneren.dm.interfaces.XNOTIInterface;
import com.fenneren.dm.interfaces.XTPInterface;
import com.fenneren.dm.interfaces.XUICInterface;
import com.fenneren.dm.interfaces.XUIInterface;
import com.fenneren.dm.noti.XNOTI;
import com.fenneren.dm.noti.XNOTIAdapter;
import com.fenneren.dm.noti.XNOTIHandler;
import com.fenneren.dm.noti.XNOTIMessage;
import com.fenneren.dm.tp.XTPAdapter;
import com.fenneren.dm.ui.XUIAdapter;

/**
 * The event, UI, LAWMO, AMT and intent constants used here without a class name come from the
 * implemented interfaces.
 */
public class XDMTask implements 
	  Runnable,
	  XDMDefInterface,
	  XDMInterface,
	  XEventInterface,
	  XUIInterface,
	  XCommonInterface,
	  XUICInterface,
	  XNOTIInterface,
	  XTPInterface,
	  XLAWMOInterface,
	  XAMTInterface
	{
	
		/**
		 * Assigned only by run() on the task thread, so it stays null until that thread has
		 * started.
		 */
		public static Handler g_hDmTask;	// DM Task handler
		/**
		 * Set true only by xdmAgentTaskInit; once true, new instances start no thread and
		 * xdmAgentTaskInit does nothing.
		 */
		public static boolean g_IsSyncTaskInit = false;

		/**
		 * Set true when XEVENT_PHONEBOOK_INITIALIZED is handled.
		 */
		public static boolean g_IsPhoneBookInitialized = false;	// Phone Book initialized
		/**
		 * Gates XEVENT_DM_INIT and XEVENT_DM_CONNECT; only a successful xdmInitAdpEXTInit in
		 * XEVENT_DM_INIT sets it true.
		 */
		public static boolean g_IsDMInitialized = false;			// DM Agent running & service

		/**
		 * Pending resume case, run once right after a successful DM init and then reset to
		 * XCOMMON_INTENT_RESUME_NONE.
		 */
		public static int g_ResumeInitCase = 0;
		/**
		 * Created in xdmAgentTaskInit, so every session, failure and cancel path that uses it
		 * relies on XEVENT_OS_INITIALIZED having been handled by this instance first.
		 */
		public XDMAgent m_DmAgent = null;
	 	
	/**
	 * Execute the thread with creating looper of handler.
	 */	 
	 
	 public XDMTask() {
		 
		// Start DM Task Thread
		if (g_IsSyncTaskInit == false) {
			(new Thread(this)).start(); // this Thread will call XDMTask.run().
		}

	 }
	 

	/**
	 * True only after xdbDMffs_Init returned without a NullPointerException; XEVENT_DM_INIT
	 * retries the database init while it is false.
	 */
	private boolean m_bDBInit = false; 
 	/**
 	 * Looper.prepare must come before the Handler is built, because the no-argument Handler binds
 	 * to the calling thread's Looper; Looper.loop then blocks for the life of the thread.
 	 */
 	public void run() {

		Looper.prepare();

		g_hDmTask = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Only InterruptedException, from the sleep in XEVENT_DM_CONNECTFAIL, is caught
				// and logged, so the loop keeps handling later messages; other exceptions are not
				// caught here.
				try {
					xdmAgentTaskHandler(msg);

				} catch (InterruptedException e) {
					XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
				}
			}
		};


		Looper.loop();

	}


	/**
	 * Sets the phone book initialized flag.
	 * @param initvalue
	 */
	public void xdmAgentTaskSetPhonebookInit(boolean initvalue)
	{
		g_IsPhoneBookInitialized = initvalue;

	}

	/**
	 * This is Agent task DB Init function
	 */

	private boolean xdmAgentTaskDBInit()
	{
		// With an unverified device ID, no database init is tried and m_bDBInit stays false, so
		// the next XEVENT_DM_INIT tries again.
		if (XDMDevinfAdapter.xdmDevAdpVerifyDevID() == true) {
			boolean bRtn = false;
			try {
				XDB.xdbDMffs_Init();
				bRtn = true;
				this.m_bDBInit = true;
			} catch (NullPointerException e) {
				XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			}
			return bRtn;
		} else {
			XDMDebug.XDM_DEBUG_EXCEPTION("DB Init Fail!!");
			return false;
		}
	}

	/**
	 * The handler shares the agent's HTTP adapter, and XDB.xdbInit runs before the file database
	 * init; a failed database init is left for XEVENT_DM_INIT to retry.
	 */
	public void xdmAgentTaskInit() {
		if (g_IsSyncTaskInit == false) {
			m_DmAgent = new XDMAgent();
			m_DmAgent.m_AgentHandler = new XDMAgentHandler();
			m_DmAgent.m_AgentHandler.m_HttpDMAdapter = m_DmAgent.m_HttpDMAdapter;

			XDB.xdbInit();
			xdmAgentTaskDBInit();
			g_IsSyncTaskInit = true;
		}

	}

	public static boolean xdmAgentTaskGetDmInitStatus()
	{
		return g_IsDMInitialized;
	}

	public static void xdmAgentTaskSetDmInitStatus(boolean bInitState)
	{
		 g_IsDMInitialized = bInitState;
	}

	/**
	 * Main event dispatch function.
	 * 
	 * @param msg
	 * @return true if the message carried no item
	 */

	public boolean xdmAgentTaskHandler(Message msg) throws InterruptedException 
	{
			// Never changes, so every handled type returns false; only a message with no item
			// returns true.
			boolean bResult = false;
			
			if (msg.obj == null) {				
					return true;
			}

			// msg.obj must be an XDMMsg.XDMMsgItem, or the cast throws ClassCastException.
			XDMMsg.XDMMsgItem msgItem = (XDMMsg.XDMMsgItem)msg.obj;
			switch(msgItem.type) {
			
			case XEVENT_OS_INITIALIZED: {
						/* OS initialized: init DM task and send PhoneBook Message */							
						XDMDebug.XDM_DEBUG("XEVENT_OS_INITIALIZED");

						// Clears connection, retry and sync-mode state before building the agent,
						// so the first session starts from zero.
						XTPAdapter.xtpAdpSetIsConnected(false);
						XDMAgent.xdmAgentTpSetRetryCount(0);
						XDMAgent.xdmAgentSetSyncMode(0);			
						xdmAgentTaskInit();
						XDMUITask.xdmAgentUITaskInit();
						XDMMsg.xdmSendMessage(XEVENT_PHONEBOOK_INITIALIZED, null, null);	
						
					}
					break;
					
			case XEVENT_PHONEBOOK_INITIALIZED: {
						/* Phonebook initialized. Make DM Agent Task Init. */
						XDMDebug.XDM_DEBUG("XEVENT_PHONEBOOK_INITIALIZED");
						xdmAgentTaskSetPhonebookInit(true);
						
						// Posts XEVENT_DM_INIT only while DM is not initialized, so repeated
						// phonebook events do not run init twice.
						if(!xdmAgentTaskGetDmInitStatus()) {
							/* DM not initialized initiate init */
							XDMMsg.xdmSendMessage(XEVENT_DM_INIT, null, null);
						} else {								
							XDMDebug.XDM_DEBUG("Initialized");
						}
					}
					break;

			case XEVENT_DM_INIT:{
						XDMDebug.XDM_DEBUG("XEVENT_DM_INIT");
						boolean bRet = true;
						// A status of -1 stops init here; XDMService.g_bIsInitializing is cleared
						// on this path and on the database failure, extension failure and success
						// paths, but left unchanged when DM is already initialized.
						if (XDMInitAdapter.xdmInitAdpGetNetStatus() == -1) {
							XDMDebug.XDM_DEBUG_EXCEPTION( "Network Status is not ready. DM Not Initialized");
							XDMService.g_bIsInitializing = false;
							break;
						}

						if (!xdmAgentTaskGetDmInitStatus()) {
							// Skips the database init when an earlier call already succeeded.
							if(!this.m_bDBInit){
								bRet = xdmAgentTaskDBInit();
							}

							if (bRet == true) {
								if (XDMInitAdapter.xdmInitAdpEXTInit() == false) {
									XDMDebug.XDM_DEBUG_EXCEPTION("XEVENT_DM_INIT : Not Initialized");
									xdmAgentTaskSetDmInitStatus(false);
									XDMService.g_bIsInitializing = false;
								} else {
									XDMDebug.XDM_DEBUG("XEVENT_DM_INIT : Initialized");
									xdmAgentTaskSetDmInitStatus(true);
									XDMService.g_bIsInitializing = false;
									// The resume case runs only after a successful init, so a case
									// stored earlier waits until the DM is ready.
									xdmAgentCheckResumeNoti(xdmAgentGetNotiResumeCase());
								}
						
							} else {
								XDMService.g_bIsInitializing = false;
							}
						}
					}
					break;

			case XEVENT_DM_START:{
						/* DM AGENT DM Session start */
						XDMDebug.XDM_DEBUG("XEVENT_DM_START");
						
						// Sync mode 1 marks a session in progress; the give-up and user-cancel
						// paths set it back to 0.
						XDMAgent.xdmAgentSetSyncMode(1);
						m_DmAgent.m_AgentHandler.xdmAgentHdlrContinueSession(XEVENT_DM_START, null); 
					}
					break;

			case XEVENT_DM_CONTINUE:{
						// DM AGENT DM continue session
						XDMDebug.XDM_DEBUG("XEVENT_DM_CONTINUE");
						// A user cancel stops the session here: the transport is closed, sync mode
						// and retry count are reset, and the cancel flag is cleared.
						if(XTPAdapter.xtpAdpGetUserCancel() == true)
						{
							XDMDebug.XDM_DEBUG("Do not connect to download server due to user cancel");
							xdmAgentTaskUserCancelDownload(0);
						}
						else
						{
							m_DmAgent.m_AgentHandler.xdmAgentHdlrContinueSession(XEVENT_DM_CONTINUE, null); 
						}
					}
					break;

			case XEVENT_DM_ABORT: {
						// DM AGENT DM abort process
						XDMDebug.XDM_DEBUG("XEVENT_DM_ABORT");

						// Without a parameter nothing is closed or reset and the abort is ignored.
						if (msgItem.param == null) {
							XDMDebug.XDM_DEBUG_EXCEPTION("param is null");
							return false;
						}
	
						// The same backup-URL step as the give-up paths of the failure events, run
						// whenever the changed-protocol flag is set.
						if (XDB.xdbGetChangedProtocol())
						{
							XDB.xdbSetBackUpServerUrl();
						}

						// msgItem.param.param must hold an XDMAbortMsgParam.
						XDMAbortMsgParam pAbortParam = (XDMAbortMsgParam)msgItem.param.param;
						// Cookies, the MQTT auth check and the unlock, last-location and
						// location-process flags are cleared for every abort code, before the
						// branch on the code.
						XTPAdapter.xtpAdpHttpCookieClear();
						XUIAdapter.xuiAdpSetMqttAuthIntentCheck(false);

						XUIAdapter.xuiAdpSetUnlockAlert(false);
						XUIAdapter.xuiAdpSetLastLocationAlert(false);
						XAMTAdapter.xamtAdpSetLocationProcess(false);

						XDMDebug.XDM_DEBUG(" pAbortParam.abortCode:" + pAbortParam.abortCode);
				
						// Only XEVENT_ABORT_USER_REQ also resets the DM agent type to 0 here.
						if (pAbortParam.abortCode == XEVENT_ABORT_USER_REQ) {
							/* HTTP SESSION ERROR */
							XDB.xdbSetDmAgentType(0);
							XDMAgent.xdmAgentClose();
							m_DmAgent.xdmAgentTpClose();
							m_DmAgent.xdmAgentTpCloseNetwork();

						} else if (pAbortParam.abortCode == XEVENT_ABORT_SYNCDM_ERROR) {							
							/* USER CANCEL */
							XDMAgentHandler.xdmAgentClose();											
							m_DmAgent.xdmAgentTpClose();
							m_DmAgent.xdmAgentTpCloseNetwork();

						} else if (pAbortParam.abortCode == XEVENT_ABORT_HTTP_ERROR) {							
							/* ERROR CODE : INTERNET SERVER COULD NOT BE CONNECTED (1004) */
						int nAgentType = XDB.xdbGetDmAgentType();
						    XDMDebug.XDM_DEBUG("XEVENT_ABORT_HTTP_ERROR, not implement...");
							XDMAgentHandler.xdmAgentClose();							
							m_DmAgent.xdmAgentTpClose();
							m_DmAgent.xdmAgentTpCloseNetwork();
							// The agent type is read before the close; for example, type 2 clears
							// the AMT operation to XAMT_OPERATION_NONE and sets the type to 0,
							// while types other than 1 and 2 keep their value.
							if(nAgentType == 1){ // LAWMO Alert
								XDB.xdbSetDmAgentType(0);
								XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_NONE);
							} else if(nAgentType == 2){
								XDB.xdbSetDmAgentType(0); // Amt Alert
								XDBAMT.xdbAmtSetOperation(XAMT_OPERATION_NONE);
							}
							XDMApplication.xdmSendErrorIntent(XCOMMON_INTENT_DM_HTTP_FAIL);
						} else {
							/* OTHER ERROR : */
							XDMDebug.XDM_DEBUG(" XEVENT_DM_ABORT : ELSE");

							XDMAgentHandler.xdmAgentClose();							
							m_DmAgent.xdmAgentTpClose();
							m_DmAgent.xdmAgentTpCloseNetwork(); 
						}

						// The retry count is reset for every abort code, so a later connect starts
						// counting retries from zero.
						XDMAgent.xdmAgentTpSetRetryCount(0);
						// Maps the abort code to a UI event; any other code posts no event.
						// XEVENT_ABORT_SYNC_RETRY is closed by the else branch above but shares
						// the event of XEVENT_ABORT_SYNCDM_ERROR.
						switch(pAbortParam.abortCode) { 
							case XEVENT_ABORT_SYNC_RETRY:
							case XEVENT_ABORT_SYNCDM_ERROR:
								XDMEvent.XDMSetEvent(null, XUI_DM_SYNC_ERROR);
								break;
								
							case XEVENT_ABORT_HTTP_ERROR:
								XDMEvent.XDMSetEvent(null, XUI_DM_HTTP_INTERNAL_ERROR);
								break;

							case XEVENT_ABORT_USER_REQ:
								XDMEvent.XDMSetEvent(null, XUI_DM_ABORT_BYUSER);
								break;
						}
			
				}
				break;

			case XEVENT_DM_TCPIP_OPEN: {
						XDMDebug.XDM_DEBUG("XEVENT_DM_TCPIP_OPEN");
						// A successful transport init goes straight on to start the session.
						XDMMsg.xdmSendMessage(XEVENT_DM_START, null, null);
					}
					break;

			case XEVENT_DM_FINISH: {
						// DM AGENT DM finish session
						XDMDebug.XDM_DEBUG("XEVENT_DM_FINISH");
						// The transport is closed and the retry count reset before the handler is
						// told the session finished.
						m_DmAgent.xdmAgentTpClose();
						m_DmAgent.xdmAgentTpCloseNetwork(); 
						XDMAgent.xdmAgentTpSetRetryCount(0);
						m_DmAgent.m_AgentHandler.xdmAgentHdlrContinueSession(XEVENT_DM_FINISH, null); 
					}
					break;

			case XEVENT_DM_SENDFAIL:{
						XDMDebug.XDM_DEBUG("XEVENT_DM_SENDFAIL");						
						m_DmAgent.xdmAgentTpClose();
						m_DmAgent.xdmAgentTpCloseNetwork();
						
						// Retries go back through XEVENT_DM_CONNECT until xdmAgentTpCheckRetry()
						// is false. On giving up, send failure posts XUI_DM_SEND_FAIL, receive
						// failure XUI_DM_RECV_FAIL, and connect failure XUI_DM_CONNECT_FAIL. All
						// three reset sync mode, the retry count and the alert flags, and set
						// g_nResumeStatus to 1.
						if (m_DmAgent.xdmAgentTpCheckRetry() == true) {
							// A retry is posted at once here, while XEVENT_DM_CONNECTFAIL waits
							// 3500 ms before posting its retry.
							XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);
						} else {
							if (XDB.xdbGetChangedProtocol())
							{
								XDB.xdbSetBackUpServerUrl();
							}

							XDMAgent.xdmAgentSetSyncMode(0);
							XDMAgent.xdmAgentTpSetRetryCount(0);
							
							XDMEvent.XDMSetEvent(null, XUI_DM_SEND_FAIL);
							XUIAdapter.xuiAdpSetAlertType(0);
							XUIAdapter.xuiAdpSetUserAlert(false);
							XUIAdapter.xuiAdpSetUnlockAlert(false);
							XUIAdapter.xuiAdpSetLastLocationAlert(false);
							XAMTAdapter.xamtAdpSetLocationProcess(false);
							XDMService.g_nResumeStatus = 1;
						}

						
					}
					break;
								
			case XEVENT_DM_RECEIVEFAIL:{
						// on receive error do retry
						XDMDebug.XDM_DEBUG("XEVENT_DM_RECEIVETFAIL");
						
						m_DmAgent.xdmAgentTpClose();
						m_DmAgent.xdmAgentTpCloseNetwork();
						
						// The cancel flag is checked only after the transport is closed, so a
						// cancel skips both the retry and the failure UI event.
						if(XTPAdapter.xtpAdpGetUserCancel() == true)
						{
							XDMDebug.XDM_DEBUG("Do not connect to download server due to user cancel");
							xdmAgentTaskUserCancelDownload(0);
						}
						else
						{
							if (m_DmAgent.xdmAgentTpCheckRetry() == true) {
							XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);			
							} else {
								if (XDB.xdbGetChangedProtocol())
								{
									XDB.xdbSetBackUpServerUrl();
								}
								
								XDMAgent.xdmAgentSetSyncMode(0);
								XDMAgent.xdmAgentTpSetRetryCount(0);
								
								XDMEvent.XDMSetEvent(null, XUI_DM_RECV_FAIL);
								XUIAdapter.xuiAdpSetAlertType(0);
								XUIAdapter.xuiAdpSetUserAlert(false);
								XUIAdapter.xuiAdpSetUnlockAlert(false);
								XUIAdapter.xuiAdpSetLastLocationAlert(false);
								XAMTAdapter.xamtAdpSetLocationProcess(false);
								XDMService.g_nResumeStatus = 1;
								
							}
						}
					}
					break;				
			case XEVENT_DM_CONNECT: {
						// connect to server timing
						XDMDebug.XDM_DEBUG("XEVENT_DM_CONNECT");
						// The cancel flag is cleared at each connect attempt, including retries
						// posted by the failure events.
						XTPAdapter.xtpAdpSetUserCancel(false);
						
						if (!xdmAgentTaskGetDmInitStatus()) {
							XDMDebug.XDM_DEBUG("XUI_DM_NOT_INIT");

							// Without DM init only the UI is told; no retry or connect is posted.
							XDMEvent.XDMSetEvent(null, XUI_DM_NOT_INIT);
							
						} else {
								// when changed protocol, do not update profile information.
								if (XDB.xdbGetChangedProtocol() == true)
								{
									XDMDebug.XDM_DEBUG("XEVENT_DM_CONNECT : Changed Protocol");
								}
								else
								{
									// set profile information to server url.
									XDBProfileInfo pNvInfo = XDB.xdbGetProfileInfo();

									// A missing profile is replaced by a new XDBProfileInfo and
									// saved with whatever *_Org values it starts with.
									if (pNvInfo == null) {
										pNvInfo = new XDBProfileInfo();
									}

									XDMDebug.XDM_DEBUG("server index : " + XDB.xdbGetProfileIndex());

									// The active URL, IP, port and protocol are overwritten with
									// the *_Org values, undoing any earlier change; with the
									// changed-protocol flag set this step is skipped and the
									// current values are kept.
									pNvInfo.ServerUrl = pNvInfo.ServerUrl_Org;
									pNvInfo.ServerIP = pNvInfo.ServerIP_Org;
									pNvInfo.ServerPort = pNvInfo.ServerPort_Org;
									pNvInfo.Protocol = pNvInfo.Protocol_Org;

									XDB.xdbSetProfileInfo(pNvInfo);
								}
								
								// Zero goes on to XEVENT_DM_TCPIP_OPEN and then XEVENT_DM_START;
								// any other value goes to XEVENT_DM_CONNECTFAIL, which may retry.
								int nRet = m_DmAgent.xdmAgentTpInit(0);
								if (nRet != 0 ) {
									XDMDebug.XDM_DEBUG_EXCEPTION("xdmAgentTpInit fail!!");
									XDMMsg.xdmSendMessage(XEVENT_DM_CONNECTFAIL, null, null);
								} else {
									XDMMsg.xdmSendMessage(XEVENT_DM_TCPIP_OPEN, null, null);								
								}

						}
						
					}
					break;

				case XEVENT_DM_CONNECTFAIL: {
						XDMDebug.XDM_DEBUG("XEVENT_DM_CONNECTFAIL");
						m_DmAgent.xdmAgentTpClose();
						m_DmAgent.xdmAgentTpCloseNetwork();				
												
						if (m_DmAgent.xdmAgentTpCheckRetry() == true) {
							
							// The sleep blocks this Looper, so no other message is handled for 3.5
							// s; if it is interrupted, the exception reaches handleMessage and the
							// reconnect is not posted.
							Thread.sleep(3500);
							XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);								
						} else {
							if (XDB.xdbGetChangedProtocol())
							{
								XDB.xdbSetBackUpServerUrl();
							}

							XDMAgent.xdmAgentSetSyncMode(0);
							XDMAgent.xdmAgentTpSetRetryCount(0);							
							
							XDMEvent.XDMSetEvent(null, XUI_DM_CONNECT_FAIL);
							XUIAdapter.xuiAdpSetAlertType(0);
							XUIAdapter.xuiAdpSetUserAlert(false);
							XUIAdapter.xuiAdpSetUnlockAlert(false);
							XUIAdapter.xuiAdpSetLastLocationAlert(false);
							XAMTAdapter.xamtAdpSetLocationProcess(false);
							XDMService.g_nResumeStatus = 1;
						}
					}
					break;

			case XEVENT_NOTI_RECEIVED: {
						
						XDMDebug.XDM_DEBUG("XEVENT_NOTI_RECEIVED");
					
						XNOTIHandler pHandler = new XNOTIHandler();
						XNOTI ptMsg = new XNOTI();

						// msgItem.param.param must hold an XNOTIMessage.
						XNOTIMessage pReceivedMsg = (XNOTIMessage)msgItem.param.param;
						XNOTIMessage pPushMsg = null;

						// Drop and save paths call xnotiPushDataHandling here; the execute path
						// leaves that call to XEVENT_NOTI_EXECUTE, and an unsupported appId does
						// not make it.
						if (XDMDevinfAdapter.xdmDevAdpVerifyDevID() == false)
						{
							XNOTIAdapter.xnotiPushDataHandling();
							break;
						}

						// The message is copied before parsing; a null copy or a null parse result
						// drops the notification.
						pPushMsg = pHandler.xnotiPushHdleMessageCopy(pReceivedMsg);

						if(pPushMsg == null){
							XDMDebug.XDM_DEBUG_EXCEPTION("pPushMsg is NULL");
							XNOTIAdapter.xnotiPushDataHandling();
							break;
						}
						
						ptMsg = pHandler.xnotiPushHdleMsgHandler(pPushMsg);
						if (ptMsg == null) {
							XNOTIAdapter.xnotiPushDataHandling();
							break;
						}
						
						XDBNotiInfo notiInfo = null;
						boolean bNotiExecute = true;
				
						switch (ptMsg.appId) {
							case 0:
							if (ptMsg.triggerHeader == null) {
								XDMDebug.XDM_DEBUG_EXCEPTION("triggerHeader is NULL.");
								XNOTIAdapter.xnotiPushDataHandling();
								break;
							}

							notiInfo = new XDBNotiInfo();
							notiInfo.appId = 0;
							notiInfo.uiMode = ptMsg.triggerHeader.uiMode;
							notiInfo.m_szServerId = ptMsg.triggerHeader.m_szServerID;
							notiInfo.m_szSessionId = ptMsg.triggerHeader.m_szSessionID;
							notiInfo.m_Mode = ptMsg.triggerHeader.mode;

							// The server ID and mode must match an active profile, or the
							// notification is dropped.
							if (!XDB.xdbCheckActiveProfileIndexByServerID(notiInfo.m_szServerId, notiInfo.m_Mode)) {
								XDMDebug.XDM_DEBUG("Not Active Profile Index By ServerID");
								XNOTIAdapter.xnotiPushDataHandling();
								break;
							}
							
							// A saved session state other than XNOTI_SESSION_SAVE_NONE, or a
							// nonzero UI init type, stores the notification in XDBNoti instead of
							// running it now.
							XDBSessionSaveInfo pSessionSaveInfo = XDB.xdbGetSessionSaveStatus();
							if ((pSessionSaveInfo != null && pSessionSaveInfo.nSessionSaveState != XNOTI_SESSION_SAVE_NONE) ||
								XUIAdapter.getInitType() != 0) 
							{
								XDBNoti.xdbNotiInsertInfo(notiInfo);
								XDMDebug.XDM_DEBUG("Noti was saved");
								
								bNotiExecute = false;
								XNOTIAdapter.xnotiPushDataHandling();
							}
							
							// XEVENT_NOTI_EXECUTE expects this XDBNotiInfo in msgItem.param.param.
							if(bNotiExecute)
								XDMMsg.xdmSendMessage(XEVENT_NOTI_EXECUTE, notiInfo, null);
							
							break;
						default :
							XDMDebug.XDM_DEBUG_EXCEPTION("Not Support Application");
							break;
					}
				
				}
				break;

									
			case XEVENT_NOTI_EXECUTE: {
						XDMDebug.XDM_DEBUG("XEVENT_NOTI_EXECUTE");
						
						XDBNotiInfo notiInfo = (XDBNotiInfo)msgItem.param.param;
						// A null info drops the notification after the push data handling.
						if (notiInfo == null){
							XNOTIAdapter.xnotiPushDataHandling();
							break;
						}
							
						switch(notiInfo.appId) {
							case 0:
								
								// With the SIM change feature on, a pending SIM change is cleared
								// both in memory and in the LAWMO database.
								if (XDMFeature.XDM_FEATURE_SIM_CHANGE){
									if (XLAWMOSimChange.xlawmoGetbSimChange() == true){													
										XLAWMOSimChange.xlawmoSetbSimChange(false);
										XDBLawmo.xdbLawmoSetSimChangeAlert(false);				
									}															
								}
																	
								// Resetting the init type to 0 means that later notifications are
								// run rather than saved by the check in XEVENT_NOTI_RECEIVED.
								XUIAdapter.setInitType(0);
								XNOTIAdapter.xnotiPushAdpClearSessionStatus(0, XNOTI_SESSION_SAVE_OK);
								
								XDMAgent.xdmAgentTpSetRetryCount(0);
								// The active profile is chosen by server ID before the session ID
								// and UI mode are stored, so they belong to that profile's
								// session.
								XDB.xdbSetActiveProfileIndexByServerID(notiInfo.m_szServerId, notiInfo.m_Mode);
								XDB.xdbSetNotiSessionID(notiInfo.m_szSessionId);
								XDB.xdbSetNotiEvent(notiInfo.uiMode);
								
								XNOTIAdapter.xnotiPushAdpProcessNotiMessage(notiInfo.uiMode);
					
							break;
						default :
							XDMDebug.XDM_DEBUG_EXCEPTION("Not Support Application");
							break;
						}					
						// Runs for every appId, including unsupported ones, once the info is not
						// null.
						XNOTIAdapter.xnotiPushDataHandling();
				}
				break;

			case XEVENT_WAP_PUSH_RECEIVE: {
						// WAP push message
						XNOTIAdapter.xnotiPushAdpProcessWapPushMsg((Integer)msgItem.param.param);							
					}
					break;

			case XEVENT_UIC_REQUEST: {
						XDMDebug.XDM_DEBUG("XEVENT_UIC_REQUEST");
						XDMUicOption pSrcUICOption = (XDMUicOption)msgItem.param.param;
						// The kept result is fetched before the request is sent and freed after
						// the copied option has been sent to the UI.
						XDMUicResult  pUicResultKeep = XDMUic.xdmUicGetResultKeep();						
						XDMUicOption pUicOption = XDMUic.xdmUicCreateUicOption();											
						pUicOption = XDMUic.xdmUicCopyUicOption(pUicOption, pSrcUICOption);														
						XDMMsg.xdmSendUIMessage(XUI_DM_UIC_REQUEST, pUicOption, null);
						XDMUic.xdmUicFreeResult(pUicResultKeep);						
						}
					break;

			case XEVENT_UIC_RESPONSE: {
						XDMUicResult		dataResult =null;
						XDMDebug.XDM_DEBUG("XEVENT_UIC_RESPONSE");
														
							dataResult = (XDMUicResult)msgItem.param.param;
							// The response is stored as the kept result, and the value returned is
							// the one passed on to continue the session.
							dataResult = XDMUic.xdmUicSetResultKeep(dataResult, 1);

						m_DmAgent.m_AgentHandler.xdmAgentHdlrContinueSession(XEVENT_UIC_RESPONSE, dataResult);
					}

					break;	
			
			}
			// The caller in handleMessage ignores this value.
			return bResult;
		}
		
		public static int xdmAgentGetNotiResumeCase(){
			return g_ResumeInitCase;
		}
		
		public static void xdmAgentSetNotiResumeCase(int nCase){
			g_ResumeInitCase = nCase;
		}

		/**
		 * Handles the XCOMMON_INTENT_RESUME_* cases below; other values, such as UNLOCK_ALERT, do
		 * nothing. The case is always reset to XCOMMON_INTENT_RESUME_NONE, so it runs at most once.
		 */
		private void xdmAgentCheckResumeNoti(int nresumecase)
		{
			XDMDebug.XDM_DEBUG("");
			if (nresumecase == XCOMMON_INTENT_RESUME_IP_PUSH) {
				XDMDebug.XDM_DEBUG("Start resumecase for DM IP-Push");
				XNOTIAdapter.xnotiPushDataHandling();
			}
			else if (nresumecase == XCOMMON_INTENT_RESUME_PCW_UNLOCKED) {
				XDMDebug.XDM_DEBUG("Start resumecase for PCW UnLock");
				XDBLawmo.xdbLawmoSetState(XLAWMO_STATE_UNLOCKED);
			}
			else if (nresumecase == XCOMMON_INTENT_RESUME_PCW_WIPE) {
				XDMDebug.XDM_DEBUG("Start resumecase for PCW Wipe");
				// The resume cases for wipe, emergency mode, ultra saving mode, reactivation lock
				// and call log each pass the init resume result code from the broadcast receiver
				// to the matching LAWMO adapter call.
				int nResultReport = XDMBroadcastReceiver.xdmBroadcastGetInitResumeResult();
				XLAWMOAdapter.xlawmoAdpReceiveIntentWipeResult(nResultReport);
			}
			else if (nresumecase == XCOMMON_INTENT_RESUME_UPDATE_URL) {
				XDMDebug.XDM_DEBUG("Start resumecase for Update URL");
				// The update URL case only clears the stored update URL by passing null.
				XDMBroadcastReceiver.xdmBroadcastSetUpdateURL(null);
			}
			else if (nresumecase == XCOMMON_INTENT_RESUME_EMERGENCY_STATE_CHANGED) {
				XDMDebug.XDM_DEBUG("Start resumecase for EMERGENCY_STATE_CHANGED ");
				int nResultReport = XDMBroadcastReceiver.xdmBroadcastGetInitResumeResult();
				XLAWMOAdapter.xlawmoAdpReceiveIntentEmergencyModeResult(nResultReport);
			}
			else if (nresumecase == XCOMMON_INTENT_RESUME_ULTRASAVINGMODE_STATE_CHANGED) {
				XDMDebug.XDM_DEBUG("Start resumecase for ULTRASAVINGMODE_STATE_CHANGED ");
				int nResultReport = XDMBroadcastReceiver.xdmBroadcastGetInitResumeResult();
				// The maximum standby time is set before the ultra saving mode result is reported.
				XLAWMOAdapter.xlawmoAdpSetUltraPowerSavingMaxStandByTime();
				XLAWMOAdapter.xlawmoAdpReceiveIntentUltraPowerSavingModeResult(nResultReport);
			}
			else if (nresumecase == XCOMMON_INTENT_RESUME_GET_LOCATION) {
				XDMDebug.XDM_DEBUG("Start resumecase for GET_LOCATION ");
				// Get location passes the stored init intent instead of a result code.
				XLAWMOAdapter.xlawmoAdpReceiveIntentGetLocationResult(XDMBroadcastReceiver.xdmBroadcastGetInitIntent());
			}
			else if (nresumecase == XCOMMON_INTENT_RESUME_REACTIVATIONLOCK) {
				XDMDebug.XDM_DEBUG("Start resumecase for REACTIVATIONLOCK ");
				int nResultReport = XDMBroadcastReceiver.xdmBroadcastGetInitResumeResult();
				XLAWMOAdapter.xlawmoAdpReceiveIntentReactivationResult(nResultReport);
			}
			else if (nresumecase == XCOMMON_INTENT_RESUME_LASTLOCATION_ALERT) {
				XDMDebug.XDM_DEBUG("Start resumecase for XCOMMON_INTENT_RESUME_LASTLOCATION_ALERT");
				XUIAdapter.xuiLastLocationAlertReport();
			}
			else if (nresumecase == XCOMMON_INTENT_RESUME_GETCALLLOG)
			{
				XDMDebug.XDM_DEBUG("Start resumecase for XCOMMON_INTENT_RESUME_GETCALLLOG");
				int nResultReport = XDMBroadcastReceiver.xdmBroadcastGetInitResumeResult();
				XLAWMOAdapter.xlawmoAdpReceiveIntentGetCallLogResult(nResultReport);
			}

			xdmAgentSetNotiResumeCase(XCOMMON_INTENT_RESUME_NONE);
		}	
	
		/**
		 * appId 0 closes the transport and resets sync mode, retry count and the cancel flag; any
		 * other appId posts XEVENT_DM_CONNECT for a new session and only clears the cancel flag.
		 * Calls in this file pass 0.
		 */
		public void xdmAgentTaskUserCancelDownload(int appId) {

			XDMDebug.XDM_DEBUG("appId : " + appId);
			
			if(appId == 0){				
				m_DmAgent.xdmAgentTpClose();
				m_DmAgent.xdmAgentTpCloseNetwork(); 
				XDMAgent.xdmAgentSetSyncMode(0);
				XDMAgent.xdmAgentTpSetRetryCount(0);
				XTPAdapter.xtpAdpSetUserCancel(false);
			} else{				
				XDMDebug.XDM_DEBUG("send generic alert for fail to download package");
				XDMMsg.xdmSendMessage(XEVENT_DM_CONNECT, null, null);
				XTPAdapter.xtpAdpSetUserCancel(false);
			}

		}

		/**
		 * Only closes the transport and network; sync mode, retry count and UI flags are left
		 * unchanged.
		 */
		public void xdmAgentDmXXXFail() {

			XDMDebug.XDM_DEBUG( "===xdmAgentDmXXXFail===");

			m_DmAgent.xdmAgentTpClose();
			m_DmAgent.xdmAgentTpCloseNetwork();
			
		}
}
