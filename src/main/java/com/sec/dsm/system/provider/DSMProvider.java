/*
 * Table logic behind DSMContentProvider. It defines a single "dsm" table with an integer _id and
 * Key and Value text columns, creates it, drops and recreates it on any version change, and runs
 * queries, inserts, updates and deletes against it. Each operation wraps any exception in
 * android.database.SQLException with the cause attached. Inserts, updates and deletes notify the
 * content resolver so observers of the URI hear about changes. The caller passes in the database
 * and Context on every call.
 */
package com.sec.dsm.system.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;

public class DSMProvider {

	private static final String DSM_TABLE_NAME = "dsm";
	/**
	 * SQLite does not enforce VARCHAR lengths, so the 100 and 300 limits are not checked on
	 * insert.
	 */
	private static final String DSM_TABLE_STRUCTURE = "_id INTEGER PRIMARY KEY,"
		    + DSMColumns.KEY + " VARCHAR(100), " + DSMColumns.VALUE + " VARCHAR(300)";

    /**
     * Maps each column name to itself for SQLiteQueryBuilder's projection map.
     */
    private static HashMap<String, String> identityProjectionMap;

    /** The content:// style URI for this table. */
    public static final Uri URI = Uri.parse("content://" + "com.sec.dsm.system.dsmcontentprovider" + "/" + DSM_TABLE_NAME);

    public static class DSMColumns implements BaseColumns{
    	public static final String KEY = "Key";
	public static final String VALUE = "Value";
    }

    protected void DSMContentProvider() {
        identityProjectionMap = new HashMap<String, String>();
        identityProjectionMap.put(DSMColumns.KEY,DSMColumns.KEY);
	identityProjectionMap.put(DSMColumns.VALUE,DSMColumns.VALUE);
    }

    protected void onCreate(SQLiteDatabase db) throws SQLException {
        try {
            // IF NOT EXISTS makes this a no-op when the table is already there, which also lets
            // onUpgrade call it right after the drop.
            final String sql = String.format("CREATE TABLE IF NOT EXISTS %s(%s)", DSM_TABLE_NAME, DSM_TABLE_STRUCTURE);
            db.execSQL(sql);
        } catch (Exception e) {
            // initCause returns Throwable, so the cast restores the SQLException type for the
            // throw.
            throw (SQLException) new SQLException("Failed to create the table. : " + DSM_TABLE_NAME).initCause(e);
        }
    }

    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException {
        try {
            // Drops the table whatever the old and new versions are, so every key and value is
            // lost on upgrade.
            final String sql = String.format("DROP TABLE IF EXISTS %s", DSM_TABLE_NAME);
            db.execSQL(sql);
            this.onCreate(db);
        } catch (Exception e) {
            throw (SQLException) new SQLException("Failed to upgrade the table. : " + DSM_TABLE_NAME).initCause(e);
        }
    }

    protected Cursor query(Context context, SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
            throws SQLException {
        try {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(DSM_TABLE_NAME);
            qb.setProjectionMap(identityProjectionMap);
            Cursor c = qb.query(db, projection, selection, selectionArgs,
                    null /* no group */, null /* no filter */, sortOrder);
            if (c != null) {
                // Ties the cursor to the request URI, so a later notifyChange on that URI marks
                // the cursor's data as changed.
                c.setNotificationUri(context.getContentResolver(), uri);
            }
            return c;
        } catch (Exception e) {
            throw (SQLException) new SQLException("Failed to query. : " + uri).initCause(e);
        }
    }

    protected String getType(Uri uri) {
        // Returns the same fixed type string for every URI.
        return "com.profile.contentprovider.profilecontentprovider/identity";
    }

    protected Uri insert(Context context, SQLiteDatabase db, Uri uri, ContentValues initialValues) throws SQLException {
        ContentValues values;
        try {

		if (initialValues != null) {
            		// Works on a copy, so the caller's ContentValues is never changed.
            		values = new ContentValues(initialValues);
        	} else {
            		values = new ContentValues();
        	}	

            long rowId = -1;

            // Both Key and Value must be present. For example, values holding only Key skip the
            // insert, rowId stays -1, and the caller gets "Failed to insert row."
            if (values.containsKey(DSMColumns.KEY) && values.containsKey(DSMColumns.VALUE)) {
                rowId = db.insert(DSM_TABLE_NAME, null, values);
            }

            // SQLiteDatabase.insert returns -1 on error, and row ids start at 1, so a positive id
            // means the row was written.
            if (rowId > 0) {
                // For example, rowId 5 gives the table URI followed by "/5"; that row URI is
                // notified and returned.
                Uri identityUri = ContentUris.withAppendedId(URI, rowId);
                context.getContentResolver().notifyChange(identityUri, null);
                return identityUri;
            }

            // Sends the failed insert through the catch below, so callers see one SQLException for
            // every kind of failure.
            throw new Exception();
        } catch (Exception e) {
            throw (SQLException) new SQLException("Failed to insert row. : " + uri).initCause(e);
        }
    }

    protected int delete(Context context, SQLiteDatabase db, Uri uri, String where, String[] whereArgs) throws SQLException {
        try {
            int count = db.delete(DSM_TABLE_NAME, where, whereArgs);
            // The change is announced even when no row matched and count is 0.
            context.getContentResolver().notifyChange(uri, null);
            return count;
        } catch (Exception e) {
            throw (SQLException) new SQLException("Failed to delete row. : " + uri).initCause(e);
        }
    }

    protected int update(Context context, SQLiteDatabase db, Uri uri, ContentValues values, String where, String[] whereArgs) throws SQLException {
        try {
            // count is the number of rows changed, which can be 0 when nothing matches the where
            // clause.
            int count = db.update(DSM_TABLE_NAME, values, where, whereArgs);
            context.getContentResolver().notifyChange(uri, null);
            return count;
        } catch (Exception e) {
            throw (SQLException) new SQLException("Failed to update row. : " + uri).initCause(e);
        }
    }
}
