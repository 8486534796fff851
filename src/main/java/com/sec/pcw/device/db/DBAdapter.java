/*
 * Keeps a capped list of delivery report strings in the "delivery_report" table of pcw.db. Every
 * adapter instance shares one static open helper and one fair single-permit semaphore, so only one
 * database operation runs at a time across the process. Each public method calls open(), which
 * takes the permit, and then calls close() exactly once in its finally block, which closes the
 * helper and gives the permit back. insertReport counts the rows, evicts the lowest _id when the
 * table is full, and inserts inside one transaction, so the table stays at no more than 20 rows.
 */
package com.sec.pcw.device.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sec.pcw.device.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class DBAdapter {
    private static final String TAG = "PCWCLIENTTRACE_DBAdapter";
    private static final String DATABASE_NAME = "pcw.db";
    private static final int DATABASE_VERSION = 1;

    private static final String COLUMNS_ID = "_id";
    private static final String COLUMNS_CREATED_DATE = "created_date";
    private static final String COLUMNS_REPORT = "report";

    private static final String TABLE_DELIVERY_REPORT = "delivery_report";
    private static final String TABLE_DELIVERY_REPORT_CREATE = "CREATE TABLE "
            + TABLE_DELIVERY_REPORT + "(" + COLUMNS_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMNS_CREATED_DATE
            + " INTEGER, " + COLUMNS_REPORT + " TEXT)";
    private static final String TABLE_DELIVERY_REPORT_DROP = "DROP TABLE IF EXISTS "
            + TABLE_DELIVERY_REPORT;

    private static final String DB_Not_Open = "Database is not open.";
    /**
     * The cap check is "count > 19", so eviction starts once 20 rows exist: with 20 rows, one is
     * deleted and one inserted, which leaves 20.
     */
    private static final int LIST_MAX_VALUE = 19;
    private static final String SELECT_LIMIT = "1";

    /**
     * Static, so every DBAdapter uses the same SQLiteOpenHelper, which is created by the first
     * constructor and never replaced.
     */
    private static PCWDBHelper mDBHelper = null;
    /**
     * A single permit serialises open/close pairs across all instances; it is created once, in the
     * constructor.
     */
    private static Semaphore mLock = null;

    /**
     * Guards the lazy creation of both statics so that two threads constructing adapters at the
     * same time cannot create two helpers or two semaphores.
     */
    private static Object object = new Object();

    /* Helper */
    private static class PCWDBHelper extends SQLiteOpenHelper {
        public PCWDBHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(TABLE_DELIVERY_REPORT_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change discards all stored reports, because the table is dropped and
            // created again empty.
            db.execSQL(TABLE_DELIVERY_REPORT_DROP);
            onCreate(db);
        }
    }

    public DBAdapter(Context context) {

        synchronized (object) {
            if (mDBHelper == null) {
                mDBHelper = new PCWDBHelper(context, DATABASE_NAME, null,
                        DATABASE_VERSION);
            }

            if (mLock == null) {
                // Fair mode hands the permit to waiting threads in arrival order.
                mLock = new Semaphore(1, true);
            }
        }

    }

    /**
     * Takes the lock before touching the database; every successful return leaves the permit held,
     * and the caller must release it with close().
     */
    private SQLiteDatabase open(boolean write) throws SQLiteException {
        SQLiteDatabase query = null;

        // java.lang.InterruptedException
        // Exception is called why the thread unblocks.
        if (null != mLock) {
            try {
                Log.i(TAG, "dblock acquire - before");
                mLock.acquire();
                Log.i(TAG, "dblock acquire - after");
            } catch (InterruptedException e) {
                Log.w(TAG,
                        " InterruptedException is thrown and the current thread's interrupted status is cleared");
                // If the thread is interrupted, it still waits for the permit so that the caller's
                // later close() releases a permit it really holds, and then restores the interrupt
                // flag for code further up.
                mLock.acquireUninterruptibly();
                Thread.currentThread().interrupt();
            }
        }

        if (null != mDBHelper) {
            try {
                if (true == write) {
                    query = mDBHelper.getWritableDatabase();
                } else {
                    query = mDBHelper.getReadableDatabase();
                }
            } catch (RuntimeException e) {
                // If opening fails, this releases the permit here, because the caller never
                // receives a database to close.
                close();
                throw e;
            }

        }

        return query;
    }

    /**
     * Closes the shared helper and releases the permit taken in open(); calling it without a
     * matching open() would add an extra permit.
     */
    private void close() {

        if (null != mDBHelper) {
            mDBHelper.close();
        }

        if (null != mLock) {
            Log.i(TAG, "dblock release - before");
            mLock.release();
            Log.i(TAG, "dblock release - after");
        }
    }

    /**
     * Returns true only when a row id other than -1 came back. A null or empty report returns
     * false without opening the database.
     */
    public boolean insertReport(String report) throws Exception {

        long index = -1;

        if (!TextUtils.isEmpty(report)) {

            ContentValues value = new ContentValues();
            value.put(COLUMNS_CREATED_DATE, System.currentTimeMillis());
            value.put(COLUMNS_REPORT, report);

            SQLiteDatabase db = open(true);

            if (null == db) {
                throw new RuntimeException(DB_Not_Open);
            }

            // Counting, evicting and inserting commit together, so a failure part-way leaves the
            // table as it was.
            db.beginTransaction();

            try {
                int count = selectCount(db);

                // Example: with 20 rows, 19 < 20, so the lowest _id is deleted before the new row
                // goes in.
                if (LIST_MAX_VALUE < count) {
                    deleteOldestReport(db);
                }

                index = db.insert(TABLE_DELIVERY_REPORT, null, value);
                db.setTransactionSuccessful();

            } catch (Exception e) {
                // Returning here still runs the finally block: the transaction ends without being
                // marked successful, so it rolls back, and the lock is released.
                return false;
            } finally {
                db.endTransaction();

                if (null != db) {
                    db.close();
                    // close() must follow db.close() so that the permit taken in open(false) or
                    // open(true) is released.
                    close();
                }
            }

        }

        return -1 != index ? true : false;

    }

    /**
     * Exact text match on the report column; a null or empty report returns false without touching
     * the database.
     */
    public boolean isExistReport(String report) throws Exception {

        boolean isExist = false;

        if (!TextUtils.isEmpty(report)) {
            Cursor cursor = null;

            SQLiteDatabase db = open(false);
            if (null == db) {
                throw new RuntimeException(DB_Not_Open);
            }

            try {
                cursor = db
                        .query(TABLE_DELIVERY_REPORT,
                                new String[] { COLUMNS_REPORT },
                                COLUMNS_REPORT + "=?", new String[] { report },
                                null, null, null);

                // getCount() alone decides the result; moveToFirst() succeeds whenever at least
                // one row exists.
                if (0 < cursor.getCount() && cursor.moveToFirst()) {
                    isExist = true;
                } else {
                    isExist = false;
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }

                if (null != db) {
                    db.close();
                    close();
                }
            }

        }

        return isExist;
    }

    /**
     * Returns every stored report string. No ORDER BY is given, so the order is whatever SQLite
     * returns. An empty table gives an empty list, not null.
     */
    public ArrayList<String> selectReport() throws Exception {

        ArrayList<String> list = new ArrayList<String>();
        Cursor cursor = null;

        SQLiteDatabase db = open(false);
        if (null == db) {
            throw new RuntimeException(DB_Not_Open);
        }

        try {
            cursor = db.query(false, TABLE_DELIVERY_REPORT, new String[] {
                    COLUMNS_ID, COLUMNS_CREATED_DATE, COLUMNS_REPORT }, null,
                    null, null, null, null, null);

            if (null != cursor) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(cursor
                            .getColumnIndex(COLUMNS_REPORT)));
                }
            }

        } finally {

            if (null != cursor) {
                cursor.close();
            }

            if (null != db) {
                db.close();
                close();
            }
        }

        return list;
    }

    /**
     * Returns the smallest _id, or -1 if the table is empty. It runs on the caller's open database
     * and does no locking of its own.
     */
    private int selectOldestReportID(SQLiteDatabase db) throws Exception {

        Cursor cursor = null;
        int oldestIndex = -1;

        try {
            cursor = db.query(false, TABLE_DELIVERY_REPORT,
                    new String[] { COLUMNS_ID }, null, null, null, null,
                    COLUMNS_ID + " ASC", SELECT_LIMIT);

            if (cursor.moveToFirst()) {
                oldestIndex = cursor.getInt(cursor.getColumnIndex(COLUMNS_ID));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return oldestIndex;
    }

    /**
     * Only the number of rows is used; the column data is never read.
     */
    private int selectCount(SQLiteDatabase db) throws Exception {

        Cursor cursor = null;
        int count = 0;

        try {
            cursor = db.query(TABLE_DELIVERY_REPORT, new String[0], null,
                    null, null, null, COLUMNS_ID + " ASC");

            count = cursor.getCount();

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return count;

    }

    /**
     * Deletes every row whose text equals the report and returns true if at least one row was
     * removed; null or empty input returns false.
     */
    public boolean deleteReport(String report) throws Exception {

        int count = 0;

        if (!TextUtils.isEmpty(report)) {

            SQLiteDatabase db = open(true);

            if (null == db) {
                throw new RuntimeException(DB_Not_Open);
            }

            try {
                count = db.delete(TABLE_DELIVERY_REPORT, COLUMNS_REPORT + "=?",
                        new String[] { report });

            } finally {
                if (null != db) {
                    db.close();
                    close();
                }
            }

        }

        return count > 0 ? true : false;

    }

    /**
     * Called only inside insertReport's transaction after the count exceeds 19, so the table is
     * not empty. If it were, the id would be -1 and no row would match.
     */
    private boolean deleteOldestReport(SQLiteDatabase db) throws Exception {

        int id = selectOldestReportID(db);
        int count = db.delete(TABLE_DELIVERY_REPORT, COLUMNS_ID + "=?",
                new String[] { String.valueOf(id) });

        return 0 < count ? true : false;
    }
}
