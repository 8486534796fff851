package com.fenneren.dm.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDBNotiInfo;

/**
 * The queue of saved server notifications (table NotiInfo): a push that arrives while another
 * session is saved is kept here and run later, oldest first.
 */
public class XNOTIDbSqlQuery
{
	private static final String TABLE = "NotiInfo";
	private static final String[] FROM = new String[] {
			"rowid", "appId", "uiMode", "SessionId", "ServerId", "Mode", "AlertType" };

	static public void xnotiDbSqlCreate(SQLiteDatabase db)
	{
		try {
			db.execSQL("create table if not exists " + TABLE + " ("
					+ "rowid integer primary key autoincrement, "
					+ "appId integer, "
					+ "uiMode integer, "
					+ "SessionId text, "
					+ "ServerId text, "
					+ "Mode integer, "
					+ "AlertType text);");
		} catch (SQLException e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}

	static public void xnotiDbSqlDrop(SQLiteDatabase db)
	{
		try {
			db.execSQL("drop table if exists " + TABLE);
		} catch (SQLException e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}

	private static ContentValues xnotiDbSqlValues(XDBNotiInfo info)
	{
		ContentValues values = new ContentValues();
		values.put("appId", info.appId);
		values.put("uiMode", info.uiMode);
		values.put("SessionId", info.m_szSessionId);
		values.put("ServerId", info.m_szServerId);
		values.put("Mode", info.m_Mode);
		values.put("AlertType", info.m_szAlertType);
		return values;
	}

	static public void xnotiDbSqlInfoInsertRow(XDBNotiInfo info)
	{
		SQLiteDatabase db = null;
		try {
			db = XDMApplication.xdmDbGetWritableDatabase();
			db.insert(TABLE, null, xnotiDbSqlValues(info));
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		} finally {
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
	}

	static public void xnotiDbSqlInfoUpdateRow(long RowId, XDBNotiInfo info)
	{
		SQLiteDatabase db = null;
		try {
			db = XDMApplication.xdmDbGetWritableDatabase();
			db.update(TABLE, xnotiDbSqlValues(info), "rowid=?", new String[] { String.valueOf(RowId) });
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		} finally {
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
	}

	static public void xnotiDbSqlInfoDeleteRow(long RowId)
	{
		xnotiDbSqlInfoDeleteRow("rowid", String.valueOf(RowId));
	}

	static public void xnotiDbSqlInfoDeleteRow(String szColName, String szColData)
	{
		SQLiteDatabase db = null;
		try {
			db = XDMApplication.xdmDbGetWritableDatabase();
			db.delete(TABLE, szColName + "=?", new String[] { szColData });
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		} finally {
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
	}

	// The oldest saved notification.
	static public Object xnotiDbSqlInfoFetchRow(XDBNotiInfo info)
	{
		return xnotiDbSqlInfoFetch(null, null, info);
	}

	static public Object xnotiDbSqlInfoFetchRow(long RowId, XDBNotiInfo info)
	{
		return xnotiDbSqlInfoFetch("rowid=?", new String[] { String.valueOf(RowId) }, info);
	}

	private static Object xnotiDbSqlInfoFetch(String szWhere, String[] args, XDBNotiInfo info)
	{
		Cursor c = null;
		SQLiteDatabase db = null;
		if (info == null)
			info = new XDBNotiInfo();
		try {
			db = XDMApplication.xdmDbGetReadableDatabase();
			c = db.query(TABLE, FROM, szWhere, args, null, null, "rowid asc", "1");
			if (c.moveToFirst()) {
				info.rowId = c.getInt(0);
				info.appId = c.getInt(1);
				info.uiMode = c.getInt(2);
				info.m_szSessionId = c.getString(3);
				info.m_szServerId = c.getString(4);
				info.m_Mode = c.getInt(5);
				info.m_szAlertType = c.getString(6);
			}
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
		return info;
	}

	static public boolean xnotiDbSqlInfoExistsRow()
	{
		Cursor c = null;
		SQLiteDatabase db = null;
		boolean bExists = false;
		try {
			db = XDMApplication.xdmDbGetReadableDatabase();
			c = db.query(TABLE, new String[] { "rowid" }, null, null, null, null, null, "1");
			bExists = c.getCount() > 0;
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		} finally {
			if (c != null)
				c.close();
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
		return bExists;
	}
}
