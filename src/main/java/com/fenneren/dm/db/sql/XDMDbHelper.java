/*
 * Opens and maintains the SQLite database "fmmdm.db" at schema version 7. The constructor opens
 * and closes the database once per process so that SQLiteOpenHelper runs onCreate or onUpgrade
 * early. A fresh database first gets every table, then three update passes. The first pass
 * encrypts plain-text IMSI and server URL values in place. The second and third add the
 * ReactivationLock and LastLocationSet columns to LAWMO when they are absent. An upgrade reruns
 * those passes, and each pass checks the current state first, so repeating it leaves
 * already-encrypted values and existing columns unchanged.
 */
package com.fenneren.dm.db.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAESCrypt;
import com.fenneren.dm.interfaces.XDMDefInterface;

/**
 @file  XDMDbHelper.java   
*/

public class XDMDbHelper extends SQLiteOpenHelper implements XDMDefInterface, XDMDbSql, XLAWMODbSql
{
	
	/**
	 * Static, so it is shared by every instance in the process. It is set after the first
	 * constructor whether or not the warm-up open succeeded, so later instances skip the open and
	 * there is no retry.
	 */
	public static boolean bFirstCalled = false;
	
	public XDMDbHelper(Context context)
	{
		// Raising the version number makes SQLiteOpenHelper call onUpgrade with the stored old
		// version on the next open.
		super(context, "fmmdm.db", null, 7);
		
		// SQLiteOpenHelper runs onCreate or onUpgrade only when a database is first opened, so
		// this open forces any pending schema work to happen now.
		if(!bFirstCalled)
		{
			SQLiteDatabase db = null;
			
			try
			{
				// open once so that create/upgrade runs, then close again
				db = getReadableDatabase();
				if(db != null)
				{
					// The handle is closed at once; later get*Database calls on the helper open it
					// again on demand.
					xdbCloseSQLiteDatabase(db);
				}
			}
			catch(Exception e)
			{
				XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			}
		}
		
		bFirstCalled = true;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		XDMDebug.XDM_DEBUG("");
		// Tables must exist before the update passes read from or alter them. On an empty database
		// the encryption pass finds no rows and changes nothing, while the column passes add to
		// LAWMO only the columns it lacks.
		xdmDbCreateAllTable(db);
		xdmDbOperateFirstUpdate(db);
		xdmDbOperatSecondUpdate(db);
		xdmDbOperatThirdUpdate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	
		XDMDebug.XDM_DEBUG("oldVersion : " + String.valueOf(oldVersion) + ", newVersion : " + String.valueOf(newVersion));

		// Upgrading from 4 to 7 takes this reset branch, while upgrading from 5 to 7 skips it.
		if(oldVersion <= 4 && newVersion >= 5)
		{
			XDMDebug.XDM_DEBUG("FullRest DB");
			
			XDB.xdbFullRestDb(db);
		}
		
		
		
		
		// The notification tables are dropped and recreated on every upgrade, so any rows they
		// held are discarded.
		XNOTIDbSqlQuery.xnotiDbSqlDrop(db);
		XNOTIDbSqlQuery.xnotiDbSqlCreate(db);
		

		xdmDbOperateFirstUpdate(db);
		xdmDbOperatSecondUpdate(db);
		xdmDbOperatThirdUpdate(db);
		// onUpgrade does not call xdmDbCreateAllTable, so this step adds DmAlertInfo to databases
		// created before that table existed.
		xdmDbOperationFirstCreateTable(db);
	}
	
	private void xdmDbCreateAllTable(SQLiteDatabase db)
	{
		XDMDebug.XDM_DEBUG("");
		
		// The trailing numbers next to each column are its zero-based column index.
		try
		{
			// profile table
			db.execSQL("create table if not exists profile ("
					+ "rowid integer primary key autoincrement, "		// 0
					+ "protocol text, "						// 1
					+ "serverport integer, "				// 2
					+ "serverurl text, "					// 3
					+ "serverip text, "					// 4
					+ "path text, "						// 5
					
					+ "protocol_org text, "						// 6
					+ "serverport_org integer, "				// 7
					+ "serverurl_org text, "					// 8
					+ "serverip_org text, "					// 9
					+ "path_org text, "						// 10
					
					+ "changedprotocol integer, "	// 11
					+ "obextype integer, "			// 12
					+ "authtype integer, "			// 13
					+ "serverauthtype integer, "	// 14
					+ "appid text, "				// 15
					+ "authlevel text, "			// 16
					+ "serverauthlevel text, "		// 17
					+ "prefconref text, "			// 18
					+ "username byte, "				// 19
					+ "password byte, "				// 20
					+ "serverid byte, "				// 21
					+ "serverpwd byte, "			// 22
					+ "clientnonce text, "			// 23
					+ "servernonce text, "			// 24
					+ "servernonceformat integer, "	// 25
					+ "clientnonceformat integer, "	// 26
					+ "profilename text, "			// 27
					+ "networkconnname text, "		// 28
					+ "networkconnindex integer, "	// 29
					+ "magicnumber integer"			// 30
					+ ");");

			db.execSQL("create table if not exists network ("
					+ "rowid integer primary key autoincrement, "		// 0
					+ "homeurl text, "					// 1
					+ "service integer, "				// 2
					+ "active integer, "				// 3
					
					+ "proxyuse integer, "						// 4
					+ "napnetworkprofilename text, "				// 5
					+ "napbearer integer, "					// 6
					+ "napaddrtype integer, "					// 7
					+ "napaddr text, "					// 8
					+ "nappapid text, "						// 9
					+ "nappapsecret text, "						// 10
					
					+ "pxportnbr integer, "	// 11
					+ "pxaddrtype integer, "			// 12
					+ "pxaddr text, "			// 13
					+ "pxpapid text, "	// 14
					+ "pxpapsecret text, "				// 15
					+ "staticipuse integer, "			// 16
					+ "staticip text, "		// 17
					+ "staticdnsuse integer, "		// 18
					+ "staticdns1 integer, "			// 19
					+ "staticdns2 integer, "			// 20
					+ "trafficclass integer"	// 21
					+ ");");

			db.execSQL("create table if not exists profilelist ("
					+ "rowid integer primary key autoincrement, "+ "networkconnname text, "+ "proxyindex integer, "+ "profileindex integer, "+ "profilename1 text, "+ "profilename2 text, "+ "profilename3 text, "
					+ "sessionid text, " + "notievent integer, " + "destorynotitime integer, " + "notiresyncmode integer, " +"magicnumber integer, " +"sessionsavestate integer, " +"notiuievent integer, " +"notiretrycount integer, " 
					+ "status integer, " + "appid integer, " + "uictype integer, " + "result integer, " + "number integer, " + "text text, " + "len integer, " + "size integer" 
					+ ");");
			
			db.execSQL("create table if not exists siminfo ("
					+ "rowid integer primary key autoincrement, "		// 0
					+ "imsi text, "	// 1
					+ "imsi2 text"	// 2
					+ ");");
			
			db.execSQL("create table if not exists accxlistnode ("
					+ "rowid integer primary key autoincrement, "		// 0
					+ "account text, "	// 1
					+ "appaddr text, "	// 2
					+ "appaddrport text, "	// 3
					+ "clientappauth text, "	// 4
					+ "serverappauth text, "	// 5
					+ "toconref text"	// 6
					+ ");");
			
			db.execSQL("create table if not exists resyncmode ("
					+ "rowid integer primary key autoincrement, "		// 0
					+ "nonceresyncmode integer"	// 1
					+ ");");

			db.execSQL("create table if not exists DmAgnetInfo ("
					+ "rowid integer primary key autoincrement, "		// 0
					+ "AgentType integer"	// 1
					+ ");");

			db.execSQL("create table if not exists DmAlertInfo ("
					+ "rowid integer primary key autoincrement, "		// 0
					+ "AlertType integer"	// 1
					+ ");");
			
		} catch(Exception e)
		{
			// If any execSQL in this block throws, the native tables after it are skipped. The
			// LAWMO, AMT and notification creates below still run.
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		XLAWMODbSqlQuery.xlawmoDbSqCreate(db);
		XAMTDbSqlQuery.xamtDbSqlCreate(db);
		XNOTIDbSqlQuery.xnotiDbSqlCreate(db);
	}

	private void xdmDbOperateFirstUpdate(SQLiteDatabase db)
	{
		XDMDebug.XDM_DEBUG("FirstUpdate exec(Encryption Url)");
		// siminfo row 1 holds both IMSI columns. Profile rows 1 to 3 each have their serverurl and
		// serverurl_org converted.
		xdmDbUpdateEncryptionURL(db, "siminfo", "imsi", 1);
		xdmDbUpdateEncryptionURL(db, "siminfo", "imsi2", 1);// dual sim
		xdmDbUpdateEncryptionURL(db, "profile", "serverurl", 1);
		xdmDbUpdateEncryptionURL(db, "profile", "serverurl_org", 1);
		xdmDbUpdateEncryptionURL(db, "profile", "serverurl", 2);
		xdmDbUpdateEncryptionURL(db, "profile", "serverurl_org", 2);
		xdmDbUpdateEncryptionURL(db, "profile", "serverurl", 3);
		xdmDbUpdateEncryptionURL(db, "profile", "serverurl_org", 3);
	}
	
	

	

	//for Reactivation Lock
	
	private void xdmDbOperatSecondUpdate(SQLiteDatabase db)
	{
		//Check Database(do Update?)
		
		XDMDebug.XDM_DEBUG("Second exec(For Reactivation Lock)");
		
		// A true result means the column is missing and has to be added.
		boolean bUpdate = xdmDbExistCheckColumn(db, "LAWMO", "ReactivationLock");
		if(bUpdate)
		{
			XDMDebug.XDM_DEBUG("Second exec(For Reactivation Lock)");
			
			// The empty default value makes xdmDbAddColumn leave out the default clause.
			xdmDbAddColumn(db, "LAWMO", "ReactivationLock", "text", "");
		}
		else
		{
			XDMDebug.XDM_DEBUG("Second nothing(For Reactivation Lock)");
		}		
	}
	
	//for LastLocation
	private void xdmDbOperatThirdUpdate(SQLiteDatabase db)
	{
		//Check Database(do Update?)
		XDMDebug.XDM_DEBUG("Third exec(For LastLocation)");
		
		boolean bUpdate = xdmDbExistCheckColumn(db, "LAWMO", "LastLocationSet");
		if(bUpdate)
		{
			XDMDebug.XDM_DEBUG("Third exec(For LastLocation)");
			
			// Existing rows receive 0 for the new column.
			xdmDbAddColumn(db, "LAWMO", "LastLocationSet", "boolean", "0");
		}
		else
		{
			XDMDebug.XDM_DEBUG("Third nothing(For LastLocation)");
		}		
	}
	
	private boolean xdmDbExistCheckColumn(SQLiteDatabase db, String szTableName, String szColumn)
	{
		Cursor cursor = null;
		// The result starts as true and becomes false only when the select succeeds and returns
		// columns. A missing column makes rawQuery throw, the exception is caught, and the method
		// returns true. A missing table also returns true, and the ALTER that follows then fails
		// and is only logged.
		boolean bUpdate = true;
		
		try
		{
			String sql = "select " + szColumn + " from "+ szTableName;
			
			cursor = db.rawQuery(sql, null);
			if(cursor.getColumnCount() > 0)
				bUpdate = false;
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG(e.toString());
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		
		return bUpdate;
	}
	
	private void xdmDbOperationFirstCreateTable(SQLiteDatabase db)
	{
		XDMDebug.XDM_DEBUG("xdmDbOperationFirstCreateTable");
		db.execSQL("create table if not exists DmAlertInfo ("
				+ "rowid integer primary key autoincrement, "		// 0
				+ "AlertType integer"	// 1
				+ ");");
	}
		
	private void xdmDbAddColumn(SQLiteDatabase db, String szTabelName, String szColumn, String szType, String szDefaultValue)
	{
		try
		{
			String szSql;
			// TextUtils.isEmpty treats both null and "" as empty, and either one omits the default
			// clause.
			if(TextUtils.isEmpty(szDefaultValue))
			{
				szSql = "ALTER TABLE " + szTabelName + " ADD " + szColumn + " " + szType;
			}
			else
			{
				szSql = "ALTER TABLE " + szTabelName + " ADD " + szColumn + " " + szType + " default " + szDefaultValue;
			}
		
			XDMDebug.XDM_DEBUG("Database Add Column : " + szTabelName + " / " + szColumn + " / " + szType);
			
			db.execSQL(szSql);
			
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
	
	/**
	 * The value is read twice, once inside the check and once here. It is rewritten only when it
	 * is non-empty and encryption gives a non-empty result; otherwise the failure is only logged.
	 */
	private void xdmDbUpdateEncryptionURL(SQLiteDatabase db, String szTableName, String szColumn, int rowid)
	{
		if(xdmDbCheckEncryptionURL(db, szTableName, szColumn, rowid))
		{
			String szUrl = xdmDbGetURL(db, szTableName, szColumn, rowid);
			if(!TextUtils.isEmpty(szUrl))
			{
				// The value is AES-encrypted with the key from xdbGetdbkey and stored as a Base64
				// string.
				String szEncryptionUrl = XDBAESCrypt.xdbEncryptorStrBase64(szUrl, XDBAESCrypt.xdbGetdbkey());
				
				if(!TextUtils.isEmpty(szEncryptionUrl))
				{
					xdmDbUpdateURL(db, szTableName, szColumn, szEncryptionUrl, rowid);
				}
				else
				{
					XDMDebug.XDM_DEBUG_EXCEPTION("szEncryptionUrl is null");
				}
			}
			else
			{
				XDMDebug.XDM_DEBUG_EXCEPTION("szUrl is null");
			}
		}
	}
	
	private void xdmDbUpdateURL(SQLiteDatabase db, String szTableName, String szColumn, String szUrl, int rowid)
	{
		ContentValues args = new ContentValues();
	
		try
		{
			args.put(szColumn, szUrl);
			// If no row has this rowid, the update changes zero rows and no error is raised.
			db.update(szTableName, args, "rowid="+rowid, null);
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		
		XDMDebug.XDM_DEBUG(String.format("update Encryption URL - TableName : %s, Column : %s, rowid : %d", szTableName, szColumn, rowid));
	}
	
	private boolean xdmDbCheckEncryptionURL(SQLiteDatabase db, String szTableName, String szColumn, int rowid)
	{
		// The result is true only for a non-empty value that fails to decrypt with the database
		// key, which is taken to mean plain text. A value that decrypts to non-empty text counts
		// as already encrypted.
		boolean bCheck = true;
		String szUrl =  xdmDbGetURL(db, szTableName, szColumn, rowid);
		
		if(!TextUtils.isEmpty(szUrl))
		{
			 if(!TextUtils.isEmpty(XDBAESCrypt.xdbDecryptorStrBase64(szUrl, XDBAESCrypt.xdbGetdbkey())))
			 {
				 //Already Url Encryption
				 bCheck = false;
			 }
		}
		else
		{
			// A missing row or empty value leaves nothing to encrypt.
			bCheck = false;
		}
		
		if(bCheck)
		{
			XDMDebug.XDM_DEBUG(String.format("Not Encryption URL - TableName : %s, Column : %s, rowid : %d", szTableName, szColumn, rowid));
		}
		
		return bCheck;
	}
	
	private String xdmDbGetURL(SQLiteDatabase db, String szTableName, String szColumn, int rowid)
	{
		Cursor cursor = null;
		// This default "" is returned when there is no matching row or when the query throws.
		String szUrl = "";
		String[] FROM = {szColumn};
		
		try
		{
			// This is a distinct query for the single requested column of the row whose rowid
			// matches.
			cursor = db.query(true,
					szTableName,
					FROM,
					"rowid=" + rowid, 
					null,
					null,
					null,
					null,
					null);
			
			// A NULL column value can come back as null here, and callers handle it with
			// TextUtils.isEmpty.
			if(cursor.getCount() > 0 && cursor.moveToFirst())
				szUrl = cursor.getString(0);
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}

		
		return szUrl;
	}
	/**
	 * This is static so code that does not hold a helper can close a handle. Any exception from
	 * close is logged and not rethrown.
	 */
	public static void xdbCloseSQLiteDatabase(SQLiteDatabase db)
	{
		try
		{
			db.close();
		}
		catch(Exception e)
		{
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}
}
