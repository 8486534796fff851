/*
 * Collects the phone's position data into static fields that other code reads: the serving GSM
 * cell (mcc, mnc, lac, cell id), the SIM's operator codes with the MSISDN, and a fix copied from
 * either a location intent or a Location object. The instance methods only fill that shared static
 * state, so every instance sees the same values. xamtGpsStartTracking broadcasts a find-my-phone
 * request to the owner user and then arms a wait timer. The request carries whether only network
 * location can be used, the stored location count and any requestor.
 */
package com.fenneren.dm.agent.amt;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.UserHandle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.adapter.XDMTargetAdapter;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDBAMT;

@SuppressWarnings("deprecation")
public class XAMTGpsManager
{
	/**
	 * Replaced on each xamtGpsStartTracking call; its task fires after 60 seconds and reports a
	 * failed location unless a location process is already marked as running.
	 */
	public static XAMTWaitTimer 	mXAMTWaitTimer;
	// GPS Latitude.
	public static double		    mLatitude 	= 0.0;
	// GPS Longtitude.
	public static double		    mLongitude 	= 0.0;
	// GPS Altitude.
	public static double		    mAltitude 	= 0.0;
	// GPS Bearing.
	public static double		    mBearing 	= 0.0;
	// GPS Speed.
	public static double		    mSpeed 		= 0.0;
	// GPS Accuracy.
	public static double		    mAccuracy 	= 0.0;
	// Lac.
	public static String			g_szLac;
	// CellId.
	public static String			g_szCellId;
	// The mobile country code.
	public static int 				mcc			= 0;
	// The mobile network code.
	public static int				mnc			= 0;	
	// SIM the mobile country code.
	public static int 				SIMmcc		= 0;
	// SIM the mobile network code.
	public static int				SIMmnc		= 0;	
	// Msisdn.
	public static String			g_szMsisdn;

	// Inital location information.
	public static void xamtGpsInitLocation()
	{
		// Zeroes the previous fix so that values from an earlier request are not reported;
		// xamtSetupGpsTracking calls this before it starts any listener.
		mLatitude	= 0;
		mLongitude	= 0;
		mAltitude	= 0;
		mBearing	= 0;
		mSpeed		= 0;
		mAccuracy	= 0;		
	}
	
	// Get GSM network information.
	public boolean xamtGpsGetNonLocation()
	{
		int[] 	nonGPSdata;
		boolean bResult 	= false;
		
		// Null means any failure (no TelephonyManager, non-GSM phone, no cell, exception);
		// otherwise the array is {mcc, mnc, lac, cid}.
		nonGPSdata = xamtGpsGetNonData();
		if(nonGPSdata != null)
		{
			bResult 	= true;
			mcc			= nonGPSdata[0];
			mnc			= nonGPSdata[1];
			// The lac is narrowed to 16 bits before hex formatting, so 4660 gives "1234" and -1
			// gives "ffff"; the cell id is padded to 8 digits, so 6699 gives "00001a2b".
			g_szLac		= String.format("%04x", (short)(nonGPSdata[2]));
			g_szCellId	= String.format("%08x", nonGPSdata[3]);
			XDMDebug.XDM_DEBUG_PRIVATE("mcc is " + mcc + " mnc is " + mnc + " lac is " + g_szLac + " cellid is " + g_szCellId);
		}
		else
		{
			bResult 	= false;
			XDMDebug.XDM_DEBUG("nonGPSdata is null");
		}
		return bResult;
	}
		
	// Get GSM network information from SIM CARD.
	public boolean xamtGpsGetNonSIMLoc()
	{
		int[] 	 sonGpsSIMdata;
		boolean bResult = false;
		
		sonGpsSIMdata = xamtGpsGetNonSIMData();
		if(sonGpsSIMdata != null)
		{
			bResult 	= true;
			SIMmcc		= sonGpsSIMdata[0];
			SIMmnc		= sonGpsSIMdata[1];
			// The MSISDN is refreshed only when the SIM operator parsed; on failure the old value
			// stays.
			g_szMsisdn = XDMTargetAdapter.xdmGetTargetMSISDN();
			XDMDebug.XDM_DEBUG_PRIVATE("SIMDATA; SIMmcc is " + SIMmcc + ", SIMmnc is " + SIMmnc);
		}
		else
		{
			bResult 	= false;
			XDMDebug.XDM_DEBUG("nonGPSdata is null");
		}
		return bResult;
	}
	
	// Set GPS information from location intent.
	public static void xamtGpsSetLocation(Intent intentLocation)
	{
		// Latitude, longitude and altitude are read as double extras and the other three as float
		// extras; any missing extra becomes 0.
		mLatitude	= intentLocation.getDoubleExtra("Latitude", 0);
		mLongitude	= intentLocation.getDoubleExtra("Longitude", 0);
		mAltitude	= intentLocation.getDoubleExtra("Altitude", 0);
		mBearing	= intentLocation.getFloatExtra("Bearing", 0);
		mSpeed		= intentLocation.getFloatExtra("Speed", 0);
		mAccuracy	= intentLocation.getFloatExtra("Accuracy", 0);
	}

	// Set GPS information from location received from LocationManager.
	public static void xamtGpsSetLocation(Location loc)
	{
		mLatitude	= loc.getLatitude();
		mLongitude	= loc.getLongitude();
		mAltitude	= loc.getAltitude();
		// Bearing, speed and accuracy are floats, widened here to double.
		mBearing	= loc.getBearing();
		mSpeed		= loc.getSpeed();
		mAccuracy	= loc.getAccuracy();
	}
	
	// Get GSM Network information.
	public static int[] xamtGpsGetNonData()
	{
		// Starts as zeros, so if the network operator string is empty the result still succeeds
		// with mcc and mnc left at 0.
		int[]            	nonGpsData =  new int[]{0, 0, 0, 0};
		TelephonyManager 	telephonyManager;
		int             	mcc = 0, mnc = 0, cellid = 0, lac = 0;
					
		telephonyManager = (TelephonyManager)XDMApplication.xdmGetContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager == null)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("TelephonyManager is null!!");
			nonGpsData =  null;
		}
		else 
		{
			if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
			{
				try 
				{
					// The cast throws ClassCastException if the phone reports a non-GSM cell
					// location; that is caught below and yields null.
					GsmCellLocation gsm_cell = (GsmCellLocation)telephonyManager.getCellLocation();
					if(gsm_cell != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) 
					{					
						try
						{
							if(!TextUtils.isEmpty(telephonyManager.getNetworkOperator()))
							{
								// The operator string is split after three digits: "310260" gives
								// mcc 310 and mnc 260, and "26201" gives 262 and 1. A string too
								// short or non-numeric throws, and the inner catch returns null.
								mcc = Integer.parseInt(telephonyManager.getNetworkOperator().substring(0, 3));
								mnc = Integer.parseInt(telephonyManager.getNetworkOperator().substring(3));
								XDMDebug.XDM_DEBUG_PRIVATE(" mcc = " + mcc + " mnc = " + mnc);
							}
										
							lac		= gsm_cell.getLac();
							cellid	= gsm_cell.getCid();
							
							XDMDebug.XDM_DEBUG_PRIVATE("Lac = " + lac + " cellid = " + cellid);
							nonGpsData[0] = mcc;
							nonGpsData[1] = mnc;
							nonGpsData[2] = lac;
							nonGpsData[3] = cellid;
						} catch (Exception e) 
						{
							nonGpsData = null;
							XDMDebug.XDM_DEBUG(e.getMessage());
						}				
					}
					else
					{
						nonGpsData = null;
						XDMDebug.XDM_DEBUG("Error getting cell location info.");
					}
				}
				catch(ClassCastException e)
				{
					nonGpsData = null;
					XDMDebug.XDM_DEBUG(e.getMessage());
					XDMDebug.XDM_DEBUG("Error Phontype and CellLoaction Not match");
				}
				catch(Exception e)
				{
					nonGpsData = null;
					XDMDebug.XDM_DEBUG(e.getMessage());
				}
			}
			else if(telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
			{
				// Only GSM phones yield data; CDMA and every other phone type return null.
				nonGpsData = null;
				XDMDebug.XDM_DEBUG_PRIVATE("CDMA not supported" + telephonyManager.getPhoneType());
			}
			else
			{
				nonGpsData = null;
				XDMDebug.XDM_DEBUG_PRIVATE("PhoneType not supported" + telephonyManager.getPhoneType());
			}
		}
		
		return nonGpsData;
	}
	
	// Get GSM network information from SIM CARD.
	public static int[] xamtGpsGetNonSIMData()
	{
		int[] 			  nonGpsSIMData = new int[] {0,0};
		TelephonyManager tel = null;

		int mcc = 0, mnc = 0;
		
		// Get information from SIM Card.
		tel = (TelephonyManager)XDMApplication.xdmGetContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(tel == null)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION("TelephonyManager is null!!");
			nonGpsSIMData = null;
		}
		else 
		{
			// get SIM operator type
			String sim_operator = tel.getSimOperator();
			
			if(!TextUtils.isEmpty(sim_operator)) 
			{
				try 
				{
					// Same three-digit split as the network operator, but a parse failure returns
					// null at once instead of falling through.
					mcc = Integer.parseInt(sim_operator.substring(0, 3));
					mnc = Integer.parseInt(sim_operator.substring(3));
					
					nonGpsSIMData[0] = mcc;
					nonGpsSIMData[1] = mnc;
				} 
				catch(Exception e) 
				{
					XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
					return null;
				}
				
				XDMDebug.XDM_DEBUG_PRIVATE(" mcc = " + mcc + " mnc = " + mnc);
			}
			else
			{
				nonGpsSIMData = null;
				XDMDebug.XDM_DEBUG("Error getting cell location info from SIM.");
			}
		}
	
		return nonGpsSIMData;
	}

	// Start GPS tracking.
	public void xamtGpsStartTracking(Context pcontext)
	{
		Intent 			findPhoneIntent;
		LocationManager locationManager;
		int         	nLocCount;	
		String 			sRequestor;
		
		// With no GPS provider, a non-zero stored count ends the request as failed with no
		// broadcast. With a zero count the broadcast asks for network location only.
		nLocCount = XDBAMT.xdbAmtGetLocationCount();
		
		XDMDebug.XDM_DEBUG("USER_OWNER");
		findPhoneIntent = new Intent("android.intent.action.dsm.DM_FIND_MY_PHONE"); 
		
		locationManager	= XAMTGpsManagerService.xamtGetLocationManager();
		if(locationManager != null)
		{
			if(locationManager.getProvider(LocationManager.GPS_PROVIDER) == null)
			{
				XDMDebug.XDM_DEBUG("not support gps");
				if(nLocCount != 0)
				{
					XDMDebug.XDM_DEBUG("not check Location");
					XAMTAdapter.xamtAdpSetGetLocation(false);
					return;
				}
				findPhoneIntent.putExtra("NetOnly", true);
			}
			else
			{
				findPhoneIntent.putExtra("NetOnly", false);
			}
		}
		else
		{
			// The failure is reported, but execution continues, so the broadcast is still sent
			// without a NetOnly extra.
			XDMDebug.XDM_DEBUG_EXCEPTION("Location Manager is Null!!!");
			XAMTAdapter.xamtAdpSetGetLocation(false);
		}
		findPhoneIntent.putExtra("LocCount", nLocCount);
		
		sRequestor = XAMTAdapter.xamtAdpGetGetLocationRequestor();
		if(TextUtils.isEmpty(sRequestor) == false)
		{
			findPhoneIntent.putExtra("requestor", sRequestor);
		}
		findPhoneIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		// FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get the intent; delivery is
		// to the owner user only.
		pcontext.sendBroadcastAsUser(findPhoneIntent, UserHandle.OWNER);
		XDMDebug.XDM_DEBUG("Send Broadcast : XCOMMON_INTENT_GET_LOCATION");
		
		// setup wait timer
		mXAMTWaitTimer = new XAMTWaitTimer();		
	}
}
