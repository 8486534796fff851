/*
 * Keeps per-device location data in a local SQLite database named lba.db and reads it back. The
 * tables are lbaInfo for device info and state, lbaTrustedLocation for trusted zones, lbaRecommend
 * for recommendation locations and notifiedLbaRecommend for notification flags. Callers share one
 * handler through getInstance, and every handler holds the same open helper; each method that
 * opens the database is synchronized on the handler, so database calls run one at a time.
 * Converters move data between server response objects, value objects, cursors and ContentValues,
 * and a safe-zone id list is stored as one ":::"-joined string. Database failures are logged and
 * returned as null, false, -1 or a negative code rather than thrown.
 */
package com.samsung.android.fme.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.fme.plugin.common.LBATrustedLocationVO;
import com.samsung.android.fme.plugin.common.SelraVio;
import com.samsung.android.fme.plugin.common.SelraVioUpdateResponseVO;
import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.DeviceUtil;
import com.samsung.android.fmm.common.util.FmmLogger;
import db.helpers.LocalStoreDbHelper;
import registry.BleDeviceRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class LbaDbHandler {
    /**
     * Lazily set by getInstance; once set, every later call returns this same handler.
     */
    public static LbaDbHandler instance;
    /**
     * Open helper shared by all handlers; each query below asks it for a readable or writable
     * database.
     */
    public final LocalStoreDbHelper dbHelper;
    /**
     * Helper that prepares bulk zone inserts and builds the ContentValues for recommendation and
     * notified rows; it is wired to the same open helper.
     */
    public final BleDeviceRegistry dbUtil;
    public final FmmLogger logger = new FmmLogger("LBADBHandler");

    /**
     * The registry gets its own logger and the shared helper here, so its queries run against the
     * same lba.db as this handler's.
     */
    public LbaDbHandler(Context context) {
        LocalStoreDbHelper helper;
        // The open helper is shared and created only once
        synchronized (LocalStoreDbHelper.class) {
            if (LocalStoreDbHelper.lastInstance == null) {
                LocalStoreDbHelper created = new LocalStoreDbHelper(DeviceContextUtil.getStorageContext(context),
                        "lba.db", null, 2);
                FmmLogger helperLogger = new FmmLogger("LBADBOpenHelper");
                created.delegate = helperLogger;
                helperLogger.verbose("LBADBOpenHelper created");
                LocalStoreDbHelper.lastInstance = created;
            }
            helper = LocalStoreDbHelper.lastInstance;
        }
        dbHelper = helper;
        BleDeviceRegistry util = new BleDeviceRegistry();
        util.logger = new FmmLogger("LBADBUtil");
        util.dbHelper = dbHelper;
        dbUtil = util;
    }

    /**
     * Synchronized on the class, so two threads calling at once still create only one handler.
     */
    public static synchronized LbaDbHandler getInstance(Context context) {
        if (instance == null) {
            instance = new LbaDbHandler(context);
        }
        return instance;
    }

    @Nullable
    public final LBAInfoVO convertToInfo(@Nullable SelraVioUpdateResponseVO.DeviceLbaData deviceLbaData) {
        if (deviceLbaData == null) {
            logger.logError("convertToInfo : DeviceLbaData is null ");
            return null;
        }

        LBAInfoVO LBAInfo = new LBAInfoVO();

        if (!TextUtils.isEmpty(deviceLbaData.saGuid)) {
            LBAInfo.setSaGuid(deviceLbaData.saGuid);
        }

        if (!TextUtils.isEmpty(deviceLbaData.deviceId)) {
            LBAInfo.setDeviceId(deviceLbaData.deviceId);
        }

        if (!TextUtils.isEmpty(deviceLbaData.parentDeviceId)) {
            LBAInfo.setParentDeviceId(deviceLbaData.parentDeviceId);
        }

        if (!TextUtils.isEmpty(deviceLbaData.locationId)) {
            LBAInfo.setLocationId(deviceLbaData.locationId);
        }

        // The list becomes an array in the same order, e.g. ["z1","z2"] gives {"z1","z2"}; a null
        // or empty list leaves the safe-zone ids unset.
        List<String> zoneIdList = deviceLbaData.safeZoneIds;
        if (zoneIdList != null && !zoneIdList.isEmpty()) {
            String[] safeZoneIds = new String[zoneIdList.size()];
            for (int i = 0; i < deviceLbaData.safeZoneIds.size(); i++) {
                safeZoneIds[i] = deviceLbaData.safeZoneIds.get(i);
            }
            LBAInfo.setSafeZoneIds(safeZoneIds);
        }

        return LBAInfo;
    }

    @Nullable
    public final SelraVio.Zone convertToZone(@Nullable LBATrustedLocationVO trustedLocationVO) {
        if (trustedLocationVO == null) {
            logger.debug("convertToZone : lbaTrustedLocationVO is null ");
            return null;
        }

        SelraVio.Zone zone = new SelraVio.Zone();

        if (!TextUtils.isEmpty(trustedLocationVO.getId())) {
            zone.setId(trustedLocationVO.getId());
        }

        if (!TextUtils.isEmpty(trustedLocationVO.getTitle())) {
            zone.setTitle(trustedLocationVO.getTitle());
        }

        // The location column holds JSON text; if it does not parse, the whole zone is dropped
        // (null), and getTrustedLocationList then skips that id.
        if (!TextUtils.isEmpty(trustedLocationVO.getLocation())) {
            try {
                zone.setLocation(new JSONObject(trustedLocationVO.getLocation()));
            } catch (Exception e) {
                logger.logException(e);
                return null;
            }
        }

        zone.setRadius(trustedLocationVO.getRadius());

        return zone;
    }

    public final synchronized void deleteExpiredRecommend() {
        // The cutoff is cast to double before concatenation, so Java writes it in exponent form,
        // e.g. now = 1000000000000 gives cutoff 999913600000, written as 9.999136E11, which SQLite
        // reads as a number.
        long time = System.currentTimeMillis();
        // Recommendations older than one day are removed
        String deleteStatement = "DELETE FROM lbaRecommend WHERE saveTime < " + (double) (time - 86400000L);

        logger.debug(deleteStatement);

        try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
            db.execSQL(deleteStatement);
        } catch (Exception e) {
            logger.logException(e);
        }
    }

    @NonNull
    public final LBAInfoVO cursorToLbaInfo(@NonNull Cursor cursor) {
        logger.debug("getLBAInfo : " + DeviceUtil.maskValue(cursor.getString(cursor.getColumnIndex("deviceId"))));

        LBAInfoVO lbaInfo = new LBAInfoVO();

        lbaInfo.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        lbaInfo.setParentDeviceId(cursor.getString(cursor.getColumnIndex("parentDeviceId")));
        lbaInfo.setLocationId(cursor.getString(cursor.getColumnIndex("locationId")));

        // Reverses the ":::" join done in toLbaInfoValues, e.g. "z1:::z2" splits into {"z1","z2"}.
        // An empty or null column leaves the ids unset, which matches the "" written for an empty
        // list.
        String safeZoneStr = cursor.getString(cursor.getColumnIndex("safeZoneIds"));
        if (!TextUtils.isEmpty(safeZoneStr)) {
            lbaInfo.setSafeZoneIds(safeZoneStr.split(":::"));
        }

        lbaInfo.setSaGuid(cursor.getString(cursor.getColumnIndex("saGuid")));
        lbaInfo.setArguments(cursor.getString(cursor.getColumnIndex("arguments")));

        return lbaInfo;
    }

    /**
     * Reads the current row of lbaTrustedLocation; the caller must have placed the cursor on a
     * row.
     */
    public final LBATrustedLocationVO cursorToLbaLocation(Cursor cursor) {
        logger.debug("getLBALocation : " + cursor.getString(cursor.getColumnIndex("id")));

        LBATrustedLocationVO lbaTrustedLocations = new LBATrustedLocationVO();

        lbaTrustedLocations.setId(cursor.getString(cursor.getColumnIndex("id")));
        lbaTrustedLocations.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        lbaTrustedLocations.setLocation(cursor.getString(cursor.getColumnIndex("location")));
        // Radius is read as a float and truncated toward zero, e.g. 120.7 becomes 120.
        lbaTrustedLocations.setRadius((int) cursor.getFloat(cursor.getColumnIndex("radius")));
        lbaTrustedLocations.setArguments(cursor.getString(cursor.getColumnIndex("arguments")));

        return lbaTrustedLocations;
    }

    @NonNull
    public final LBAStateVO cursorToLbaState(@NonNull Cursor cursor) {
        StringBuilder sb = new StringBuilder("getLBAState : ");

        LBAStateVO lbaState = new LBAStateVO();

        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("deviceId")))) {
            sb.append("deviceId : ");
            sb.append(DeviceUtil.maskValue(cursor.getString(cursor.getColumnIndex("deviceId"))));
            lbaState.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        }

        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("parentDeviceId")))) {
            sb.append(", parentDeviceId : ");
            sb.append(DeviceUtil.maskValue(cursor.getString(cursor.getColumnIndex("parentDeviceId"))));
            lbaState.setParentDeviceId(cursor.getString(cursor.getColumnIndex("parentDeviceId")));
        }

        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("lbaState")))) {
            sb.append(", lbaState : ");
            sb.append(cursor.getString(cursor.getColumnIndex("lbaState")));
            lbaState.setLBAState(cursor.getString(cursor.getColumnIndex("lbaState")));
        }

        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("arguments")))) {
            sb.append(", arguments : ");
            sb.append(cursor.getString(cursor.getColumnIndex("arguments")));
            lbaState.setArguments(cursor.getString(cursor.getColumnIndex("arguments")));
        }

        logger.debug(sb.toString());

        return lbaState;
    }

    // Returns the save time, or -20001 (invalid id), -20002 (not notified), -20003 (no record or error)
    public final synchronized long getNotifiedSaveTime(String deviceId) {
        // Starts at the no-record code, so a missing row and a query error give the same -20003.
        long saveTime = -20003L;

        if (TextUtils.isEmpty(deviceId)) {
            logger.logError("getSaveTime : " + deviceId + " is null ");
            return -20001L;
        }

        try (SQLiteDatabase database = dbHelper.getReadableDatabase();
             Cursor cursor = database.query("notifiedLbaRecommend", null,
                     "deviceId=?", new String[]{deviceId}, null, null, null)) {

            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is read. When its isNotified is 1, the stored time
                // is read as a double and truncated to long; any other value gives -20002.
                if (cursor.getInt(cursor.getColumnIndex("isNotified")) == 1) {
                    saveTime = (long) cursor.getDouble(cursor.getColumnIndex("saveTime"));
                } else {
                    saveTime = -20002L;
                }
            } else {
                logger.debug("isExistNotifiedLBASPR not exist");
            }
        } catch (Exception e) {
            logger.logException(e);
            saveTime = -20003L;
        }

        return saveTime;
    }

    /**
     * Resolves each safe-zone id in the device's lbaInfo row to a stored zone. It returns null
     * when the id is empty, the row is missing or the row has no zone ids.
     */
    public final synchronized SelraVio getTrustedLocationList(String deviceId) {
        SelraVio selraVio = new SelraVio();
        ArrayList<SelraVio.Zone> arrTrustedLocations = new ArrayList<>();

        // The lookup runs before the empty check, but selectLBAInfo logs and returns null on an
        // empty id, so the first branch below still decides.
        LBAInfoVO lbaInfo = selectLBAInfo(deviceId);

        if (TextUtils.isEmpty(deviceId)) {
            logger.warn("getTrustedLocationList : " + DeviceUtil.maskValue(deviceId) + " is null ");
            return null;
        } else if (lbaInfo == null) {
            logger.warn("getTrustedLocationList : LBAInfoVO is null ");
            return null;
        } else if (lbaInfo.getSafeZoneIds().length < 1) {
            logger.debug("getTrustedLocationList : " + DeviceUtil.maskValue(deviceId) + " LBALocationId is empty ");
            return null;
        }

        // Ids with no stored zone, or with unparsable location JSON, are skipped, so the result
        // can hold fewer zones than ids.
        for (String id : lbaInfo.getSafeZoneIds()) {
            SelraVio.Zone zone = convertToZone(selectLBALocation(id));
            if (zone != null) {
                arrTrustedLocations.add(zone);
            }
        }

        // When no id resolves, a SelraVio with no zones set is returned, not null, so callers must
        // check the zones as well as the result.
        if (!arrTrustedLocations.isEmpty()) {
            selraVio.setZones(arrTrustedLocations);
        }

        return selraVio;
    }

    /**
     * Inserts all zones in one transaction and returns how many rows were written. It returns -1
     * when the zone list is null or empty, and 0 when an insert throws, because the transaction is
     * then rolled back.
     */
    public final synchronized long insertAllLBALocation(@NonNull SelraVio trustedLocations) {
        long insertCnt = 0L;

        dbUtil.prepare();

        try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
            if (trustedLocations.zones != null && !trustedLocations.zones.isEmpty()) {
                logger.debug("Insert LBA Location : " + trustedLocations.zones.size());

                try {
                    db.beginTransaction();

                    for (SelraVio.Zone locations : trustedLocations.zones) {
                        ContentValues values = toZoneValues(locations);
                        long res = db.insert("lbaTrustedLocation", null, values);
                        // insert returns -1 for a row it could not write, so only real row ids add
                        // to the count; e.g. 3 zones with one rejected give 2.
                        if (res > 0) {
                            insertCnt++;
                        }
                    }

                    // Without this mark, endTransaction in the finally block rolls back every
                    // insert of the batch.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    logger.logException(e);
                    // Reset because the rollback discards rows already counted.
                    insertCnt = 0L;
                } finally {
                    db.endTransaction();
                }
            } else {
                logger.warn("insertAllLBALocation : SelraVio is null");
                return -1L;
            }
        } catch (Exception e) {
            logger.logErrorWithException("insertAll failed.", e);
        }

        logger.debug("insertAllLBALocations : " + insertCnt);
        return insertCnt;
    }

    /**
     * A null id drops the WHERE clause, so the result is true when lbaInfo holds any row at all.
     * An empty string still filters on deviceId = "".
     */
    public final synchronized boolean isExistLbaInfo(String deviceId) {
        boolean isExist = false;

        try (SQLiteDatabase database = dbHelper.getReadableDatabase();
             Cursor cursor = database.query("lbaInfo", null,
                     (deviceId != null) ? "deviceId=?" : null,
                     (deviceId != null) ? new String[]{deviceId} : null, null, null, null)) {
            if (cursor.moveToFirst()) {
                isExist = true;
            }
        } catch (Exception e) {
            logger.logException(e);
            isExist = false;
        }

        return isExist;
    }

    /**
     * True when a recommendation location is already stored for the device in lbaRecommend.
     */
    public final synchronized boolean isRecommendRequested(String deviceId) {
        // An empty id returns false without opening the database.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        try (SQLiteDatabase database = dbHelper.getReadableDatabase();
             Cursor cursor = database.query("lbaRecommend", null,
                     "deviceId=?", new String[]{deviceId}, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            logger.logException(e);
            return false;
        }
    }

    /**
     * True only when the device's first notifiedLbaRecommend row has isNotified equal to 1; a
     * missing row, a 0 or an error gives false.
     */
    public final synchronized boolean isNotifiedLbaRecommendation(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            logger.logError("isNotifiedLbaRecommendation : " + deviceId + " is null ");
            return false;
        }

        boolean isNotified = false;

        try (SQLiteDatabase database = dbHelper.getReadableDatabase();
             Cursor cursor = database.query("notifiedLbaRecommend", null,
                     "deviceId=?", new String[]{deviceId}, null, null, null)) {

            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(cursor.getColumnIndex("isNotified")) == 1) {
                    isNotified = true;
                }
            } else {
                logger.debug("isNotifiedLbaRecommendation not exist");
            }
        } catch (Exception e) {
            logger.logException(e);
            isNotified = false;
        }

        return isNotified;
    }

    @NonNull
    public final synchronized ContentValues toLbaInfoValues(@NonNull LBAInfoVO vo) {
        ContentValues contentValues = new ContentValues();

        if (!TextUtils.isEmpty(vo.getDeviceId())) {
            contentValues.put("deviceId", vo.getDeviceId());
        }

        if (!TextUtils.isEmpty(vo.getParentDeviceId())) {
            contentValues.put("parentDeviceId", vo.getParentDeviceId());
        }

        if (!TextUtils.isEmpty(vo.getLocationId())) {
            contentValues.put("locationId", vo.getLocationId());
        }

        // Ids are joined with ":::" and no trailing separator, e.g. {"a","b","c"} becomes
        // "a:::b:::c"; an empty array writes "" so stale ids are cleared on update.
        if (vo.getSafeZoneIds().length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < vo.getSafeZoneIds().length; i++) {
                sb.append(vo.getSafeZoneIds()[i]);
                if (i != vo.getSafeZoneIds().length - 1) {
                    sb.append(":::");
                }
            }
            contentValues.put("safeZoneIds", sb.toString());
        } else {
            contentValues.put("safeZoneIds", "");
        }

        if (!TextUtils.isEmpty(vo.getSaGuid())) {
            contentValues.put("saGuid", vo.getSaGuid());
        }

        if (!TextUtils.isEmpty(vo.getArguments())) {
            contentValues.put("arguments", vo.getArguments());
        }

        // Save time is stored as the decimal text of the current epoch milliseconds.
        contentValues.put("saveTime", "" + System.currentTimeMillis());

        return contentValues;
    }

    @NonNull
    public final synchronized ContentValues toLbaStateValues(@NonNull LBAStateVO vo) {
        ContentValues contentValues = new ContentValues();

        if (!TextUtils.isEmpty(vo.getDeviceId())) {
            contentValues.put("deviceId", vo.getDeviceId());
        }

        if (!TextUtils.isEmpty(vo.getParentDeviceId())) {
            contentValues.put("parentDeviceId", vo.getParentDeviceId());
        }

        if (!TextUtils.isEmpty(vo.getLBAState())) {
            contentValues.put("lbaState", vo.getLBAState());
        }

        if (!TextUtils.isEmpty(vo.getArguments())) {
            contentValues.put("arguments", vo.getArguments());
        }

        contentValues.put("saveTime", "" + System.currentTimeMillis());

        return contentValues;
    }

    @NonNull
    public final synchronized ContentValues toZoneValues(@NonNull SelraVio.Zone zone) {
        ContentValues contentValues = new ContentValues();

        if (!TextUtils.isEmpty(zone.getId())) {
            contentValues.put("id", zone.getId());
        }

        if (!TextUtils.isEmpty(zone.getTitle())) {
            contentValues.put("title", zone.getTitle());
        }

        // The zone's JSON location is stored as text, which convertToZone parses back into a
        // JSONObject.
        if (!TextUtils.isEmpty(zone.getLocation().toString())) {
            contentValues.put("location", zone.getLocation().toString());
        }

        contentValues.put("radius", Integer.valueOf(zone.getRadius()));
        contentValues.put("saveTime", "" + System.currentTimeMillis());

        return contentValues;
    }

    /**
     * Reads every stored zone in cursor order. It returns null, not an empty list, when the table
     * is empty or the query fails.
     */
    public final synchronized ArrayList<LBATrustedLocationVO> selectAllLBALocations() {
        ArrayList<LBATrustedLocationVO> lbaTrustedLocations = null;

        try (SQLiteDatabase database = dbHelper.getReadableDatabase();
             Cursor cursor = database.query("lbaTrustedLocation", null, null, null, null, null, null)) {

            if (cursor != null && cursor.moveToFirst()) {
                logger.verbose("select all lba Locations :" + cursor.getCount());

                // Sized from the row count so the loop fills the list without growing it.
                lbaTrustedLocations = new ArrayList<>(cursor.getCount());

                do {
                    LBATrustedLocationVO trustedLocation = cursorToLbaLocation(cursor);
                    lbaTrustedLocations.add(trustedLocation);
                } while (cursor.moveToNext());
            } else {
                logger.debug("selectAllLBALocations not exist");
            }
        } catch (Exception e) {
            logger.logException(e);
        }

        return lbaTrustedLocations;
    }

    /**
     * Returns the device's first lbaInfo row as info, or null for an empty id, a missing row or a
     * query error.
     */
    public final synchronized LBAInfoVO selectLBAInfo(String deviceId) {
        LBAInfoVO lbaInfo = null;

        if (TextUtils.isEmpty(deviceId)) {
            logger.logError("selectLBAInfo : " + deviceId + " is null ");
            return null;
        }

        try (SQLiteDatabase database = dbHelper.getReadableDatabase();
             Cursor cursor = database.query("lbaInfo", null,
                     "deviceId=?", new String[]{deviceId}, null, null, null)) {

            if (cursor != null && cursor.moveToFirst()) {
                lbaInfo = cursorToLbaInfo(cursor);
            } else {
                logger.debug("selectLBAInfo not exist");
            }
        } catch (Exception e) {
            logger.logException(e);
            lbaInfo = null;
        }

        return lbaInfo;
    }

    /**
     * Looks a zone up by its id column; null for an empty id, a missing row or an error.
     */
    public final synchronized LBATrustedLocationVO selectLBALocation(String LBALocationId) {
        LBATrustedLocationVO lbaTrustedLocations = null;

        if (TextUtils.isEmpty(LBALocationId)) {
            logger.logError("selectLBALocation : " + LBALocationId + " is null ");
            return null;
        }

        try (SQLiteDatabase database = dbHelper.getReadableDatabase();
             Cursor cursor = database.query("lbaTrustedLocation", null,
                     "id=?", new String[]{LBALocationId}, null, null, null)) {

            if (cursor != null && cursor.moveToFirst()) {
                lbaTrustedLocations = cursorToLbaLocation(cursor);
            } else {
                logger.debug("selectLBALocation not exist");
            }
        } catch (Exception e) {
            logger.logException(e);
            lbaTrustedLocations = null;
        }

        return lbaTrustedLocations;
    }

    /**
     * Reads the same lbaInfo table as selectLBAInfo, through the state view of its columns.
     */
    public final synchronized LBAStateVO selectLBAState(String deviceId) {
        LBAStateVO lbaState = null;

        if (TextUtils.isEmpty(deviceId)) {
            logger.logError("selectLBAState : " + deviceId + " is null ");
            return null;
        }

        try (SQLiteDatabase database = dbHelper.getReadableDatabase();
             Cursor cursor = database.query("lbaInfo", null,
                     "deviceId=?", new String[]{deviceId}, null, null, null)) {

            if (cursor != null && cursor.moveToFirst()) {
                lbaState = cursorToLbaState(cursor);
            } else {
                logger.debug("selectLBAState not exist");
            }
        } catch (Exception e) {
            logger.logException(e);
            lbaState = null;
        }

        return lbaState;
    }

    /**
     * Updates the device's lbaInfo row when one exists and inserts one otherwise. The return is
     * the number of rows updated, the new row id, or -1 when the input has no device id or the
     * write fails.
     */
    public final synchronized long updateLBAInfo(LBAInfoVO vo) {
        long updateId = -1L;

        if (vo != null && !TextUtils.isEmpty(vo.getDeviceId())) {
            // The existence check runs before the writable database is opened; since both methods
            // are synchronized on this handler, no other call can run between check and write.
            boolean isExist = isExistLbaInfo(vo.getDeviceId());

            try (SQLiteDatabase database = dbHelper.getWritableDatabase()) {
                logger.debug("updateLBAInfo : " + vo);

                ContentValues values = toLbaInfoValues(vo);

                if (isExist) {
                    updateId = database.update("lbaInfo", values,
                            "deviceId=?", new String[]{vo.getDeviceId()});
                } else {
                    updateId = database.insert("lbaInfo", null, values);
                }

            } catch (Exception e) {
                logger.logErrorWithException("updateLBAInfo : failed.", e);
            }

        } else {
            logger.warn("updateLBAInfo : LBA Info vo is null");
        }

        return updateId;
    }

    /**
     * Expired recommendations are purged first, even when the arguments are then rejected.
     */
    public final synchronized void updateLBARecommend(String deviceId, Location location) {
        deleteExpiredRecommend();

        if (TextUtils.isEmpty(deviceId)) {
            logger.warn("updateLBARecommend : deviceId is null");
            return;
        } else if (location == null || location.getAccuracy() > 150.0F) {
            logger.warn("updateLBARecommend : location accuracy exceeds 150m");
            return;
        }

        try (SQLiteDatabase database = dbHelper.getWritableDatabase()) {
            logger.debug("updateLBARecommend : " + DeviceUtil.maskValue(deviceId));

            ContentValues values = dbUtil.buildRecommendValues(deviceId, location);

            // Always an insert, never an update, so a device can gather several rows here until
            // deleteExpiredRecommend removes those older than a day.
            database.insert("lbaRecommend", null, values);
        } catch (Exception e) {
            logger.logErrorWithException("updateLBARecommend : failed.", e);
        }
    }

    /**
     * Same update-or-insert on lbaInfo as updateLBAInfo, with the state columns; the return values
     * follow the same rules.
     */
    public final synchronized long updateLBAState(LBAStateVO vo) {
        long updateId = -1L;

        if (vo != null && !TextUtils.isEmpty(vo.getDeviceId())) {
            boolean isExist = isExistLbaInfo(vo.getDeviceId());

            try (SQLiteDatabase database = dbHelper.getWritableDatabase()) {
                logger.debug("updateLBAState : " + vo);

                ContentValues values = toLbaStateValues(vo);

                if (isExist) {
                    updateId = database.update("lbaInfo", values,
                            "deviceId=?", new String[]{vo.getDeviceId()});
                } else {
                    updateId = database.insert("lbaInfo", null, values);
                }

            } catch (Exception e) {
                logger.logErrorWithException("updateLBAState : failed.", e);
            }

        } else {
            logger.warn("updateLBAState : LBA Info vo is null");
        }

        return updateId;
    }

    /**
     * Update-or-insert for the device's notified flag; returns -1 for an empty id or a failed
     * write, else the updated row count or the new row id.
     */
    public final synchronized long updateNotifiedLBARecommend(String deviceId, boolean isNotified) {
        long updateId = -1L;

        if (TextUtils.isEmpty(deviceId)) {
            logger.logError("updateNotifiedLBARecommend : deviceId is null");
            return -1L;
        }

        // Existence is checked through the registry with this handler's open helper, and before
        // the writable database is opened below.
        boolean isExist = dbUtil.hasNotifiedRecord(dbHelper, deviceId);

        try (SQLiteDatabase database = dbHelper.getWritableDatabase()) {
            logger.debug("updateNotifiedLBARecommend : " + DeviceUtil.maskValue(deviceId) + ", " + isNotified);

            ContentValues values = dbUtil.buildNotifiedValues(deviceId, isNotified);

            updateId = isExist ? database.update("notifiedLbaRecommend", values,
                    "deviceId=?", new String[]{deviceId})
                    : database.insert("notifiedLbaRecommend", null, values);

        } catch (Exception e) {
            logger.logErrorWithException("updateNotifiedLBARecommend : failed.", e);
        }

        return updateId;
    }
}
