/*
 * Manages the value.db schema as a lazily created singleton at schema version 3. onCreate builds
 * the urlinfo and deviceidinfo tables, each in its own try block so that a failure on one does not
 * stop the other. Any version change, up or down, drops both tables and recreates them empty, so
 * the stored URLs and device ids are lost.
 */
package com.sec.pcw.device.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sec.pcw.device.util.Log;

public final class DMDBOpenHelper extends SQLiteOpenHelper {

	 
     private static final String  TAG                   = "PCWCLIENTTRACE_DMDBOpenHelper";
   
     /**
      * Passed as the database version; when it differs from the version stored on the device,
      * onUpgrade or onDowngrade runs.
      */
     private static final int VERSION_ADD_REACTIVATION_COLUMN = 3;
     
     static String name = "value.db";  
     static SQLiteDatabase.CursorFactory factory = null; 
     
     //SINGLETON_IMPLEMENT
     private static DMDBOpenHelper mInstance = null;     
     
     /**
      * Creates the instance on the first call; later calls return it and ignore their context
      * argument.
      */
     public static DMDBOpenHelper getInstance(Context context)
     {
    	 if(mInstance==null)
    	 {
    		 mInstance = new DMDBOpenHelper(context);
    	 }
    	 
    	 return mInstance;
     }
    

     private DMDBOpenHelper(Context context)
     {
    	  super(context,name,factory,VERSION_ADD_REACTIVATION_COLUMN );
    	  Log.i(TAG, "new DMDBOpenHelper instance");  			
     }
     
      
 	@Override
	public void onCreate(SQLiteDatabase db) {
		
			Log.i(TAG, "onCreate");  
			
			// The savetime column defaults to SQLite's date('now'), a UTC date string with no time
			// part, filled in when an insert omits it.
			final String url = "CREATE TABLE urlinfo ( " +
					           "_id INTEGER PRIMARY KEY autoincrement, " +
					           "mvalue TEXT , "+
					           "svalue TEXT ,"+ 
                               "gvalue TEXT, "+
					           "pvalue TEXT ," +
                               "savetime DATETIME DEFAULT (date('now')))";
			
			final String deviceID = "CREATE TABLE deviceidinfo ( " +
									"_id INTEGER PRIMARY KEY autoincrement, " +
									"deviceid TEXT ,"+
									"reactivation TEXT ," +
									"savetime DATETIME DEFAULT (date('now')))";
	
			try
			{
				 db.execSQL(url);
				 Log.i(TAG, "onCreate CREATE TABLE urlinfo");  
			} 
			catch(Exception e)
			{
				Log.d(TAG, "onCreate CREATE TABLE urlinfo FAIL");
				e.printStackTrace();
			}
			try
			{
				 db.execSQL(deviceID);
				 Log.i(TAG, "onCreate CREATE TABLE deviceidinfo");  
			} 
			catch(Exception e)
			{
				Log.d(TAG, "onCreate CREATE TABLE deviceidinfo FAIL");
				e.printStackTrace();
			}
			
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		
		Log.i(TAG, "onUpgrade oldVersion="+oldVer+" newVersion="+newVer);  
		String dropurl="DROP TABLE IF EXISTS urlinfo";
		String dropdeviceid="DROP TABLE IF EXISTS deviceidinfo";
		
		db.execSQL(dropurl);
		db.execSQL(dropdeviceid);
		
		onCreate(db);
		
	}
	
	/**
	 * Overriding this replaces SQLiteOpenHelper's default downgrade behaviour, which throws, with
	 * the same drop-and-recreate used for upgrades.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVer, int newVer) {
		
		Log.i(TAG, "onDowngrade oldVersion="+oldVer+" newVersion="+newVer);  
		String dropurl="DROP TABLE IF EXISTS urlinfo";
		String dropdeviceid="DROP TABLE IF EXISTS deviceidinfo";
		
		db.execSQL(dropurl);
		db.execSQL(dropdeviceid);
		
		onCreate(db);
		
	}

}
