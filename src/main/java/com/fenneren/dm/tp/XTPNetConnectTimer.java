/*
 * Watches a network connect with a one-second timer that counts ticks and reports a failure to the
 * agent once the count reaches its limit. All state is static, so a new instance overwrites the
 * shared timer references. Ending this timer also ends the receive and send timers, and they end
 * this one in turn. Each end method clears its own fields before calling the others, which stops
 * the chain from looping.
 */
package com.fenneren.dm.tp;

import com.fenneren.dm.XDMService;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.interfaces.XTPInterface;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class XTPNetConnectTimer implements XTPInterface{

	/*--------------------------------------------------------------------------------
		Variable declaration
	--------------------------------------------------------------------------------*/
	private static final int XTP_CONNECT_TIMER = 70;
	
	private static Timer m_ConnectTimer = null;
	private static XTPHttpConnectTimerTask m_TpConnectTimer = null;
	
	/**
	 * This holds the ticks seen so far, shared by the task and the end method, which resets it.
	 */
	private static int m_nConnectCount = 0;
	
	public XTPNetConnectTimer()
	{
		m_TpConnectTimer = new XTPHttpConnectTimerTask();
		m_ConnectTimer = new Timer();
		xtpNetConnStartTimer();
	}
	
	/*--------------------------------------------------------------------------------
		timer task run.	
	--------------------------------------------------------------------------------*/
	public static class XTPHttpConnectTimerTask extends TimerTask{
		
		private boolean isCloseTimer = false;
		
		public void run() {
			// Timer.cancel is called from inside the running task, which makes this run the last
			// one. The agent hears of the failure only after all three timers are stopped.
			if(m_nConnectCount >= XTP_CONNECT_TIMER){
				m_nConnectCount = 0;
				xtpNetConnEndTimer();
				XDMDebug.XDM_DEBUG("===Connect Fail===");	
				XDMService.g_Task.xdmAgentDmXXXFail();
			}
			else{
				XDMDebug.XDM_DEBUG("=============handshake=============");
				XDMDebug.XDM_DEBUG("== Connect Timer["+m_nConnectCount+"]");
				XDMDebug.XDM_DEBUG("===================================");
				m_nConnectCount++;
			}
		}
		
	    public boolean xtpHttpConnGetCloseTimer()
		{
			return isCloseTimer;
		}
		
		public void xtpHttpConnSetCloseTimer(boolean isclose)
		{
			isCloseTimer = isclose;
		}
	}
	
	/*--------------------------------------------------------------------------------
		timer task start.	
	--------------------------------------------------------------------------------*/
	public static void xtpNetConnStartTimer(){
		m_ConnectTimer.scheduleAtFixedRate(m_TpConnectTimer, new Date(), 1000);
	}
	
	/*--------------------------------------------------------------------------------
		timer task exit.	
	--------------------------------------------------------------------------------*/
	public static void xtpNetConnEndTimer(){
		try
		{
			m_nConnectCount = 0;
			if(m_ConnectTimer != null && m_TpConnectTimer != null ){
				XDMDebug.XDM_DEBUG("=====================>> endTimer(connect)");

				m_ConnectTimer.cancel();
				m_TpConnectTimer.cancel();
				m_ConnectTimer = null;
				m_TpConnectTimer = null;
				XTPNetRecvTimer.xtpNetRecvEndTimer();
				XTPNetSendTimer.xtpEndTimer();
			}
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	/*---------------------------------------------------------------------------------------*/
}
