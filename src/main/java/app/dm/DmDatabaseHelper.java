/*
 * Creates and maintains the SQLite file value.db at schema version 10, holding the urlinfo,
 * deviceidinfo and mqttmsginfo tables. onCreate checks sqlite_master for each table before
 * creating it, so a table already present is kept rather than recreated. Any version change, up or
 * down, drops all three tables and rebuilds them through onCreate, which discards every stored
 * row.
 */
package app.dm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

public final class DmDatabaseHelper extends SQLiteOpenHelper {

    public static DmDatabaseHelper instance;
    public final FmmLogger log = new FmmLogger("DMDBOpenHelper");
    public final String DM_URL_TABLE = "urlinfo";
    public final String tableName = "deviceidinfo";
    public final String MQTT_TABLE = "mqttmsginfo";
    /**
     * Order matters here: onCreate pairs TABLES[i] with CREATE_TABLES[i], so both arrays must list
     * the tables in the same order.
     */
    public final String[] TABLES = {DM_URL_TABLE, tableName, MQTT_TABLE};


    public DmDatabaseHelper(Context context) {
        // The file lives under the context from DeviceContextUtil.getDeviceProtectedContext;
        // raising the version 10 makes SQLiteOpenHelper call onUpgrade, lowering it calls
        // onDowngrade.
        super(DeviceContextUtil.getDeviceProtectedContext(context), "value.db", null, 10);
        log.verbose("DMDBOpenHelper created");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        log.debug("onCreate");

        String[] CREATE_TABLES = new String[]{
                "CREATE TABLE " + TABLES[0] + " ( _id INTEGER PRIMARY KEY autoincrement, mvalue TEXT , svalue TEXT ,gvalue TEXT, pvalue TEXT ,kvalue TEXT ,lvalue TEXT ,savetime DATETIME DEFAULT (date('now')))",
                "CREATE TABLE " + TABLES[1] + " ( _id INTEGER PRIMARY KEY autoincrement, deviceid TEXT ,reactivation TEXT ,savetime DATETIME DEFAULT (date('now')))",
                "CREATE TABLE " + TABLES[2] + " ( _id INTEGER PRIMARY KEY autoincrement, oprtname TEXT ,data TEXT ,resultcode TEXT ,statuscode TEXT ,status INTEGER ,duedate LONG ,savetime DATETIME DEFAULT (date('now')))"
        };

        for (int i = 0; i < TABLES.length; i++) {
            boolean isExist = false;

            String name = TABLES[i];
            // look up sqlite_master before creating the table
            try {
                // The query returns one row when a table of that name exists, so a true
                // moveToFirst means the table is present.
                Cursor cursor = database.query("sqlite_master", new String[]{"name"}, "type=? AND name=?", new String[]{"table", name}, null, null, null);

                try {
                    boolean moveToFirst = cursor.moveToFirst();
                    isExist = moveToFirst;
                    log.debug("isTableExist : " + name + " : " + moveToFirst);
                } catch (Throwable queryError) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            queryError.addSuppressed(closeError);
                        }
                    }

                    throw queryError;
                }

                cursor.close();
            } catch (Exception queryException) {
                // A failed lookup counts as absent, so a CREATE is still attempted.
                isExist = false;
                log.logException(queryException);
            }

            if (!isExist) {
                // A failed CREATE is only logged, so the loop always goes on to the remaining
                // tables instead of aborting onCreate.
                try {
                    log.debug("onCreate : " + TABLES[i]);
                    database.execSQL(CREATE_TABLES[i]);
                    log.debug("onCreate CREATE TABLE " + TABLES[i]);
                } catch (Exception createException) {
                    log.logErrorWithException("onCreate : " + TABLES[i] + " already exists.", createException);
                }
            } else {
                log.logError("onCreate : " + TABLES[i] + " already exists.");
            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        log.debug("onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
        // No rows are migrated; the upgrade leaves an empty schema rebuilt by onCreate.
        database.execSQL("DROP TABLE IF EXISTS urlinfo");
        database.execSQL("DROP TABLE IF EXISTS deviceidinfo");
        database.execSQL("DROP TABLE IF EXISTS mqttmsginfo");
        this.onCreate(database);
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        log.debug("onDowngrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
        // Without this override SQLiteOpenHelper would throw when the stored version is newer than
        // 10; here a downgrade gets the same drop-and-rebuild.
        database.execSQL("DROP TABLE IF EXISTS urlinfo");
        database.execSQL("DROP TABLE IF EXISTS deviceidinfo");
        database.execSQL("DROP TABLE IF EXISTS mqttmsginfo");
        this.onCreate(database);
    }
}
