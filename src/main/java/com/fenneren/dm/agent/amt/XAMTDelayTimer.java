package com.fenneren.dm.agent.amt;

import android.os.Looper;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.interfaces.XAMTInterface;

import java.util.Timer;
import java.util.TimerTask;

//////////////////////////////////////////////////////////////////////////////
//	Description
//		While GPS is searching after the network listener timed out, waits a while and then
//		asks the network provider again.
//////////////////////////////////////////////////////////////////////////////

public class XAMTDelayTimer {
	private Timer mDelayTimer = null;

	// Constructor.
	XAMTDelayTimer()
	{
		mDelayTimer = new Timer();
		mDelayTimer.schedule(new XAMTDelayNetworkProviderTimerTask(), XAMTInterface.XAMT_GPS_NETWORK_LOCATION_DELAY_TIME);
	}

	// Timer task
	public class XAMTDelayNetworkProviderTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			// The network request below needs a Looper on this thread; loop() keeps it for the
			// request's answer.
			Looper.prepare();
			mDelayTimer = null;
			XDMDebug.XDM_DEBUG("restart the network listener");
			XAMTGpsManagerService.xamtStartNetworkGPSListener();
			Looper.loop();
		}
	}

	// delay timer end.
	public void endDelayTimer()
	{
		Timer timer = mDelayTimer;
		if(timer != null)
		{
			timer.cancel();
			mDelayTimer = null;
		}
	}
}
