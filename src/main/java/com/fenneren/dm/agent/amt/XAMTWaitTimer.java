package com.fenneren.dm.agent.amt;

import android.os.Looper;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.interfaces.XAMTInterface;
import com.fenneren.dm.interfaces.XTPInterface;

import java.util.Timer;
import java.util.TimerTask;

//////////////////////////////////////////////////////////////////////////////
//	Description
//		Timer that waits for the location intent.
//////////////////////////////////////////////////////////////////////////////

public class XAMTWaitTimer implements XTPInterface, XAMTInterface {
	private volatile Timer mWaitTimer = null;
	
	// Constructor.
	XAMTWaitTimer()
	{
		mWaitTimer = new Timer();
		XAMTDelayGPSProviderTimerTask mTask = new XAMTDelayGPSProviderTimerTask();
		mWaitTimer.schedule(mTask, 60000L);
	}
	
	// Timer task
	public class XAMTDelayGPSProviderTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Gives this Timer thread a Looper for the calls below. The Looper is quit before
			// loop(), so the thread returns once the queued messages are handled.
			Looper.prepare();
			// Cleared first, so endWaitTimer after expiry does nothing.
			mWaitTimer = null;
			XDMDebug.XDM_DEBUG("Location intent not received");
			
			// Failure is reported only if location processing has not already started. The flag is
			// set first to claim it.
			if(!XAMTAdapter.xamtAdpGetLocationProcess())
			{
				XAMTAdapter.xamtAdpSetLocationProcess(true);
				XAMTAdapter.xamtAdpSetGetLocation(false);
			}
			else
			{
				XDMDebug.XDM_DEBUG("Get Location is Processing");
			}
			
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}
	
	// wait timer end.
	public void endWaitTimer()
	{
		Timer waitTimer = mWaitTimer;
		if(waitTimer != null)
		{
			waitTimer.cancel();
			mWaitTimer = null;
		}
	}
}
