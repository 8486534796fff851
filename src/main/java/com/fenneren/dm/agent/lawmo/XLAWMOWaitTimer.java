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
	 * Starts a one-shot XLAWMO_REACTIVELOCK_INTENT_WAIT_TIME timer only for the reactivation lock,
	 * fully lock and master-key lock release operations; any other value leaves no timer to cancel.
	 */
	XLAWMOWaitTimer(int Operation) {
		if(Operation == XLAWMO_OPERATION_REACTIVATIONLOCK) {
			/*
			 * In case of Re-active intent is not received,
			 * Re-active process need to be exited by OMADM
			 * */
			mReActiveWaitTimer = new Timer();
			XLAWMODelayTimerTask mTask = new XLAWMODelayTimerTask();
			mReActiveWaitTimer.schedule(mTask, XLAWMO_REACTIVELOCK_INTENT_WAIT_TIME);		

		} else if ( Operation == XLAWMO_OPERATION_FULLYLOCK) {
			/*
			 * In case of Re-active intent is not received,
			 * Re-active process need to be exited by OMADM
			 * */
			mReActiveWaitTimer = new Timer();
			XLAWMODelayTimerTask mTask = new XLAWMODelayTimerTask();
			mReActiveWaitTimer.schedule(mTask, XLAWMO_REACTIVELOCK_INTENT_WAIT_TIME);		
		
		} else if ( Operation == XLAWMO_MASTERKEY_OPERATIONS_LOCKRELEASE) {
			/*
			 * In case of Re-active intent is not received,
			 * Re-active process need to be exited by OMADM
			 * */ 			
			mReActiveWaitTimer = new Timer();
			XLAWMODelayTimerTask mTask = new XLAWMODelayTimerTask();
			mReActiveWaitTimer.schedule(mTask, XLAWMO_REACTIVELOCK_INTENT_WAIT_TIME);		
		
		}
	}
	
	/**
	 * Cancels for those three operations and XLAWMO_OPERATION_TIMER_ALLOFF; other values do
	 * nothing. Nulling the field makes repeat calls harmless.
	 */
	public synchronized void endWaitTimer(int Operation) {
		if(Operation == XLAWMO_OPERATION_REACTIVATIONLOCK) {
			if(mReActiveWaitTimer != null) {
				XDMDebug.XDM_DEBUG(ReActiveWaitTimer);	
				mReActiveWaitTimer.cancel();
				mReActiveWaitTimer = null;
			}
		} else if ( Operation == XLAWMO_OPERATION_FULLYLOCK ) {
			if(mReActiveWaitTimer != null) {
				XDMDebug.XDM_DEBUG(ReActiveWaitTimer);	
				mReActiveWaitTimer.cancel();
				mReActiveWaitTimer = null;
			}
		} else if ( Operation == XLAWMO_MASTERKEY_OPERATIONS_LOCKRELEASE) {
			if(mReActiveWaitTimer != null) {
				XDMDebug.XDM_DEBUG(ReActiveWaitTimer);	
				mReActiveWaitTimer.cancel();
				mReActiveWaitTimer = null;
			}
		} else if (Operation == XLAWMO_OPERATION_TIMER_ALLOFF ) {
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

			if(XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_REACTIVATIONLOCK) {
				XDMDebug.XDM_DEBUG("ReActive Operation intent not received");	
				if(mReActiveWaitTimer != null) {
					// Drops the reference so a later endWaitTimer finds nothing to cancel.
					synchronized (XLAWMOWaitTimer.this) {
						mReActiveWaitTimer = null;
					}
				}
				// The operation is set to XLAWMO_OPERATION_DONE before the report, so it no longer
				// matches any of the three operations above.
				XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);					
				XLAWMOAgent.xlawmoAgentExecuteResultReport(true, XLAWMO_GENERIC_REACTIVATIONLOCK_FAIL);

			} else if ( XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_OPERATION_FULLYLOCK) {
				XDMDebug.XDM_DEBUG("ReActive in FullyLock Operation intent not received");	
				if(mReActiveWaitTimer != null) {
					synchronized (XLAWMOWaitTimer.this) {
						mReActiveWaitTimer = null;
					}
				}
				XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);					
				XLAWMOAgent.xlawmoAgentExecuteResultReport(true, XLAWMO_GENERIC_REACTIVATIONLOCK_FAIL);
						
			} else if ( XDBLawmo.xdbLawmoGetLawmoOperation() == XLAWMO_MASTERKEY_OPERATIONS_LOCKRELEASE) {
				XDMDebug.XDM_DEBUG("ReActive in FullyLock Operation intent not received");	
				if(mReActiveWaitTimer != null) {
					synchronized (XLAWMOWaitTimer.this) {
						mReActiveWaitTimer = null;
					}
				}
				XDBLawmo.xdbLawmoSetLawmoOperation(XLAWMO_OPERATION_DONE);					
				XLAWMOAgent.xlawmoAgentExecuteResultReport(true, XLAWMO_GENERIC_REACTIVATIONLOCK_FAIL);

			} else {
				// Normal state
				XDMDebug.XDM_DEBUG("Not Operation");	
				
			}				
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
}
