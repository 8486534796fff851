/*
 * Stores mobile tracking records in one SQLite table, one row per record keyed by an autoincrement
 * rowid: a GPS fix, cell identity, operation and result-report fields, a policy window and a
 * status. Create and drop run on a database the caller passes in and leaves open. Insert, delete,
 * update, fetch and exists each open the database through XDMApplication, run one statement and
 * close it in finally through XDMDbHelper. Insert and update write the same 23 columns from an
 * XDBAMTInfo, and fetch reads them back by position. Failures are logged through XDMDebug and
 * never rethrown, so callers see only a missing effect or a default result.
 */
package com.fenneren.dm.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDBAMTInfo;

public class XAMTDbSqlQuery implements XAMTDbSql{

	/**
	 * WHERE-clause prefix joined to a long id, e.g. id 5 gives "rowid=5"; no selection arguments
	 * are used anywhere.
	 */
	private static final String row_id = "rowid=";
	
	/**
	 * Create Mobile Tracking table
	 * @param db
	 */
	static public void xamtDbSqlCreate(SQLiteDatabase db){
		try{

			// Declaring rowid as integer primary key autoincrement makes it the table's SQLite row
			// id, and ids are not reused after deletes; only Operation and ResultReportType are
			// integers, everything else is text, and "if not exists" makes repeat calls do
			// nothing.
			String create_sql="create table if not exists MobileTracking ("+
					"rowid integer primary key autoincrement, "+
					"GpsIsValid text, "+
					"GpsLatitude text, "+
					"GpsLongitude text, "+
					"GpsAltitude text, "+
					"GpsSpeed text, "+
					"GpsCourse text, "+
					"GpsHorizontalUncertainty text, "+
					"GpsVerticalUncertainty text, "+
					"GpsDate text, "+
					"NonGpsValid text, "+
					"NonGpsCellId text, "+
					"NonGpsLAC text, "+
					"NonGpsMNC text, "+
					"NonGpsMCC text, "+
					"Operation integer, "+
					"ResultReportType integer, "+
					"ResultReportSourceUri text, "+
					"ResultReportTargetUri text, "+
					"ResultCode text, "+
					"PolicyStartDate text, "+
					"PolicyEndDate text, "+
					"PolicyInterval text, "+
					"MobileTrackingStatus text);";
			
			
			// The caller owns db, so it is not closed here.
			db.execSQL(create_sql);

		}catch(SQLException e){
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	/**
	 * Drop Mobile Tracking table
	 * @param db
	 */
	static public void xamtDbSqlDrop(SQLiteDatabase db){
		try{
			// Removes the table with every row; "if exists" makes it a no-op when there is no
			// table.
			db.execSQL("drop table if exists MobileTracking");
		}catch(SQLException e){
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	/**
	 * Insert Row into Mobile Tracking
	 * @param MobileTrackingInfo
	 */
	static public void xamtDbSqlInsertRow(XDBAMTInfo MobileTrackingInfo){
		// Values are gathered before the database is opened, so a null MobileTrackingInfo throws
		// before db is set and the finally block has nothing to close.
		ContentValues initialValues = new ContentValues();
		SQLiteDatabase db=null;
		try{
			initialValues.put("GpsIsValid", MobileTrackingInfo.m_szGpsIsValid);
			initialValues.put("GpsLatitude", MobileTrackingInfo.m_szGpsLatitude);
			initialValues.put("GpsLongitude", MobileTrackingInfo.m_szGpsLogitude);
			initialValues.put("GpsAltitude", MobileTrackingInfo.m_szGpsAltitude);
			initialValues.put("GpsSpeed", MobileTrackingInfo.m_szGpsSpeed);
			initialValues.put("GpsCourse", MobileTrackingInfo.m_szGpsCourse);
			initialValues.put("GpsHorizontalUncertainty", MobileTrackingInfo.m_szGpsHorizontalUncertainty);
			initialValues.put("GpsVerticalUncertainty", MobileTrackingInfo.m_szGpsVerticalUncertainty);
			initialValues.put("GpsDate", MobileTrackingInfo.m_szGpsDate);
			initialValues.put("NonGpsValid", MobileTrackingInfo.m_szNonGpsIsValid);
			initialValues.put("NonGpsCellId", MobileTrackingInfo.m_szNonGpsCellId);
			initialValues.put("NonGpsLAC", MobileTrackingInfo.m_szNonGpsLAC);
			initialValues.put("NonGpsMNC", MobileTrackingInfo.m_szNonGpsMNC);
			initialValues.put("NonGpsMCC", MobileTrackingInfo.m_szNonGpsMCC);
			initialValues.put("Operation", MobileTrackingInfo.nOperation);
			initialValues.put("ResultReportType", MobileTrackingInfo.nResultReportType);
			initialValues.put("ResultReportSourceUri", MobileTrackingInfo.m_szResultReportSourceUri);
			initialValues.put("ResultReportTargetUri", MobileTrackingInfo.m_szResultReportTargetUri);
			initialValues.put("ResultCode", MobileTrackingInfo.m_szResultCode);
			initialValues.put("PolicyStartDate", MobileTrackingInfo.m_szPolicyStartDate);
			initialValues.put("PolicyEndDate", MobileTrackingInfo.m_szPolicyEndDate);
			initialValues.put("PolicyInterval", MobileTrackingInfo.m_szPolicyInterval);
			initialValues.put("MobileTrackingStatus", MobileTrackingInfo.m_szMobileTrackingStatus);
			
			// insert returns the new rowid, or -1 on failure, but the result is dropped, so
			// callers cannot learn the new row's id from this method.
			db=XDMApplication.xdmDbGetWritableDatabase();
			db.insert("MobileTracking", null, initialValues);
		}catch(Exception e){
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}finally{
			// db stays null if opening failed, so close is attempted only for a database that was
			// actually obtained.
			if(db!=null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
	}
	/**
	 * Delete Row from Mobile Tracking
	 * @param RowId
	 */
	static public void xamtDbSqlDeleteRow(long RowId){
		SQLiteDatabase db=null;
		try{
			db=XDMApplication.xdmDbGetWritableDatabase();
			// An id with no matching row deletes nothing and raises no error.
			db.delete("MobileTracking",row_id+RowId, null);
		}catch(Exception e){
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}finally{
			if(db!=null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
	}

	/**
	 * Update Row to Mobile Tracking
	 * @param RowId
	 * @param MobileTrackingInfo
	 */
	static public void xamtDbSqlUpdateRow(long RowId,XDBAMTInfo MobileTrackingInfo){
		// Every column is rewritten, so null fields in MobileTrackingInfo overwrite stored values
		// with null; the column set must stay in step with the insert method.
		ContentValues args = new ContentValues();
		SQLiteDatabase db=null;
		try{
			args.put("GpsIsValid", MobileTrackingInfo.m_szGpsIsValid);
			args.put("GpsLatitude", MobileTrackingInfo.m_szGpsLatitude);
			args.put("GpsLongitude", MobileTrackingInfo.m_szGpsLogitude);
			args.put("GpsAltitude", MobileTrackingInfo.m_szGpsAltitude);
			args.put("GpsSpeed", MobileTrackingInfo.m_szGpsSpeed);
			args.put("GpsCourse", MobileTrackingInfo.m_szGpsCourse);
			args.put("GpsHorizontalUncertainty", MobileTrackingInfo.m_szGpsHorizontalUncertainty);
			args.put("GpsVerticalUncertainty", MobileTrackingInfo.m_szGpsVerticalUncertainty);
			args.put("GpsDate", MobileTrackingInfo.m_szGpsDate);
			args.put("NonGpsValid", MobileTrackingInfo.m_szNonGpsIsValid);
			args.put("NonGpsCellId", MobileTrackingInfo.m_szNonGpsCellId);
			args.put("NonGpsLAC", MobileTrackingInfo.m_szNonGpsLAC);
			args.put("NonGpsMNC", MobileTrackingInfo.m_szNonGpsMNC);
			args.put("NonGpsMCC", MobileTrackingInfo.m_szNonGpsMCC);
			args.put("Operation", MobileTrackingInfo.nOperation);
			args.put("ResultReportType", MobileTrackingInfo.nResultReportType);
			args.put("ResultReportSourceUri", MobileTrackingInfo.m_szResultReportSourceUri);
			args.put("ResultReportTargetUri", MobileTrackingInfo.m_szResultReportTargetUri);
			args.put("ResultCode", MobileTrackingInfo.m_szResultCode);
			args.put("PolicyStartDate", MobileTrackingInfo.m_szPolicyStartDate);
			args.put("PolicyEndDate", MobileTrackingInfo.m_szPolicyEndDate);
			args.put("PolicyInterval", MobileTrackingInfo.m_szPolicyInterval);
			args.put("MobileTrackingStatus", MobileTrackingInfo.m_szMobileTrackingStatus);
			
			db=XDMApplication.xdmDbGetWritableDatabase();
			// The count of changed rows is ignored; an unknown RowId updates nothing, silently.
			db.update("MobileTracking", args, row_id+RowId, null);
		}catch(Exception e){
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}finally{
			if(db!=null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
	}

	/**
	 * Get Row from Mobile Tracking
	 * @param RowId
	 * @param MobileTrackingInfo
	 * @return the given MobileTrackingInfo, filled from the row if found
	 */
	static public Object xamtDbSqlFetchRow(long RowId,XDBAMTInfo MobileTrackingInfo){
		Cursor c=null;
		SQLiteDatabase db=null;
		// The cursor indices read below follow this order: rowid at 0, then the 23 data columns at
		// 1 to 23, so adding or moving a column means changing both lists.
		String[] From = new String[] {
				"rowid",					"GpsIsValid",
				"GpsLatitude",				"GpsLongitude",
				"GpsAltitude",				"GpsSpeed",
				"GpsCourse",				"GpsHorizontalUncertainty",
				"GpsVerticalUncertainty",	"GpsDate",
				"NonGpsValid",				"NonGpsCellId",
				"NonGpsLAC",				"NonGpsMNC",
				"NonGpsMCC",				"Operation",
				"ResultReportType",			"ResultReportSourceUri",
				"ResultReportTargetUri",	"ResultCode",
				"PolicyStartDate",			"PolicyEndDate",
				"PolicyInterval",			"MobileTrackingStatus"
				 };
	try{
		db=XDMApplication.xdmDbGetReadableDatabase();
		// The filter is on the unique rowid, so the cursor holds zero or one row.
		c=db.query(true, "MobileTracking", From, row_id+RowId, null, null, null, null, null);
		// With no match, MobileTrackingInfo is returned unchanged, with whatever values the caller
		// put in.
		if(c.getCount()>0){
			while (c.moveToNext()) {
				// The rowid is read but not stored in MobileTrackingInfo.
				c.getLong(0);
				MobileTrackingInfo.m_szGpsIsValid=c.getString(1);
				MobileTrackingInfo.m_szGpsLatitude=c.getString(2);
				MobileTrackingInfo.m_szGpsLogitude=c.getString(3);
				MobileTrackingInfo.m_szGpsAltitude=c.getString(4);
				MobileTrackingInfo.m_szGpsSpeed=c.getString(5);
				MobileTrackingInfo.m_szGpsCourse=c.getString(6);
				MobileTrackingInfo.m_szGpsHorizontalUncertainty=c.getString(7);
				MobileTrackingInfo.m_szGpsVerticalUncertainty=c.getString(8);
				MobileTrackingInfo.m_szGpsDate=c.getString(9);
				MobileTrackingInfo.m_szNonGpsIsValid=c.getString(10);
				MobileTrackingInfo.m_szNonGpsCellId=c.getString(11);
				MobileTrackingInfo.m_szNonGpsLAC=c.getString(12);
				MobileTrackingInfo.m_szNonGpsMNC=c.getString(13);
				MobileTrackingInfo.m_szNonGpsMCC=c.getString(14);
				// Operation and ResultReportType are stored as integers, so getInt is used here
				// and getString for the rest.
				MobileTrackingInfo.nOperation=c.getInt(15);
				MobileTrackingInfo.nResultReportType=c.getInt(16);
				MobileTrackingInfo.m_szResultReportSourceUri=c.getString(17);
				MobileTrackingInfo.m_szResultReportTargetUri=c.getString(18);
				MobileTrackingInfo.m_szResultCode=c.getString(19);
				MobileTrackingInfo.m_szPolicyStartDate=c.getString(20);
				MobileTrackingInfo.m_szPolicyEndDate=c.getString(21);
				MobileTrackingInfo.m_szPolicyInterval=c.getString(22);
				MobileTrackingInfo.m_szMobileTrackingStatus=c.getString(23);
			}
		}
	}catch(Exception e){
		XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
	}finally{
		if(c!=null)
			c.close();
		if(db!=null)
			XDMDbHelper.xdbCloseSQLiteDatabase(db);
	}
		// Returns the same object it was given; if an exception hit partway through the loop, some
		// fields already hold row values and the rest keep their old ones.
		return MobileTrackingInfo;
	}
	
	/**
	 * Check whether Row do exist or not
	 * @param RowId
	 * @return true if the row exists
	 */
	static public boolean xamtDbSqlExistsRow(long RowId){
		Cursor c=null;
		SQLiteDatabase db=null;
		// The full column list is fetched even though only the row count decides the result.
		String[] From = new String[] {
				"rowid",					"GpsIsValid",
				"GpsLatitude",				"GpsLongitude",
				"GpsAltitude",				"GpsSpeed",
				"GpsCourse",				"GpsHorizontalUncertainty",
				"GpsVerticalUncertainty",	"GpsDate",
				"NonGpsValid",				"NonGpsCellId",
				"NonGpsLAC",				"NonGpsMNC",
				"NonGpsMCC",				"Operation",
				"ResultReportType",			"ResultReportSourceUri",
				"ResultReportTargetUri",	"ResultCode",
				"PolicyStartDate",			"PolicyEndDate",
				"PolicyInterval",			"MobileTrackingStatus"
				 };
		try{
			db=XDMApplication.xdmDbGetReadableDatabase();

			c=db.query(true, "MobileTracking", From, row_id+RowId, null, null, null, null, null);
			// Returning inside try still runs finally, so the cursor and database are closed
			// before true reaches the caller.
			if(c.getCount()>0)
				return true;
		}catch(Exception e){
			// This uses the plain debug log, not the exception log, and any failure falls through
			// to return false, as if the row were absent.
			XDMDebug.XDM_DEBUG(e.toString());
		}finally{
			if(c!=null)
				c.close();
			if(db!=null)
				XDMDbHelper.xdbCloseSQLiteDatabase(db);
		}
		return false;
	}

}
