/*
 * Static helpers for unknown-tag search results: they read and edit results kept as JSON in
 * preferences, and turn raw scan records into UtsDevice objects. toUtsDevices drives the
 * conversion, averaging each record's signal readings and building an arguments JSON through
 * putArguments, then putDeviceDetails. putDeviceDetails uses two tables through the
 * UnknownTagDbHandler singleton, pruning old rows before it counts recent searches and before it
 * looks up or records when a tag was first seen. Database work runs while synchronized on that
 * handler, so it is serialized with other code that locks the same instance.
 */
package com.samsung.android.fme.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.fme.elvevio.vo.UnknownTagSearchVO;
import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.PrefUtil;

import app.json.JsonMapper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UnknownTagUtil {
    public static final DebugLogger logger = new DebugLogger("UnknownTagUtil");

    /**
     * Drops the entry with the given privateId from the stored "lastUtsDevices" list. Nothing
     * happens when privateId or the stored "lastUtsVO" JSON is empty, or when that JSON parses to
     * null; a parse exception only logs and leaves the fresh UtsVO, so the method goes on.
     */
    public static void exceptSafeTagFromLastResult(Context context, String privateId) {
        String lastJson = PrefUtil.getString(context, "lastUtsVO", false);
        UtsVO lastUtsVO = new UtsVO();
        if (TextUtils.isEmpty(privateId) || TextUtils.isEmpty(lastJson)) {
            logger.info("exceptSafeTagFromLastResult : " + privateId + ", " + lastJson);
            return;
        }
        try {
            lastUtsVO = (UtsVO) new JsonMapper().fromJson(lastJson, new TypeToken<UtsVO>() {
            }.getType());
        } catch (Exception e) {
            logger.exception(e);
        }
        if (lastUtsVO == null) return;

        lastJson = PrefUtil.getString(context, "lastUtsDevices", false);
        if (TextUtils.isEmpty(lastJson)) return;
        try {
            List<UnknownTagSearchVO> lastDeviceList = (List<UnknownTagSearchVO>) new JsonMapper().fromJson(lastJson, new TypeToken<List<UnknownTagSearchVO>>() {
            }.getType());
            if (lastDeviceList == null || lastDeviceList.isEmpty()) return;
            // Size before removal, compared afterwards to decide whether anything must be saved.
            int listSize = lastDeviceList.size();
            for (int i = 0; i < lastDeviceList.size(); i++) {
                if (lastDeviceList.get(i) != null && !TextUtils.isEmpty(lastDeviceList.get(i).getPrivateId()) && TextUtils.equals(lastDeviceList.get(i).getPrivateId(), privateId)) {
                    logger.info("UTS_ exceptSafeTagFromLastResult : excepted" + lastDeviceList.get(i).getPrivateId());
                    // The break means at most one entry is removed even if several share the
                    // privateId.
                    lastDeviceList.remove(lastDeviceList.get(i));
                    break;
                }
            }
            // Preferences are rewritten only when an entry was actually removed.
            if (lastDeviceList.size() < listSize) {
                PrefUtil.putString(context, false, "lastUtsDevices", new JsonMapper().toJson(lastDeviceList));
            }
        } catch (Exception e) {
            logger.exception(e);
        }
    }

    /**
     * Returns the stored result parsed from preferences, or null when context is null, nothing is
     * stored, or parsing throws.
     */
    public static UtsVO getUtsResult(Context context) {
        if (context == null) return null;
        String resultDataJson = PrefUtil.getString(context, "unknownTagSearchVO", false);
        try {
            if (!TextUtils.isEmpty(resultDataJson)) {
                JsonMapper jsonMapper = new JsonMapper();
                Type type = new TypeToken<UtsVO>() {
                }.getType();
                logger.debug("get Uts result data : " + resultDataJson);
                return (UtsVO) jsonMapper.fromJson(resultDataJson, type);
            }
        } catch (Exception e) {
            logger.error("getUts : " + e);
        }
        logger.debug("get Uts result data : null");
        return null;
    }

    /**
     * Builds one UtsDevice per scan record in list order; a null or empty list gives an empty
     * list. Each record must be non-null and its rssi array must hold at least max(scanRows, 1)
     * values, or the loop throws.
     */
    public static ArrayList<UtsDevice> toUtsDevices(Context context, List<UnknownTagSearchVO> utsScanList, int scanRows) {
        ArrayList<UtsDevice> utsDevices = new ArrayList<>();
        if (utsScanList == null || utsScanList.isEmpty()) {
            logger.info("convertToUtsDevice : " + 0);
            return utsDevices;
        }
        List<UnknownTagSearchVO> scanList = new ArrayList<>(utsScanList);
        UtsDevice device;
        UnknownTagSearchVO scanData;
        for (int i = 0; i < scanList.size(); i++) {
            scanData = (UnknownTagSearchVO) scanList.get(i);
            logger.debug("UTS_ parseToUtsDevice scan count : " + scanData.getPrivateId() + ", " + scanData.getScanCount());
            device = new UtsDevice();
            if (!TextUtils.isEmpty(scanData.getPrivateId()))
                device.setPrivateId(scanData.getPrivateId());

            // average of the negative rssi values; non-negative values are skipped
            int[] scanRssi = scanData.getRssis();
            int rssiSum = 0;
            // Example with scanRows 3 and rssis {-60, 5, -71}: the 5 is skipped, rows becomes 2,
            // the sum is -131, and integer division gives -65 (truncated toward zero). If every
            // reading is non-negative, rows is 0 and the first reading is used as is, which avoids
            // dividing by zero.
            int rows = scanRows;
            for (int j = 0; j < scanRows; j++) {
                int _rssi = scanRssi[j];
                if (_rssi >= 0) {
                    rows--;
                } else {
                    rssiSum += _rssi;
                }
            }
            device.setRssi((rows == 0) ? scanRssi[0] : rssiSum / rows);

            if (!TextUtils.isEmpty(scanData.getImageUrl()))
                device.setImageUrl(scanData.getImageUrl());
            if (!TextUtils.isEmpty(scanData.getEffectFile()))
                device.setEffectFile(scanData.getEffectFile());

            // A JSONException only leaves the arguments unset; the device is still added.
            try {
                JSONObject arguments = new JSONObject();
                putArguments(arguments, scanData);
                putDeviceDetails(context, arguments, scanData);
                device.setArguments(arguments.toString());
            } catch (JSONException e) {
                logger.exception(e);
            }
            utsDevices.add(device);
        }
        logger.info("convertToUtsDevice : " + utsDevices.size());
        return utsDevices;
    }

    /**
     * Adds tag details to arguments. With a non-null context it also works on the database:
     * searchCount becomes the number of history rows for this privateId from the last 24 hours,
     * and firstSeen comes from the first-seen table. With a null context, searchCount is 0 and
     * firstSeen is left out.
     */
    public static void putDeviceDetails(Context context, JSONObject arguments, UnknownTagSearchVO scanData) throws JSONException {
        arguments.put("serviceData", scanData.getServiceData());
        arguments.put("chaserResult", scanData.getChaserResult());

        int searchCount = 0;
        if (context != null) {
            long startTime = System.currentTimeMillis();
            UnknownTagDbHandler dbHandler = UnknownTagDbHandler.getInstance(context);

            //searchCount from utsDB: history entries of the last 24 hours
            String privateId = scanData.getPrivateId();
            // Stays -1 when privateId is empty or the database work throws, so searchCount can be
            // -1.
            long historyCount = -1L;
            // Locks the shared handler so this prune-and-count runs alone among threads that lock
            // the same handler; the try-with-resources closes the database when the block ends.
            synchronized (dbHandler) {
                try (SQLiteDatabase db = UnknownTagDbHandler.dbHelper.getWritableDatabase()) {
                    if (TextUtils.isEmpty(privateId)) {
                        dbHandler.logger.info("privacyId is empty");
                    } else {
                        long entries;
                        db.beginTransaction();
                        try {
                            // Rows older than startTime minus 86,400,000 ms are deleted before
                            // counting. Example: 3 rows for this privateId within the last day and
                            // 2 older ones give a count of 3.
                            db.delete("unknownTagSearchHistory", "startTime < ?",
                                    new String[]{String.valueOf(startTime - 86400000L)});
                            entries = DatabaseUtils.queryNumEntries(db, "unknownTagSearchHistory",
                                    "privateId == ?", new String[]{privateId});
                            // queryNumEntries returns a count, so in normal runs this check passes
                            // and the delete is committed with it; an exception skips
                            // setTransactionSuccessful, and endTransaction rolls the delete back.
                            if (entries >= 0L) {
                                db.setTransactionSuccessful();
                            }
                        } finally {
                            db.endTransaction();
                        }
                        historyCount = entries;
                    }
                } catch (Exception e) {
                    dbHandler.logger.exception(e);
                }
            }
            searchCount = (int) historyCount;

            //firstSeen: stored value, or the current scan time for a new tag
            long firstSeen = -1L;
            synchronized (dbHandler) {
                if (!TextUtils.isEmpty(scanData.getPrivateId())) {
                    try (SQLiteDatabase db = UnknownTagDbHandler.dbHelper.getWritableDatabase()) {
                        db.beginTransaction();
                        long seen = -1L;
                        try {
                            // First-seen entries are kept for 86,700,000 ms, which is 300,000 ms
                            // longer than the history window.
                            db.delete("unknownTagSearchFirstSeen", "firstSeen < ?",
                                    new String[]{String.valueOf(startTime - 86700000L)});
                            try (Cursor cursor = db.query("unknownTagSearchFirstSeen", null, "privateId=?",
                                    new String[]{scanData.getPrivateId()}, null, null, null)) {
                                // A tag with no row gets one holding its first scan time; the
                                // commit happens only if the insert returns a row id, yet that
                                // scan time is used either way.
                                if (cursor == null || !cursor.moveToFirst()) {
                                    ContentValues values = new ContentValues();
                                    if (!TextUtils.isEmpty(scanData.getPrivateId())) {
                                        values.put("privateId", scanData.getPrivateId());
                                    }
                                    values.put("firstSeen", scanData.getScannedTime(0));
                                    values.put("arguments", "");
                                    if (db.insert("unknownTagSearchFirstSeen", null, values) >= 0L) {
                                        db.setTransactionSuccessful();
                                    }
                                    seen = scanData.getScannedTime(0);
                                } else {
                                    long stored = cursor.getLong(cursor.getColumnIndex("firstSeen"));
                                    // A stored value of 0 or less leaves seen at -1, which falls
                                    // back to the scan time below.
                                    if (stored > 0L) {
                                        seen = stored;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            dbHandler.logger.exception(e);
                            seen = -1L;
                        } finally {
                            db.endTransaction();
                        }
                        firstSeen = seen;
                    } catch (Exception e) {
                        dbHandler.logger.exception(e);
                    }
                }
            }

            // When no first-seen value was found, the first scan time is used, and the key is left
            // out entirely if that time is 0.
            if (firstSeen == -1) {
                if (scanData.getScannedTime(0) != 0) {
                    arguments.put("firstSeen", scanData.getScannedTime(0));
                }
            } else {
                arguments.put("firstSeen", firstSeen);
            }
        }
        arguments.put("searchCount", searchCount);

        if (!TextUtils.isEmpty(scanData.getReplaceBatteryImageUrl()))
            arguments.put("replaceBatteryImageUrl", scanData.getReplaceBatteryImageUrl());
        if (!TextUtils.isEmpty(scanData.getReplaceBatteryEffectFile()))
            arguments.put("replaceBatteryEffectFile", scanData.getReplaceBatteryEffectFile());

        if (!TextUtils.isEmpty(scanData.getDisableTagImageUrl()))
            arguments.put("disableTagImageUrl", scanData.getDisableTagImageUrl());
        if (!TextUtils.isEmpty(scanData.getDisableTagEffectFile()))
            arguments.put("disableTagEffectFile", scanData.getDisableTagEffectFile());

        arguments.put("supportUWB", scanData.getSupportUWB());

        String battery = scanData.getBattery();
        // battery is always present in the arguments, as an empty string when the record has none.
        if (!TextUtils.isEmpty(battery))
            arguments.put("battery", battery);
        else
            arguments.put("battery", "");
    }

    /**
     * Copies four known keys from the record's arguments JSON. followUtaDevice becomes "Y"
     * whenever the key exists, whatever its value; the other three keep their values. Arguments
     * that are not valid JSON are logged and add nothing.
     */
    public static void putArguments(JSONObject arguments, UnknownTagSearchVO scanData) {
        if (!TextUtils.isEmpty(scanData.getArguments())) {
            try {
                if (!TextUtils.isEmpty(scanData.getArguments())) {
                    JSONObject args = new JSONObject(scanData.getArguments());
                    if (args.has("followUtaDevice"))
                        arguments.put("followUtaDevice", "Y");
                    if (args.has("specVersion"))
                        arguments.put("specVersion", args.get("specVersion"));
                    if (args.has("firmwareMetadata"))
                        arguments.put("firmwareMetadata", args.get("firmwareMetadata"));
                    if (args.has("privateIcon"))
                        arguments.put("privateIcon", args.get("privateIcon"));
                }
            } catch (Exception e) {
                logger.exception(e);
            }
        }
    }
}
