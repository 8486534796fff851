/*
 * Guards a network receive with a one-second tick counter and reports a failure to the agent when
 * the count hits its limit. Fields are static and set by the constructor, so the start method only
 * works after construction and before the timer is ended, since ending nulls them. Ending this
 * timer also ends the send and connect timers.
 */
package com.fenneren.dm.tp;

import com.fenneren.dm.XDMService;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.interfaces.XTPInterface;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class XTPNetRecvTimer implements XTPInterface{

	/*--------------------------------------------------------------------------------
		Variable declaration
	--------------------------------------------------------------------------------*/
	private static final int XTP_RECEIVE_TIMER = 70;
	
	private static Timer m_RecvTimer = null;
	private static XTPHttpRecvTimerTask m_TpRecvTimer = null;
	
	private static int m_nRecvCount = 0;
	
	public XTPNetRecvTimer()
	{
       	m_TpRecvTimer = new XTPHttpRecvTimerTask();
       	m_RecvTimer = new Timer();
       	xtpNetRecvStartTimer();
	}
	
	/*--------------------------------------------------------------------------------
		timer task run.	
	--------------------------------------------------------------------------------*/
	public static class XTPHttpRecvTimerTask extends TimerTask{
		
		private boolean isCloseTimer = false;
		
		public void run() {
			
			// The count is checked before it is incremented, so the limit is reached on the
			// seventy-first run.
			if(m_nRecvCount >= XTP_RECEIVE_TIMER){
				m_nRecvCount = 0;
				xtpNetRecvEndTimer();
				XDMDebug.XDM_DEBUG("===Receive Fail===");
				XDMService.g_Task.xdmAgentDmXXXFail();
			}
			else{
				XDMDebug.XDM_DEBUG("=============================");
				XDMDebug.XDM_DEBUG("== recv Timer["+m_nRecvCount+"]");
				XDMDebug.XDM_DEBUG("=============================");
				m_nRecvCount++;
			}
		}
		
	    public boolean xtpHttpRecvGetCloseTimer()
		{
			return isCloseTimer;
		}
		
		public void xtpHttpRecvSetCloseTimer(boolean isclose)
		{
			isCloseTimer = isclose;
		}
	}
	
	/*--------------------------------------------------------------------------------
		timer task start.	
	--------------------------------------------------------------------------------*/
	public static void xtpNetRecvStartTimer(){
		m_RecvTimer.scheduleAtFixedRate(m_TpRecvTimer, new Date(), 1000);
	}
	
	/*--------------------------------------------------------------------------------
		timer task exit.	
	--------------------------------------------------------------------------------*/
	public static void xtpNetRecvEndTimer(){
		try
		{
			// The count is reset even when the timer is already gone, so a repeat call only clears
			// the count.
			m_nRecvCount = 0;
			if(m_RecvTimer != null && m_TpRecvTimer != null ){
				XDMDebug.XDM_DEBUG("=====================>> endTimer(recv)");
				m_RecvTimer.cancel();
				m_TpRecvTimer.cancel();
				// The fields are cleared before the other end methods are called, so their calls
				// back into this one fall through the null check instead of recursing.
				m_RecvTimer = null;
				m_TpRecvTimer = null;
				XTPNetSendTimer.xtpEndTimer();
				XTPNetConnectTimer.xtpNetConnEndTimer();
			}
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	/*---------------------------------------------------------------------------------------*/
}
