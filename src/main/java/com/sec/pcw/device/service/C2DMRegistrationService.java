/*
 * Runs push registration for the "C2DM" type as a started service that offers no binding. Each
 * start reads a user id and a first-registration flag from the intent and runs the work on a new
 * thread, off the main thread. A first registration sends the client registration before
 * registerPUSH is called. The service stops itself only when registerPUSH returns one of the three
 * listed error codes; any other result leaves it running.
 */
package com.sec.pcw.device.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sec.pcw.device.handler.RegistrationHandler;
import com.sec.pcw.device.util.Log;

public class C2DMRegistrationService extends Service
{

	private static final String TAG = "PCWCLIENTTRACE_C2DMRegistrationService";

	public C2DMRegistrationService()
	{
	}

	@Override
	public void onCreate()
	{
		Log.d(TAG, "onCreate");

		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy");

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent starts no work and no thread.
		if (intent == null)
		{
			return START_REDELIVER_INTENT;
		}
		super.onStartCommand(intent, flags, startId);

		final String userId = intent.getStringExtra("userId");
		final boolean isFirstRegist = intent.getBooleanExtra("isFirstRegist", false);

		Log.d(TAG, "onStartCommand");

		Thread registrationThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Log.d(TAG, "[C2DM]start Thread");
				if (isFirstRegist)
				{
					RegistrationHandler.sendRegistrationDSClient(C2DMRegistrationService.this, userId);
				}
				String errorCode = RegistrationHandler.registerPUSH(C2DMRegistrationService.this, "C2DM");
				if ("BIZ-0010".equals(errorCode)
						|| "BIZ-0011".equals(errorCode)
						|| "BIZ-0012".equals(errorCode))
				{
					Log.d(TAG, "[C2DM]stopSelf");
					stopSelf();
				}

			}
		});

		registrationThread.start();

		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log.d(TAG, "onBind");
		return null;
	}
}
