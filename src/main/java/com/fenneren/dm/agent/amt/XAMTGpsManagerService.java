package com.fenneren.dm.agent.amt;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDBAMT;
import com.fenneren.dm.interfaces.XAMTInterface;

@SuppressWarnings("deprecation")
public class XAMTGpsManagerService implements XAMTInterface
{
	/**
	 * All state is static: only one location request can be tracked at a time.
	 */
	static Location 				mLocation		= null;
	/**
	 * Records whether GPS was already on before tracking. xamtRemoveListener switches GPS back off
	 * only when this is false.
	 */
	static boolean 					preGPSEnabled 	= false;	// GPS Active.
	static boolean 					getNetLoc 		= false;	// Get netword location.
	static boolean 					getGPSLoc 		= false;	// Get GPS location.
	static XAMTDelayTimer 	    mXAMTDelayTimer 		= null;	// Delay timer.
	
	// GPS location Listener.
	static XAMTGpsListener XAMTGpsLocListener = new XAMTGpsListener()
	{
		@Override
		public void onReceiveData(Location loc) 
		{
			double Altitute;	// Altitute.
			double longitude;	// long tude.
			double latitute;	// latitude.
			float Bearing;		// Bearing.
			float Speed;		// Speed.
			float Accuracy;     // Accuracy
			
			// Get GPS data.
			latitute	= loc.getLatitude();
			longitude	= loc.getLongitude();
			Altitute	= loc.getAltitude();
			Bearing		= loc.getBearing();
			Speed		= loc.getSpeed();
			Accuracy	= loc.getAccuracy();
			
			XDMDebug.XDM_DEBUG_PRIVATE("GPS data: lat=" + latitute + ", lon=" + longitude + ", alt=" + Altitute + ", bearing=" + Bearing + ", speed=" + Speed + "accura" + Accuracy);
			
			// Remove Listener.
			xamtRemoveListener();

			// Update GPS information.
			XAMTGpsManager.xamtGpsSetLocation(loc);
			
			// Set get location status to success.
			XAMTAdapter.xamtAdpSetGetLocation(true);
		}

		// GPS receive timeout.
		@Override
		public void onTimeout() 
		{
			LocationManager locationManager;
			
			XDMDebug.XDM_DEBUG("GpsLocListener Time Out");
			
			// Get LocationManager.
			locationManager = (LocationManager)XDMApplication.xdmGetContext().getSystemService(Context.LOCATION_SERVICE);
			if(locationManager != null)
			{
				// remove update.
				locationManager.removeUpdates(XAMTGpsLocListener);
			}
			else
			{
				XDMDebug.XDM_DEBUG("LocationManager is null");
			}
			
			// Set GPS active status to false.
			getGPSLoc = false;
			
			// Check network location is Active? 
			if(getNetLoc == false)
			{
				// remove listener.
				xamtRemoveListener();
				
				// set get location status to fail.
				XAMTAdapter.xamtAdpSetGetLocation(false);
			}
		}
	};
	
	// Network location listener.
	static XAMTGpsListener XAMTNetLocListener = new XAMTGpsListener()
	{
		@Override
		public void onReceiveData(Location loc) 
		{
			double Altitute;	// Altitute.
			double longitude;	// long tude.
			double latitute;	// latitude.
			float Bearing;		// Bearing.
			float Speed;		// Speed.
			float Accuracy;     // Accuracy
			
			// Get network location.
			latitute			= loc.getLatitude();
			longitude		= loc.getLongitude();
			Altitute		= loc.getAltitude();
			Bearing			= loc.getBearing();
			Speed				= loc.getSpeed();
			Accuracy			= loc.getAccuracy();
			
			XDMDebug.XDM_DEBUG_PRIVATE("Network GPS data: lat=" + latitute + ", lon=" + longitude + ", alt=" + Altitute + ", bearing=" + Bearing + ", speed=" + Speed + "accura" +Accuracy);
				
			// Remove listener.
			xamtRemoveListener();
				
			// Set information.
			XAMTGpsManager.xamtGpsSetLocation(loc);

			// Set get location status to success.
			XAMTAdapter.xamtAdpSetGetLocation(true);	
		}

		// Receive timeout.
		@Override
		public void onTimeout() 
		{
			LocationManager locationManager;
			XDMDebug.XDM_DEBUG("NetLocListener Time Out");
			
			// Get LocationManager
			locationManager = (LocationManager)XDMApplication.xdmGetContext().getSystemService(Context.LOCATION_SERVICE);
			if(locationManager != null)
			{
				//remove update.
				locationManager.removeUpdates(XAMTNetLocListener);
			}
			else
			{
				XDMDebug.XDM_DEBUG("LocationManager is null");
			}
			
			// set active status of network to false.
			getNetLoc = false;
			
			// check active status of GPS.
			if(getGPSLoc == false)
			{
				// remove listener.
				xamtRemoveListener();
				
				// set get location status to fail.
				XAMTAdapter.xamtAdpSetGetLocation(false);
			}
		}		
	};
	
	
	// Setup GPS.
	public static void xamtSetupGpsTracking(Context pcontext)
	{
		LocationManager locationManager;
		int 			nLocCount;
		
		// GPS service.
		locationManager = xamtGetLocationManager();
		if(locationManager == null)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("LocationManager is null!!");
		}
		else
		{
			// Only the GPS provider's earlier state is recorded. The network provider is not
			// switched back off afterwards.
			if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == false)
			{
				Settings.Secure.setLocationProviderEnabled(pcontext.getContentResolver(),
						LocationManager.NETWORK_PROVIDER, true);
				XDMDebug.XDM_DEBUG("enable the network provider");
			}
				
			if ((locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) && 
				 (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false))
			{
				// GPS provider exists but is disabled: enable it.
				preGPSEnabled = false;
				Settings.Secure.setLocationProviderEnabled(pcontext.getContentResolver(), LocationManager.GPS_PROVIDER, true);
				XDMDebug.XDM_DEBUG("enable the GPS_PROVIDER");
			}
			else
			{
				// Setting GPS active information.
				preGPSEnabled = true;
			}
			
			// Init GPS information.
			XAMTGpsManager.xamtGpsInitLocation();
			
			// Get the stored location count.
			nLocCount = XDBAMT.xdbAmtGetLocationCount();
			// Mode choice: no GPS and count 0 gives network only (2). GPS and count 0 gives both
			// (0). GPS and count 1 to 2 gives GPS only (1). Anything else reports failure.
			if(locationManager.getProvider(LocationManager.GPS_PROVIDER) == null)
			{
				XDMDebug.XDM_DEBUG("not support gps");
				if(nLocCount == 0)
					xamtGpsStartTracking(2);
				else
					XAMTAdapter.xamtAdpSetGetLocation(false);
			}
			else
			{
				if (nLocCount == 0)
				{
					// no location stored yet: start GPS and network.
					xamtGpsStartTracking(0);
				}
				else 
				{
					if (nLocCount <= 2) {
						xamtGpsStartTracking(1);
					} else {
						XAMTAdapter.xamtAdpSetGetLocation(false);
					}
				}
			}
		}
	}

	// Start GPS tracking.
	public static void xamtGpsStartTracking(int nStartMode)
	{
		LocationManager locationManager;
		
		// Get LocationManager
		locationManager = xamtGetLocationManager();
		if(locationManager == null)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("LocationManager is null!!");
		}
		else
		{
			if(nStartMode == 1)
			{
				// GPS is active.
				getGPSLoc 	= true;
				
				
				// The timeout is armed before the request, so a provider that never answers still
				// ends in onTimeout after 15 s.
				XAMTGpsLocListener.startTimer(15000L);
				// request data update.
				locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, XAMTGpsLocListener, null);

				XDMDebug.XDM_DEBUG("GPS listener is starting");

			}
			else if(nStartMode == 2)
			{
				// Network is active.
				getNetLoc 	= true;
			
				XAMTNetLocListener.startTimer(10000L);
				
				// request data update.
				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, XAMTNetLocListener, null);
				
				XDMDebug.XDM_DEBUG("Network GPS listener is starting");
			}
			else
			{
				// set active status of GPS to true.
				getGPSLoc 	= true;
				
				XAMTGpsLocListener.startTimer(15000L);
				// request GPS data update.
				locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, XAMTGpsLocListener, null);
				XDMDebug.XDM_DEBUG("GPS listener is starting");

				// set active status of newtwork to true.
				getNetLoc 	= true;
				
				// start the delay timer for the network listener.
				mXAMTDelayTimer = new XAMTDelayTimer();
			}
		}
	}
	
	// Remove listener.
	public static void xamtRemoveListener()
	{
		LocationManager locationManager;
		
		// Get LocationManager
		locationManager = xamtGetLocationManager();
		if(locationManager == null)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("LocationManager is null!!");
		}
		else
		{
			// Get GPS location.
			if(getGPSLoc == true)
			{
				// stop GPS
				getGPSLoc = false;

				XAMTGpsLocListener.endTimer();
				locationManager.removeUpdates(XAMTGpsLocListener);
				
			}
			// Get Network location.
			if(getNetLoc == true)
			{
				// stop network. 
				getNetLoc = false;

				// remove delay timer.
				if(mXAMTDelayTimer != null)
				{
					mXAMTDelayTimer.endDelayTimer();	
					mXAMTDelayTimer = null;
				}
				XAMTNetLocListener.endTimer();
				locationManager.removeUpdates(XAMTNetLocListener);
			}
			
			// Check GPS is active status.	
			if(preGPSEnabled == false)
			{
				// If GPS was not active  -> disable GPS.
				Settings.Secure.setLocationProviderEnabled(XDMApplication.xdmGetContext().getContentResolver(), LocationManager.GPS_PROVIDER, preGPSEnabled);
				XDMDebug.XDM_DEBUG("disable the GPS_PROVIDER");
			}
		}
	}
	
	// Start tracking network.
	public static void xamtStartNetworkGPSListener()
	{
		LocationManager locationManager;
		
		// Check Network is active status?
		if(getNetLoc == false)
		{
			XDMDebug.XDM_DEBUG("NetLoc is false, Not start");
			return;
		}
		
		// Get LocationManager
		locationManager = xamtGetLocationManager();
		if(locationManager == null)
		{
			XDMDebug.XDM_DEBUG("LocationManager is null!!!, Not start");
			// Cleared so that a later GPS timeout sees no pending network request and reports
			// failure.
			getNetLoc = false;
		}
		else
		{
			try{
				// Start network GPS listener
				XAMTNetLocListener.startTimer(10000L);

				locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, XAMTNetLocListener, null);
				XDMDebug.XDM_DEBUG("Network GPS listener is starting");
				}
			catch(Exception e)
			{
				XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			}
		}
	}
	
	// Get the location manager.
	public static LocationManager xamtGetLocationManager()
	{
		LocationManager locationManager = null;
		
		// Create LocationManager.
		locationManager = (LocationManager)XDMApplication.xdmGetContext().getSystemService(Context.LOCATION_SERVICE);
		// A second lookup is tried once. Callers must still handle null.
		if (locationManager == null) 
		{
			locationManager = (LocationManager)XDMApplication.xdmGetContext().getSystemService(Context.LOCATION_SERVICE);
			if(locationManager == null)
			{
				locationManager = null;
			}
		}
		
		// Return LocationManager
		return locationManager;
	}	
}
