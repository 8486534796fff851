/*
 * Keeps unknown-tag-alert data in SQLite through one shared helper. The data is a single on/off
 * state row, a table of disabled tags keyed by privacy id, and a table of device sightings with
 * coordinates. Callers get the handler from getInstance, and every instance method holds the
 * handler's lock. Reads query one table and map rows into UtaDevice or UtaVO objects. Writes build
 * ContentValues through the two create methods and mostly run inside a transaction. Failures are
 * logged and reported as false, an empty list, or a negative code.
 */
package com.samsung.android.fme.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.LogUtils;
import db.helpers.TagAlertDbHelper;
import app.json.JsonMapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UnknownTagDbHandler {
    public final DebugLogger logger = new DebugLogger("UnknownTagDbHandler");
    /**
     * Process-wide handler, created lazily by getInstance.
     */
    public static UnknownTagDbHandler instance;
    /**
     * Static, so every handler instance shares it; each constructor call reassigns it to the
     * cached helper.
     */
    public static TagAlertDbHelper dbHelper;

    /**
     * A direct call to this constructor also overwrites the static dbHelper. Because the helper is
     * cached, every call after the first stores the same helper object.
     */
    public UnknownTagDbHandler(Context paramContext) {
        TagAlertDbHelper helper;
        // The database helper is shared and created on first use.
        synchronized (TagAlertDbHelper.class) {
            if (TagAlertDbHelper.cachedInstance == null) {
                TagAlertDbHelper.cachedInstance = new TagAlertDbHelper(paramContext);
            }
            helper = TagAlertDbHelper.cachedInstance;
        }
        dbHelper = helper;
    }

    /**
     * Only the first call's context is used; later calls return the existing handler and ignore
     * their argument.
     */
    public static synchronized UnknownTagDbHandler getInstance(Context paramContext) {
        if (instance == null) {
            instance = new UnknownTagDbHandler(paramContext);
        }
        return instance;
    }

    /**
     * Result codes: 0 means found, -31 an empty privacy id, -32 that no row with usable
     * coordinates matched, -33 that the last row could not be reached. Points come from every
     * qualifying row, while privacyId and serviceData come from the last row.
     */
    public final synchronized UtaDevice getDeviceByPrivacyId(String paramString) {
        UtaDevice localUtaDevice = new UtaDevice();
        localUtaDevice.setResult(0);
        if (TextUtils.isEmpty(paramString)) {
            localUtaDevice.setResult(-31);
            return localUtaDevice;
        }
        JSONArray localJSONArray = new JSONArray();
        try (SQLiteDatabase db = dbHelper.getReadableDatabase();
             Cursor localCursor = db.query("unknownTagAlertDevices", null, "privacyId=?", new String[]{paramString}, null, null, null)) {
            if (localCursor.moveToFirst()) {
                do {
                    // A row is skipped if either coordinate is exactly 0.0. For example, latitude
                    // 37.5 with longitude 0.0 is dropped, so three rows with one such row give a
                    // foundCount of 2.
                    if (localCursor.getDouble(localCursor.getColumnIndex("latitude")) != 0.0
                            && localCursor.getDouble(localCursor.getColumnIndex("longitude")) != 0.0) {
                        JSONObject localJSONObject = new JSONObject();
                        localJSONObject.put("latitude", localCursor.getDouble(localCursor.getColumnIndex("latitude")));
                        localJSONObject.put("longitude", localCursor.getDouble(localCursor.getColumnIndex("longitude")));
                        // saveTime is read as a double here, whatever its stored type.
                        localJSONObject.put("saveTime", localCursor.getDouble(localCursor.getColumnIndex("saveTime")));
                        localJSONArray.put(localJSONObject);
                    }
                } while (localCursor.moveToNext());
            }
            if (localJSONArray.length() == 0) {
                localUtaDevice.setResult(-32);
                return localUtaDevice;
            }
            // Reaching this point means at least one row qualified, so the cursor has rows to move
            // to.
            if (localCursor.moveToLast()) {
                if (!TextUtils.isEmpty(localCursor.getString(localCursor.getColumnIndex("privacyId")))) {
                    localUtaDevice.setPrivacyId(localCursor.getString(localCursor.getColumnIndex("privacyId")));
                }
                if (!TextUtils.isEmpty(localCursor.getString(localCursor.getColumnIndex("serviceData")))) {
                    localUtaDevice.setServiceData(localCursor.getString(localCursor.getColumnIndex("serviceData")));
                }

                if (!TextUtils.isEmpty(localJSONArray.toString())) {
                    localUtaDevice.setPoint(localJSONArray.toString());
                }
                localUtaDevice.setFoundCount(localJSONArray.length());
                logger.debug("Uta tag location : " + localUtaDevice + ", " + localJSONArray);
                return localUtaDevice;
            }
            logger.info("isExistNotifiedLBASPR not exist");
            localUtaDevice.setResult(-33);
            return localUtaDevice;
        } catch (Exception e) {
            logger.logException(e);
        }
        return localUtaDevice;
    }

    /**
     * Returns only tags whose row has a non-empty privacyId and serviceData and an isDisabled
     * value of "on". No rows or any exception yields an empty list, never null.
     */
    public final synchronized ArrayList<UtaVO> getDisabledTags() {
        ArrayList<UtaVO> disabledTagList = new ArrayList<>();
        try (SQLiteDatabase db = dbHelper.getReadableDatabase();
             Cursor cursor = db.query("unknownTagAlertDisabled", null, null, null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String privacyId = cursor.getString(cursor.getColumnIndex("privacyId"));
                        String serviceData = cursor.getString(cursor.getColumnIndex("serviceData"));
                        String state = cursor.getString(cursor.getColumnIndex("isDisabled"));
                        String arguments = cursor.getString(cursor.getColumnIndex("arguments"));
                        if (!TextUtils.isEmpty(privacyId) && !TextUtils.isEmpty(serviceData) && TextUtils.equals("on", state)) {
                            UtaVO utaVO = new UtaVO();
                            utaVO.setPrivacyId(privacyId);
                            utaVO.setServiceData(serviceData);
                            // name and arguments are copied only when non-empty, so otherwise
                            // UtaVO keeps its own defaults.
                            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("name")))) {
                                utaVO.setName(cursor.getString(cursor.getColumnIndex("name")));
                            }
                            utaVO.setCreatedTime(cursor.getLong(cursor.getColumnIndex("createdTime")));
                            utaVO.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
                            utaVO.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
                            if (!TextUtils.isEmpty(arguments)) {
                                utaVO.setArguments(arguments);
                            }
                            disabledTagList.add(utaVO);
                        }
                    } while (cursor.moveToNext());
                } else {
                    logger.info("isExistNotifiedLBASPR not exist");
                }
            }
        } catch (Exception e) {
            logger.logException(e);
        }
        return disabledTagList;
    }

    /**
     * Reads only the first row of the state table, which setUtaState keeps to at most one row. A
     * missing row, any value other than "on", or an error gives false.
     */
    public final synchronized boolean isUtaEnabled() {
        boolean ret = false;
        try (SQLiteDatabase db = dbHelper.getReadableDatabase();
             Cursor cursor = db.query("unknownTagAlert", null, null, null, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                ret = TextUtils.equals(cursor.getString(cursor.getColumnIndex("utaState")), "on");
            }
            return ret;
        } catch (Exception e) {
            logger.logException(e);
        }
        return false;
    }

    /**
     * The stored state is always "on"; the disabled state is stored as no row at all, because
     * setUtaState(false) only deletes.
     */
    public final synchronized ContentValues createUtaStateValues(long paramLong) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("appId", "UTA_STATE");
        localContentValues.put("utaState", "on");
        localContentValues.put("saveTime", Long.valueOf(paramLong));
        localContentValues.put("arguments", "");
        return localContentValues;
    }

    /**
     * isDisabled is always "on", which is the value getDisabledTags filters for.
     */
    public final synchronized ContentValues createDisabledTagValues(UtaVO paramUtaVO) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("privacyId", paramUtaVO.getPrivacyId());
        localContentValues.put("serviceData", paramUtaVO.getServiceData());
        localContentValues.put("name", paramUtaVO.getName());
        localContentValues.put("isDisabled", "on");
        localContentValues.put("createdTime", Long.valueOf(paramUtaVO.getCreatedTime()));
        localContentValues.put("latitude", Double.valueOf(paramUtaVO.getLatitude()));
        localContentValues.put("longitude", Double.valueOf(paramUtaVO.getLongitude()));
        localContentValues.put("arguments", paramUtaVO.getArguments());
        return localContentValues;
    }

    /**
     * The caller supplies the database and owns the transaction, so exceptions from the query,
     * update or insert reach the caller. Null entries and entries with an empty privacy id are
     * skipped without a write. An existing row for the id is updated in place, otherwise a new row
     * is inserted, so an id never gets a second row here.
     */
    public final synchronized void upsertDisabledTag(SQLiteDatabase paramSQLiteDatabase, UtaVO paramUtaVO) {
        if ((paramUtaVO != null) && (!TextUtils.isEmpty(paramUtaVO.getPrivacyId()))) {
            try (Cursor localCursor = paramSQLiteDatabase.query("unknownTagAlertDisabled", null, "privacyId=?", new String[]{paramUtaVO.getPrivacyId()}, null, null, null)) {
                ContentValues localContentValues = createDisabledTagValues(paramUtaVO);
                if ((localCursor != null) && (localCursor.moveToFirst())) {
                    paramSQLiteDatabase.update("unknownTagAlertDisabled", localContentValues, "privacyId=?", new String[]{paramUtaVO.getPrivacyId()});
                } else {
                    paramSQLiteDatabase.insert("unknownTagAlertDisabled", null, localContentValues);
                }
            }
        }
    }


    public final synchronized void importDisabledTags(String tagData) {
        // The type token tells JsonMapper to build a list of UtaVO rather than generic maps.
        final Type NotificationList = new SimpleUnknownTagDbHandler$1().getType();
        List<UtaVO> localList = (List<UtaVO>) new JsonMapper().fromJson(tagData, NotificationList);
        // A null or empty parse result returns before the database is opened.
        if ((localList == null) || (localList.isEmpty())) {
            return;
        }
        try (SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase()) {
            try {
                // All entries share one transaction, so an exception from any upsert skips
                // setTransactionSuccessful and endTransaction rolls back the whole import.
                localSQLiteDatabase.beginTransaction();
                for (UtaVO utaVO : localList) {
                    upsertDisabledTag(localSQLiteDatabase, utaVO);
                }
                localSQLiteDatabase.setTransactionSuccessful();
            } catch (Exception exception) {
                logger.logException(exception);
            } finally {
                localSQLiteDatabase.endTransaction();
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    /**
     * Replaces the state table's contents with one "on" row, or clears it. It returns the new row
     * id when enabling, 0 when disabling, and -1 if the insert fails or an exception occurs.
     */
    public final long setUtaState(boolean paramBoolean) {
        synchronized (this) {
            // The timestamp first becomes the row's saveTime and is then overwritten by the
            // insert's row id.
            long l = System.currentTimeMillis();
            try (SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase()) {
                try {
                    localSQLiteDatabase.beginTransaction();
                    // The delete runs first so that at most one state row exists.
                    long deleted = localSQLiteDatabase.delete("unknownTagAlert", null, null);
                    if (paramBoolean) {
                        l = localSQLiteDatabase.insert("unknownTagAlert", null, createUtaStateValues(l));
                        // A failed insert returns -1 and leaves the transaction unmarked, so the
                        // delete is rolled back and the previous state survives.
                        if (l >= 0L) {
                            localSQLiteDatabase.setTransactionSuccessful();
                        }
                    } else {
                        // When nothing was deleted, the transaction is left unmarked, but with no
                        // changes there is nothing to roll back.
                        if (deleted > 0L) {
                            localSQLiteDatabase.setTransactionSuccessful();
                        }
                        l = 0L;
                    }
                } finally {
                    localSQLiteDatabase.endTransaction();
                }
                return l;
            } catch (Exception localException1) {
                logger.logError("setUtaState : failed.", localException1);
            }
            return -1L;
        }
    }

    /**
     * true adds only the list's first tag; false deletes every listed tag by privacy id. get(0)
     * runs outside any try, so with true the list must hold at least one element.
     */
    public final int updateDisabledTags(ArrayList<UtaVO> paramArrayList, boolean paramBoolean) {
        synchronized (this) {
            // Stays -1 if an exception is caught, which becomes the return value.
            int i = -1;
            if (paramBoolean) {
                UtaVO localUtaVO = (UtaVO) paramArrayList.get(0);
                try {
                    try (SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
                         Cursor localCursor = localSQLiteDatabase.query("unknownTagAlertDisabled", null, "privacyId=?", new String[]{localUtaVO.getPrivacyId()}, null, null, null)) {
                        ContentValues localContentValues = createDisabledTagValues(localUtaVO);
                        // A tag is inserted only when no row has its privacy id; otherwise -35 is
                        // returned and the existing row is left unchanged.
                        if ((localCursor == null) || (!localCursor.moveToFirst())) {
                            long l = localSQLiteDatabase.insert("unknownTagAlertDisabled", null, localContentValues);
                            // A failed insert returns its -1 result; otherwise 0 is returned.
                            i = (int) l;
                            return l < 0L ? i : 0;
                        }
                        // The privacy id is masked before logging.
                        logger.info("changeStateDisabledTag : already exist" + LogUtils.maskValue(localUtaVO.getPrivacyId()));
                        return -35;
                    }
                } catch (Exception localException1) {
                    logger.logException(localException1);
                }
            } else {
                try {
                    int j;
                    try (SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase()) {
                        // All deletes share one transaction, so every listed tag is removed or
                        // none are.
                        localSQLiteDatabase.beginTransaction();
                        try {
                            Iterator<UtaVO> iterator = paramArrayList.iterator();
                            while (iterator.hasNext()) {
                                UtaVO localUtaVO = iterator.next();
                                // i keeps only the last delete's row count. With an empty list no
                                // delete runs, i stays -1, and -1 is returned even though the
                                // empty transaction commits.
                                i = localSQLiteDatabase.delete("unknownTagAlertDisabled", "privacyId=?", new String[]{localUtaVO.getPrivacyId()});
                            }
                            localSQLiteDatabase.setTransactionSuccessful();
                        } catch (Throwable t) {
                            localSQLiteDatabase.endTransaction();
                            throw t;
                        }
                        // Both branches end the transaction before returning; a non-negative count
                        // maps to 0.
                        if (i < 0) {
                            j = i;
                            localSQLiteDatabase.endTransaction();
                        } else {
                            j = 0;
                            localSQLiteDatabase.endTransaction();
                        }
                        return j;
                    }
                } catch (Exception exception) {
                    logger.logException(exception);
                }
            }
            return i;
        }
    }
}
