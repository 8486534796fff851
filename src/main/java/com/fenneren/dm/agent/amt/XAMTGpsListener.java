package com.fenneren.dm.agent.amt;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

//////////////////////////////////////////////////////////////////////////////
//	Description
//		Single-update location listener with a timeout: a fix goes to onReceiveData, and no fix
//		before the armed timer fires goes to onTimeout.
//////////////////////////////////////////////////////////////////////////////

public abstract class XAMTGpsListener implements LocationListener
{
	private Timer mTimer = null;

	public abstract void onReceiveData(Location loc);

	public abstract void onTimeout();

	// Arms the timeout; a timer already armed is replaced.
	public synchronized void startTimer(long delay)
	{
		endTimer();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				synchronized(XAMTGpsListener.this)
				{
					if(mTimer == null)
						return;
					mTimer = null;
				}
				onTimeout();
			}
		}, delay);
	}

	public synchronized void endTimer()
	{
		if(mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onLocationChanged(Location location)
	{
		endTimer();
		onReceiveData(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onProviderEnabled(String provider)
	{
	}

	@Override
	public void onProviderDisabled(String provider)
	{
	}
}
