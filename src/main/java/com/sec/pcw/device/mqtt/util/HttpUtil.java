/*
 * Fetches the MQTT configuration with an HTTP GET and turns the XML reply into a JSONObject. Each
 * call builds its own Apache HttpClient with http on port 80 and https on 443, adds a
 * clientVersion query parameter and sends groupId in the x-osp-userID header. On status 200 the
 * body is read in full and the text of the supported, brokerUrl, serverNum, brokerNum and
 * clientTimeOut elements is stored as strings under the same keys, and the status goes into
 * errorCode. Exceptions are logged and whatever was filled so far is returned.
 */
package com.sec.pcw.device.mqtt.util;

import android.content.Context;

import com.sec.pcw.device.util.Log;
import com.sec.pcw.device.util.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpUtil {
	private static final String TAG = "PCWClient_HttpUtil";

	public static final String ENCODING_TYPE = "UTF8";

	public static JSONObject requestHttp(Context context, String url,
			String groupId) {
		// Never null, but on failure it may be empty, so callers must check keys before getString.
		JSONObject result = new JSONObject();
		ClientConnectionManager cm = null;
		InputStream is = null;
		try {

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			HttpParams params = new BasicHttpParams();

			// A new connection manager per call, shut down in finally, so no connection is reused
			// across calls.
			cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);

			HttpClient httpClient = new DefaultHttpClient(cm, params);

			String requestUrl ;
			// The url must carry no query string of its own; the version is appended unencoded,
			// e.g. "...mqttConfig?clientVersion=" followed by the stored DM version.
			requestUrl = url  + "?clientVersion=" + PreferencesUtil.getDMVersion(context);
			HttpGet httpGet = new HttpGet(requestUrl);
			
			httpGet.setHeader("Content-Type", "text/xml");
			
			httpGet.setHeader("x-osp-userID", groupId);
			int responseCode;
			HttpResponse response;

			response = httpClient.execute(httpGet);

			responseCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			
			// Any other status skips the body, leaving only errorCode in the result.
			if(responseCode ==200){
				byte[] b = new byte[4096];
				StringBuffer sb = new StringBuffer();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int n = 0;
				while ((n = is.read(b)) != -1) {
					bos.write(b, 0, n);
				}
				// Decoded with the platform default charset; trimming before parsing drops
				// whitespace ahead of the XML declaration, which the parser would reject.
				sb.append(new String(bos.toByteArray()));
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new StringReader(sb.toString().trim()));
				int eventType = xpp.getEventType();
				// Records which wanted element opened last and is reset after its first text
				// event, so whitespace between other tags is not captured; e.g.
				// <serverNum>3</serverNum> stores "serverNum":"3".
				int flag = 0;
				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Matches by local name at any depth; a repeated element overwrites the
						// earlier value.
						if (xpp.getName().equals("supported"))
							flag = 1;
						else if (xpp.getName().equals("brokerUrl"))
							flag = 2;
						else if (xpp.getName().equals("serverNum"))
							flag = 3;
						else if (xpp.getName().equals("brokerNum"))
							flag = 4;
						else if (xpp.getName().equals("clientTimeOut"))
							flag = 5;
						break;
					case XmlPullParser.TEXT:
						if (flag == 1)
							result.put("supported", xpp.getText().trim());
						else if (flag == 2)
							result.put("brokerUrl", xpp.getText().trim());
						else if (flag == 3)
							result.put("serverNum", xpp.getText().trim());
						else if (flag == 4)
							result.put("brokerNum", xpp.getText().trim());
						else if (flag == 5)
							result.put("clientTimeOut", xpp.getText().trim());

						flag = 0;
						break;
					case XmlPullParser.END_TAG:
						break;

					}
					eventType = xpp.next();
				}
				
			}

			// Set for every completed response, 200 or not; absent only when an exception came
			// earlier.
			result.put("errorCode", responseCode);
			Log.d(TAG, "Mqtt Config response Code : " + responseCode);

		} catch (Exception e) {
			Log.d(TAG, "Http Exception : " + e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Log.d(TAG, "Http Exception : " + e.toString());
				}
			}
			if (cm != null)
				cm.shutdown();
		}
		return result;
	}
}
