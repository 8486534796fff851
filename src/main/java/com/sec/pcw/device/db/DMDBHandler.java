/*
 * Reads and writes the "urlinfo" and "deviceidinfo" tables in the shared value.db through the
 * DMDBOpenHelper singleton. Each write runs in its own transaction inside a block synchronized on
 * this handler's lock object, and it logs and swallows any exception. Both select methods return
 * an open cursor that the caller must close; the database kept in the db field stays open until
 * close() is called.
 */
package com.sec.pcw.device.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sec.pcw.device.util.Log;

public class DMDBHandler {

	private  static final String  TAG                   = "PCWCLIENTTRACE_DMDBHandler";
	/**
	 * Static and reassigned by every constructor, but getInstance returns the same singleton, so
	 * all handlers share one helper.
	 */
	public static   DMDBOpenHelper helper;
	/**
	 * Holds the database most recently opened by any method so that close() can close it.
	 */
	SQLiteDatabase db = null;
	/**
	 * An instance lock: it serialises calls on one handler only, not across separate handler
	 * objects.
	 */
	Object object = new Object();

	public DMDBHandler(Context context) {

		helper = DMDBOpenHelper.getInstance(context);
	}

	/**
	 * Closes only the last database handle obtained; it has no effect if no method has run yet.
	 */
	public void close() {
		
		synchronized (object)
		{
			if(db!=null)
			{
				db.close();
			}
		}
	}

	/**
	 * Appends a new urlinfo row on every call and does not replace existing rows, so repeated
	 * calls add duplicates.
	 */
	public void insert(String dmurl, String dsurl,
			           String mgurl,  String ospurl) {
		synchronized (object) {

			try {
				db =helper.getWritableDatabase();

				// INSERT TRANSACTION
				db.beginTransaction();

				ContentValues values = new ContentValues();
				values.put("mvalue", dmurl);
				values.put("svalue", dsurl);
				values.put("gvalue", mgurl);
				values.put("pvalue", ospurl);

				db.insert("urlinfo", null, values);
				db.setTransactionSuccessful();

			} catch (Exception e) {

				e.printStackTrace();

				Log.d(TAG, "DB insert fail");

			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Appends a deviceidinfo row holding the device id and the reactivation flag text.
	 */
	public void insert(String deviceid, String supportReactivationLock) {
		synchronized (object) {

			try {
				db =helper.getWritableDatabase();

				// INSERT TRANSACTION
				db.beginTransaction();

				ContentValues values = new ContentValues();
				values.put("deviceid", deviceid);
				values.put("reactivation", supportReactivationLock);

				db.insert("deviceidinfo", null, values);
				db.setTransactionSuccessful();

			} catch (Exception e) {

				e.printStackTrace();

				Log.d(TAG, "DB insert fail");

			} finally {
				db.endTransaction();
			}
		}
	}

	public void update(String dmurl, String dsurl,
			           String mgurl, String ospurl) {

		synchronized (object) {
			try {

				db =helper.getWritableDatabase();

				db.beginTransaction();

				ContentValues values = new ContentValues();

				values.put("mvalue", dmurl);
				values.put("svalue", dsurl);
				values.put("gvalue", mgurl);
				values.put("pvalue", ospurl);

				// A null where clause updates every row; if the table is empty, nothing is changed
				// and no row is added.
				db.update("urlinfo", values, null, null);
				db.setTransactionSuccessful();

			} catch (Exception e) {

				e.printStackTrace();

				Log.d(TAG, "DB update fail");

			} finally {

				db.endTransaction();
			}
		}
	}

	/**
	 * Overwrites the device id and reactivation values in every deviceidinfo row; an empty table
	 * stays empty.
	 */
	public void update(String deviceid, String supportReactivationLock) {

		synchronized (object) {
			try {

				db =helper.getWritableDatabase();

				db.beginTransaction();

				ContentValues values = new ContentValues();
				values.put("deviceid", deviceid);
				values.put("reactivation", supportReactivationLock);

				db.update("deviceidinfo", values, null, null);
				db.setTransactionSuccessful();

			} catch (Exception e) {

				e.printStackTrace();

				Log.d(TAG, "DB update fail");

			} finally {

				db.endTransaction();
			}
		}
	}

	/**
	 * Removes all rows from urlinfo inside a transaction.
	 */
	public void clearUrlDB() {
		synchronized (object) {

			try {
				db = helper.getWritableDatabase();
				String dbDelete = "delete from urlinfo";
				db.beginTransaction();
				db.execSQL(dbDelete);
				db.setTransactionSuccessful();

			} catch (Exception e) {

				e.printStackTrace();
				Log.d(TAG, "DB delete fail");

			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Removes all rows from deviceidinfo inside a transaction.
	 */
	public void clearDeviceIDDB() {
		synchronized (object) {

			try {
				db = helper.getWritableDatabase();
				String dbDelete = "delete from deviceidinfo";
				db.beginTransaction();
				db.execSQL(dbDelete);
				db.setTransactionSuccessful();

			} catch (Exception e) {

				e.printStackTrace();
				Log.d(TAG, "DB delete fail");

			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns all columns of every urlinfo row; the caller owns the cursor and should finish
	 * reading it before calling close().
	 */
	public Cursor selectUrlDB() {

		synchronized (object) {
			db = helper.getReadableDatabase();
			return db.query("urlinfo", null, null, null, null, null, null);
		}
	}

	/**
	 * Returns all columns of every deviceidinfo row; the same cursor ownership rule applies as for
	 * selectUrlDB.
	 */
	public Cursor selectDeviceIDDB() {

		synchronized (object) {
			db = helper.getReadableDatabase();
			return db.query("deviceidinfo", null, null, null, null, null, null);
		}
	}

}
