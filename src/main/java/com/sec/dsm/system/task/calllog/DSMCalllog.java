package com.sec.dsm.system.task.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.sec.dsm.system.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the latest entries of the call log for DM_CALLLOG. The result is the CallLogList object
 * the DM client and the MQTT result carry: {"CallLogList":[{number, name, type, date, duration}]}.
 */
public class DSMCalllog {

	private final Context mContext;

	public DSMCalllog(Context context) {
		mContext = context;
	}

	/**
	 * The newest maxCount calls (all of them when maxCount is 0 or less). Reading failures are
	 * thrown, so the caller reports the error code.
	 */
	public JSONObject getCalllogData(int maxCount) throws JSONException {
		JSONArray list = new JSONArray();
		Cursor cursor = mContext.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
						CallLog.Calls.DATE, CallLog.Calls.DURATION },
				null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		if (cursor == null) {
			throw new IllegalStateException("call log cursor is null");
		}
		try {
			while (cursor.moveToNext() && (maxCount <= 0 || list.length() < maxCount)) {
				JSONObject call = new JSONObject();
				call.put("number", cursor.getString(0) == null ? "" : cursor.getString(0));
				call.put("name", cursor.getString(1) == null ? "" : cursor.getString(1));
				call.put("type", cursor.getInt(2));
				call.put("date", cursor.getLong(3));
				call.put("duration", cursor.getLong(4));
				list.put(call);
			}
		} finally {
			cursor.close();
		}
		Util.Logd("[DSMCalllog] count : " + list.length());
		JSONObject result = new JSONObject();
		result.put("CallLogList", list);
		return result;
	}
}
