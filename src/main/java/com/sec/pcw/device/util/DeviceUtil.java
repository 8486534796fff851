/*
 * Builds a prefixed device identifier and answers small connectivity and byte-parsing questions.
 * getDeviceID reads the telephony device id and picks an "IMEI:" or "MEID:" prefix from the model,
 * system properties, phone type and the installed account app version. When no usable id results,
 * it falls back to getSystemPropertyDeviceID, which reads system properties and ends with a
 * "TWID:" serial-number id. isNetworkAvailable checks Wi‑Fi and then mobile networks, while
 * isNetworkAvailableVer2 checks only the active network. getData and libToHexString turn two bytes
 * at a fixed offset of a buffer into a short hex string.
 */
package com.sec.pcw.device.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DeviceUtil
{
	private static final String TAG = "PCWCLIENTTRACE_DeviceUtil";

	private static final String DEFAULT = "Default";
	private static final String IMEI = "IMEI:";
	private static final String MEID = "MEID:";

	private static final String ro_product = "ro.product.device";

	/**
	* get deviceID
	* return "IMEI:xxx..."/"MEID:xxx..."/"TWID:xxx..."
	*/
	public static String getDeviceID(Context context)
	{
		String deviceId = null;
		Log.d(TAG, "ro.csc.sales_code : " + SystemProperties.get("ro.csc.sales_code"));
		if (context != null)
		{
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String productmodel = Build.MODEL;
			if (telephonyManager != null)
			{
				deviceId = telephonyManager.getDeviceId();
			}
			// The prefix is chosen by the first match, in order: model name, sales code property,
			// product device property, the IMEI model list, then phone type.
			if (deviceId != null)
			{
				if (deviceId.matches("0+"))
				{ // An all-zero ID is treated as missing
					deviceId = null;
				}
				else if ("SCL21".equals(Build.MODEL))
				{
					deviceId = MEID.concat(deviceId);
				}
				else if ("VZW".equals(SystemProperties.get("ro.csc.sales_code")))
				{ // VZW
					deviceId = MEID.concat(deviceId);
				}
				else if ("SCL21".equals(SystemProperties.get(ro_product))
						|| "k2kdi".equals(SystemProperties.get(ro_product))
						|| "SCL22".equals(SystemProperties.get(ro_product))
						|| "hltekdi".equals(SystemProperties.get(ro_product))
						|| "SCL23".equals(SystemProperties.get(ro_product))
						|| "kltekdi".equals(SystemProperties.get(ro_product))
						|| "SCL24".equals(SystemProperties.get(ro_product))
						|| "tbltekdi".equals(SystemProperties.get(ro_product))
						|| "SCT21".equals(SystemProperties.get(ro_product))
						|| "klimtltekdi".equals(SystemProperties.get(ro_product))
						)
				{

					deviceId = MEID.concat(deviceId);
				}
				else
				{
					//The devices listed below always use the IMEI, so the phone type is not checked

					if (productmodel.equals("SHV-E120L") || productmodel.equals("E120L")
							|| productmodel.equals("SHV-E140L") || productmodel.equals("E140L")
							|| productmodel.equals("SHV-E160L") || productmodel.equals("E160L") 
							|| productmodel.equals("EK-KC120L") || productmodel.equals("SHV-E270L")
							|| productmodel.equals("SM-G3812")|| productmodel.equals("SM-G3502U")
							|| productmodel.equals("SM-G3502")) {
						// For these models the id comes from getExceptionalID instead of the
						// telephony value read above.
						deviceId = getExceptionalID(context);
						if (deviceId == null)
						{
							// The fallback already carries its own prefix, so it is returned
							// without adding "IMEI:".
							return getSystemPropertyDeviceID();
						}
						deviceId = IMEI.concat(deviceId);
						return deviceId;
					}

					switch (telephonyManager.getPhoneType())
					{
					case TelephonyManager.PHONE_TYPE_NONE:
						
						// If the reflective call fails, this stays 0, which equals
						// PHONE_TYPE_NONE, so the IMEI prefix is chosen.
						int currentPhoneType = 0;

						try
						{ 
							String className = "android.telephony.TelephonyManager";

							Class<?> telephonyClass = Class.forName(className);

							Constructor<?> con;
							con = telephonyClass.getDeclaredConstructor(Context.class);

							Object obj = con.newInstance(context);

							Method method = telephonyClass.getMethod("getCurrentPhoneType", int.class);

							currentPhoneType = (Integer) method.invoke(obj, TelephonyManager.PHONE_TYPE_NONE);
						}
						catch (Exception e)
						{

							Log.d(TAG, "Exception : " + e.toString());
						}

						// MEID is used only when the Samsung account app is 1.3.066 or later and the current phone type is CDMA
						boolean isVersion = AccountUtil.isSAVersionHigherThanOrEqual(context,"1.3.066");
						Log.d(TAG, "isSAVersionCheck=" + isVersion);

						if (isVersion && currentPhoneType == TelephonyManager.PHONE_TYPE_CDMA){
							deviceId = MEID.concat(deviceId);
						} else {
							deviceId = IMEI.concat(deviceId);
						}

						break;
					case TelephonyManager.PHONE_TYPE_GSM:
						deviceId = IMEI.concat(deviceId);
						break;
					case TelephonyManager.PHONE_TYPE_CDMA:
						deviceId = MEID.concat(deviceId);
						break;
					default:
						// Any other phone type drops the id, which sends it to the system-property
						// fallback below.
						deviceId = null;
						break;
					}
				}
			}
		}

		// This is reached for a null context, no telephony manager, a null or all-zero id, or an
		// unhandled phone type.
		if (deviceId == null)
		{
			deviceId = getSystemPropertyDeviceID();
		}

		return deviceId;
	}

	/**
	 * Below SDK 14, tries the ril.IMEI property and then the ril.MEID property, skipping a missing
	 * or all-zero value. Otherwise, and always on newer SDKs, returns "TWID:" plus ro.serialno,
	 * which becomes "TWID:Default" when that property is unset.
	 */
	private static String getSystemPropertyDeviceID()
	{
		String deviceId = null;
		// get the system property to return Device ID
		if (Build.VERSION.SDK_INT < 14)
		{
			// get the IMEI first
			deviceId = SystemProperties.get("ril.IMEI", DEFAULT);
			if (DEFAULT.equals(deviceId) || deviceId.matches("0+"))
			{
				deviceId = null;
			}
			else
			{
				deviceId = IMEI + deviceId;
			}

			// if MEID exists, return it
			if (deviceId == null)
			{
				deviceId = SystemProperties.get("ril.MEID", DEFAULT);
				if (DEFAULT.equals(deviceId) || deviceId.matches("0+"))
				{
					deviceId = null;
				}
				else
				{
					deviceId = MEID + deviceId;
				}
			}
		}

		//if IMEI and MEID are both null, return serial number
		if (deviceId == null)
		{
			deviceId = SystemProperties.get("ro.serialno", DEFAULT);
			deviceId = "TWID:" + deviceId;
		}
		return deviceId;
	}

	/**
	 * Reads the ril.IMEI property and, only when it is unset, calls the hidden
	 * getImeiInCDMAGSMPhone method by reflection. If that call throws, the exception is printed
	 * and "unknown" is returned.
	 */
	public static String getExceptionalID(Context context)
	{

		String deviceId = null;
		try
		{
			deviceId = SystemProperties.get("ril.IMEI", "unknown");
			if ("unknown".equals(deviceId))
			{
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = (String) TelephonyManager.class.getMethod("getImeiInCDMAGSMPhone")
						.invoke(telephonyManager);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return deviceId;
	}

	/**
	 * Wi‑Fi is checked before mobile, so when both are up only the Wi‑Fi message is logged.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		boolean ret = false;

		if (isNetworkAvailable(context, ConnectivityManager.TYPE_WIFI))
		{
			ret = true;
			Log.d(TAG, "Wifi is available");
		}
		else if (isNetworkAvailable(context, ConnectivityManager.TYPE_MOBILE))
		{
			ret = true;
			Log.d(TAG, "3G is available");
		}
		else
		{
			Log.w(TAG, "Network access is not available");
		}

		return ret;
	}
	
	/**
	 * A network counts only when it is both available and connected or connecting. A missing
	 * manager, no NetworkInfo for the type, or any exception gives false.
	 */
	private static boolean isNetworkAvailable(Context context, int networkType)
	{
		boolean ret = false;

		ConnectivityManager connecitivyManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try
		{
			if (connecitivyManager == null)
			{
				Log.e(TAG, "Network access is not available.");
			}
			else
			{
				NetworkInfo info = connecitivyManager.getNetworkInfo(networkType);
				if (info != null)
				{
					if (info.isAvailable() && info.isConnectedOrConnecting())
					{
						ret = true;
					}
					else
					{
						ret = false;
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Network access is not available: " + e.getMessage());
		}

		return ret;
	}

	/**
	 * Applies the same test as the per-type check, but to the active network of any type, so no
	 * active network gives false.
	 */
	public static boolean isNetworkAvailableVer2(Context context)
	{
		boolean ret = false;

		ConnectivityManager connecitivyManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try
		{
			if (connecitivyManager == null)
			{
				Log.e(TAG, "Network access is not available.");
			}
			else
			{
				NetworkInfo info = connecitivyManager.getActiveNetworkInfo();
				if (info != null)
				{
					if (info.isAvailable() && info.isConnectedOrConnecting())
					{
						ret = true;
					}
					else
					{
						ret = false;
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Network access is not available: " + e.getMessage());
		}

		return ret;
	}

	// extract data from byte[] buffer
	public static String getData(byte[] inbox)
	{
		// Strips a fixed 16-byte header; an input shorter than 16 bytes makes the array size
		// negative and throws.
		int header_size = 16;
		byte[] tmp = new byte[inbox.length - header_size];
		int i = 0;
		for (i = 0; i < inbox.length - header_size; i++)
		{
			tmp[i] = inbox[i + header_size];
		}

		byte pPushBody[] = new byte[tmp.length];
		for (i = 0; i < tmp.length; i++)
		{
			pPushBody[i] = (byte) tmp[i];
		}

		String sessionID = "";
		if (pPushBody != null)
		{
			// Only bytes 5 and 6 of the body are converted, which are bytes 21 and 22 of the
			// input, so the input needs at least 23 bytes.
			sessionID = libToHexString(pPushBody);
		}

		return sessionID;
	}

	private static final char[] HEX_DIGITS = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Writes array[5] and array[6] as four uppercase hex digits, then drops leading '0' digits.
	 * For bytes 0x00 and 0x2A the buffer "002A" gives "2A", and two zero bytes give "0".
	 */
	public static String libToHexString(byte[] array)
	{
		char[] buf = new char[4];
		int i;
		int bufIndex = 0;
		for (i = 5; i < 7; i++)
		{
			byte b = array[i];
			// b is sign-extended to int before the shift, and the 0x0F mask keeps only the high
			// nibble: 0xAB gives 0xA.
			buf[bufIndex++] = HEX_DIGITS[(b >>> 4) & 0x0F];
			buf[bufIndex++] = HEX_DIGITS[b & 0x0F];
		}

		String szBuf = null;

		// Skip leading zeros
		for (i = 0; i < buf.length; i++)
		{
			// Every hex digit other than '0' sorts above '0' in ASCII, so the loop stops at the
			// first significant digit.
			if (buf[i] > '0')
			{
				break;
			}
		}

		if (i == buf.length)
			szBuf = new String("0");
		else
			szBuf = String.valueOf(buf, i, buf.length - i);

		return szBuf;
	}
}
