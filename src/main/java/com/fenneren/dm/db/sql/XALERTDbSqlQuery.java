/*
 * Static helpers that read and write the DmAlertInfo SQLite table, whose rows hold a rowId and an
 * AlertType value carried in XDBAlertTypeInfo. Each method opens its own database handle through
 * XDMApplication, runs one insert, delete or query, and closes the cursor and handle in finally
 * through XDMDbHelper, so no connection is kept between calls. Exceptions are caught and only
 * logged, so a failed call looks like an empty result: fetches hand back the passed object
 * unchanged, and existence checks return false or -1.
 */
package com.fenneren.dm.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDBAlertTypeInfo;

public class XALERTDbSqlQuery implements XDMDbSql
{
	/**
	 * Inserts one row holding only AlertType and leaves the row id to the database; nothing here
	 * checks for an existing row first.
	 */
	public static void xAlertTypeDbSqlInfoInsertRow(XDBAlertTypeInfo alertInfo)
	{
		ContentValues values = new ContentValues();
		SQLiteDatabase db = null;
		try
		{
			values.put("AlertType",
					alertInfo.m_nAlretType);			
			db = (SQLiteDatabase) XDMApplication.xdmDbGetWritableDatabase();
			db.insert ("DmAlertInfo", null, values);
		}
		catch (Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		finally
		{
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
	}

	/**
	 * Removes the row with the given rowid; an id that matches nothing deletes nothing and raises
	 * no error.
	 */
	public static void xAlertTypeDbSqlInfoDeleteRow(long rowId)
	{
		SQLiteDatabase db = null;

		try
		{
			db = (SQLiteDatabase) XDMApplication.xdmDbGetWritableDatabase();
			db.delete("DmAlertInfo",
					"rowid=" + rowId, null);
		}
		catch (Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		finally
		{
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
	}

	/**
	 * Deletes every row whose named column equals the integer, not just the first one found.
	 */
	public static void xAlertTypeDbSqlInfoDeleteRow(String szColName, int colData)
	{
		SQLiteDatabase db = null;

		try
		{
			db = (SQLiteDatabase) XDMApplication.xdmDbGetWritableDatabase();
			db.delete("DmAlertInfo",
					szColName+"="+colData, null);
		}
		catch (Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		finally
		{
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
	}
	
	/**
	 * Binds the value as a ? argument so it needs no quoting, while the column name goes into the
	 * SQL text as given; both arguments are logged.
	 */
	public static void xAlertTypeDbSqlInfoDeleteRow(String szColName, String szColData)
	{
		SQLiteDatabase db = null;
		XDMDebug
				.XDM_DEBUG_EXCEPTION("xAlertTypeDbSqlInfoDeleteRow szColName = "
						+ szColName + " szColData = " + szColData);
		int nTemp = 0;
		try
		{
			db = (SQLiteDatabase) XDMApplication.xdmDbGetWritableDatabase();
			// The deleted-row count is only logged, since the method returns nothing.
			nTemp = db.delete("DmAlertInfo", szColName
					+ "=?", new String[] { szColData });			
			XDMDebug
			.XDM_DEBUG_EXCEPTION("xAlertTypeDbSqlInfoDeleteRow nTemp = "
					+ nTemp);
		}
		catch (Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		finally
		{
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
	}
	
	/**
	 * Fills the caller's object from the first row of the whole table, with no filter, and returns
	 * that same object; on an empty table or an error its fields keep their earlier values.
	 */
	public static Object xAlertDbSqlInfoFetchRow(XDBAlertTypeInfo alertTypeInfo)
	{
		Cursor cursor = null;
		SQLiteDatabase db = null;
		String[] columns =
		{ "rowId",
				"AlertType"};

		try
		{
			db = (SQLiteDatabase) XDMApplication.xdmDbGetReadableDatabase();
			// Although distinct is true, rowId is among the selected columns, so no rows collapse
			// together.
			cursor = db.query(true, "DmAlertInfo",
					columns, null, null, null, null, null, null);

			if(cursor.getCount() > 0){
				// only the first row is read
				cursor.moveToNext();
				alertTypeInfo.rowId = cursor
						.getInt(0);
				alertTypeInfo.m_nAlretType = cursor
						.getInt(1);
			}			
		}
		catch (Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}

		return alertTypeInfo;
	}

	/**
	 * Looks up one row by rowid; the loop copies each returned row into the object, and since a
	 * rowid match yields at most one row, the loop runs once or not at all.
	 */
	public static Object xAlertTypeDbSqlInfoFetchRow(long rowId,
			XDBAlertTypeInfo alertTypeInfo)
	{
		Cursor cursor = null;
		SQLiteDatabase db = null;
		String[] columns =
		{ "rowId",
				"AlertType"};

		try
		{
			db = (SQLiteDatabase) XDMApplication.xdmDbGetReadableDatabase();
			cursor = db.query(true, "DmAlertInfo",
					columns, "rowId=" + rowId, null,
					null, null, null, null);

			if(cursor.getCount() > 0){
				while (cursor.moveToNext())
				{
					alertTypeInfo.rowId = cursor
							.getInt(0);
					alertTypeInfo.m_nAlretType = cursor
							.getInt(1);
				}
			}			
		}
		catch (Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}

		return alertTypeInfo;
	}
	
	/**
	 * True when the table holds any row at all; an empty table or a failed query gives false.
	 */
	public static boolean xAlertTypeDbSqlInfoExistsRow()
	{
		Cursor cursor = null;
		SQLiteDatabase db = null;
		boolean bRet = false;
		String[] columns =
		{ "rowId",
				"AlertType"};

		try
		{
			db = (SQLiteDatabase) XDMApplication.xdmDbGetReadableDatabase();
			cursor = db.query(true, "DmAlertInfo",
					columns, null, null,
					null, null, null, null);

			if(cursor.getCount() > 0){
				bRet = true;
			}
		}
		catch (Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}

		return bRet;
	}

	/**
	 * The same check, limited to the given rowid.
	 */
	public static boolean xAlertTypeDbSqlInfoExistsRow(long rowId)
	{
		Cursor cursor = null;
		SQLiteDatabase db = null;
		boolean bRet = false;
		String[] columns =
		{ "rowId",
				"AlertType"};

		try
		{
			db = (SQLiteDatabase) XDMApplication.xdmDbGetReadableDatabase();
			cursor = db.query(true, "DmAlertInfo",
					columns, "rowId=" + rowId, null,
					null, null, null, null);

			if(cursor.getCount() > 0){
				bRet = true;
			}
		}
		catch (Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}

		return bRet;
	}

	/**
	 * Returns the rowid of the first row whose named column equals the value, or -1 when nothing
	 * matches or the query fails. With no ORDER BY, "first" is whichever matching row the query
	 * yields first, so among several matches the chosen id is not fixed.
	 */
	public static int xAlertTypeDbSqlInfoExistsRow(String szColName, String szColData)
	{
		int nRowId = -1;
		String[] columns =
		{ "rowId",
				"AlertType"};

		Cursor cursor = null;
		SQLiteDatabase db = null;
		
		try
		{
			db = (SQLiteDatabase) XDMApplication.xdmDbGetReadableDatabase();
			cursor = db.query(true, "DmAlertInfo",
					columns, szColName+"=?", new String[] { szColData },
					null, null, null, null);

			if(cursor.getCount() > 0){
				// only the first row is read
				cursor.moveToNext();
				nRowId = cursor
						.getInt(0);
			}			
		}
		catch (Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (db != null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}		
		// The result is logged before it is returned, including -1.
		XDMDebug.XDM_DEBUG("rowID="+nRowId);
		return nRowId;
	}
	
}
