package app.device.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The helper-history database: one row per device that this phone reported as a helper (see
 * DeviceLogStore.addDeviceInDB / removeOldLog and PolicyClientBase.sendDeviceHistory).
 */
public final class DbOpenHelper extends SQLiteOpenHelper {
    // Process-wide instance that DeviceLogStore shares.
    public static DbOpenHelper instance;

    public final String tableName = "helper_history";

    public DbOpenHelper(Context context) {
        super(context, "helper_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, privateId TEXT, rssi INTEGER, serviceData TEXT, scanTime INTEGER, locTime INTEGER, saveTime INTEGER, latitude REAL, longitude REAL, accuracy REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }
}
