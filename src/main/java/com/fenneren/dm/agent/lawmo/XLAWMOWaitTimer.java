package com.fenneren.dm.agent.lawmo;

import android.os.Looper;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.interfaces.XLAWMOInterface;

import java.util.Timer;
import java.util.TimerTask;

public class XLAWMOWaitTimer implements XLAWMOInterface {

	private Timer mReActiveWaitTimer = null;

	private static final String ReActiveWaitTimer = "mReActiveWaitTimer Cancel";

	/**
	 * Starts a one-shot 30000 ms timer only for operations 15, 1 and 12; any other value leaves no
	 * timer to cancel.
	 */
	XLAWMOWaitTimer(int Operation) {
		if(Operation == 15) {
			/*
			 * In case of Re-active intent is not received,
			 * Re-active process need to be exited by OMADM
			 * */
			mReActiveWaitTimer = new Timer();
			XLAWMODelayTimerTask mTask = new XLAWMODelayTimerTask();
			mReActiveWaitTimer.schedule(mTask, 30000L);		

		} else if ( Operation == 1) {
			/*
			 * In case of Re-active intent is not received,
			 * Re-active process need to be exited by OMADM
			 * */
			mReActiveWaitTimer = new Timer();
			XLAWMODelayTimerTask mTask = new XLAWMODelayTimerTask();
			mReActiveWaitTimer.schedule(mTask, 30000L);		
		
		} else if ( Operation == 12) {
			/*
			 * In case of Re-active intent is not received,
			 * Re-active process need to be exited by OMADM
			 * */ 			
			mReActiveWaitTimer = new Timer();
			XLAWMODelayTimerTask mTask = new XLAWMODelayTimerTask();
			mReActiveWaitTimer.schedule(mTask, 30000L);		
		
		}
	}
	
	/**
	 * Cancels for 15, 1, 12 and 100; other values do nothing. Nulling the field makes repeat calls
	 * harmless.
	 */
	public synchronized void endWaitTimer(int Operation) {
		if(Operation == 15) {
			if(mReActiveWaitTimer != null) {
				XDMDebug.XDM_DEBUG(ReActiveWaitTimer);	
				mReActiveWaitTimer.cancel();
				mReActiveWaitTimer = null;
			}
		} else if ( Operation == 1 ) {
			if(mReActiveWaitTimer != null) {
				XDMDebug.XDM_DEBUG(ReActiveWaitTimer);	
				mReActiveWaitTimer.cancel();
				mReActiveWaitTimer = null;
			}
		} else if ( Operation == 12) {
			if(mReActiveWaitTimer != null) {
				XDMDebug.XDM_DEBUG(ReActiveWaitTimer);	
				mReActiveWaitTimer.cancel();
				mReActiveWaitTimer = null;
			}
		} else if (Operation == 100 ) {
			if(mReActiveWaitTimer != null) {			
				XDMDebug.XDM_DEBUG(ReActiveWaitTimer);	
				mReActiveWaitTimer.cancel();
				mReActiveWaitTimer = null;
			}
		}
	}
	

	/**
	 * Runs on the Timer's own thread, so the outcome depends on the operation stored in XDBLawmo
	 * when it fires, not the value given to the constructor.
	 */
	public class XLAWMODelayTimerTask extends TimerTask {

		@Override
		public void run() {
			// The Timer thread has no Looper of its own, so one is prepared here before the report
			// runs.
			Looper.prepare();

			/*
			 * Delay time out: the awaited intent was not received within 30 seconds,
			 * so the result is reported to OMADM.
			 * */

			if(XDBLawmo.xdbLawmoGetLawmoOperation() == 15) {
				XDMDebug.XDM_DEBUG("ReActive Operation intent not received");	
				if(mReActiveWaitTimer != null) {
					// Drops the reference so a later endWaitTimer finds nothing to cancel.
					synchronized (XLAWMOWaitTimer.this) {
						mReActiveWaitTimer = null;
					}
				}
				// The operation is set to 21 before the report, so it no longer matches 15, 1 or
				// 12.
				XDBLawmo.xdbLawmoSetLawmoOperation(21);					
				XLAWMOAgent.xlawmoAgentExecuteResultReport(true, "1475");

			} else if ( XDBLawmo.xdbLawmoGetLawmoOperation() == 1) {
				XDMDebug.XDM_DEBUG("ReActive in FullyLock Operation intent not received");	
				if(mReActiveWaitTimer != null) {
					synchronized (XLAWMOWaitTimer.this) {
						mReActiveWaitTimer = null;
					}
				}
				XDBLawmo.xdbLawmoSetLawmoOperation(21);					
				XLAWMOAgent.xlawmoAgentExecuteResultReport(true, "1475");
						
			} else if ( XDBLawmo.xdbLawmoGetLawmoOperation() == 12) {
				XDMDebug.XDM_DEBUG("ReActive in FullyLock Operation intent not received");	
				if(mReActiveWaitTimer != null) {
					synchronized (XLAWMOWaitTimer.this) {
						mReActiveWaitTimer = null;
					}
				}
				XDBLawmo.xdbLawmoSetLawmoOperation(21);					
				XLAWMOAgent.xlawmoAgentExecuteResultReport(true, "1475");

			} else {
				// Normal state
				XDMDebug.XDM_DEBUG("Not Operation");	
				
			}				
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
}
