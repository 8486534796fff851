package com.samsung.android.fmm.common.util;

import android.content.Context;

public abstract class DeviceContextUtil {
	public static final FmmLogger logger = new FmmLogger("DeviceContext");

	/**
	 * Returns a device protected storage context, or the given context when it already is one
	 * or the device protected context cannot be created.
	 */
	public static Context getDeviceProtectedContext(Context context) {
		try {
			// Device protected storage is readable before the user first unlocks the device.
			if (!context.isDeviceProtectedStorage()) {
				return context.createDeviceProtectedStorageContext();
			}
		} catch (Exception e) {
			logger.logException(e);
		}
		return context;
	}

	public static Context getStorageContext(Context context) {
		return getDeviceProtectedContext(context);
	}

	public static Context getDeviceContext(Context context) {
		return getDeviceProtectedContext(context);
	}
}
