package com.sec.pcw.device.util;

/**
 * Base64 of the push client. Stored values (value.db urlinfo) are written with the URL-safe
 * alphabet and no padding, so decoding accepts both alphabets and missing padding.
 */
public final class Base64 {

	private Base64() {
	}

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return decode(new String(data, java.nio.charset.StandardCharsets.US_ASCII));
	}

	public static byte[] decode(String data) {
		String s = data.trim().replace('-', '+').replace('_', '/');
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
