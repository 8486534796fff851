package app.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.fmm.common.util.FmmLogger;

/**
 * SQLite helper of two small app databases; kind selects which: 0 the wearable device table
 * "wddvcinfo" (wddvc.db, one row per registered wearable, the second bud in the *2 columns),
 * 1 the push de-duplication table "pushfilter" (pushfilter.db, message ids already handled).
 */
public class PushFilterDbHelper extends SQLiteOpenHelper {
    // The shared wearable-device helper (kind 0).
    public static PushFilterDbHelper instance;
    // The shared push-filter helper (kind 1).
    public static PushFilterDbHelper pushFilterInstance;

    public final int kind;
    // Set by the wearable store.
    public FmmLogger logger;
    // Set by the push filter store.
    public FmmLogger log;

    public PushFilterDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int kind) {
        super(context, name, factory, version);
        this.kind = kind;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (this.kind == 1) {
            db.execSQL("CREATE TABLE IF NOT EXISTS pushfilter (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageid TEXT, time TEXT)");
            return;
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS wddvcinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, type TEXT,"
                + " hashedid TEXT, dvcName TEXT, nickName TEXT, regDate TEXT, fwName TEXT, targetPkg TEXT, location TEXT,"
                + " reservedSetting INTEGER, connectionType TEXT, savetime TEXT, serial TEXT, isConnected INTEGER,"
                + " status TEXT, supportOprtList TEXT, battery TEXT, fmmConfig TEXT, serial2 TEXT, isConnected2 INTEGER,"
                + " status2 TEXT, battery2 TEXT, fmmConfig2 TEXT)");
    }

    /** Older layouts are not kept: the table is made again (the wearables register again). */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        FmmLogger logger = this.kind == 1 ? this.log : this.logger;
        if (logger != null) {
            logger.info("onUpgrade : " + oldVersion + " -> " + newVersion);
        }
        db.execSQL(this.kind == 1 ? "DROP TABLE IF EXISTS pushfilter" : "DROP TABLE IF EXISTS wddvcinfo");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
