/*
 * Keeps a bounded SQLite table of push message ids so callers can tell whether a message id was
 * seen before. getInstance hands out one process-wide store, and every store shares one database
 * helper created on first construction in device-protected storage. isExist, insertMessage and
 * delete each lock the store instance, open the database and close it when done. Errors are logged
 * rather than thrown, and insertMessage keeps the table near 100 rows by removing the ten oldest
 * ids before inserting.
 */
package pushfilter;

import app.store.PushFilterDbHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

public final class PushFilterStore {
    public static final FmmLogger LOG = new FmmLogger("PushFilterDBHandler");

    public static PushFilterStore instance = null;

    public final PushFilterDbHelper dbHelper;

    /**
     * The helper lives in a static field of PushFilterDbHelper, so every later store reuses it;
     * this null check is itself unlocked and is kept to one creation by the lock in getInstance.
     */
    public PushFilterStore(Context context) {
        LOG.debug("PushFilterDBHandler created.");
        // DB 헬퍼는 처음 한 번만 생성해 공유한다
        if (PushFilterDbHelper.pushFilterInstance == null) {
            PushFilterDbHelper helper = new PushFilterDbHelper(DeviceContextUtil.getDeviceProtectedContext(context), "pushfilter.db", null, 1, 1);
            FmmLogger helperLog = new FmmLogger("PushFilterDBOpenHelper");
            helper.log = helperLog;
            helperLog.info("PushFilterDBOpenHelper created");
            PushFilterDbHelper.pushFilterInstance = helper;
        }
        dbHelper = PushFilterDbHelper.pushFilterInstance;
    }

    /**
     * Lazily creates the single store; the context passed on later calls is ignored.
     */
    public static synchronized PushFilterStore getInstance(Context context) {
        if (instance == null) {
            instance = new PushFilterStore(context);
        }
        return instance;
    }

    // 중복 체크
    public final boolean isExist(String messageId) {

        boolean check = false;

        synchronized (this) {
            try (SQLiteDatabase db = dbHelper.getReadableDatabase()) {

                try (Cursor cursor = db.query("pushfilter", null, "messageid=?", new String[]{messageId}, null,
                        null, null)) {
                    // True when at least one row has this id, so duplicate rows still give true.
                    check = cursor.moveToFirst();
                }

            } catch (Exception e) {
                LOG.logErrorWithException("isExist failed : " + messageId, e);
                // A database error reports the id as absent, so a failed lookup looks like a new
                // message.
                check = false;
            }
        }

        return check;
    }


    // 중복 체크 정보 저장
    public final void insertMessage(String messageId) {

        synchronized (this) {
            try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {

                LOG.debug("insert : " + messageId);
                long count = DatabaseUtils.queryNumEntries(db, "pushfilter");
                // Example: at 100 rows the ten smallest _id values are deleted, leaving 90, and
                // the insert below brings it to 91; if the table is ever larger, still only ten
                // are removed per insert.
                if (count >= 100) {
                    synchronized (this) {
                        try {
                            db.execSQL("DELETE FROM pushfilter WHERE _id IN ( SELECT _id FROM pushfilter ORDER BY _id ASC LIMIT 10 )");
                            LOG.debug("delete Oldest : 10 message id.");

                        } catch (Exception e) {
                            LOG.logErrorWithException("delete Oldest failed.", e);
                        }
                    }
                }

                ContentValues values = new ContentValues();
                // The time column is always written as 0.
                values.put("time", 0);
                values.put("messageid", messageId);
                // Inserts without checking whether the id already exists; a failed insert is not
                // detected here.
                db.insert("pushfilter", null, values);

            } catch (Exception e) {
                LOG.logErrorWithException("insert failed : "+ messageId, e);
            }
        }
    }

    // 메시지 정보 삭제
    public final synchronized void delete(String messageId) {

        try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
            // count is the number of rows removed, zero when the id is not stored.
            int count = db.delete("pushfilter", "messageid=?", new String[]{messageId});
            LOG.debug("delete message(" + messageId + ") : " + count);

        } catch (Exception e) {
            LOG.logErrorWithException("deleteOldest failed.", e);
        }
    }
}
