/*
 * Records push message ids so that a repeated push can be recognised. isSameMessageID loads every
 * row of the pushfilter table and compares each stored id with the incoming one. When no match is
 * found, it first trims the ten oldest rows if 100 or more are stored, then saves the new id. It
 * returns true only when the id was already present. Calls are synchronized per handler instance,
 * and each handler owns its own open helper.
 */
package com.sec.pcw.device.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sec.pcw.device.util.Log;

public class PushFilterDBHandler {

    /**
     * Each handler constructs its own open helper instead of sharing one.
     */
    PushFilterDBOpenHelper helper;

    private static final String TAG = "PCWCLIENTTRACE_PushFilterDBHandler";

    private void close(SQLiteDatabase db) {

        db.close();

    }

    public PushFilterDBHandler(Context context) {

        helper = new PushFilterDBOpenHelper(context);

    }

    /**
     * Returns true whenever no exception is thrown; the row id from db.insert is not checked.
     */
    private boolean insert(int messageTime, String mMessageID, SQLiteDatabase db) {

        boolean isInsert = false;

        try {
            // INSERT TRANSACTION
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("time", messageTime);
            values.put("messageid", mMessageID);
            db.insert("pushfilter", null, values);

            db.setTransactionSuccessful();

            isInsert = true;

        } catch (Exception e) {

            e.printStackTrace();

            Log.d(TAG, "DB insert fail");

        } finally {

            db.endTransaction();
        }

        return isInsert;
    }

    private boolean messageidDBDelete(SQLiteDatabase db) {
        boolean isDelete = false;
        try {
            // Deletes the ten rows with the lowest _id, which are the earliest inserted; with
            // fewer than ten rows, all of them are removed.
            String dbmessageDelete = "DELETE FROM pushfilter WHERE _id IN "
                    + "(SELECT * FROM((SELECT _id FROM pushfilter "
                    + "ORDER BY _id ASC " + "LIMIT 10 )) AS A)";
            db.beginTransaction();
            db.execSQL(dbmessageDelete);
            db.setTransactionSuccessful();
            isDelete = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "DB delete fail");
        } finally {
            db.endTransaction();
        }
        return isDelete;
    }

    private Cursor select(SQLiteDatabase db) {

        Cursor cursor = db.query("pushfilter", null, null, null, null, null,
                null);
        return cursor;

    }

    /*-------------------------------------------------------------------------
    =
    = isSame Function
    =
    =------------------------------------------------------------------------*/
    public synchronized boolean isSameMessageID(String mMessageID,
            String mPushType) {
        // Stays false unless a stored id matches; any exception, including a null mMessageID
        // failing at equals, leaves it false.
        boolean isSame = false;
        int messageIDColumnIndex = 0;
        boolean deleteFlag = false;
        int time = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {

            // Opens the database for writing because a lookup that finds no match goes on to
            // delete and insert rows.
            db = helper.getWritableDatabase();
            cursor = select(db);
            if (cursor != null) {

                Log.d(TAG, "[" + mPushType
                        + "]PushFilter DB STATE : Total Data count. Remind "
                        + cursor.getCount() + " data");

                messageIDColumnIndex = cursor.getColumnIndex("messageid");
                Log.v(TAG, "[" + mPushType
                        + "]PushFilter DB STATE : Recived MessageID Value -> "
                        + mMessageID);
                Log.d(TAG, "[" + mPushType
                        + "]PushFilter DB STATE : Comparing MessageID in DataBase ");
                while (cursor.moveToNext()) {
                    String savedMessageID = cursor
                            .getString(messageIDColumnIndex);
                    if (mMessageID.equals(savedMessageID)) {
                        isSame = true;
                        break;
                    }
                    isSame = false;
                }

                Log.d(TAG, isSame ? "[" + mPushType
                        + "]PushFilter DB STATE : Already saved same data in DB."
                        : "[" + mPushType
                                + "]PushFilter DB STATE : No saved same data in DB");
                if (!isSame) {
                    // Uses the row count read before any change. Example: 100 stored rows lose 10
                    // and gain 1, leaving 91; 99 rows skip the trim and grow to 100.
                    if (cursor.getCount() >= 100) {
                        Log.d(TAG, "["
                                + mPushType
                                + "]PushFilter DB STATE : DB IS FULL! Delete start");
                        deleteFlag = messageidDBDelete(db);
                        if (deleteFlag) {
                            Log.d(TAG, "["
                                    + mPushType
                                    + "]PushFilter DB STATE : Delete success");
                        } else {
                            Log.w(TAG, "["
                                    + mPushType
                                    + "]PushFilter DB STATE : Delete fail");
                        }
                    }
                    Log.d(TAG, "["
                            + mPushType
                            + "]PushFilter DB STATE : Saving new data into DB");
                    // The time column is always stored as 0.
                    time = 0;
                    deleteFlag = insert(time, mMessageID, db);
                    if (deleteFlag) {
                        Log.d(TAG, "["
                                + mPushType
                                + "]PushFilter DB STATE : Save Success into DB");
                    } else {
                        Log.w(TAG, "["
                                + mPushType
                                + "]PushFilter DB STATE : Save Fail into DB");
                    }
                }
            } else {
                Log.w(TAG, "[" + mPushType
                        + "]PushFilter DB STATE : CURSOR IS NULL!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor before the database, and a failure while closing is only logged,
            // so the lookup result is still returned.
            try {

                if (cursor != null)
                    cursor.close();
                if (db != null)
                    close(db);

            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, "DB CLOSE FAIL");
            }
        }
        return isSame;
    }
}
