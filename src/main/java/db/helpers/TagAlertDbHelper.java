/*
 * Opens one of two SQLite databases and keeps their tables in place; mode chooses both the table
 * set and the logger type held in the Serializable logger field. Mode 0, built by the one-argument
 * constructor, holds seven tables in a device-protected file at version 9 and logs through an
 * FmmLogger. Mode 1, built with a caller-supplied name and version, holds three tables and casts
 * logger to DebugLogger. SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade, and each of
 * them ends in onCreate. onCreate checks tableExists before every CREATE, so rerunning it only
 * adds missing tables. Upgrade and downgrade differ only in which tables they drop first, and so
 * in which rows survive.
 */
package db.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import java.io.Serializable;

public final class TagAlertDbHelper extends SQLiteOpenHelper {
    public static TagAlertDbHelper lastInstance;
    public static TagAlertDbHelper cachedInstance;
    // 0: unknown tag alert tables with an FmmLogger, 1: connected tag tables with a DebugLogger
    public final int mode;
    /**
     * Serializable is just a common supertype here; the real object is an FmmLogger in mode 0 and
     * is cast to DebugLogger in mode 1, with no check, so it must match mode.
     */
    public Serializable logger;

    /**
     * Mode 1. The caller supplies file name, version and cursor factory, and logger is not
     * assigned in this constructor.
     */
    public TagAlertDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.mode = 1;
    }

    public TagAlertDbHelper(Context context) {
        // Device-protected storage keeps the file usable before the user unlocks the device. When
        // a stored version differs from 9, SQLiteOpenHelper calls onUpgrade or onDowngrade before
        // onOpen.
        super(DeviceContextUtil.getDeviceProtectedContext(context), "tagAntiTracking.db", null, 9);
        this.mode = 0;
        FmmLogger fmmLogger = new FmmLogger("UtaDBOpenHelper");
        this.logger = fmmLogger;
        fmmLogger.verbose("TagAntiTrackingDBOpenHelper created");
    }

    /**
     * Both branches run the same sqlite_master query and differ only in which logger they cast to
     * and in a null check on the cursor. On a fresh database, tableExists(db, "unknownTagAlert")
     * gets an empty cursor, moveToFirst is false, and onCreate issues the CREATE.
     */
    public final boolean tableExists(SQLiteDatabase database, String tableName) {
        switch (mode) {
            case 0: {
                try (Cursor query = database.query(
                        "sqlite_master",
                        new String[]{"name"},
                        "type=? AND name=?",
                        new String[]{"table", tableName},
                        null,
                        null,
                        null
                )) {
                    return query.moveToFirst();
                } catch (Exception exception) {
                    ((FmmLogger) this.logger).logException(exception);
                }
                // Reached only after an exception was logged, so a query failure looks the same as
                // a missing table to the caller.
                return false;
            }
            default: {
                try (Cursor query = database.query(
                        "sqlite_master",
                        new String[]{"name"},
                        "type=? AND name=?",
                        new String[]{"table", tableName},
                        null,
                        null,
                        null
                )) {
                    // A null cursor is treated as "no table" instead of throwing
                    // NullPointerException.
                    return query != null && query.moveToFirst();
                } catch (Exception exception) {
                    ((DebugLogger) this.logger).logException(exception);
                }
                return false;
            }
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        switch (mode) {
            case 0: {
                FmmLogger fmmLogger = (FmmLogger) this.logger;
                fmmLogger.debug("onCreate");
                // Each of the seven tables has its own try, so one failed CREATE is logged and the
                // remaining tables are still attempted.
                try {
                    if (tableExists(database, "unknownTagSearchDevices")) {
                        fmmLogger.debug("onCreate : unknownTagSearchDevices already exists.");
                    } else {
                        // LONG is not a SQLite type name, and under SQLite's affinity rules it
                        // gets NUMERIC affinity, so whole-number times are still stored as
                        // integers.
                        database.execSQL("CREATE TABLE unknownTagSearchDevices ( " +
                                "privateId TEXT PRIMARY KEY ,type TEXT , rssi TEXT , scannedTime TEXT , " +
                                "requestedAppId TEXT , requestedLocationId TEXT , startTime LONG , " +
                                "endTime LONG , lastTimerIndex INTEGER)");
                        fmmLogger.debug("onCreate : unknownTagSearchDevices");
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                try {
                    if (tableExists(database, "unknownTagSearchHistory")) {
                        fmmLogger.debug("onCreate : unknownTagSearchHistory already exists.");
                    } else {
                        // No primary key, so each search adds its own row and duplicate entries
                        // are allowed.
                        database.execSQL("CREATE TABLE unknownTagSearchHistory ( startTime LONG , " +
                                "privateId TEXT ,rssi TEXT , requestedAppId TEXT , " +
                                "requestedLocationId TEXT , chaserResult TEXT , imageUrl TEXT , " +
                                "effectFile TEXT)");
                        fmmLogger.debug("onCreate : unknownTagSearchHistory");
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                try {
                    if (tableExists(database, "unknownTagSearchFirstSeen")) {
                        fmmLogger.debug("onCreate : unknownTagSearchFirstSeen already exists.");
                    } else {
                        database.execSQL("CREATE TABLE unknownTagSearchFirstSeen ( privateId TEXT " +
                                "PRIMARY KEY ,firstSeen LONG , arguments TEXT)");
                        fmmLogger.debug("onCreate : unknownTagSearchFirstSeen");
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                try {
                    if (tableExists(database, "unknownTagAlert")) {
                        fmmLogger.debug("onCreate : unknownTagAlert already exists.");
                    } else {
                        database.execSQL("CREATE TABLE unknownTagAlert ( appId TEXT PRIMARY " +
                                "KEY ,utaState TEXT , saveTime REAL,arguments TEXT)");
                        fmmLogger.debug("onCreate : unknownTagAlert");
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                try {
                    if (tableExists(database, "unknownTagAlertDevices")) {
                        fmmLogger.debug("onCreate : unknownTagAlertDevices already exists.");
                    } else {
                        // The composite key lets one privacyId appear under several hashId values,
                        // but each pair only once; inserting an existing pair violates the key.
                        database.execSQL("CREATE TABLE unknownTagAlertDevices ( saveTime REAL," +
                                "hashId TEXT,privacyId TEXT, type TEXT , vendorId INTEGER , rssi INTEGER , " +
                                "scanTime REAL, serviceData TEXT , battery TEXT , notifiedNumber INTEGER , " +
                                "longitude REAL ,latitude REAL ,accuracy REAL ,arguments TEXT ,PRIMARY" +
                                " KEY(hashId, privacyId))");
                        fmmLogger.debug("onCreate : unknownTagAlertDevices");
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                try {
                    if (tableExists(database, "unknownTagAlertDisabled")) {
                        fmmLogger.debug("onCreate : unknownTagAlertDisabled already exists.");
                    } else {
                        database.execSQL("CREATE TABLE unknownTagAlertDisabled ( privacyId TEXT " +
                                "PRIMARY KEY ,serviceData TEXT ,name TEXT ,isDisabled TEXT,createdTime LONG ," +
                                "latitude REAL ,longitude REAL ,arguments TEXT )");
                        fmmLogger.debug("onCreate : unknownTagAlertDisabled");
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                try {
                    if (tableExists(database, "unknownTagAlertGeofence")) {
                        fmmLogger.debug("onCreate : unknownTagAlertGeofence already exists.");
                    } else {
                        // An INTEGER PRIMARY KEY column aliases the rowid, so an insert that omits
                        // _id gets the next rowid.
                        database.execSQL("CREATE TABLE unknownTagAlertGeofence ( _id INTEGER PRIMARY" +
                                " KEY, saveTime REAL ,geofenceId TEXT ,latitude REAL ,longitude REAL ," +
                                "radius INTEGER ,type TEXT ,arguments TEXT )");
                        fmmLogger.debug("onCreate : unknownTagAlertGeofence");
                    }
                } catch (Exception e) {
                    fmmLogger.logException(e);
                }
                return;
            }
            // Mode 1 wraps all three CREATEs in one try, so an exception on an earlier table skips
            // the tables after it until the next onCreate call.
            default: {
                DebugLogger debugLogger = (DebugLogger) this.logger;
                debugLogger.log("onCreate");
                try {
                    if (!tableExists(database, "connectedtaginfo")) {
                        database.execSQL("CREATE TABLE connectedtaginfo ( name TEXT , id TEXT PRIMARY KEY, connectedUser TEXT , connectedDvc TEXT, region INTEGER)");
                        debugLogger.log("onCreate : connectedtaginfo is created.");
                    }
                    if (!tableExists(database, "locationinfo")) {
                        // AUTOINCREMENT keeps ids from being reused after rows are deleted.
                        database.execSQL("CREATE TABLE locationinfo ( _id INTEGER PRIMARY KEY autoincrement, method TEXT , lat TEXT , lon TEXT , acc TEXT,  savetime INTEGER, valid BOOLEAN, tid TEXT, condvc TEXT, conusr TEXT, region INTEGER)");
                        debugLogger.log("onCreate : locationinfo is created.");
                    }
                    if (!tableExists(database, "tagGeofenceTable")) {
                        // Keyed by geofenceId, whereas the mode 0 geofence table is keyed by a
                        // numeric _id.
                        database.execSQL("CREATE TABLE tagGeofenceTable ( geofenceId TEXT PRIMARY KEY,saveTime REAL ,latitude REAL ,longitude REAL ,radius INTEGER ,type TEXT ,arguments TEXT )");
                        debugLogger.log("onCreate : tagGeofenceTable is created.");
                    }
                } catch (Exception e) {
                    debugLogger.logException(e);
                }
                return;
            }
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        switch (mode) {
            case 0: {
                ((FmmLogger) this.logger).debug("onDowngrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
                // All seven tables are dropped before onCreate rebuilds them, so a mode 0
                // downgrade loses every stored row.
                database.execSQL("DROP TABLE IF EXISTS unknownTagSearchDevices");
                database.execSQL("DROP TABLE IF EXISTS unknownTagSearchHistory");
                database.execSQL("DROP TABLE IF EXISTS unknownTagSearchFirstSeen");
                database.execSQL("DROP TABLE IF EXISTS unknownTagAlert");
                database.execSQL("DROP TABLE IF EXISTS unknownTagAlertDevices");
                database.execSQL("DROP TABLE IF EXISTS unknownTagAlertDisabled");
                database.execSQL("DROP TABLE IF EXISTS unknownTagAlertGeofence");
                onCreate(database);
                return;
            }
            default: {
                ((DebugLogger) this.logger).log("onDowngrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
                // Only tagGeofenceTable is dropped, and onCreate then rebuilds it empty.
                // connectedtaginfo and locationinfo keep their rows.
                database.execSQL("DROP TABLE IF EXISTS tagGeofenceTable");
                onCreate(database);
                return;
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        switch (mode) {
            case 0: {
                ((FmmLogger) this.logger).debug("onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
                // Only the two search tables are dropped and recreated empty. The other five keep
                // their rows and schema, because onCreate skips tables that already exist, so any
                // column change to those five does not reach an upgraded device.
                database.execSQL("DROP TABLE IF EXISTS unknownTagSearchDevices");
                database.execSQL("DROP TABLE IF EXISTS unknownTagSearchHistory");
                onCreate(database);
                return;
            }
            default:
                // A mode 1 upgrade drops all three tables and loses every row, unlike a downgrade,
                // which rebuilds only tagGeofenceTable.
                database.execSQL("DROP TABLE IF EXISTS connectedtaginfo");
                database.execSQL("DROP TABLE IF EXISTS locationinfo");
                database.execSQL("DROP TABLE IF EXISTS tagGeofenceTable");
                onCreate(database);
                return;
        }
    }
}
