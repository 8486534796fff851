package com.sec.pcw.device.util;

/**
 * Log front of the push client: the android.util.Log calls (tag, message) its classes make.
 */
public final class Log {

	private Log() {
	}

	public static int v(String tag, String msg) {
		return android.util.Log.v(tag, String.valueOf(msg));
	}

	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, String.valueOf(msg));
	}

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, String.valueOf(msg));
	}

	public static int w(String tag, String msg) {
		return android.util.Log.w(tag, String.valueOf(msg));
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, String.valueOf(msg));
	}
}
