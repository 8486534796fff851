package com.sec.pcw.device.mqtt.util;

import android.content.Context;

import com.sec.pcw.device.util.Log;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS socket factory of the MQTT connection: it trusts the certificates of the PKCS#12 trust
 * store kept as a raw resource (R.raw.fmm), opened with the given password.
 */
public class SslUtility {

	private static final String TAG = "PCWCLIENTTRACE_SslUtility";
	private static SslUtility mInstance = null;
	private final Context mContext;

	private SslUtility(Context context) {
		mContext = context;
	}

	public static synchronized SslUtility getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SslUtility(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return mInstance;
	}

	/** A socket factory trusting the store in raw resource rawId; null when it cannot be read. */
	public SSLSocketFactory getSocketFactory(int rawId, int password) {
		InputStream in = null;
		try {
			in = mContext.getResources().openRawResource(rawId);
			KeyStore trustStore = KeyStore.getInstance("PKCS12");
			trustStore.load(in, String.valueOf(password).toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
			return sslContext.getSocketFactory();
		} catch (Exception e) {
			Log.e(TAG, "getSocketFactory : " + e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.e(TAG, "close : " + e.toString());
				}
			}
		}
	}
}
