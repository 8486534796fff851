/*
 * A ContentProvider that opens the SQLite file "profile.db" at version 1 and hands each getType,
 * query, insert, update and delete call to one DSMProvider instance, which holds the table logic.
 * onCreate only builds the helper. The database is opened lazily by getReadableDatabase or
 * getWritableDatabase inside each data call, and that is when the helper's onCreate or onUpgrade
 * runs and creates or rebuilds the table through DSMProvider. Each data call holds the helper's
 * monitor, so calls on one provider instance run one after another.
 */
package com.sec.dsm.system.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DSMContentProvider extends ContentProvider {

    private DatabaseHelper openHelper;
    private final static int DB_VERSION = 1;
    private final static String DB_NAME = "profile.db";
    /**
     * Delegate that does the SQL work; the field shares its name with its type.
     */
    private DSMProvider DSMProvider;

    public DSMContentProvider() {
        // Built in the constructor, before onCreate, so the helper callbacks can use it once the
        // database is first opened.
        DSMProvider = new DSMProvider();
    }

    /**
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        this.openHelper = new DatabaseHelper(getContext());
        // Returns true without touching the database; opening or creating the file is deferred to
        // the first data call.
        return true;
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Raising DB_VERSION makes the next open call onUpgrade, which in DSMProvider drops
            // and recreates the table and so discards every stored row.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            synchronized (db) {
                DSMProvider.onCreate(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            synchronized (db) {
                DSMProvider.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }

    /**
     * @see android.content.ContentProvider#query(Uri, String[], String, String[], String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The lock covers only opening the database and running the query; the returned cursor is
        // read by the caller after the lock is released.
        synchronized (openHelper) {
            SQLiteDatabase db = this.openHelper.getReadableDatabase();
            Cursor result = DSMProvider.query(getContext(), db, uri, projection, selection, selectionArgs, sortOrder);
            return result;
        }
    }

    /**
     * @see android.content.ContentProvider#getType(Uri)
     */
    @Override
    public String getType(Uri uri) {
        return DSMProvider.getType(uri);
    }

    /**
     * @see android.content.ContentProvider#insert(Uri, ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (openHelper) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            return DSMProvider.insert(getContext(), db, uri, values);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        synchronized (openHelper) {
            SQLiteDatabase db = this.openHelper.getWritableDatabase();
            int result = 0;
            // When the database is null, the update is skipped and 0 rows are reported.
            if (db != null) {
                result = DSMProvider.update(getContext(), db, uri, values, where, whereArgs);
            }
            return result;
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) throws SQLException {
        synchronized (openHelper) {
            SQLiteDatabase db = this.openHelper.getWritableDatabase();
            int result = DSMProvider.delete(getContext(), db, uri, where, whereArgs);
            return result;
        }
    }

}
