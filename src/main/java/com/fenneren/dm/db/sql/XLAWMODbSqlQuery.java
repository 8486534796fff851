/*
 * Persists LAWMO records in a local SQLite database across three tables: one wide LAWMO table for
 * the main record, plus InternalMem and ExternalMem tables that each hold a list item name and a
 * ToBeWiped flag. Each table has insert, delete, update, fetch and exists methods that read or
 * write one row, addressed by its rowid, and copy fields to or from an XDBLawmoInfo object.
 * xlawmoDbSqCreate and xlawmoDbSqlDrop work on a database the caller passes in and leave it open.
 * Every other method gets its own database from XDMApplication and passes it to
 * XDMDbHelper.xdbCloseSQLiteDatabase in a finally block. Failures are caught and logged, never
 * thrown, so callers learn nothing about them from the void methods.
 */
package com.fenneren.dm.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDBLawmoInfo;

/**
 * This class implements the data base related to LAWMO information 
 */
public class XLAWMODbSqlQuery implements XLAWMODbSql
{
    /**
     * Prefix of every WHERE clause in this class; appending a row id gives a filter such as
     * "rowid=3" for RowId 3. The id is a long, so the concatenated text is always a plain number.
     */
    private static final String row_id = "rowid=";

    /**
     * Creates all three tables on the given database; the caller keeps ownership of db and must
     * close it.
     */
    public static void xlawmoDbSqCreate(SQLiteDatabase db)
    {
        // Any SQL error is logged and swallowed, so a failed create leaves the remaining tables
        // uncreated without telling the caller.
        try
        {
            // "if not exists" makes repeated calls harmless, but it also means a table that
            // already exists is left untouched, so columns added here never reach an older table.
            // Booleans are stored by SQLite as integers 0 or 1.
            db.execSQL("create table if not exists LAWMO (rowid integer primary key autoincrement, "
                    + "State integer, " 
                    + "NotifyUser boolean, " 
                    + "Operation integer, "
                    + "ExtOperation integer, " 
                    + "Pin text, " 
                    + "ResultReportType integer, " 
                    + "ResultReportSourceUri text, "
                    + "ResultReportTargetUri text, " 
                    + "ResultCode text, " 
                    + "AmtStatus integer, " 
                    + "Registration boolean, "
                    + "SimChangeState boolean, " 
                    + "Password text, " 
                    + "LockMyPhoneMessages text, " 
                    + "ReactivationLock text, " 
                    + "LastLocationSet boolean, " 
                    + "CallRestrictionPhoneNumber text, "
                    + "CallRestrictionStatus text, "
                    + "RingMyPhoneStatus text, "
                    + "RingMyPhoneMessages text, "
                    + "Correlator text);");
            // InternalMem and ExternalMem share the same shape, so one XDBLawmoInfo carries one
            // sub-record for each.
            db.execSQL("create table if not exists InternalMem (rowid integer primary key autoincrement, "
                	+ "ListItemName text, "
                	+ "ToBeWiped boolean);");
            db.execSQL("create table if not exists ExternalMem (rowid integer primary key autoincrement, "
                	+ "ListItemName text, "
                	+ "ToBeWiped boolean);");
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
    }

    /**
     * Drops all three tables on the caller's database; calling xlawmoDbSqCreate afterwards yields
     * empty tables with the current schema.
     */
    public static void xlawmoDbSqlDrop(SQLiteDatabase db)
    {
        try
        {
        	// "IF EXISTS" lets this run on a database where some or all tables were never created
        	// without raising an error.
        	db.execSQL("DROP TABLE IF EXISTS LAWMO");
            db.execSQL("DROP TABLE IF EXISTS InternalMem");
            db.execSQL("DROP TABLE IF EXISTS ExternalMem");
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
    }

    /**
     * Inserts the fields of LawmoInfo as a new LAWMO row; SQLite assigns the rowid through
     * autoincrement.
     */
    public static void xlawmoDbSqlInsertRow(XDBLawmoInfo LawmoInfo)
    {
    	SQLiteDatabase db = null;
        ContentValues args = new ContentValues();
        try
        {
            // The ContentValues are filled before the database is opened, so a null LawmoInfo
            // fails here, is logged, and no database is opened or closed. Values are matched to
            // columns by name, so their order here need not follow the table or the fetch column
            // list.
            args.put("State", LawmoInfo.nState);
            args.put("NotifyUser", LawmoInfo.bNotifyUser);
            args.put("Operation", LawmoInfo.nOperation);
            args.put("ExtOperation", LawmoInfo.nExtOperation);
            args.put("Pin",  LawmoInfo.m_szPin);
            args.put("ResultReportType", LawmoInfo.nResultReportType);
            args.put("ResultReportSourceUri", LawmoInfo.m_szResultReportSourceUri);
            args.put("ResultReportTargetUri", LawmoInfo.m_szResultReportTargetUri);
            args.put("ResultCode", LawmoInfo.m_szResultCode);
            args.put("AmtStatus", LawmoInfo.nAmtStaus);  
            args.put("Registration", LawmoInfo.bRegistration);
            args.put("LastLocationSet", LawmoInfo.bLastLocationSet);  
            args.put("SimChangeState", LawmoInfo.bSimChangeState);  
            args.put("Password", LawmoInfo.m_szPassword);  
            args.put("LockMyPhoneMessages", LawmoInfo.m_szLockMyPhoneMessages);  
            args.put("ReactivationLock", LawmoInfo.m_szReactivationLock);  
            args.put("CallRestrictionPhoneNumber", LawmoInfo.m_szCallRestrictionPhoneNumber);  
            args.put("CallRestrictionStatus", LawmoInfo.m_szCallRestrictionStatus);  
            args.put("RingMyPhoneStatus", LawmoInfo.m_szRingMyPhoneStatus);  
            args.put("RingMyPhoneMessages", LawmoInfo.m_szRingMyPhoneMessages);  
            args.put("Correlator", LawmoInfo.m_szCorrelator);  
            db = XDMApplication.xdmDbGetWritableDatabase();
            // The return value of insert, the new rowid or -1, is dropped, so callers who need the
            // id must find it some other way.
            db.insert("LAWMO", null, args);
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
        	// The null check matters because db is still null when the failure happened before or
        	// inside the call that opens it.
        	if (null != db)
        	{
        		XDMDbHelper.xdbCloseSQLiteDatabase(db);
        	}
        }
    }

    /**
     * Deletes the LAWMO row with the given rowid; an id with no matching row changes nothing and
     * raises no error.
     */
    public static void xlawmoDbSqlDeleteRow(long RowId)
    {
        SQLiteDatabase db = null;
        try
        {
        	db = XDMApplication.xdmDbGetWritableDatabase();
            db.delete("LAWMO", row_id + RowId, null);
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
        	if (null != db)
        	{
        		XDMDbHelper.xdbCloseSQLiteDatabase(db);
        	}
        }
    }

    /**
     * Overwrites every column of the LAWMO row with the given rowid from LawmoInfo; if no row
     * matches, nothing is written and no row is created.
     */
    public static void xlawmoDbSqlUpdateRow(long RowId, XDBLawmoInfo LawmoInfo)
    {
        ContentValues args = new ContentValues();
        SQLiteDatabase db = null;
        try
        {
            args.put("State", LawmoInfo.nState);
            args.put("NotifyUser", LawmoInfo.bNotifyUser);
            args.put("Operation", LawmoInfo.nOperation);
            args.put("ExtOperation", LawmoInfo.nExtOperation);
            args.put("Pin",  LawmoInfo.m_szPin);
            args.put("ResultReportType", LawmoInfo.nResultReportType);
            args.put("ResultReportSourceUri", LawmoInfo.m_szResultReportSourceUri);
            args.put("ResultReportTargetUri", LawmoInfo.m_szResultReportTargetUri);
            args.put("ResultCode", LawmoInfo.m_szResultCode);
            args.put("AmtStatus", LawmoInfo.nAmtStaus);  
            args.put("Registration", LawmoInfo.bRegistration);
            args.put("LastLocationSet", LawmoInfo.bLastLocationSet);  
            args.put("SimChangeState", LawmoInfo.bSimChangeState);  
            args.put("Password", LawmoInfo.m_szPassword);  
            args.put("LockMyPhoneMessages", LawmoInfo.m_szLockMyPhoneMessages);  
            args.put("ReactivationLock", LawmoInfo.m_szReactivationLock);  
            args.put("CallRestrictionPhoneNumber", LawmoInfo.m_szCallRestrictionPhoneNumber);  
            args.put("CallRestrictionStatus", LawmoInfo.m_szCallRestrictionStatus);  
            args.put("RingMyPhoneStatus", LawmoInfo.m_szRingMyPhoneStatus);  
            args.put("RingMyPhoneMessages", LawmoInfo.m_szRingMyPhoneMessages);  
            args.put("Correlator", LawmoInfo.m_szCorrelator);  
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Only the row matching "rowid=" plus RowId is touched; all 21 data columns are
            // replaced, including those LawmoInfo leaves null.
            db.update("LAWMO", args, row_id + RowId, null);
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (null != db)
            {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        
    }

    /**
     * Copies the LAWMO row with the given rowid into the caller's LawmoInfo and returns that same
     * object. If no row matches, LawmoInfo comes back unchanged.
     */
    public static Object xlawmoDbSqlFetchRow(long RowId, XDBLawmoInfo LawmoInfo)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // Cursor indexes follow this array, not the table or insert order, so the getX indexes
        // below must move with any change here; LastLocationSet, for example, is index 16.
        String[] columns = {
                "rowid",
                "State",
                "NotifyUser",
                "Operation",
                "ExtOperation",
                "Pin",
                "ResultReportType",
                "ResultReportSourceUri",
                "ResultReportTargetUri",
                "ResultCode",
                "AmtStatus",
                "Registration",
                "SimChangeState",
                "Password",
                "LockMyPhoneMessages",
                "ReactivationLock",
                "LastLocationSet",
                "CallRestrictionPhoneNumber",
                "CallRestrictionStatus",
                "RingMyPhoneStatus",
                "RingMyPhoneMessages",
                "Correlator" };

        try
        {
            db = XDMApplication.xdmDbGetReadableDatabase();
            // rowid is the primary key, so this distinct query matches at most one row and the
            // loop body runs at most once.
            cursor = db.query(true, "LAWMO", columns, row_id + RowId, null, null, null, null, null);

            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    cursor.getLong(0);
                    LawmoInfo.nState = cursor.getInt(1);
                    // Stored booleans come back as integers; 0 maps to false and any other value
                    // to true, the same rule used for Registration, SimChangeState and
                    // LastLocationSet.
                    if (cursor.getInt(2) == 0)
                    {
                        LawmoInfo.bNotifyUser = false;
                    }
                    else
                    {
            			LawmoInfo.bNotifyUser = true;
                    }
                    LawmoInfo.nOperation = cursor.getInt(3);
                    LawmoInfo.nExtOperation = cursor.getInt(4);
                    LawmoInfo.m_szPin = cursor.getString(5);
                    LawmoInfo.nResultReportType = cursor.getInt(6);
                    LawmoInfo.m_szResultReportSourceUri = cursor.getString(7);
                    LawmoInfo.m_szResultReportTargetUri = cursor.getString(8);
                    LawmoInfo.m_szResultCode = cursor.getString(9);
                    LawmoInfo.nAmtStaus = cursor.getInt(10);
                    if (cursor.getInt(11) == 0)
                    {
                        LawmoInfo.bRegistration = false;
                    }
                    else
                    {
            			LawmoInfo.bRegistration = true;
                    }
                    if (cursor.getInt(12) == 0)
                    {
                        LawmoInfo.bSimChangeState = false;
                    }
                    else
                    {
            			LawmoInfo.bSimChangeState = true;
                    }
                    LawmoInfo.m_szPassword = cursor.getString(13);
                    LawmoInfo.m_szLockMyPhoneMessages = cursor.getString(14);
                    LawmoInfo.m_szReactivationLock = cursor.getString(15);                    
					if (cursor.getInt(16) == 0)
                    {
                        LawmoInfo.bLastLocationSet = false;
                    }
                    else
                    {
            			LawmoInfo.bLastLocationSet = true;
                    }
                    LawmoInfo.m_szCallRestrictionPhoneNumber = cursor.getString(17);
                    LawmoInfo.m_szCallRestrictionStatus = cursor.getString(18);
                    LawmoInfo.m_szRingMyPhoneStatus = cursor.getString(19);
                    LawmoInfo.m_szRingMyPhoneMessages= cursor.getString(20);
                    LawmoInfo.m_szCorrelator= cursor.getString(21);
                }
            }
        }
        catch (Exception exception)
        {
            // An exception part way through the loop leaves LawmoInfo partly filled: fields copied
            // before the failure hold the new values and the rest keep their old ones.
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
            	XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // Returns the argument itself, so callers can use the result or the object they passed in
        // interchangeably.
        return LawmoInfo;
    }
    
    /**
     * Reports whether the LAWMO table holds a row with the given rowid; any query failure reports
     * false.
     */
    public static boolean xlawmoDbSqlExistsRow(long RowId)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        // Starts as true so the early return below can hand it back directly; it is only cleared
        // on the paths where no row was found or an error occurred.
        boolean bRet = true;
        String[] columns = {
                "rowid",
                "State",
                "NotifyUser",
                "Operation",
                "ExtOperation",
                "Pin",
                "ResultReportType",
                "ResultReportSourceUri",
                "ResultReportTargetUri",
                "ResultCode",
                "AmtStatus",
                "Registration",
                "SimChangeState",
                "Password",
                "LockMyPhoneMessages",
                "ReactivationLock",
                "CallRestrictionPhoneNumber",
                "CallRestrictionStatus",
                "RingMyPhoneStatus",
                "RingMyPhoneMessages",
                "Correlator"};
        try
        {
            db = XDMApplication.xdmDbGetReadableDatabase();
            cursor = db.query(true, "LAWMO", columns, row_id + RowId, null, null, null, null, null);
            
            // With rowid as primary key the count is 0 or 1; for example, RowId 3 with a stored
            // row 3 gives 1 and returns true.
            int ncount = cursor.getCount();
            if ( ncount > 0)
            {
            	// Returning from inside try still runs the finally block, so the cursor and
            	// database are released on this path too.
            	return bRet;
            }
			bRet = false;
        }
        catch (Exception exception)
        {
			// Makes a failed query indistinguishable from a missing row for the caller.
			bRet = false;
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
            	XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        return bRet;
    }

    /**
     * Inserts LawmoInfo.InternalMem as a new InternalMem row with an autoincremented rowid; the
     * other fields of LawmoInfo are ignored.
     */
    public static void xlawmoDbSqlInternalMemInsertRow(XDBLawmoInfo LawmoInfo)
    {
        SQLiteDatabase db = null;
        ContentValues args = new ContentValues();
        try
        {
            args.put("ListItemName", LawmoInfo.InternalMem.m_szListItemName);
            args.put("ToBeWiped", LawmoInfo.InternalMem.bToBeWiped);
            db = XDMApplication.xdmDbGetWritableDatabase();
            // As with the LAWMO insert, the new rowid is not returned.
            db.insert("InternalMem", null, args);
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (null != db)
            {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    /**
     * Deletes the InternalMem row with the given rowid; a missing row is a silent no-op.
     */
    public static void xlawmoDbSqlInternalMemDeleteRow(long RowId)
    {
        SQLiteDatabase db = null;
        try
        {
        	db = XDMApplication.xdmDbGetWritableDatabase();
            db.delete("InternalMem", row_id + RowId, null);
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
        	if (null != db)
        	{
        		XDMDbHelper.xdbCloseSQLiteDatabase(db);
        	}
        }
    }

    /**
     * Replaces the name and ToBeWiped flag of the InternalMem row with the given rowid; a missing
     * row is not created.
     */
    public static void xlawmoDbSqlInternalMemUpdateRow(long RowId, XDBLawmoInfo LawmoInfo)
    {
        ContentValues args = new ContentValues();
        SQLiteDatabase db = null;
        try
        {
        	args.put("ListItemName", LawmoInfo.InternalMem.m_szListItemName);
        	args.put("ToBeWiped", LawmoInfo.InternalMem.bToBeWiped);
            db = XDMApplication.xdmDbGetWritableDatabase();
            db.update("InternalMem", args, row_id + RowId, null);
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (null != db)
            {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        
    }

    /**
     * Copies the InternalMem row with the given rowid into LawmoInfo.InternalMem and returns
     * LawmoInfo; with no match the object is unchanged.
     */
    public static Object xlawmoDbSqlInternalMemFetchRow(long RowId, XDBLawmoInfo LawmoInfo)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        String[] columns = {
                "rowid",
                "ListItemName",
                "ToBeWiped" };

        try
        {
        	db = XDMApplication.xdmDbGetReadableDatabase();
            // Matches at most one row because rowid is the table's primary key.
            cursor = db.query(true, "InternalMem", columns, row_id + RowId, null, null, null, null, null);

            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    cursor.getLong(0);
                    LawmoInfo.InternalMem.m_szListItemName = cursor.getString(1);
                    // A stored 0 maps to false and any other integer to true.
                    if (cursor.getInt(2) == 0)
                    {
                        LawmoInfo.InternalMem.bToBeWiped = false;
                    }
                    else
                    {
            			LawmoInfo.InternalMem.bToBeWiped = true;
                    }
                }
            }
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
            	XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // Returns the caller's object, not a copy.
        return LawmoInfo;
    }
    
    /**
     * Reports whether InternalMem holds a row with the given rowid, treating any error as false;
     * the cursor and database are released in finally on every path.
     */
    public static boolean xlawmoDbSqlInternalMemExistsRow(long RowId)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean bRet = true;
        String[] columns = {
                "rowid",
                "ListItemName",
                "ToBeWiped" };
        try
        {
        	db = XDMApplication.xdmDbGetReadableDatabase();
            cursor = db.query(true, "InternalMem", columns, row_id + RowId, null, null, null, null, null);
            
            int ncount = cursor.getCount();
            if ( ncount > 0)
            {
            	return bRet;
            }
			bRet = false;
        }
        catch (Exception exception)
        {
			bRet = false;
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
            	XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        return bRet;
    }

    /**
     * Inserts LawmoInfo.ExternalMem as a new ExternalMem row, mirroring the InternalMem insert but
     * on the ExternalMem sub-record and table.
     */
    public static void xlawmoDbSqlExternalMemInsertRow(XDBLawmoInfo LawmoInfo)
    {
        SQLiteDatabase db = null;
        ContentValues args = new ContentValues();
        try
        {
            args.put("ListItemName", LawmoInfo.ExternalMem.m_szListItemName);
            args.put("ToBeWiped", LawmoInfo.ExternalMem.bToBeWiped);
            db = XDMApplication.xdmDbGetWritableDatabase();
            db.insert("ExternalMem", null, args);
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (null != db)
            {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    /**
     * Deletes the ExternalMem row with the given rowid; a missing row is a silent no-op.
     */
    public static void xlawmoDbSqlExternalMemDeleteRow(long RowId)
    {
        SQLiteDatabase db = null;
        try
        {
        	db = XDMApplication.xdmDbGetWritableDatabase();
            db.delete("ExternalMem", row_id + RowId, null);
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
        	if (null != db)
        	{
        		XDMDbHelper.xdbCloseSQLiteDatabase(db);
        	}
        }
    }

    /**
     * Replaces the name and ToBeWiped flag of the ExternalMem row with the given rowid; a missing
     * row is not created.
     */
    public static void xlawmoDbSqlExternalMemUpdateRow(long RowId, XDBLawmoInfo LawmoInfo)
    {
        ContentValues args = new ContentValues();
        SQLiteDatabase db = null;
        try
        {
        	args.put("ListItemName", LawmoInfo.ExternalMem.m_szListItemName);
        	args.put("ToBeWiped", LawmoInfo.ExternalMem.bToBeWiped);
            db = XDMApplication.xdmDbGetWritableDatabase();
            db.update("ExternalMem", args, row_id + RowId, null);
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (null != db)
            {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        
    }

    /**
     * Copies the ExternalMem row with the given rowid into LawmoInfo.ExternalMem and returns
     * LawmoInfo, which is left unchanged if no row matches.
     */
    public static Object xlawmoDbSqlExternalMemFetchRow(long RowId, XDBLawmoInfo LawmoInfo)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        String[] columns = {
                "rowid",
                "ListItemName",
                "ToBeWiped" };

        try
        {
        	db = XDMApplication.xdmDbGetReadableDatabase();
            cursor = db.query(true, "ExternalMem", columns, row_id + RowId, null, null, null, null, null);

            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    cursor.getLong(0);
                    LawmoInfo.ExternalMem.m_szListItemName = cursor.getString(1);
                    // The same 0 to false, other to true mapping as the other boolean columns.
                    if (cursor.getInt(2) == 0)
                    {
                        LawmoInfo.ExternalMem.bToBeWiped = false;
                    }
                    else
                    {
            			LawmoInfo.ExternalMem.bToBeWiped = true;
                    }
                }
            }
        }
        catch (Exception exception)
        {
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
            	XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        return LawmoInfo;
    }
    
    /**
     * Reports whether ExternalMem holds a row with the given rowid; both a missing row and a query
     * failure yield false.
     */
    public static boolean xlawmoDbSqlExternalMemExistsRow(long RowId)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean bRet = true;
        String[] columns = {
                "rowid",
                "ListItemName",
                "ToBeWiped" };
        try
        {
        	db = XDMApplication.xdmDbGetReadableDatabase();
            cursor = db.query(true, "ExternalMem", columns, row_id + RowId, null, null, null, null, null);
            
            int ncount = cursor.getCount();
            // A count of 1 returns true early, and the finally block still releases the cursor and
            // database.
            if ( ncount > 0)
            {
            	return bRet;
            }
			bRet = false;
        }
        catch (Exception exception)
        {
			bRet = false;
            XDMDebug.XDM_DEBUG_EXCEPTION(exception.toString());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (db != null)
            {
            	XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        return bRet;
    }
}
