package com.sec.pcw.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sec.pcw.device.util.Log;

/**
 * Opens pushfilter.db, whose table "pushfilter" keeps the ids of push messages already received
 * (PushFilterDBHandler).
 */
public class PushFilterDBOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = "PCWCLIENTTRACE_PushFilterDBOpenHelper";
	private static final String NAME = "pushfilter.db";
	private static final int VERSION = 1;

	public PushFilterDBOpenHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate");
		db.execSQL("CREATE TABLE IF NOT EXISTS pushfilter (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageid TEXT, time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		Log.i(TAG, "onUpgrade oldVersion=" + oldVer + " newVersion=" + newVer);
		db.execSQL("DROP TABLE IF EXISTS pushfilter");
		onCreate(db);
	}
}
