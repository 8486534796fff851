package com.fenneren.dm.adapter;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;

/**
 * Device features the DM client adapts to, read once at start (xdmInitialize): a device without
 * telephony is a Wi-Fi-only model and has no SIM to watch for changes. MQTT authentication through
 * DM is on for every model; the push tree decides whether the server offers it.
 */
public class XDMFeature
{
	public static boolean XDM_FEATURE_WIFI_ONLY_MODEL = false;
	public static boolean XDM_FEATURE_SIM_CHANGE = true;
	public static boolean XDM_FEATURE_MQTT_AUTH_MODEL = true;

	public static void xdmInitialize()
	{
		Context context = XDMApplication.xdmGetContext();
		if(context == null)
			return;
		boolean bTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		XDM_FEATURE_WIFI_ONLY_MODEL = !bTelephony;
		XDM_FEATURE_SIM_CHANGE = bTelephony;
		XDMDebug.XDM_DEBUG("WIFI_ONLY_MODEL " + XDM_FEATURE_WIFI_ONLY_MODEL + ", SIM_CHANGE " + XDM_FEATURE_SIM_CHANGE);
	}
}
