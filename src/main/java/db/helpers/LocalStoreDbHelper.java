/*
 * Opens one of three SQLite databases, chosen by which constructor built the helper, and the mode
 * field steers every lifecycle callback. Mode and the untyped delegate travel together: mode 0
 * casts delegate to FmmLogger, mode 1 builds a DebugLogger, and mode 2 stores an
 * AppMeasurementHolder whose service supplies diagnostics and a Context. SQLiteOpenHelper runs
 * onCreate, onUpgrade or onDowngrade before onOpen when a connection is first obtained. onCreate
 * checks sqlite_master before each CREATE, so the upgrade and downgrade paths can rerun it. In
 * mode 2, getWritableDatabase deletes an unopenable file and retries, and it may return null.
 */
package db.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.fmm.common.util.DebugLogger;
import com.samsung.android.fmm.common.util.DeviceContextUtil;
import com.samsung.android.fmm.common.util.FmmLogger;

import measurement.AppMeasurementHolder;
import measurement.AppMeasurementService;
import measurement.Diagnostics;
import measurement.TableUtil;

public final class LocalStoreDbHelper extends SQLiteOpenHelper {

	/**
	 * Used only by the mode 2 constructor; onUpgrade and onDowngrade do nothing in mode 2.
	 */
	private static final int DATABASE_VERSION = 1;

	public static LocalStoreDbHelper cachedInstance;
	public static LocalStoreDbHelper lastInstance;

	/**
	 * Used both to open the mode 2 database and to locate its file for deletion in
	 * getWritableDatabase, so the two always agree.
	 */
	public static final String DATABASE_NAME = "google_app_measurement_local.db";
	/**
	 * The "if not exists" clause lets onOpen pass this statement on every open without failing
	 * once the table is present.
	 */
	public static final String SQL_CREATE_TABLE_MESSAGES =
			"create table if not exists messages ( type INTEGER NOT NULL, entry BLOB NOT NULL)";

	// 0: location tables with an FmmLogger, 1: scanned devices with a DebugLogger, 2: local measurement store
	public final int mode;
	/**
	 * Its runtime type depends on mode, and every callback casts it without checking, so mode and
	 * delegate must be set as a matching pair.
	 */
	public Object delegate;

	/**
	 * Mode 0 with a caller-chosen file name and version; delegate is not assigned here, while the
	 * mode 0 callbacks cast it to FmmLogger.
	 */
	public LocalStoreDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.mode = 0;
	}

	public LocalStoreDbHelper(AppMeasurementHolder holder, Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mode = 2;
		this.delegate = holder;
	}

	/**
	 * Device-protected storage keeps the file reachable before the user unlocks the device;
	 * version 10 is the value compared against the stored schema version.
	 */
	public LocalStoreDbHelper(Context context) {
		super(DeviceContextUtil.getDeviceProtectedContext(context), "fmevalue.db", null, 10);
		this.mode = 1;
		this.delegate = new DebugLogger("CFDvcDBOpenHelper");
	}

	private void migrateUp(SQLiteDatabase db, int oldVersion, int targetVersion) {
	}

	private void migrateDown(SQLiteDatabase db, int oldVersion, int targetVersion) {
	}

	/**
	 * Counts as present when sqlite_master holds a row with type 'table' and this exact name, and
	 * moveToFirst is true only if such a row came back. Any exception is logged and reported as
	 * false, so the caller then attempts a CREATE whose own failure it catches. The cursor is
	 * closed by try-with-resources.
	 */
	public boolean tableExists(SQLiteDatabase db, String tableName) {
		try (Cursor cursorQuery = db.query("sqlite_master", new String[]{"name"}, "type=? AND name=?",
				new String[]{"table", tableName}, null, null, null)) {
			return cursorQuery.moveToFirst();
		} catch (Exception e) {
			((FmmLogger) this.delegate).logException(e);
			return false;
		}
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		switch (mode) {
			case 2: {
				try {
					return super.getWritableDatabase();
				} catch (SQLiteDatabaseLockedException e) {
					throw e;
				} catch (SQLiteException e) {
					AppMeasurementHolder holder = (AppMeasurementHolder) this.delegate;
					Diagnostics diagnostics = ((AppMeasurementService) holder.service).diagnostics;
					AppMeasurementService.ensureInitialized(diagnostics);
					diagnostics.logger.info("Opening the local database failed, dropping and recreating it");
					// A failed delete is only logged; the reopen below is still attempted.
					if (!((AppMeasurementService) holder.service).context.getDatabasePath(DATABASE_NAME).delete()) {
						Diagnostics diagnostics2 = ((AppMeasurementService) holder.service).diagnostics;
						AppMeasurementService.ensureInitialized(diagnostics2);
						diagnostics2.logger.error(DATABASE_NAME, "Failed to delete corrupted local db file");
					}
					try {
						// Second and last attempt. On failure the method returns null, so mode 2
						// callers must handle a null database.
						return super.getWritableDatabase();
					} catch (SQLiteException e2) {
						Diagnostics diagnostics3 = ((AppMeasurementService) holder.service).diagnostics;
						AppMeasurementService.ensureInitialized(diagnostics3);
						diagnostics3.logger.error(e2, "Failed to open local database. Events will bypass local storage");
						return null;
					}
				}
			}
			default:
				return super.getWritableDatabase();
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		switch (mode) {
			case 0: {
				FmmLogger logger = (FmmLogger) this.delegate;
				try {
					// Each table has its own try, so one failed CREATE is logged and the later
					// tables are still attempted.
					if (tableExists(db, "lbaInfo")) {
						logger.debug("onCreate : lbaInfo already exists.");
					} else {
						// saveTime defaults to date('now'), which stores only the date text, not a
						// time of day.
						db.execSQL("CREATE TABLE lbaInfo ( deviceId TEXT PRIMARY KEY ,parentDeviceId TEXT , locationId TEXT ,lbaState TEXT ,safeZoneIds TEXT ,saGuid TEXT , arguments TEXT ,saveTime DATETIME DEFAULT (date('now')))");
						logger.debug("onCreate : lbaInfo");
					}
				} catch (Exception e) {
					logger.error("onCreate failed : lbaInfo", e);
				}
				try {
					if (tableExists(db, "lbaTrustedLocation")) {
						logger.debug("onCreate : lbaTrustedLocation already exists.");
					} else {
						db.execSQL("CREATE TABLE lbaTrustedLocation ( id TEXT PRIMARY KEY ,title TEXT , location TEXT ,radius FLOAT ,arguments TEXT ,saveTime DATETIME DEFAULT (date('now')))");
						logger.debug("onCreate : lbaTrustedLocation");
					}
				} catch (Exception e) {
					logger.error("onCreate failed : lbaTrustedLocation", e);
				}
				try {
					if (tableExists(db, "lbaRecommend")) {
						logger.debug("onCreate : lbaRecommend already exists.");
					} else {
						db.execSQL("CREATE TABLE lbaRecommend ( saveTime REAL PRIMARY KEY ,deviceId TEXT ,longitude REAL ,latitude REAL ,radiusHorizontal REAL ,radiusVertical REAL ,arguments TEXT )");
						logger.debug("onCreate : lbaRecommend");
					}
				} catch (Exception e) {
					logger.error("onCreate failed : lbaRecommend", e);
				}
				try {
					if (tableExists(db, "notifiedLbaRecommend")) {
						logger.debug("onCreate : notifiedLbaRecommend already exists.");
					} else {
						db.execSQL("CREATE TABLE notifiedLbaRecommend ( deviceId TEXT PRIMARY KEY ,isNotified INTEGER DEFAULT 0,saveTime REAL ,arguments TEXT )");
						logger.debug("onCreate : notifiedLbaRecommend");
					}
				} catch (Exception e) {
					logger.error("onCreate failed : notifiedLbaRecommend", e);
				}
				return;
			}
			case 1: {
				DebugLogger logger = (DebugLogger) this.delegate;
				logger.log("onCreate");
				// The sqlite_master lookup is inlined because tableExists casts delegate to
				// FmmLogger, which would throw ClassCastException on this mode's DebugLogger.
				boolean tableExists;
				try (Cursor cursorQuery = db.query("sqlite_master", new String[]{"name"}, "type=? AND name=?",
						new String[]{"table", "fmescandvcinfo"}, null, null, null)) {
					tableExists = cursorQuery.moveToFirst();
				} catch (Exception e) {
					logger.logException(e);
					tableExists = false;
				}
				if (tableExists) {
					logger.log("onCreate : fmescandvcinfo already exists.");
				} else {
					try {
						logger.log("onCreate : fmescandvcinfo");
						db.execSQL("CREATE TABLE fmescandvcinfo ( _id INTEGER PRIMARY KEY autoincrement, privid TEXT , type TEXT , hopCnt INTEGER , savetime INTEGER, maxRssi INTEGER, venderid INTEGER , rssi INTEGER, scantime INTEGER, servicedata TEXT , battery TEXT, e2ee TEXT, paired integer, uwb integer, onlinemode integer, ver INTEGER, scanCnt INTEGER )");
						logger.log("onCreate : fmescandvcinfo is created.");
					} catch (Exception e) {
						logger.logError("onCreate failed : fmescandvcinfo");
					}
				}
				return;
			}
			// Handles mode 2. Diagnostics is initialized first because TableUtil receives it
			// together with the database.
			default: {
				Diagnostics diagnostics = ((AppMeasurementService) ((AppMeasurementHolder) this.delegate).service).diagnostics;
				AppMeasurementService.ensureInitialized(diagnostics);
				TableUtil.createTables(diagnostics, db);
				return;
			}
		}
	}

	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (mode) {
			case 0: {
				((FmmLogger) this.delegate).debug("onDowngrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
				// All four tables are dropped before onCreate rebuilds them, so a downgrade loses
				// every stored row.
				db.execSQL("DROP TABLE IF EXISTS lbaInfo");
				db.execSQL("DROP TABLE IF EXISTS lbaTrustedLocation");
				db.execSQL("DROP TABLE IF EXISTS lbaRecommend");
				db.execSQL("DROP TABLE IF EXISTS notifiedLbaRecommend");
				onCreate(db);
				return;
			}
			case 1: {
				((DebugLogger) this.delegate).log("onDowngrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
				db.execSQL("DROP TABLE IF EXISTS fmescandvcinfo");
				onCreate(db);
				return;
			}
			default:
				return;
		}
	}

	@Override
	public void onOpen(SQLiteDatabase database) {
		switch (mode) {
			case 2: {
				Diagnostics diagnostics = ((AppMeasurementService) ((AppMeasurementHolder) this.delegate).service).diagnostics;
				AppMeasurementService.ensureInitialized(diagnostics);
				// Runs on each open rather than only at creation, passing the messages DDL and its
				// expected columns "type,entry" to TableUtil.
				TableUtil.ensureTable(diagnostics, database, "messages", SQL_CREATE_TABLE_MESSAGES,
						"type,entry", null);
				return;
			}
			default:
				super.onOpen(database);
				return;
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (mode) {
			case 0: {
				((FmmLogger) this.delegate).debug("onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
				// No table is dropped. onCreate skips tables that already exist, so rows and
				// existing schemas are kept and only missing tables are added.
				onCreate(db);
				return;
			}
			case 1: {
				((DebugLogger) this.delegate).log("onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
				// Unlike mode 0, an upgrade here drops fmescandvcinfo, so every scanned-device row
				// is lost.
				db.execSQL("DROP TABLE IF EXISTS fmescandvcinfo");
				onCreate(db);
				return;
			}
			default:
				return;
		}
	}
}
