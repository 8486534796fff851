/*
 * Builds the device-information strings a SyncML DM client reports, and checks for SIM swaps and
 * placeholder device IDs. Most getters read one value from XDMTargetAdapter and put a fixed
 * default in its place when it is null or empty. Device IDs come from the LAWMO database through
 * XDBLawmo. The SIM check reads subscriber IDs from the telephony services, compares them with the
 * IDs stored through XDB, and writes new IDs back when it decides they should replace the stored
 * ones.
 */
package com.fenneren.dm.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.db.file.XDBSimInfo;
import com.fenneren.dm.interfaces.XDMDefInterface;
import com.samsung.android.telephony.MultiSimManager;

public class XDMDevinfAdapter implements XDMDefInterface {
	private static final String DEFAULT_MANUFACTURER = "SAMSUNG";
	private static final String DEFAULT_MODEL_NAME = "GT-I9100";
	private static final String DEFAULT_DEVID_VALUE = "Default";
	/**
	 * Placeholder device IDs: xdmDevAdpVerifyDevID treats an ID equal to any of these, or an empty
	 * ID, as invalid.
	 */
	private static final String DEFAULT_NULL_DEVID_VALUE = "000000000000000";
	private static final String DEFAULT_NULL_DEVID_VALUE2 = "B0000000";
	private static final String SIM_Swap = "SIM Swap";

	/**
	 * Returns the stored full device ID with everything up to and including the first ':' removed,
	 * e.g. "AB:1234" gives "1234"; with no colon, indexOf gives -1, so substring(0) returns the
	 * whole string.
	 */
	public static String xdmDevAdpGetDeviceID() {
		String szTmpDevID = XDBLawmo.xdbLawmoGetPCWDeviceID();
		int nindex = szTmpDevID.indexOf(':');

		return szTmpDevID.substring(nindex + 1, szTmpDevID.length());
	}

	public static String xdmDevAdpGetFullDeviceID() {
		return XDBLawmo.xdbLawmoGetPCWDeviceID();
	}

	/**
	 * Falls back to a fixed name when the target value is null or empty; the single-value getters
	 * below follow the same pattern.
	 */
	public static String xdmDevAdpGetManufacturer() {
		String szManufacturer = XDMTargetAdapter.xdmGetTargetManufacturer();

		if (TextUtils.isEmpty(szManufacturer)) {
			szManufacturer = "Samsung";
		}

		return szManufacturer;
	}

	public static String xdmDevAdpGetModel() {
		String szModel = XDMTargetAdapter.xdmGetTargetModel();

		if (TextUtils.isEmpty(szModel)) {
			szModel = "GT-I9070";
		}

		return szModel;
	}

	public static String xdmDevAdpGetLanguage() {
		String szLanguage = XDMTargetAdapter.xdmGetTargetLanguage();
		if (TextUtils.isEmpty(szLanguage)) {
			szLanguage = "en-us";
		}

		return szLanguage;
	}

	public static String xdmDevAdpGetOEMName() {
		String szOem = XDMTargetAdapter.xdmGetTargetOEM();
		if (TextUtils.isEmpty(szOem)) {
			szOem = "Samsung Electronics.";
		}

		return szOem;
	}

	public static String xdmDevAdpGetFirmwareVersion() {
		// Joins the firmware, CSC and phone versions with '/', e.g. parts "F", "C" and "P" give
		// "F/C/P".
		String szFirmwareVer = String.format("%s/%s/%s",
				XDMTargetAdapter.xdmGetTargetFwV(),
				XDMTargetAdapter.xdmGetTargetCscV(),
				XDMTargetAdapter.xdmGetTargetPhoneV());

		if (TextUtils.isEmpty(szFirmwareVer)) {
			szFirmwareVer = "I9300XX";
		}

		return szFirmwareVer;
	}

	public static String xdmDevAdpGetSoftwareVersion() {
		// Same layout as the firmware version, but with the software version as the first part.
		String szSoftwareVer = String.format("%s/%s/%s",
				XDMTargetAdapter.xdmGetTargetSwV(),
				XDMTargetAdapter.xdmGetTargetCscV(),
				XDMTargetAdapter.xdmGetTargetPhoneV());
		if (TextUtils.isEmpty(szSoftwareVer)) {
			szSoftwareVer = "I9300XX";
		}

		return szSoftwareVer;
	}

	public static String xdmDevAdpGetHardwareVersion() {
		String szHardwareVer = XDMTargetAdapter.xdmGetTargetHwV();
		if (TextUtils.isEmpty(szHardwareVer)) {
			szHardwareVer = "REV0.4";
		}

		return szHardwareVer;
	}

	public static String xdmDevAdpGetSalesCode() {
		String szSalesCode = XDMTargetAdapter.xdmGetTargetSalesCode();
		XDMDebug.XDM_DEBUG_PRIVATE("getSalesCode = " + szSalesCode);
		if (TextUtils.isEmpty(szSalesCode)) {
			szSalesCode = "XEU";
		}

		return szSalesCode;
	}

	/**
	 * Builds "<manufacturer> <model> SyncML_DM Client" from the two getters above, so it inherits
	 * their fallbacks.
	 */
	public static String xdmDevAdpGetHttpUserAgent() {
		String szManufacturer = xdmDevAdpGetManufacturer();
		String szModelName = xdmDevAdpGetModel();

		if (TextUtils.isEmpty(szManufacturer)) {
			szManufacturer = "SAMSUNG";
		}
		if (TextUtils.isEmpty(szModelName)) {
			szModelName = "GT-I9100";
		}

		return String.format("%s %s %s", szManufacturer, szModelName,
				"SyncML_DM Client");
	}

	/**
	 * Returns true only when the subscriber IDs now present differ from the stored ones in the way
	 * each branch below defines; in some of those cases it also stores the new IDs.
	 */
	@SuppressLint("NewApi")
	public static boolean xdmDevAdpVerifySubscId() {
		boolean nRet = false;
		XDBSimInfo nIMSI = new XDBSimInfo();
		XDBSimInfo oIMSI;

		// Dual-slot path: reads both subscriber IDs, through MultiSimManager on API levels above
		// 19, otherwise through the "phone" and "phone2" system services; a failed read is logged
		// and leaves that ID null.
		if (MultiSimManager.getSimSlotCount() > 1) {
			if (19 < android.os.Build.VERSION.SDK_INT) {
				try {
					nIMSI.m_szIMSI = MultiSimManager
							.getSubscriberId(0);
					nIMSI.m_szIMSI2 = MultiSimManager
							.getSubscriberId(1);
				} catch (Exception e) {
					XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
				}
			} else {
				try {
					TelephonyManager telephonyManager1 = (TelephonyManager) XDMApplication
							.xdmGetContext()
							.getSystemService("phone");
					TelephonyManager telephonyManager2 = (TelephonyManager) XDMApplication
							.xdmGetContext().getSystemService("phone2");
					if (telephonyManager1 != null) {
						nIMSI.m_szIMSI = telephonyManager1.getSubscriberId();

					}
					if (telephonyManager2 != null) {
						nIMSI.m_szIMSI2 = telephonyManager2.getSubscriberId();
					}
				} catch (Exception e) {
					XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
				}
			}
			// When both new IDs are empty, nothing is compared or stored and false is returned.
			if ((TextUtils.isEmpty(nIMSI.m_szIMSI))
					&& (TextUtils.isEmpty(nIMSI.m_szIMSI2))) {
				XDMDebug.XDM_DEBUG_EXCEPTION("IMSI is NULL!!!!!");
			} else {
				oIMSI = XDB.xdbGetSimIMSI();
				// A swap means no non-empty stored ID appears among the new IDs, e.g. stored (A,
				// B) and new (B, C) is not a swap because B still matches; the new pair is stored
				// only on a swap.
				if (!TextUtils.isEmpty(oIMSI.m_szIMSI)
						&& !TextUtils.isEmpty(oIMSI.m_szIMSI2)) {
					if ((oIMSI.m_szIMSI.equals(nIMSI.m_szIMSI) == false)
							&& (oIMSI.m_szIMSI.equals(nIMSI.m_szIMSI2) == false)
							&& (oIMSI.m_szIMSI2.equals(nIMSI.m_szIMSI) == false)
							&& (oIMSI.m_szIMSI2.equals(nIMSI.m_szIMSI2) == false)) {
						XDMDebug.XDM_DEBUG(SIM_Swap);
						XDB.xdbSetSimIMSI(nIMSI);
						nRet = true;
					}
				} else if (!TextUtils.isEmpty(oIMSI.m_szIMSI)
						&& TextUtils.isEmpty(oIMSI.m_szIMSI2)) {
					if ((oIMSI.m_szIMSI.equals(nIMSI.m_szIMSI) == false)
							&& (oIMSI.m_szIMSI.equals(nIMSI.m_szIMSI2) == false)) {
						XDMDebug.XDM_DEBUG(SIM_Swap);
						XDB.xdbSetSimIMSI(nIMSI);
						nRet = true;
					}
				} else {
					if (TextUtils.isEmpty(oIMSI.m_szIMSI)) {
						if (!TextUtils.isEmpty(oIMSI.m_szIMSI2)) {
							if ((oIMSI.m_szIMSI2.equals(nIMSI.m_szIMSI) == false)
									&& (oIMSI.m_szIMSI2
											.equals(nIMSI.m_szIMSI2) == false)) {
								XDMDebug.XDM_DEBUG(SIM_Swap);
								XDB.xdbSetSimIMSI(nIMSI);
								nRet = true;
							}
						}
					}
				}

				// With nothing stored yet, the first pair is saved without reporting a swap.
				if ((TextUtils.isEmpty(oIMSI.m_szIMSI))
						&& (TextUtils.isEmpty(oIMSI.m_szIMSI2))) {
					XDB.xdbSetSimIMSI(nIMSI);
				}
			}
		} else {
			// Single-slot path: reads only slot 0, by the same API-level split as above.
			if (19 < android.os.Build.VERSION.SDK_INT) {
				try {
					nIMSI.m_szIMSI = MultiSimManager
							.getSubscriberId(0);
				} catch (Exception e) {
					XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
				}
			} else {
				try {
					TelephonyManager telephonyManager = (TelephonyManager) XDMApplication
							.xdmGetContext()
							.getSystemService("phone");
					if (telephonyManager != null) {
						nIMSI.m_szIMSI = telephonyManager.getSubscriberId();
					}
				} catch (Exception e) {
					XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
				}
			}
			// Unlike the dual-slot path, a non-empty ID is written back on every call, and a swap
			// is reported only when a stored ID exists and differs from it.
			if (!TextUtils.isEmpty(nIMSI.m_szIMSI)) {
				oIMSI = XDB.xdbGetSimIMSI();
				if (!TextUtils.isEmpty(oIMSI.m_szIMSI)) {
					if (nIMSI.m_szIMSI.equals(oIMSI.m_szIMSI) == false) {
						XDMDebug.XDM_DEBUG(SIM_Swap);
						nRet = true;
					}
				}
				XDB.xdbSetSimIMSI(nIMSI);
			}
		}

		return nRet;
	}

	/**
	 * Returns false for an empty ID or one equal to any placeholder constant, true otherwise.
	 */
	public static boolean xdmDevAdpVerifyDevID() {
		String szDeviceId = xdmDevAdpGetDeviceID();
		if (TextUtils.isEmpty(szDeviceId)
				|| DEFAULT_NULL_DEVID_VALUE.equals(szDeviceId)
				|| DEFAULT_NULL_DEVID_VALUE2.equals(szDeviceId)
				|| DEFAULT_DEVID_VALUE.equals(szDeviceId)) {
			return false;
		}

		return true;
	}

	/**
	 * Always returns false, after logging the value.
	 */
	public static boolean xdmGetEnableLiveDemoFromCSCFeature() {
		boolean bEnable = false;

		XDMDebug.XDM_DEBUG("enable LiveDemo : " + bEnable);

		return bEnable;
	}

	public static String xdmGetModelDef() {
		// Concatenates these Build fields in this order with no separators, so field boundaries
		// cannot be recovered from the result.
		return Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE
				+ Build.DISPLAY + Build.FINGERPRINT + Build.HOST + Build.ID
				+ Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.TAGS
				+ Build.TYPE + Build.USER;
	}

	public static String xdmGetModelAndroidId() {
		String szAndroidId = Settings.Secure.getString(XDMApplication
				.xdmGetContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings.Secure.getString can return null; callers get an empty string instead.
		if (szAndroidId == null) {
			szAndroidId = "";
		}

		return szAndroidId;
	}

	/**
	 * Only logs and returns nothing: it prints the first four characters of the full device ID
	 * when the ID is longer than four, so an ID of exactly four characters is logged as not found.
	 */
	public static void xdmGetDevicePrifix() {
		String szReulst = xdmDevAdpGetFullDeviceID();
		try {
			if (!TextUtils.isEmpty(szReulst)) {
				if (4 < szReulst.length()) {
					String szPrifix = szReulst.substring(0, 4);
					XDMDebug.XDM_DEBUG_PRIVATE("DevicePrifix = " + szPrifix);
				} else {
					XDMDebug.XDM_DEBUG("DevicePrifix Not Found");
				}
			} else {
				XDMDebug.XDM_DEBUG("User Name Not Found");
			}
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
                e.printStackTrace();
		}
	}
}
