package com.sec.pcw.device.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sec.pcw.device.db.DMDBOpenHelper;
import com.sec.pcw.device.util.Log;

/**
 * Read access to the push client's value.db for the executor and the DM client (authority
 * com.sec.pcw.device): /value is the urlinfo table (mvalue, svalue, gvalue, pvalue: the DM, DS,
 * MG and OSP server URLs, URL-safe Base64) and /deviceid the deviceidinfo table (deviceid,
 * reactivation). The push client writes both itself (DMDBHandler).
 */
public class PCWContentProvider extends ContentProvider {

	private static final String TAG = "PCWCLIENTTRACE_PCWContentProvider";
	public static final String AUTHORITY = "com.sec.pcw.device";

	private static final int VALUE = 1;
	private static final int DEVICEID = 2;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "value", VALUE);
		URI_MATCHER.addURI(AUTHORITY, "deviceid", DEVICEID);
	}

	private DMDBOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = DMDBOpenHelper.getInstance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table;
		switch (URI_MATCHER.match(uri)) {
		case VALUE:
			table = "urlinfo";
			break;
		case DEVICEID:
			table = "deviceidinfo";
			break;
		default:
			Log.w(TAG, "unknown uri : " + uri);
			return null;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
		case VALUE:
			return "vnd.android.cursor.dir/vnd.com.sec.pcw.device.value";
		case DEVICEID:
			return "vnd.android.cursor.dir/vnd.com.sec.pcw.device.deviceid";
		default:
			return null;
		}
	}

	/** The tables are written by the push client only. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only: " + uri);
	}
}
