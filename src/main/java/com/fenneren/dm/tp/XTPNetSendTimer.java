/*
 * Times a network send. A Timer runs the nested task every second, and each run logs and bumps a
 * shared count. At the limit, the task stops every transfer timer and reports failure to the
 * agent. The constructor creates the task and timer and starts them, and a cancelled TimerTask
 * cannot be scheduled again, so restarting needs a new instance.
 */
package com.fenneren.dm.tp;

import com.fenneren.dm.XDMService;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.interfaces.XTPInterface;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class XTPNetSendTimer implements XTPInterface{

	/*--------------------------------------------------------------------------------
		Variable declaration
	--------------------------------------------------------------------------------*/
	private static final int XTP_SEND_TIMER = 70;
	
	private static Timer m_SendTimer = null;
	private static XTPHttpSendTimerTask m_TpSendTimer = null;
	
	private static int m_nSendCount = 0;
	
	public XTPNetSendTimer()
	{
		m_TpSendTimer = new XTPHttpSendTimerTask();
		m_SendTimer = new Timer();
		xtpStartTimer();
	}
	
	/*--------------------------------------------------------------------------------
		timer task run.	
	--------------------------------------------------------------------------------*/
	public static class XTPHttpSendTimerTask extends TimerTask{
		
		private boolean isCloseTimer = false;
		
		public void run() {
			
			if(m_nSendCount >= XTP_SEND_TIMER) {	
				// The count is zeroed here and again in xtpEndTimer, which resets it
				// unconditionally.
				m_nSendCount = 0;
				xtpEndTimer();
				XDMDebug.XDM_DEBUG("===Send Fail===");
				XDMService.g_Task.xdmAgentDmXXXFail();
			}
			else{
				XDMDebug.XDM_DEBUG("=============================");
				XDMDebug.XDM_DEBUG("== send Timer["+m_nSendCount+"]");
				XDMDebug.XDM_DEBUG("=============================");
				m_nSendCount ++;
			}
		}
		
	    public boolean xtpGetCloseTimer()
		{
			return isCloseTimer;
		}
		
		public void xtpSetCloseTimer(boolean isclose)
		{
			isCloseTimer = isclose;
		}
	}
	
	/*--------------------------------------------------------------------------------
		timer task start.	
	--------------------------------------------------------------------------------*/
	public static void xtpStartTimer()
	{
		// The first run is immediate because the start date is now. Fixed-rate scheduling catches
		// up on delayed runs rather than drifting.
		m_SendTimer.scheduleAtFixedRate(m_TpSendTimer, new Date(), 1000);
	}
	
	/*--------------------------------------------------------------------------------
		timer task exit.	
	--------------------------------------------------------------------------------*/
	public static void xtpEndTimer()
	{
		try
		{
			m_nSendCount = 0;
			if(m_SendTimer != null && m_TpSendTimer != null )
			{
			    XDMDebug.XDM_DEBUG("=====================>> endTimer(send)");
				m_SendTimer.cancel();
				m_TpSendTimer.cancel();
				m_SendTimer = null;
				// The fields are nulled before the cross-calls, so when the connect and receive
				// end methods call back here, the null check stops the chain.
				m_TpSendTimer = null;
				XTPNetConnectTimer.xtpNetConnEndTimer();
				XTPNetRecvTimer.xtpNetRecvEndTimer();
			}
		}
		catch(Exception e)
		{
		    XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	/*---------------------------------------------------------------------------------------*/
}
