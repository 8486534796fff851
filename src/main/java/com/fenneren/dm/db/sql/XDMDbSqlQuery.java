/*
 * Static helpers that store device-management settings in SQLite tables: profile, network,
 * profilelist, siminfo, accxlistnode, resyncmode, DmAgnetInfo and DmAlertInfo, plus the tables of
 * the LAWMO, AMT and Noti query classes. Each row method builds its values, opens a handle through
 * XDMApplication, runs one insert, update, delete or distinct query keyed on rowid, logs any
 * exception through XDMDebug instead of rethrowing it, and passes the handle to XDMDbHelper in a
 * finally block. The integer-id dispatchers at the end route an id to those methods and store the
 * object in static fields of XDB. Selected columns go through XDBAESCrypt with the key from
 * xdbGetdbkey, and the fetches decrypt them with the matching call.
 */
package com.fenneren.dm.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenneren.dm.XDMApplication;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBAESCrypt;
import com.fenneren.dm.db.file.XDBAMTInfo;
import com.fenneren.dm.db.file.XDBAccXListNode;
import com.fenneren.dm.db.file.XDBAccXNodeInfo;
import com.fenneren.dm.db.file.XDBAgentInfo;
import com.fenneren.dm.db.file.XDBAlertTypeInfo;
import com.fenneren.dm.db.file.XDBInfoConRef;
import com.fenneren.dm.db.file.XDBLawmoInfo;
import com.fenneren.dm.db.file.XDBNotiInfo;
import com.fenneren.dm.db.file.XDBProfileInfo;
import com.fenneren.dm.db.file.XDBProflieListInfo;
import com.fenneren.dm.db.file.XDBResyncModeInfo;
import com.fenneren.dm.db.file.XDBSimInfo;
import com.fenneren.dm.interfaces.XDMDefInterface;

/**
 * Performs create/drop/select/update/insert operations on the DM database.
 */
public class XDMDbSqlQuery implements XDMDefInterface, XDMDbSql {
    //---------------------------------------------------------------------------------------------------
    //
    //    Network table reset
    //---------------------------------------------------------------------------------------------------
    /**
     * Drops and recreates the network table.
     */
    static public void xdmDbResetNetworkTable() {
        // The handle starts as null so the finally block can tell whether xdmDbGetWritableDatabase
        // returned one. If opening throws, nothing is handed on for release and the exception is
        // only logged.
        SQLiteDatabase db = null;
        try {
            // Only the network table is rebuilt here. The profile, profilelist and other tables
            // keep their rows, so a profile row can stay while the network row it was paired with
            // is gone.
            db = XDMApplication.xdmDbGetWritableDatabase();
            //network
            db.execSQL("DROP TABLE IF EXISTS network");
            // The create runs only after the drop succeeded, because a failed drop jumps to the
            // catch. The table is therefore always new and empty here, and SQLite's AUTOINCREMENT
            // counter for it restarts, so the next insert gets rowid 1, the rowid the dispatchers
            // use for the network row. The column list must stay the same as in both full-reset
            // methods and as the keys used by the network insert, update and fetch methods.
            db.execSQL("create table if not exists network ("
                    + "rowid integer primary key autoincrement, "
                    + "homeurl text, "//Home Url
                    + "service integer, "
                    + "active integer, "
                    + "proxyuse integer, "
                    + "napnetworkprofilename text, "
                    + "napbearer integer, "//network bearer
                    + "napaddrtype integer, "//ip addr type
                    + "napaddr text, "//ip addr
                    + "nappapid text, "//pap id
                    + "nappapsecret text, "//pap id password
                    + "pxportnbr integer, "
                    + "pxaddrtype integer, "
                    + "pxaddr text, "
                    + "pxpapid text, "
                    + "pxpapsecret text, "
                    + "staticipuse integer, "
                    + "staticip text, "
                    + "staticdnsuse integer, "
                    + "staticdns1 integer, "
                    + "staticdns2 integer, "
                    + "trafficclass integer"
                    + ");");
        } catch (Exception e) {
            // Failures are only logged, and the method returns normally. A caller cannot tell
            // whether the table was rebuilt.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Releasing only a non-null handle covers the case where opening failed. The release
            // runs on both the success and the error path.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //    Full reset
    //---------------------------------------------------------------------------------------------------
    /**
     * Drops and recreates every table.
     */
    static public void xdmDbFullReset() {
        // The handle is declared outside both try blocks because the drop block and the create
        // block share it. It is released only in the finally block of the second try.
        SQLiteDatabase db = null;
        try {
            // Both blocks below use this single writable handle. No transaction wraps them, so
            // each statement takes effect on its own as it runs.
            db = XDMApplication.xdmDbGetWritableDatabase();
            //profile
            db.execSQL("DROP TABLE IF EXISTS profile");
            //network
            db.execSQL("DROP TABLE IF EXISTS network");
            //profilelist
            db.execSQL("DROP TABLE IF EXISTS profilelist");
            //siminfo
            db.execSQL("DROP TABLE IF EXISTS siminfo");
            //accxlistnode
            db.execSQL("DROP TABLE IF EXISTS accxlistnode");
            //resync mode
            db.execSQL("DROP TABLE IF EXISTS resyncmode");
            //DMAgent
            db.execSQL("DROP TABLE IF EXISTS DmAgnetInfo");
            //Alert Info
            db.execSQL("DROP TABLE IF EXISTS DmAlertInfo");
            //LAWMO
            XLAWMODbSqlQuery.xlawmoDbSqlDrop(db);
            //AMT
            XAMTDbSqlQuery.xamtDbSqlDrop(db);
            //Noti
            XNOTIDbSqlQuery.xnotiDbSqlDrop(db);
        } catch (Exception e) {
            // A failure in the middle of the drops is logged, and the create block still runs.
            // Tables whose drop was never reached keep their existing rows, because every create
            // uses if not exists and leaves an existing table alone.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }
        // Each create must stay in step with three other places: the matching insert, update and
        // fetch methods in this class, and the same create in the other full-reset overload. A
        // column missing from one of them makes that method's put or query fail, and that failure
        // is only logged.
        try {
            //profile
            db.execSQL("create table if not exists profile ("
                    + "rowid integer primary key autoincrement, "
                    + "protocol text, "
                    + "serverport integer, "
                    + "serverurl text, "
                    + "serverip text, "
                    + "path text, "
                    + "protocol_org text, "
                    + "serverport_org integer, "
                    + "serverurl_org text, "
                    + "serverip_org text, "
                    + "path_org text, "
                    + "changedprotocol integer, "
                    + "obextype integer, "//Obex Type
                    + "authtype integer, "//AuthType
                    + "serverauthtype integer, "
                    + "appid text, "
                    + "authlevel text, "
                    + "serverauthlevel text, "
                    + "prefconref text, "
                    + "username byte, "
                    + "password byte, "
                    + "serverid byte, "
                    + "serverpwd byte, "
                    + "clientnonce text, "
                    + "servernonce text, "
                    + "servernonceformat integer, "
                    + "clientnonceformat integer, "
                    + "profilename text, "
                    + "networkconnname text, "
                    + "networkconnindex integer, "
                    + "magicnumber integer"
                    + ");");
            //network
            db.execSQL("create table if not exists network ("
                    + "rowid integer primary key autoincrement, "
                    + "homeurl text, "//Home Url
                    + "service integer, "
                    + "active integer, "
                    + "proxyuse integer, "
                    + "napnetworkprofilename text, "
                    + "napbearer integer, "//network bearer
                    + "napaddrtype integer, "//ip addr type
                    + "napaddr text, "//ip addr
                    + "nappapid text, "//pap id
                    + "nappapsecret text, "//pap id password
                    + "pxportnbr integer, "
                    + "pxaddrtype integer, "
                    + "pxaddr text, "
                    + "pxpapid text, "
                    + "pxpapsecret text, "
                    + "staticipuse integer, "
                    + "staticip text, "
                    + "staticdnsuse integer, "
                    + "staticdns1 integer, "
                    + "staticdns2 integer, "
                    + "trafficclass integer"
                    + ");");
            //profilelist
            db.execSQL("create table if not exists profilelist ("
                    + "rowid integer primary key autoincrement, "
                    + "networkconnname text, "
                    + "proxyindex integer, "
                    + "profileindex integer, "
                    + "profilename1 text, "
                    + "profilename2 text, "
                    + "profilename3 text, "
                    + "sessionid text, "
                    + "notievent integer, "
                    + "destorynotitime integer, "
                    + "notiresyncmode integer, "
                    + "magicnumber integer, "
                    + "sessionsavestate integer, "
                    + "notiuievent integer, "
                    + "notiretrycount integer, "
                    + "status integer, "//UIC File
                    + "appid integer, "//UIC File
                    + "uictype integer, "//UIC File
                    + "result integer, "//UIC File
                    + "number integer, "//UIC File
                    + "text text, "//UIC File
                    + "len integer, "//UIC File
                    + "size integer"//UIC File
                    + ");");
            //siminfo
            db.execSQL("create table if not exists siminfo ("
                    + "rowid integer primary key autoincrement, "
                    + "imsi text, "
                    + "imsi2 text"
                    + ");");
            //accxlistnode
            db.execSQL("create table if not exists accxlistnode ("
                    + "rowid integer primary key autoincrement, "
                    + "account text, "//Account Name
                    + "appaddr text, "
                    + "appaddrport text, "
                    + "clientappauth text, "
                    + "serverappauth text, "
                    + "toconref text"
                    + ");");
            //resync mode
            db.execSQL("create table if not exists resyncmode ("
                    + "rowid integer primary key autoincrement, "
                    + "nonceresyncmode integer"
                    + ");");
            //DM Agent Info
            db.execSQL("create table if not exists DmAgnetInfo ("
                    + "rowid integer primary key autoincrement, "
                    + "AgentType integer"
                    + ");");
            //Alert Info
            db.execSQL("create table if not exists DmAlertInfo ("
                    + "rowid integer primary key autoincrement, "
                    + "AlertType integer"
                    + ");");
            // The LAWMO, AMT and Noti tables are dropped again right before each is created. They
            // are therefore rebuilt even when the first try block threw before it reached their
            // drop calls, and their schema always comes from the create methods.
            XLAWMODbSqlQuery.xlawmoDbSqlDrop(db);
            // Each module's create call follows its drop. Swapping the two would leave that module
            // without a table after the reset.
            XLAWMODbSqlQuery.xlawmoDbSqCreate(db);//LAWMO
            XAMTDbSqlQuery.xamtDbSqlDrop(db);
            XAMTDbSqlQuery.xamtDbSqlCreate(db);//AMT
            XNOTIDbSqlQuery.xnotiDbSqlDrop(db);
            XNOTIDbSqlQuery.xnotiDbSqlCreate(db);//Noti
        } catch (Exception e) {
            // An exception here skips every later statement in this block. Tables that come after
            // the failing statement may not exist until another full reset succeeds.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // This runs after both blocks, so the handle stays open across the drops and creates
            // and is released exactly once.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //    Full reset on a given database
    //---------------------------------------------------------------------------------------------------
    /**
     * Drops and recreates every table on the given database without closing it.
     *
     * @param db
     */
    static public void xdmDbFullReset(SQLiteDatabase db) {
        // Unlike the no-argument overload, this one works on a handle the caller provides and
        // never releases it. It can therefore run inside code that already holds the database
        // open, and the caller keeps ownership and must release the handle itself.
        XDMDebug.XDM_DEBUG("");
        // The statements repeat those of the no-argument reset one for one. A schema change must
        // be made in both methods and in the row methods, or the two resets will build different
        // tables.
        try {
            //profile
            db.execSQL("DROP TABLE IF EXISTS profile");
            //network
            db.execSQL("DROP TABLE IF EXISTS network");
            //profilelist
            db.execSQL("DROP TABLE IF EXISTS profilelist");
            //siminfo
            db.execSQL("DROP TABLE IF EXISTS siminfo");
            //accxlistnode
            db.execSQL("DROP TABLE IF EXISTS accxlistnode");
            //resync mode
            db.execSQL("DROP TABLE IF EXISTS resyncmode");
            //DMAgent Info
            db.execSQL("DROP TABLE IF EXISTS DmAgnetInfo");
            //Alert Info
            db.execSQL("DROP TABLE IF EXISTS DmAlertInfo");
            //LAWMO
            XLAWMODbSqlQuery.xlawmoDbSqlDrop(db);
            //AMT
            XAMTDbSqlQuery.xamtDbSqlDrop(db);
            //Noti
            XNOTIDbSqlQuery.xnotiDbSqlDrop(db);
        } catch (Exception e) {
            // As in the other overload, a failed drop is logged and the creates still run, so
            // tables whose drop was skipped keep their rows.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }
        // If db is null, the first execSQL in each try block throws. Both failures are only logged
        // and the database is left untouched.
        try {
            //profile
            db.execSQL("create table if not exists profile ("
                    + "rowid integer primary key autoincrement, "
                    + "protocol text, "
                    + "serverport integer, "
                    + "serverurl text, "
                    + "serverip text, "
                    + "path text, "
                    + "protocol_org text, "//original
                    + "serverport_org integer, "
                    + "serverurl_org text, "
                    + "serverip_org text, "
                    + "path_org text, "
                    + "changedprotocol integer, "
                    + "obextype integer, "//Obex Type
                    + "authtype integer, "//AuthType
                    + "serverauthtype integer, "
                    + "appid text, "
                    + "authlevel text, "
                    + "serverauthlevel text, "
                    + "prefconref text, "
                    + "username byte, "
                    + "password byte, "
                    + "serverid byte, "
                    + "serverpwd byte, "
                    + "clientnonce text, "
                    + "servernonce text, "
                    + "servernonceformat integer, "
                    + "clientnonceformat integer, "
                    + "profilename text, "
                    + "networkconnname text, "
                    + "networkconnindex integer, "
                    + "magicnumber integer"
                    + ");");
            //network
            db.execSQL("create table if not exists network ("
                    + "rowid integer primary key autoincrement, "
                    + "homeurl text, "//Home Url
                    + "service integer, "
                    + "active integer, "
                    + "proxyuse integer, "
                    + "napnetworkprofilename text, "
                    + "napbearer integer, "//network bearer
                    + "napaddrtype integer, "//ip addr type
                    + "napaddr text, "//ip addr
                    + "nappapid text, "//pap id
                    + "nappapsecret text, "//pap id password
                    + "pxportnbr integer, "
                    + "pxaddrtype integer, "
                    + "pxaddr text, "
                    + "pxpapid text, "
                    + "pxpapsecret text, "
                    + "staticipuse integer, "
                    + "staticip text, "
                    + "staticdnsuse integer, "
                    + "staticdns1 integer, "
                    + "staticdns2 integer, "
                    + "trafficclass integer"
                    + ");");
            //profilelist
            db.execSQL("create table if not exists profilelist ("
                    + "rowid integer primary key autoincrement, "
                    + "networkconnname text, "
                    + "proxyindex integer, "
                    + "profileindex integer, "
                    + "profilename1 text, "
                    + "profilename2 text, "
                    + "profilename3 text, "
                    + "sessionid text, "
                    + "notievent integer, "
                    + "destorynotitime integer, "
                    + "notiresyncmode integer, "
                    + "magicnumber integer, "
                    + "sessionsavestate integer, "
                    + "notiuievent integer, "
                    + "notiretrycount integer, "
                    + "status integer, "//UIC File
                    + "appid integer, "//UIC File
                    + "uictype integer, "//UIC File
                    + "result integer, "//UIC File
                    + "number integer, "//UIC File
                    + "text text, "//UIC File
                    + "len integer, "//UIC File
                    + "size integer"//UIC File
                    + ");");
            //siminfo
            db.execSQL("create table if not exists siminfo ("
                    + "rowid integer primary key autoincrement, "
                    + "imsi text, "
                    + "imsi2 text"
                    + ");");
            //accxlistnode
            db.execSQL("create table if not exists accxlistnode ("
                    + "rowid integer primary key autoincrement, "
                    + "account text, "//Account Name
                    + "appaddr text, "
                    + "appaddrport text, "
                    + "clientappauth text, "
                    + "serverappauth text, "
                    + "toconref text"
                    + ");");
            //resync mode
            db.execSQL("create table if not exists resyncmode ("
                    + "rowid integer primary key autoincrement, "
                    + "nonceresyncmode integer"
                    + ");");
            //DM Agent Info
            db.execSQL("create table if not exists DmAgnetInfo ("
                    + "rowid integer primary key autoincrement, "
                    + "AgentType integer"
                    + ");");
            //Alert Info
            db.execSQL("create table if not exists DmAlertInfo ("
                    + "rowid integer primary key autoincrement, "
                    + "AlertType integer"
                    + ");");
            //LAWMO
            XLAWMODbSqlQuery.xlawmoDbSqlDrop(db);
            // LAWMO is dropped and created together, so its table is rebuilt even when the earlier
            // drop block stopped before reaching it.
            XLAWMODbSqlQuery.xlawmoDbSqCreate(db);
            //AMT
            XAMTDbSqlQuery.xamtDbSqlDrop(db);
            // The AMT drop and create are paired for the same reason: a failure earlier in the
            // drop block cannot leave an old AMT table in place.
            XAMTDbSqlQuery.xamtDbSqlCreate(db);
            //Noti
            XNOTIDbSqlQuery.xnotiDbSqlDrop(db);
            // The Noti table is rebuilt last. A failure in any create above skips this pair
            // entirely.
            XNOTIDbSqlQuery.xnotiDbSqlCreate(db);
        } catch (Exception e) {
            // The error is logged and the method returns without touching the handle, which stays
            // open for the caller.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       profile row insert
    //---------------------------------------------------------------------------------------------------
    /**
     * Inserts a profile row.
     *
     * @param dminfo
     */
    static public void xdmDbInsertProfileRow(XDBProfileInfo dminfo) {
        // All values are collected before the database is opened. A null nested object or an
        // encryption failure therefore aborts before any handle is taken, and the exception is
        // logged.
        ContentValues initialValues = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // Plain text and integer fields are stored as they are. Only the URL and credential
            // fields further down are encrypted.
            initialValues.put("protocol", dminfo.Protocol);
            initialValues.put("serverport", dminfo.ServerPort);
            // serverurl goes through the Base64 string variant, so the result fits the text
            // column. xdmDbFetchProfileRow reverses it with xdbDecryptorStrBase64 and the same
            // key, so each column's encrypt and decrypt calls must stay paired.
            initialValues.put("serverurl", XDBAESCrypt.xdbEncryptorStrBase64(dminfo.ServerUrl, XDBAESCrypt.xdbGetdbkey()));
            initialValues.put("serverip", dminfo.ServerIP);
            initialValues.put("path", dminfo.Path);

            initialValues.put("protocol_org", dminfo.Protocol_Org);
            initialValues.put("serverport_org", dminfo.ServerPort_Org);
            // The original URL is encrypted exactly like serverurl, and the fetch decrypts it the
            // same way. The other _org columns are stored in plain form like their current
            // counterparts.
            initialValues.put("serverurl_org", XDBAESCrypt.xdbEncryptorStrBase64(dminfo.ServerUrl_Org, XDBAESCrypt.xdbGetdbkey()));
            initialValues.put("serverip_org", dminfo.ServerIP_Org);
            initialValues.put("path_org", dminfo.Path_Org);
            // A boolean is stored through ContentValues as SQLite integer 1 or 0. The fetch turns
            // any nonzero value back into true.
            initialValues.put("changedprotocol", dminfo.bChangedProtocol);

            initialValues.put("obextype", dminfo.ObexType);
            initialValues.put("authtype", dminfo.AuthType);
            initialValues.put("serverauthtype", dminfo.nServerAuthType);
            initialValues.put("appid", dminfo.AppID);
            initialValues.put("authlevel", dminfo.AuthLevel);
            initialValues.put("serverauthlevel", dminfo.ServerAuthLevel);
            initialValues.put("prefconref", dminfo.PrefConRef);

            // The four credential fields use xdbEncryptor rather than the Base64 variant, and the
            // fetch reads these columns with getBlob and decrypts them with xdbDecryptor. Changing
            // either side alone would stop existing rows from decoding.
            initialValues.put("username", XDBAESCrypt.xdbEncryptor(dminfo.UserName, XDBAESCrypt.xdbGetdbkey()));
            initialValues.put("password", XDBAESCrypt.xdbEncryptor(dminfo.Password, XDBAESCrypt.xdbGetdbkey()));
            initialValues.put("serverid", XDBAESCrypt.xdbEncryptor(dminfo.ServerID, XDBAESCrypt.xdbGetdbkey()));
            initialValues.put("serverpwd", XDBAESCrypt.xdbEncryptor(dminfo.ServerPwd, XDBAESCrypt.xdbGetdbkey()));

            initialValues.put("clientnonce", dminfo.ClientNonce);
            initialValues.put("servernonce", dminfo.ServerNonce);
            initialValues.put("servernonceformat", dminfo.ServerNonceFormat);
            initialValues.put("clientnonceformat", dminfo.ClientNonceFormat);
            // profilename and networkconnname are stored as plain text. They are not encrypted,
            // unlike the URL fields.
            initialValues.put("profilename", dminfo.ProfileName);
            initialValues.put("networkconnname", dminfo.NetworkConnName);
            initialValues.put("networkconnindex", dminfo.nNetworkConnIndex);
            initialValues.put("magicnumber", dminfo.MagicNumber);

            // The handle is opened only after every value is ready, so it stays open for the
            // shortest time.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // No rowid is supplied, so AUTOINCREMENT picks it. On a newly created table the first
            // three inserts get rowids 1, 2 and 3, which are the fixed rowids that ids 82, 83 and
            // 84 use in the dispatchers. The new rowid returned by insert is not used.
            db.insert("profile", null, initialValues);
        } catch (Exception e) {
            // Any exception in building the values or in the insert lands here and is only logged.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // The handle is released only if it was obtained, which covers failures before the
            // open call.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //      profile row delete
    //---------------------------------------------------------------------------------------------------
    /**
     * Deletes a profile row.
     *
     * @param RowId : profile rowId
     */
    static public void xdmDbDeleteProfileRow(long RowId) {
        // The handle is null until the open succeeds, and the finally block depends on that.
        SQLiteDatabase db = null;
        try {
            db = XDMApplication.xdmDbGetWritableDatabase();
            // The numeric rowid is joined straight into the where clause, so no selection
            // arguments are needed. A rowid that does not exist deletes nothing and raises no
            // error. Because the table uses AUTOINCREMENT, a later insert will not get this rowid
            // again.
            db.delete("profile", "rowid=" + RowId, null);
        } catch (Exception e) {
            // A failed delete is only logged. The caller cannot distinguish it from a successful
            // delete.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //      profile row update
    //---------------------------------------------------------------------------------------------------
    /**
     * Updates a profile row.
     *
     * @param RowId
     * @param dminfo
     */
    static public void xdmDbUpdateProfileRow(long RowId, XDBProfileInfo dminfo) {
        // Every column is rewritten from dminfo, so the caller must pass a fully populated object.
        // A null string field writes NULL over the stored value.
        ContentValues args = new ContentValues();
        SQLiteDatabase db = null;
        try {
            args.put("protocol", dminfo.Protocol);
            args.put("serverport", dminfo.ServerPort);
            // The URL columns are encrypted exactly as in the insert, so rows written by either
            // method decode the same way in the fetch.
            args.put("serverurl", XDBAESCrypt.xdbEncryptorStrBase64(dminfo.ServerUrl, XDBAESCrypt.xdbGetdbkey()));
            args.put("serverip", dminfo.ServerIP);
            args.put("path", dminfo.Path);

            args.put("protocol_org", dminfo.Protocol_Org);
            args.put("serverport_org", dminfo.ServerPort_Org);
            // The _org URL uses the same Base64 string variant as serverurl. The fetch expects
            // that form for column index 8.
            args.put("serverurl_org", XDBAESCrypt.xdbEncryptorStrBase64(dminfo.ServerUrl_Org, XDBAESCrypt.xdbGetdbkey()));
            args.put("serverip_org", dminfo.ServerIP_Org);
            args.put("path_org", dminfo.Path_Org);
            // The boolean becomes 1 or 0 in the integer column, the same form the insert writes.
            args.put("changedprotocol", dminfo.bChangedProtocol);

            args.put("obextype", dminfo.ObexType);
            args.put("authtype", dminfo.AuthType);
            args.put("serverauthtype", dminfo.nServerAuthType);
            args.put("appid", dminfo.AppID);
            args.put("authlevel", dminfo.AuthLevel);
            args.put("serverauthlevel", dminfo.ServerAuthLevel);
            args.put("prefconref", dminfo.PrefConRef);

            // The credential columns use the non-Base64 encryptor, matching the insert and the
            // getBlob reads in the fetch.
            args.put("username", XDBAESCrypt.xdbEncryptor(dminfo.UserName, XDBAESCrypt.xdbGetdbkey()));
            args.put("password", XDBAESCrypt.xdbEncryptor(dminfo.Password, XDBAESCrypt.xdbGetdbkey()));
            args.put("serverid", XDBAESCrypt.xdbEncryptor(dminfo.ServerID, XDBAESCrypt.xdbGetdbkey()));
            args.put("serverpwd", XDBAESCrypt.xdbEncryptor(dminfo.ServerPwd, XDBAESCrypt.xdbGetdbkey()));

            args.put("clientnonce", dminfo.ClientNonce);
            args.put("servernonce", dminfo.ServerNonce);
            args.put("servernonceformat", dminfo.ServerNonceFormat);
            args.put("clientnonceformat", dminfo.ClientNonceFormat);
            args.put("profilename", dminfo.ProfileName);
            args.put("networkconnname", dminfo.NetworkConnName);
            args.put("networkconnindex", dminfo.nNetworkConnIndex);
            // The values are written in the same column set as the insert, so an updated row has
            // the same layout as a newly inserted one.
            args.put("magicnumber", dminfo.MagicNumber);

            // Opening the database only after the values are built means a bad field cannot leave
            // a handle open.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Updating a rowid that does not exist changes zero rows and does not create one. The
            // row must have been inserted first, for example through xdmDbSqlCreate.
            db.update("profile", args, "rowid=" + RowId, null);
        } catch (Exception e) {
            // As elsewhere, the failure is logged and swallowed.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (null != db) {
                // The handle is passed on for release whether the update succeeded or not.
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }


    //---------------------------------------------------------------------------------------------------
    //
    //      profile row fetch
    //---------------------------------------------------------------------------------------------------
    /**
     * Reads a profile row into the given object.
     *
     * @param RowId
     * @param dminfo
     * @return
     */
    static public Object xdmDbFetchProfileRow(long RowId, XDBProfileInfo dminfo) {
        // The order of this array sets the cursor indexes used below, and the trailing numbers
        // give each column's index. Inserting a column anywhere but at the end shifts every later
        // getX index in this method.
        String[] FROM = {
                "rowid",                          //0
                "protocol",                        //1
                "serverport",                    //2
                "serverurl",                    //3
                "serverip",                        //4
                "path",                            //5

                "protocol_org",                    //6
                "serverport_org",                //7
                "serverurl_org",                //8
                "serverip_org",                    //9
                "path_org",                        //10
                "changedprotocol",                //11

                "obextype",                        //12
                "authtype",                        //13
                "serverauthtype",                    //14
                "appid",                           //15

                "authlevel",                    //16
                "serverauthlevel",                //17
                "prefconref",                    //18

                "username",                        //19
                "password",                         //20
                "serverid",                        //21
                "serverpwd",                        //22

                "clientnonce",                        //23
                "servernonce",                        //24
                "servernonceformat",                //25
                "clientnonceformat",                //26
                "profilename",                    //27
                "networkconnname",                //28
                "networkconnindex",                //29
                "magicnumber"};                    //30

        // The cursor and handle start as null so the finally block can release only what was
        // actually obtained.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // A readable handle is enough because this method only queries.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // With distinct set to true and a filter on the primary key rowid, the query returns
            // zero rows or one.
            cursor = db.query(true, "profile", FROM, "rowid=" + RowId, null, null, null, null, null);

            // If the row is missing, dminfo is returned unchanged, so callers see whatever values
            // it held before the call.
            if (cursor.getCount() > 0) {
                // The loop runs at most once here, because the rowid filter allows one row. A
                // later row would overwrite the earlier values.
                while (cursor.moveToNext()) {
                    // Get the individual fields from the cursor
                    cursor.getLong(0);
                    // getString on the text columns returns the stored value as it is. The integer
                    // columns are read with getInt.
                    dminfo.Protocol = cursor.getString(1);
                    dminfo.ServerPort = cursor.getInt(2);
                    // Decryption matches the insert: the Base64 string variant for the two URL
                    // columns, the blob variant for the credential columns, all with the key from
                    // xdbGetdbkey.
                    dminfo.ServerUrl = XDBAESCrypt.xdbDecryptorStrBase64(cursor.getString(3), XDBAESCrypt.xdbGetdbkey());
                    dminfo.ServerIP = cursor.getString(4);
                    dminfo.Path = cursor.getString(5);
                    dminfo.Protocol_Org = cursor.getString(6);
                    dminfo.ServerPort_Org = cursor.getInt(7);
                    // The original URL at index 8 is decrypted like serverurl at index 3. The
                    // other _org columns are read as plain text.
                    dminfo.ServerUrl_Org = XDBAESCrypt.xdbDecryptorStrBase64(cursor.getString(8), XDBAESCrypt.xdbGetdbkey());
                    dminfo.ServerIP_Org = cursor.getString(9);
                    dminfo.Path_Org = cursor.getString(10);
                    // For example, a stored 1 gives bChangedProtocol true and a stored 0 gives
                    // false. Any nonzero integer counts as true.
                    int changed = cursor.getInt(11);
                    if (changed != 0) {
                        dminfo.bChangedProtocol = true;
                    } else {
                        dminfo.bChangedProtocol = false;
                    }
                    // These integer fields come back exactly as the insert and update wrote them.
                    dminfo.ObexType = cursor.getInt(12);
                    dminfo.AuthType = cursor.getInt(13);
                    dminfo.nServerAuthType = cursor.getInt(14);
                    dminfo.AppID = cursor.getString(15);
                    dminfo.AuthLevel = cursor.getString(16);
                    dminfo.ServerAuthLevel = cursor.getString(17);
                    dminfo.PrefConRef = cursor.getString(18);
                    // The four credential columns are read as blobs and decrypted with
                    // xdbDecryptor, the reverse of the xdbEncryptor calls in the insert and
                    // update.
                    dminfo.UserName = XDBAESCrypt.xdbDecryptor(cursor.getBlob(19), XDBAESCrypt.xdbGetdbkey());
                    dminfo.Password = XDBAESCrypt.xdbDecryptor(cursor.getBlob(20), XDBAESCrypt.xdbGetdbkey());
                    dminfo.ServerID = XDBAESCrypt.xdbDecryptor(cursor.getBlob(21), XDBAESCrypt.xdbGetdbkey());
                    dminfo.ServerPwd = XDBAESCrypt.xdbDecryptor(cursor.getBlob(22), XDBAESCrypt.xdbGetdbkey());
                    dminfo.ClientNonce = cursor.getString(23);
                    dminfo.ServerNonce = cursor.getString(24);
                    dminfo.ServerNonceFormat = cursor.getInt(25);
                    dminfo.ClientNonceFormat = cursor.getInt(26);
                    // profilename and networkconnname come back as plain strings, exactly as
                    // stored.
                    dminfo.ProfileName = cursor.getString(27);
                    dminfo.NetworkConnName = cursor.getString(28);
                    dminfo.nNetworkConnIndex = cursor.getInt(29);
                    // magicnumber is the last index in FROM. A new column should be appended after
                    // it so that the existing indexes stay valid.
                    dminfo.MagicNumber = cursor.getInt(30);
                }
            }
        } catch (Exception e) {
            // An exception midway leaves dminfo partly filled with the fields read before it, and
            // that object is still returned.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // The cursor is closed before the handle is released. That order keeps the cursor from
            // outliving its database.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // The method returns the same object it was given, typed as Object, so callers cast it
        // back.
        return dminfo;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //      profile row existence
    //---------------------------------------------------------------------------------------------------
    /**
     * Checks whether a profile row exists.
     *
     * @param RowId
     * @return
     */
    static public boolean xdmDbExistsProfileRow(long RowId) {
        // The full column list is requested, but only the row count is used.
        String[] FROM = {
                "rowid",                            //0
                "protocol",                            //1
                "serverport",                        //2
                "serverurl",                        //3
                "serverip",                            //4
                "path",                                //5

                "protocol_org",                        //6
                "serverport_org",                    //7
                "serverurl_org",                    //8
                "serverip_org",                        //9
                "path_org",                            //10
                "changedprotocol",                    //11

                "obextype",                            //12
                "authtype",                            //13
                "serverauthtype",                    //14
                "appid",                            //15

                "authlevel",                        //16
                "serverauthlevel",                    //17
                "prefconref",                        //18

                "username",                            //19
                "password",                            //20
                "serverid",                            //21
                "serverpwd",                        //22

                "clientnonce",                        //23
                "servernonce",                        //24
                "servernonceformat",                //25
                "clientnonceformat",                //26
                "profilename",                        //27
                "networkconnname",                    //28
                "networkconnindex",                    //29
                "magicnumber"};                        //30
        // Both resources start as null for the finally block, just as in the fetch.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Only a readable handle is needed, since the method only counts rows.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // The query is the same as the fetch's, so "exists" here means the fetch would find a
            // row.
            cursor = db.query(true, "profile", FROM, "rowid=" + RowId, null, null, null, null, null);
            // The count is 0 or 1 because rowid is the primary key.
            int currSize = cursor.getCount();
            if (currSize > 0) {
                // Returning from inside the try still runs the finally block, so the cursor and
                // handle are released on this path too.
                return true;
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            // A query failure is reported as false, the same answer as a missing row.
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // This point is reached when the count is zero.
        return false;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       Network row insert
    //---------------------------------------------------------------------------------------------------
    /**
     * Inserts a network row.
     *
     * @param ConRef
     */
    static public void xdmDbInsertNetworkRow(XDBInfoConRef ConRef) {
        // The values object is built before the database opens, so a failure while reading ConRef
        // takes no handle.
        ContentValues initialValues = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // ConRef.NAP, NAP.Auth, PX, PX.Auth and tAdvSetting are dereferenced directly. A null
            // one throws, the exception is logged, and no row is inserted.
            initialValues.put("homeurl", ConRef.m_szHomeUrl);
            initialValues.put("service", ConRef.nService);
            initialValues.put("active", ConRef.Active);
            // Active and bProxyUse are stored as integer 1 or 0, and the fetch maps nonzero back
            // to true.
            initialValues.put("proxyuse", ConRef.bProxyUse);

            initialValues.put("napnetworkprofilename", ConRef.NAP.NetworkProfileName);
            initialValues.put("napbearer", ConRef.NAP.nBearer);
            initialValues.put("napaddrtype", ConRef.NAP.nAddrType);
            initialValues.put("napaddr", ConRef.NAP.Addr);
            initialValues.put("nappapid", ConRef.NAP.Auth.PAP_ID);
            // The PAP secrets are stored as plain text, unlike the profile credentials, which go
            // through XDBAESCrypt.
            initialValues.put("nappapsecret", ConRef.NAP.Auth.PAP_Secret);

            // The proxy group mirrors the NAP group, with a port number in place of the profile
            // name and bearer.
            initialValues.put("pxportnbr", ConRef.PX.nPortNbr);
            initialValues.put("pxaddrtype", ConRef.PX.nAddrType);
            initialValues.put("pxaddr", ConRef.PX.Addr);
            initialValues.put("pxpapid", ConRef.PX.Auth.PAP_ID);
            initialValues.put("pxpapsecret", ConRef.PX.Auth.PAP_Secret);

            // bStaticIpUse and bStaticDnsUse are stored as 1 or 0 and restored by the nonzero test
            // in the fetch.
            initialValues.put("staticipuse", ConRef.tAdvSetting.bStaticIpUse);
            initialValues.put("staticip", ConRef.tAdvSetting.m_szStaticIp);

            initialValues.put("staticdnsuse", ConRef.tAdvSetting.bStaticDnsUse);
            // The DNS fields go into integer columns and are read back with getInt, so the same
            // field types must hold on both sides.
            initialValues.put("staticdns1", ConRef.tAdvSetting.szStaticDns1);
            initialValues.put("staticdns2", ConRef.tAdvSetting.szStaticDns2);

            initialValues.put("trafficclass", ConRef.tAdvSetting.nTrafficClass);

            // The database is opened only after every value has been collected.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // AUTOINCREMENT assigns the rowid. The dispatchers read and write network rowid 1, so
            // on a new table the first insert fills that slot.
            db.insert("network", null, initialValues);
        } catch (Exception e) {
            // Failures are logged only, and no row is left behind.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // The handle is passed on for release whenever it was obtained.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       Network row delete
    //---------------------------------------------------------------------------------------------------
    /**
     * Deletes a network row.
     *
     * @param RowId : network rowId
     */
    static public void xdmDbDeleteNetworkRow(long RowId) {
        // The handle starts as null for the finally check.
        SQLiteDatabase db = null;
        try {
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Deleting a rowid that is not present is not an error. The dispatcher also calls this
            // for rowid 1 when the first profile is deleted.
            db.delete("network", "rowid=" + RowId, null);
        } catch (Exception e) {
            // Only logged, so callers cannot tell a failed delete from a successful one.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       Network row update
    //---------------------------------------------------------------------------------------------------
    /**
     * Updates a network row.
     */
    static public void xdmDbUpdateNetworkRow(long RowId, XDBInfoConRef conref) {
        // The update writes every network column from conref, so all nested objects must be
        // present and filled in.
        ContentValues args = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // The column keys must match the schema exactly, since an unknown key makes the update
            // throw and only be logged.
            args.put("homeurl", conref.m_szHomeUrl);
            args.put("service", conref.nService);
            args.put("active", conref.Active);
            // Booleans again become 1 or 0.
            args.put("proxyuse", conref.bProxyUse);

            args.put("napnetworkprofilename", conref.NAP.NetworkProfileName);
            args.put("napbearer", conref.NAP.nBearer);
            args.put("napaddrtype", conref.NAP.nAddrType);
            args.put("napaddr", conref.NAP.Addr);
            args.put("nappapid", conref.NAP.Auth.PAP_ID);
            args.put("nappapsecret", conref.NAP.Auth.PAP_Secret);

            // The proxy fields are written in the same order as in the insert, which makes the two
            // methods easy to compare.
            args.put("pxportnbr", conref.PX.nPortNbr);
            args.put("pxaddrtype", conref.PX.nAddrType);
            args.put("pxaddr", conref.PX.Addr);
            args.put("pxpapid", conref.PX.Auth.PAP_ID);
            args.put("pxpapsecret", conref.PX.Auth.PAP_Secret);

            // The static IP and DNS flags are stored as 1 or 0 and read back by the nonzero test.
            args.put("staticipuse", conref.tAdvSetting.bStaticIpUse);
            args.put("staticip", conref.tAdvSetting.m_szStaticIp);

            args.put("staticdnsuse", conref.tAdvSetting.bStaticDnsUse);
            args.put("staticdns1", conref.tAdvSetting.szStaticDns1);
            args.put("staticdns2", conref.tAdvSetting.szStaticDns2);

            // trafficclass is the last column, matching the last index in the fetch.
            args.put("trafficclass", conref.tAdvSetting.nTrafficClass);

            // The handle is opened only after all values are built.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // An update for a missing rowid changes nothing and creates no row.
            db.update("network", args, "rowid=" + RowId, null);
        } catch (Exception e) {
            // Logged and swallowed like every other method here.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released on both paths.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       Network row fetch
    //---------------------------------------------------------------------------------------------------
    /**
     * Reads a network row into the given object.
     */
    static public Object xdmDbFetchNetworkRow(long RowId, XDBInfoConRef conref) {
        // This array fixes the cursor indexes read below, from 0 for rowid to 21 for trafficclass.
        // Keep it in step with the getX calls.
        String[] FROM = {
                "rowid",                            //0
                "homeurl",                        //1
                "service",                        //2
                "active",                        //3
                "proxyuse",                        //4

                "napnetworkprofilename",        //5
                "napbearer",                    //6
                "napaddrtype",                    //7
                "napaddr",                        //8
                "nappapid",                        //9
                "nappapsecret",                    //10

                "pxportnbr",                    //11
                "pxaddrtype",                    //12
                "pxaddr",                        //13
                "pxpapid",                        //14
                "pxpapsecret",                    //15

                "staticipuse",                    //16
                "staticip",                        //17

                "staticdnsuse",                    //18
                "staticdns1",                    //19
                "staticdns2",                    //20

                "trafficclass"};                //21

        // The cursor and handle start as null for the finally block.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only, since this method only queries.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // The rowid filter on the primary key returns at most one row.
            cursor = db.query(true, "network", FROM, "rowid=" + RowId, null, null, null, null, null);

            // With no row, conref comes back holding its previous values.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Get the individual fields from the cursor
                    cursor.getLong(0);
                    // Reading starts at index 1; the getLong at index 0 returns the rowid, which
                    // is not stored.
                    conref.m_szHomeUrl = cursor.getString(1);
                    conref.nService = cursor.getInt(2);

                    // Integer to boolean: for example, a stored 1 gives Active true and a stored 0
                    // gives false.
                    int nActive = cursor.getInt(3);
                    if (nActive != 0) {
                        conref.Active = true;
                    } else {
                        conref.Active = false;
                    }

                    // bProxyUse is converted by the same nonzero test.
                    int nProxyUse = cursor.getInt(4);
                    if (nProxyUse != 0) {
                        conref.bProxyUse = true;
                    } else {
                        conref.bProxyUse = false;
                    }
                    // The NAP and PX objects must already exist in conref, because their fields
                    // are assigned directly.
                    conref.NAP.NetworkProfileName = cursor.getString(5);
                    conref.NAP.nBearer = cursor.getInt(6);
                    conref.NAP.nAddrType = cursor.getInt(7);
                    conref.NAP.Addr = cursor.getString(8);
                    conref.NAP.Auth.PAP_ID = cursor.getString(9);
                    conref.NAP.Auth.PAP_Secret = cursor.getString(10);

                    conref.PX.nPortNbr = cursor.getInt(11);
                    conref.PX.nAddrType = cursor.getInt(12);
                    conref.PX.Addr = cursor.getString(13);
                    conref.PX.Auth.PAP_ID = cursor.getString(14);
                    conref.PX.Auth.PAP_Secret = cursor.getString(15);

                    // The static IP flag is converted by the same nonzero test.
                    int bStaticIpUse = cursor.getInt(16);
                    if (bStaticIpUse != 0) {
                        conref.tAdvSetting.bStaticIpUse = true;
                    } else {
                        conref.tAdvSetting.bStaticIpUse = false;
                    }
                    conref.tAdvSetting.m_szStaticIp = cursor.getString(17);

                    // The static DNS flag is converted in the same way before the DNS values are
                    // read.
                    int bStaticDnUse = cursor.getInt(18);
                    if (bStaticDnUse != 0) {
                        conref.tAdvSetting.bStaticDnsUse = true;
                    } else {
                        conref.tAdvSetting.bStaticDnsUse = false;
                    }

                    // Both DNS fields are read as integers, matching the integer columns in the
                    // schema and the insert.
                    conref.tAdvSetting.szStaticDns1 = cursor.getInt(19);
                    conref.tAdvSetting.szStaticDns2 = cursor.getInt(20);
                    // trafficclass at index 21 is the last column read.
                    conref.tAdvSetting.nTrafficClass = cursor.getInt(21);
                }
            }
        } catch (Exception e) {
            // A failure partway through leaves conref partly updated, and it is still returned.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // The cursor is closed first, then the handle is released.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // The caller's object is returned, typed as Object.
        return conref;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //      network row existence
    //---------------------------------------------------------------------------------------------------
    /**
     * Checks whether a network row exists.
     *
     * @param RowId
     * @return
     */
    static public boolean xdmDbExistsNetworkRow(long RowId) {
        // All columns are listed, but only the count matters for the existence check.
        String[] FROM = {
                "rowid",                    //0
                "homeurl",                //1
                "service",                //2
                "active",                //3
                "proxyuse",                //4
                "napnetworkprofilename",//5
                "napbearer",            //6
                "napaddrtype",            //7
                "napaddr",                //8
                "nappapid",                //9
                "nappapsecret",            //10
                "pxportnbr",            //11
                "pxaddrtype",            //12
                "pxaddr",                //13
                "pxpapid",                //14
                "pxpapsecret",            //15
                "staticipuse",            //16
                "staticip",                //17
                "staticdnsuse",            //18
                "staticdns1",            //19
                "staticdns2",            //20
                "trafficclass"};        //21
        // Both resources start as null for the finally check.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // The same query as the fetch, so true here means the fetch finds the row.
            cursor = db.query(true, "network", FROM, "rowid=" + RowId, null, null, null, null, null);
            // The count is 0 or 1 because of the primary-key filter.
            int currSize = cursor.getCount();
            if (currSize > 0) {
                // Returning here still triggers the finally block, which closes the cursor and
                // releases the handle.
                return true;
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            // An error is reported as false, just like a missing row.
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // This point is reached when no row matched.
        return false;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       Profile List row insert
    //---------------------------------------------------------------------------------------------------
    /**
     * Inserts a profile list row.
     *
     * @param profilelist
     */
    static public void xdmDbInsertProfileListRow(XDBProflieListInfo profilelist) {
        // The values are gathered before the database opens.
        ContentValues initialValues = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // NotiResumeState and tUicResultKeep are dereferenced below, so both must be non-null.
            initialValues.put("networkconnname", profilelist.m_szNetworkConnName);
            initialValues.put("proxyindex", profilelist.nProxyIndex);
            initialValues.put("profileindex", profilelist.Profileindex);
            // ProfileName must hold at least three entries: indexes 0 to 2 map to profilename1 to
            // profilename3, and a shorter array throws before the database is opened.
            initialValues.put("profilename1", profilelist.ProfileName[0]);
            initialValues.put("profilename2", profilelist.ProfileName[1]);
            initialValues.put("profilename3", profilelist.ProfileName[2]);
            // The session id is stored as plain text.
            initialValues.put("sessionid", profilelist.m_szSessionID);
            initialValues.put("notievent", profilelist.nNotiEvent);
            initialValues.put("destorynotitime", profilelist.nDestoryNotiTime);
            initialValues.put("notiresyncmode", profilelist.nNotiReSyncMode);
            initialValues.put("magicnumber", profilelist.MagicNumber);
            // The three NotiResumeState fields go into their own columns, sessionsavestate,
            // notiuievent and notiretrycount.
            initialValues.put("sessionsavestate", profilelist.NotiResumeState.nSessionSaveState);
            initialValues.put("notiuievent", profilelist.NotiResumeState.nNotiUiEvent);
            initialValues.put("notiretrycount", profilelist.NotiResumeState.nNotiRetryCount);

            //UIC Info
            initialValues.put("status", profilelist.tUicResultKeep.eStatus);
            // The tUicResultKeep fields fill the columns tagged UIC File in the schema. text is
            // the only string column among them.
            initialValues.put("appid", profilelist.tUicResultKeep.appId);
            initialValues.put("uictype", profilelist.tUicResultKeep.UICType);
            initialValues.put("result", profilelist.tUicResultKeep.result);
            initialValues.put("number", profilelist.tUicResultKeep.number);
            initialValues.put("text", profilelist.tUicResultKeep.m_szText);
            initialValues.put("len", profilelist.tUicResultKeep.nLen);
            // size is the last column, matching index 22 in the fetch.
            initialValues.put("size", profilelist.tUicResultKeep.nSize);

            // The handle is opened only once the values are ready.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // AUTOINCREMENT chooses the rowid. The dispatchers use rowid 1 for id 81.
            db.insert("profilelist", null, initialValues);
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released if it was obtained.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       profilelist row delete
    //---------------------------------------------------------------------------------------------------
    /**
     * Deletes a profile list row.
     *
     * @param RowId : profilelist rowId
     */
    static public void xdmDbDeleteProfileListRow(long RowId) {
        // The handle starts as null for the finally check.
        SQLiteDatabase db = null;
        try {
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Id 81 in the dispatcher deletes rowid 1 through this method. A missing rowid is not
            // an error.
            db.delete("profilelist", "rowid=" + RowId, null);
        } catch (Exception e) {
            // Logged and swallowed.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       profilelist row update
    //---------------------------------------------------------------------------------------------------
    /**
     * Updates a profile list row.
     */
    static public void xdmDbUpdateProfileListRow(long RowId, XDBProflieListInfo profilelist) {
        // Every column is overwritten from profilelist, so the object must be fully populated.
        ContentValues args = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // The keys are the same as in the insert, so both methods write the same layout.
            args.put("networkconnname", profilelist.m_szNetworkConnName);
            args.put("proxyindex", profilelist.nProxyIndex);
            args.put("profileindex", profilelist.Profileindex);
            // At least three ProfileName entries are needed here as well.
            args.put("profilename1", profilelist.ProfileName[0]);
            args.put("profilename2", profilelist.ProfileName[1]);
            args.put("profilename3", profilelist.ProfileName[2]);
            args.put("sessionid", profilelist.m_szSessionID);
            args.put("notievent", profilelist.nNotiEvent);
            args.put("destorynotitime", profilelist.nDestoryNotiTime);
            args.put("notiresyncmode", profilelist.nNotiReSyncMode);
            args.put("magicnumber", profilelist.MagicNumber);
            // The nested resume-state fields are written in the same order as the insert.
            args.put("sessionsavestate", profilelist.NotiResumeState.nSessionSaveState);
            args.put("notiuievent", profilelist.NotiResumeState.nNotiUiEvent);
            args.put("notiretrycount", profilelist.NotiResumeState.nNotiRetryCount);

            //UIC Info
            args.put("status", profilelist.tUicResultKeep.eStatus);
            // The UIC fields follow, with text as the only string.
            args.put("appid", profilelist.tUicResultKeep.appId);
            args.put("uictype", profilelist.tUicResultKeep.UICType);
            args.put("result", profilelist.tUicResultKeep.result);
            args.put("number", profilelist.tUicResultKeep.number);
            args.put("text", profilelist.tUicResultKeep.m_szText);
            args.put("len", profilelist.tUicResultKeep.nLen);
            args.put("size", profilelist.tUicResultKeep.nSize);

            // Opened after the values are built.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // An update on a missing rowid changes nothing, and the row must already exist.
            db.update("profilelist", args, "rowid=" + RowId, null);
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released on both paths.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       profilelist row fetch
    //---------------------------------------------------------------------------------------------------
    /**
     * Reads a profile list row into the given object.
     */
    static public Object xdmDbFetchProfileListRow(long RowId, XDBProflieListInfo profilelist) {
        // The array positions are the cursor indexes used below, from rowid at 0 to size at 22.
        String[] FROM = {
                "rowid",                            //0
                "networkconnname",                //1
                "proxyindex",                    //2
                "profileindex",                    //3
                "profilename1",                    //4
                "profilename2",                    //5
                "profilename3",                    //6
                "sessionid",                    //7
                "notievent",                    //8
                "destorynotitime",                //9
                "notiresyncmode",                //10
                "magicnumber",                    //11
                "sessionsavestate",                //12
                "notiuievent",                    //13
                "notiretrycount",                //14
                "status",                        //15
                "appid",                        //16
                "uictype",                        //17
                "result",                        //18
                "number",                        //19
                "text",                            //20
                "len",                            //21
                "size"};                        //22


        // Both resources start as null for the finally block.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // The primary-key filter limits the result to at most one row.
            cursor = db.query(true, "profilelist", FROM, "rowid=" + RowId, null, null, null, null, null);
            // When the row is absent, profilelist keeps its earlier values and is returned as it
            // is.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Get the individual fields from the cursor
                    cursor.getLong(0);
                    profilelist.m_szNetworkConnName = cursor.getString(1);
                    profilelist.nProxyIndex = cursor.getInt(2);
                    profilelist.Profileindex = cursor.getInt(3);
                    // The three name columns fill ProfileName slots 0 to 2, so the array must
                    // already have three slots.
                    profilelist.ProfileName[0] = cursor.getString(4);
                    profilelist.ProfileName[1] = cursor.getString(5);
                    profilelist.ProfileName[2] = cursor.getString(6);
                    profilelist.m_szSessionID = cursor.getString(7);
                    profilelist.nNotiEvent = cursor.getInt(8);
                    profilelist.nDestoryNotiTime = cursor.getInt(9);
                    profilelist.nNotiReSyncMode = cursor.getInt(10);
                    profilelist.MagicNumber = cursor.getInt(11);
                    // The nested NotiResumeState object must exist, because its fields are
                    // assigned directly.
                    profilelist.NotiResumeState.nSessionSaveState = cursor.getInt(12);
                    profilelist.NotiResumeState.nNotiUiEvent = cursor.getInt(13);
                    profilelist.NotiResumeState.nNotiRetryCount = cursor.getInt(14);
                    //UIC Info
                    profilelist.tUicResultKeep.eStatus = cursor.getInt(15);
                    // The UIC columns are read back into tUicResultKeep, which also must be
                    // non-null.
                    profilelist.tUicResultKeep.appId = cursor.getInt(16);
                    profilelist.tUicResultKeep.UICType = cursor.getInt(17);
                    profilelist.tUicResultKeep.result = cursor.getInt(18);
                    profilelist.tUicResultKeep.number = cursor.getInt(19);
                    // text at index 20 is the only string in the UIC group.
                    profilelist.tUicResultKeep.m_szText = cursor.getString(20);
                    profilelist.tUicResultKeep.nLen = cursor.getInt(21);
                    profilelist.tUicResultKeep.nSize = cursor.getInt(22);
                }
            }
        } catch (Exception e) {
            // A failure leaves a partly updated object, and it is still returned.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // The cursor is closed before the handle is released.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // The caller's object is returned, typed as Object.
        return profilelist;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //      profilelist row existence
    //---------------------------------------------------------------------------------------------------
    /**
     * Checks whether a profile list row exists.
     *
     * @param RowId
     * @return
     */
    static public boolean xdmDbExistsProfileListRow(long RowId) {
        // All columns are requested, but only the count decides the result.
        String[] FROM = {
                "rowid",                            //0
                "networkconnname",                //1
                "proxyindex",                    //2
                "profileindex",                    //3
                "profilename1",                    //4
                "profilename2",                    //5
                "profilename3",                    //6
                "sessionid",                    //7
                "notievent",                    //8
                "destorynotitime",                //9
                "notiresyncmode",                //10
                "magicnumber",                    //11
                "sessionsavestate",                //12
                "notiuievent",                    //13
                "notiretrycount",                //14
                "status",                        //15
                "appid",                        //16
                "uictype",                        //17
                "result",                        //18
                "number",                        //19
                "text",                            //20
                "len",                            //21
                "size"};                        //22

        // Both resources start as null for the finally check.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // The same filter as the fetch.
            cursor = db.query(true, "profilelist", FROM, "rowid=" + RowId, null, null, null, null, null);
            // 0 or 1, since rowid is the primary key.
            int currSize = cursor.getCount();
            if (currSize > 0) {
                // The finally block still runs after this return.
                return true;
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            // Errors read as "not present".
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // Reached when no row matched.
        return false;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       SimInfo row insert
    //---------------------------------------------------------------------------------------------------
    /**
     * Inserts a SIM info row.
     *
     * @param siminfo
     */
    static public void xdmDbInsertSimInfoRow(XDBSimInfo siminfo) {
        // The values are gathered before the database opens.
        ContentValues initialValues = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // Both IMSI values are encrypted with the Base64 string variant and the db key, and
            // the fetch decrypts them with the matching call.
            initialValues.put("imsi", XDBAESCrypt.xdbEncryptorStrBase64(siminfo.m_szIMSI, XDBAESCrypt.xdbGetdbkey()));
            initialValues.put("imsi2", XDBAESCrypt.xdbEncryptorStrBase64(siminfo.m_szIMSI2, XDBAESCrypt.xdbGetdbkey()));

            // Opened only after encryption succeeded, so an encryption failure takes no handle.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Dispatcher id 85 later addresses rowid 1 of this table.
            db.insert("siminfo", null, initialValues);
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released if it was obtained.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //      siminfo row delete
    //---------------------------------------------------------------------------------------------------
    /**
     * Deletes a SIM info row.
     *
     * @param RowId : siminfo rowId
     */
    static public void xdmDbDeleteSimInfoRow(long RowId) {
        // The handle starts as null for the finally check.
        SQLiteDatabase db = null;
        try {
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Id 85 deletes rowid 1 through this method. A missing row is not an error.
            db.delete("siminfo", "rowid=" + RowId, null);
        } catch (Exception e) {
            // Logged and swallowed.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       siminfo row fetch
    //---------------------------------------------------------------------------------------------------
    /**
     * Reads a SIM info row into the given object.
     *
     * @param RowId
     * @param siminfo
     * @return
     */
    static public Object xdmDbFetchSimInfoRow(long RowId, XDBSimInfo siminfo) {
        // A trailing comma is allowed in a Java array initializer and adds no element, so FROM has
        // three columns.
        String[] FROM = {
                "rowid",    //0
                "imsi",    //1
                "imsi2",//2
        };

        // Both resources start as null for the finally block.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // At most one row because of the primary-key filter.
            cursor = db.query(true, "siminfo", FROM, "rowid=" + RowId, null, null, null, null, null);
            // With no row, siminfo is returned unchanged.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Get the individual fields from the cursor
                    cursor.getLong(0);
                    // Both IMSI columns are decrypted with the Base64 string variant, the reverse
                    // of the insert and update.
                    siminfo.m_szIMSI = XDBAESCrypt.xdbDecryptorStrBase64(cursor.getString(1), XDBAESCrypt.xdbGetdbkey());
                    siminfo.m_szIMSI2 = XDBAESCrypt.xdbDecryptorStrBase64(cursor.getString(2), XDBAESCrypt.xdbGetdbkey());
                }
            }
        } catch (Exception e) {
            // A failure in decryption is logged, and siminfo may hold only the first IMSI.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // The cursor is closed before the handle is released.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // The caller's object is returned, typed as Object.
        return siminfo;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       sim info row update
    //---------------------------------------------------------------------------------------------------
    /**
     * Updates a SIM info row.
     */
    static public void xdmDbUpdateSimInfoRow(long RowId, XDBSimInfo siminfo) {
        // Both columns are rewritten, so both IMSI fields must be set.
        ContentValues args = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // The encryption is the same as in the insert, so rows from either method decode the
            // same way.
            args.put("imsi", XDBAESCrypt.xdbEncryptorStrBase64(siminfo.m_szIMSI, XDBAESCrypt.xdbGetdbkey()));
            args.put("imsi2", XDBAESCrypt.xdbEncryptorStrBase64(siminfo.m_szIMSI2, XDBAESCrypt.xdbGetdbkey()));
            // Opened after encryption.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // No row is created if rowid is absent.
            db.update("siminfo", args, "rowid=" + RowId, null);
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released on both paths.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //      siminfo row existence
    //---------------------------------------------------------------------------------------------------
    /**
     * Checks whether a SIM info row exists.
     *
     * @param RowId
     * @return
     */
    static public boolean xdmDbExistsSimInfoRow(long RowId) {
        // Three columns again; the trailing comma adds nothing.
        String[] FROM = {
                "rowid",    //0
                "imsi",    //1
                "imsi2",//2
        };

        // Both resources start as null for the finally check.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // The same query as the fetch.
            cursor = db.query(true, "siminfo", FROM, "rowid=" + RowId, null, null, null, null, null);
            // 0 or 1 rows.
            int currSize = cursor.getCount();
            if (currSize > 0) {
                // The finally block still releases the resources after this return.
                return true;
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            // Errors give false.
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // Reached when no row matched.
        return false;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       AccXListNode row insert
    //---------------------------------------------------------------------------------------------------
    /**
     * Inserts an AccXListNode row.
     *
     * @param accxnode
     */
    static public void xdmDbInsertAccXListNodeRow(XDBAccXNodeInfo accxnode) {
        // The values are gathered before the database opens.
        ContentValues initialValues = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // All six fields are stored as plain text, with no encryption, unlike the profile
            // credentials.
            initialValues.put("account", accxnode.m_szAccount);
            initialValues.put("appaddr", accxnode.m_szAppAddr);
            initialValues.put("appaddrport", accxnode.m_szAppAddrPort);
            initialValues.put("clientappauth", accxnode.m_szClientAppAuth);
            initialValues.put("serverappauth", accxnode.m_szServerAppAuth);
            initialValues.put("toconref", accxnode.m_szToConRef);
            // Opened once the values are ready.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Each call adds one row. The dispatchers read and update rowids 1 to 3, so three
            // inserts are needed before all slots exist.
            db.insert("accxlistnode", null, initialValues);
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released if it was obtained.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //      accxlistnode row delete
    //---------------------------------------------------------------------------------------------------
    /**
     * Deletes an AccXListNode row.
     *
     * @param RowId : accxlistnode rowId
     */
    static public void xdmDbDeleteAccXListNodeRow(long RowId) {
        // The handle starts as null for the finally check.
        SQLiteDatabase db = null;
        try {
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Removes one rowid only. Other accxlistnode rows are left in place.
            db.delete("accxlistnode", "rowid=" + RowId, null);
        } catch (Exception e) {
            // Logged and swallowed.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       accxlistnode row fetch
    //---------------------------------------------------------------------------------------------------
    /**
     * Reads an AccXListNode row into the given object.
     *
     * @param RowId
     * @param accxnode
     * @return
     */
    static public Object xdmDbFetchAccXListNodeRow(long RowId, XDBAccXNodeInfo accxnode) {
        // Seven columns, indexes 0 to 6; the trailing comma adds no element.
        String[] FROM = {
                "rowid",    //0
                "account",        //1
                "appaddr",        //2
                "appaddrport",    //3
                "clientappauth",//4
                "serverappauth",//5
                "toconref",        //6
        };

        // Both resources start as null for the finally block.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // The primary-key filter gives at most one row.
            cursor = db.query(true, "accxlistnode", FROM, "rowid=" + RowId, null, null, null, null, null);
            // With no row, accxnode keeps its current values.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Get the individual fields from the cursor
                    cursor.getLong(0);
                    // Every field is a plain string read straight from its column.
                    accxnode.m_szAccount = cursor.getString(1);
                    accxnode.m_szAppAddr = cursor.getString(2);
                    accxnode.m_szAppAddrPort = cursor.getString(3);
                    accxnode.m_szClientAppAuth = cursor.getString(4);
                    accxnode.m_szServerAppAuth = cursor.getString(5);
                    accxnode.m_szToConRef = cursor.getString(6);
                }
            }
        } catch (Exception e) {
            // Logged only, and the object may be partly filled.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // The cursor is closed first.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // The caller's object is returned, typed as Object.
        return accxnode;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       accxlistnode row update
    //---------------------------------------------------------------------------------------------------
    /**
     * Updates an AccXListNode row.
     */
    static public void xdmDbUpdateAccXListNodeRow(long RowId, XDBAccXNodeInfo accxnode) {
        // All six columns are overwritten from accxnode.
        ContentValues args = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // The keys match the insert and the schema.
            args.put("account", accxnode.m_szAccount);
            args.put("appaddr", accxnode.m_szAppAddr);
            args.put("appaddrport", accxnode.m_szAppAddrPort);
            args.put("clientappauth", accxnode.m_szClientAppAuth);
            args.put("serverappauth", accxnode.m_szServerAppAuth);
            args.put("toconref", accxnode.m_szToConRef);
            // Opened after the values are built.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // No row is created if the rowid is missing.
            db.update("accxlistnode", args, "rowid=" + RowId, null);
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released on both paths.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //      accxlistnode row existence
    //---------------------------------------------------------------------------------------------------
    /**
     * Checks whether an AccXListNode row exists.
     *
     * @param RowId
     * @return
     */
    static public boolean xdmDbExistsAccXListNodeRow(long RowId) {
        // The same seven columns as the fetch, though only the count is used.
        String[] FROM = {
                "rowid",
                "account",
                "appaddr",
                "appaddrport",
                "clientappauth",
                "serverappauth",
                "toconref"
        };

        // Both resources start as null for the finally check.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // The same query as the fetch.
            cursor = db.query(true, "accxlistnode", FROM, "rowid=" + RowId, null, null, null, null, null);
            // 0 or 1 rows.
            int currSize = cursor.getCount();
            if (currSize > 0) {
                // The finally block still runs.
                return true;
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            // Errors give false.
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // Reached when no row matched.
        return false;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       Resync Mode row insert
    //---------------------------------------------------------------------------------------------------
    /**
     * Inserts a resync mode row.
     *
     * @param resyncmode
     */
    static public void xdmDbInsertResyncModeRow(XDBResyncModeInfo resyncmode) {
        // The single value is gathered before the database opens.
        ContentValues initialValues = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // nNoceResyncMode is a boolean, stored as 1 or 0 in the integer column.
            initialValues.put("nonceresyncmode", resyncmode.nNoceResyncMode);
            // Opened after the value is set.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Dispatcher id 86 addresses rowid 1 of this table.
            db.insert("resyncmode", null, initialValues);
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released if it was obtained.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //      resyncmode row delete
    //---------------------------------------------------------------------------------------------------
    /**
     * Deletes a resync mode row.
     *
     * @param RowId : resyncmode rowId
     */
    static public void xdmDbDeleteResyncModeRow(long RowId) {
        // The handle starts as null for the finally check.
        SQLiteDatabase db = null;
        try {
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Id 86 deletes rowid 1 here. A missing row is not an error.
            db.delete("resyncmode", "rowid=" + RowId, null);
        } catch (Exception e) {
            // Logged and swallowed.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       resyncmode row fetch
    //---------------------------------------------------------------------------------------------------
    /**
     * Reads a resync mode row into the given object.
     *
     * @param RowId
     * @param resyncmode
     * @return
     */
    static public Object xdmDbFetchResyncModeRow(long RowId, XDBResyncModeInfo resyncmode) {
        // Two columns; the trailing comma adds no element.
        String[] FROM = {
                "rowid",                    //0
                "nonceresyncmode",        //1
        };

        // Both resources start as null for the finally block.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // At most one row.
            cursor = db.query(true, "resyncmode", FROM, "rowid=" + RowId, null, null, null, null, null);
            // With no row, the flag keeps its previous value.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Get the individual fields from the cursor
                    cursor.getLong(0);
                    // A stored 0 gives false and any other value gives true. The test runs in the
                    // opposite order to the other fetches, but the mapping is the same.
                    int nNoceResyncMode = cursor.getInt(1);
                    if (nNoceResyncMode == 0) {
                        resyncmode.nNoceResyncMode = false;
                    } else {
                        resyncmode.nNoceResyncMode = true;
                    }
                }
            }
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // The cursor is closed before the handle is released.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // The caller's object is returned, typed as Object.
        return resyncmode;
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       Resync Mode row update
    //---------------------------------------------------------------------------------------------------
    /**
     * Updates a resync mode row.
     */
    static public void xdmDbUpdateResyncModeRow(long RowId, XDBResyncModeInfo resyncmode) {
        // Only the one flag column is written.
        ContentValues args = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // Stored as 1 or 0, matching the fetch's zero test.
            args.put("nonceresyncmode", resyncmode.nNoceResyncMode);
            // Opened after the value is set.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // A missing rowid means nothing is written.
            db.update("resyncmode", args, "rowid=" + RowId, null);
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released on both paths.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //
    //       Resync Mode row existence
    //---------------------------------------------------------------------------------------------------
    /**
     * Checks whether a resync mode row exists.
     */
    static public boolean xdmDbExistsResyncModeRow(long RowId) {
        // Two columns, though only the count matters.
        String[] FROM = {
                "rowid",                    //0
                "nonceresyncmode",        //1
        };

        // Both resources start as null for the finally check.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // The same query as the fetch.
            cursor = db.query(true, "resyncmode", FROM, "rowid=" + RowId, null, null, null, null, null);
            // 0 or 1 rows.
            int currSize = cursor.getCount();
            if (currSize > 0) {
                // The finally block still runs.
                return true;
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            // Errors give false.
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // Reached when no row matched.
        return false;
    }

    //------------------------------------------------------------------------------------------
    //
    //       DM Agent info table
    //------------------------------------------------------------------------------------------
    /**
     * Inserts a DM agent info row.
     *
     * @param DmAgentInfo
     */
    static public void xdmDbSqlAgentInfoInsertRow(XDBAgentInfo DmAgentInfo) {
        // Create a container for the data to be inserted
        ContentValues values = new ContentValues();
        // The handle starts as null for the finally block.
        SQLiteDatabase db = null;
        try {
            // Insert field values into row
            values.put("AgentType", DmAgentInfo.m_nAgentType);
            // The table name is spelled DmAgnetInfo in every statement here and in both full
            // resets, and all of them must use the identical name.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Insert the row into the database
            db.insert("DmAgnetInfo", null, values);
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released if it was obtained.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    /**
     * Deletes a DM agent info row.
     *
     * @param RowId
     */
    static public void xdmDbSqlAgentInfoDeleteRow(long RowId) {
        // The handle starts as null for the finally check.
        SQLiteDatabase db = null;
        try {
            // Id 87 deletes rowid 1 through this method.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // Column to search
            String ConditionColumn = "rowid";
            // Specify the criteria
            db.delete("DmAgnetInfo", ConditionColumn + "=" + RowId, null);
        } catch (Exception e) {
            // Logged and swallowed.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    /**
     * Reads a DM agent info row into the given object.
     *
     * @param RowId
     * @param DmAgentInfo
     * @return
     */
    static public Object xdmDbSqlAgentInfoFetchRow(long RowId, XDBAgentInfo DmAgentInfo) {
        // Table to query
        String[] FROM = {
                "rowid", // 0
                "AgentType",   // 1
        };
        // Both resources start as null for the finally block.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // Query the database
            cursor = db.query(true, "DmAgnetInfo", FROM, "rowid=" + RowId, null, null, null, null, null);
            // Check if one or more rows were returned
            if (cursor.getCount() > 0) {
                // Iterate over each row
                while (cursor.moveToNext()) {
                    // Get the individual fields from the cursor
                    cursor.getLong(0);
                    // Only the agent type is stored, so this single getInt fills the whole object.
                    DmAgentInfo.m_nAgentType = cursor.getInt(1);
                }
            }
        } catch (Exception e) {
            // Logged only, and DmAgentInfo keeps its previous value.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // The cursor is closed first.
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // The caller's object is returned, typed as Object.
        return DmAgentInfo;
    }

    /**
     * Updates a DM agent info row.
     *
     * @param RowId
     * @param DmAgentInfo
     */
    static public void xdmDbSqlAgentInfoUpdateRow(long RowId, XDBAgentInfo DmAgentInfo) {
        // The one column is written from the object.
        ContentValues values = new ContentValues();
        SQLiteDatabase db = null;
        try {
            // The key must match the AgentType column name exactly.
            values.put("AgentType", DmAgentInfo.m_nAgentType);
            // Opened after the value is set.
            db = XDMApplication.xdmDbGetWritableDatabase();
            // A missing rowid means nothing changes.
            db.update("DmAgnetInfo", values, "rowid=" + RowId, null);
        } catch (Exception e) {
            // Logged only.
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        } finally {
            // Released on both paths.
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
    }

    /**
     * Checks whether a DM agent info row exists.
     *
     * @param RowId
     * @return
     */
    static public boolean xdmDbSqlAgentInfoExistsRow(long RowId) {
        // Two columns; only the count is used.
        String[] FROM = {
                "rowid", // 0
                "AgentType"  //1
        };
        // Both resources start as null for the finally check.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            // Opened read-only.
            db = XDMApplication.xdmDbGetReadableDatabase();
            // Query the database
            cursor = db.query(true, "DmAgnetInfo", FROM, "rowid=" + RowId, null, null, null, null, null);
            // 0 or 1 rows because of the primary-key filter.
            int currSize = cursor.getCount();
            if (currSize > 0) {
                // The finally block still runs after this return.
                return true;
            }
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
            // Errors give false.
            return false;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                XDMDbHelper.xdbCloseSQLiteDatabase(db);
            }
        }
        // Reached when no row matched.
        return false;
    }

    //-------------------------------------------------------------------------------------------------
    static public boolean xdmDbSqlExistsRow(int SqlID) {
        // Only four ids are handled. 144 and 96 ask the alert and Noti classes with no rowid; 88
        // and 89 check rowid 1 of the LAWMO and AMT tables. Every other id, including the profile,
        // network and SIM ids handled by the other dispatchers, falls through and returns false.
        boolean bExists = false;

        switch (SqlID) {
            //Alert
            case 144:
                // The alert check takes no rowid, so the alert class decides which row counts.
                bExists = XALERTDbSqlQuery.xAlertTypeDbSqlInfoExistsRow();
                break;
            //LAWMO
            case 88:
                // Only rowid 1 is checked here, while the row-addressed overloads further down can
                // reach other LAWMO rows.
                bExists = XLAWMODbSqlQuery.xlawmoDbSqlExistsRow(1);
                break;
            //AMT
            case 89:
                bExists = XAMTDbSqlQuery.xamtDbSqlExistsRow(1);
                break;
            //Noti
            case 96:
                bExists = XNOTIDbSqlQuery.xnotiDbSqlInfoExistsRow();
                break;
        }

        return bExists;
    }

    //-------------------------------------------------------------------------------------------------
    static public int xdmDbSqlCreate(int SqlID, Object Input) {
        // Inserts one new row for the given id and returns 0 whenever it completes, because the
        // row methods only log their failures. Input must be of the type each case casts to. A
        // wrong type throws ClassCastException here, outside the row methods' catch blocks, and
        // that exception reaches the caller.
        switch (SqlID) {
            // Ids 82, 83 and 84 all insert into profile. Which of rowids 1, 2 and 3 a row lands in
            // depends only on insert order, while update, read and delete use those fixed rowids.
            // After a reset they line up only when the rows are created as 82, 83, 84.
            case 82:
            case 83:
            case 84:
                xdmDbInsertProfileRow((XDBProfileInfo) Input);
                break;
            // SIM info is inserted once, and later reads and writes target rowid 1.
            case 85:
                xdmDbInsertSimInfoRow((XDBSimInfo) Input);
                break;
            // Each call adds one accxlistnode row, while read and update for 131 use rowids 1 to
            // 3, so three inserts are needed before all three slots exist.
            case 131:
                xdmDbInsertAccXListNodeRow((XDBAccXNodeInfo) Input);
                break;
            // The profile list is inserted once; the other dispatchers then address rowid 1.
            case 81:
                xdmDbInsertProfileListRow((XDBProflieListInfo) Input);
                break;
            case 86:
                xdmDbInsertResyncModeRow((XDBResyncModeInfo) Input);
                break;
            //DM Agent
            case 87:
                // The agent row is created here, and update, read and delete then use rowid 1.
                xdmDbSqlAgentInfoInsertRow((XDBAgentInfo) Input);
                break;
            //LAWMO
            case 88:
                // The LAWMO id writes three rows through three separate calls, all from the same
                // object. Read, update and delete for 88 touch the same three parts together.
                XLAWMODbSqlQuery.xlawmoDbSqlInsertRow((XDBLawmoInfo) Input);
                XLAWMODbSqlQuery.xlawmoDbSqlInternalMemInsertRow((XDBLawmoInfo) Input);
                XLAWMODbSqlQuery.xlawmoDbSqlExternalMemInsertRow((XDBLawmoInfo) Input);
                break;
            //AMT
            case 89:
                // AMT inserts one row, later addressed as rowid 1 or by an explicit rowid.
                XAMTDbSqlQuery.xamtDbSqlInsertRow((XDBAMTInfo) Input);
                break;
            //Noti
            case 96:
                // Noti inserts go to the Noti class. The Noti and Alert reads pick their row
                // without a rowid argument.
                XNOTIDbSqlQuery.xnotiDbSqlInfoInsertRow((XDBNotiInfo) Input);
                break;
            //Alert
            case 144:
                // The alert row is inserted through the alert class, the only class whose create
                // and delete both take this id.
                XALERTDbSqlQuery.xAlertTypeDbSqlInfoInsertRow((XDBAlertTypeInfo) Input);
                break;
            // Unknown ids insert nothing and still return 0. No case here inserts a network row;
            // that table is filled through xdmDbInsertNetworkRow directly.
            default:
                break;
        }
        return 0;
    }

    /**
     * Stores Input in the matching static field of XDB.XDMNvmClass before writing it, so the
     * in-memory copy changes even when the write then fails and is only logged. The ids map to
     * fixed rowids: 81 is profilelist rowid 1, 82, 83 and 84 are profile rowids 1, 2 and 3, and
     * 128 is network rowid 1.
     */
    static public void xdmDbSqlUpdate(int SqlID, Object Input) {
        switch (SqlID) {
            case 81:
                // The profile list held in XDMNvmClass is replaced by Input, and then rowid 1 is
                // written from it.
                XDB.XDMNvmClass.tProfileList = (XDBProflieListInfo) Input;
                xdmDbUpdateProfileListRow(1, XDB.XDMNvmClass.tProfileList);
                break;
            case 82:
                // Ids 82 to 84 all assign the same NVMSyncMLDMInfo field, so after an update for
                // 83 that field holds the second profile rather than the first.
                XDB.XDMNvmClass.NVMSyncMLDMInfo = (XDBProfileInfo) Input;
                xdmDbUpdateProfileRow(1, XDB.XDMNvmClass.NVMSyncMLDMInfo);
                break;
            case 83:
                XDB.XDMNvmClass.NVMSyncMLDMInfo = (XDBProfileInfo) Input;
                xdmDbUpdateProfileRow(2, XDB.XDMNvmClass.NVMSyncMLDMInfo);
                break;
            case 84:
                XDB.XDMNvmClass.NVMSyncMLDMInfo = (XDBProfileInfo) Input;
                xdmDbUpdateProfileRow(3, XDB.XDMNvmClass.NVMSyncMLDMInfo);
                break;
            case 128:
                // Id 128 replaces only the ConRef inside the current NVMSyncMLDMInfo, so that
                // field must already be non-null. The network row written is rowid 1 whichever
                // profile NVMSyncMLDMInfo holds.
                XDB.XDMNvmClass.NVMSyncMLDMInfo.ConRef = (XDBInfoConRef) Input;
                xdmDbUpdateNetworkRow(1, XDB.XDMNvmClass.NVMSyncMLDMInfo.ConRef);
                break;
            case 85:
                // SIM info is updated at rowid 1 from the newly stored static copy.
                XDB.XDMNvmClass.NVMSYNCMLSimInfo = (XDBSimInfo) Input;
                xdmDbUpdateSimInfoRow(1, XDB.XDMNvmClass.NVMSYNCMLSimInfo);
                break;
            case 131:
                // Input here is the list holder, an XDBAccXListNode, not a single node. The create
                // case for 131 takes one XDBAccXNodeInfo instead.
                XDB.XDMNvmClass.NVMSyncMLAccXNode = (XDBAccXListNode) Input;
                // Nodes stAccXNodeList[0], [1] and [2] are written to rowids 1, 2 and 3, one above
                // the loop index. The read for 131 uses the same index-to-rowid
                // mapping, so the two must change together. The array must have at least three
                // entries.
                for (int i = 0; i < 3; i++) {
                    xdmDbUpdateAccXListNodeRow(i + 1, XDB.XDMNvmClass.NVMSyncMLAccXNode.stAccXNodeList[i]);
                }
                break;
            case 86:
                // The resync flag is stored in XDMNvmClass, then written to rowid 1.
                XDB.XDMNvmClass.NVMSyncMLResyncMode = (XDBResyncModeInfo) Input;
                xdmDbUpdateResyncModeRow(1, XDB.XDMNvmClass.NVMSyncMLResyncMode);
                break;
            //DM Agent
            case 87:
                XDB.XDMNvmClass.NVMSyncMLDmAgentInfo = (XDBAgentInfo) Input;
                // The database write uses Input directly, which is the same reference just stored
                // in NVMSyncMLDmAgentInfo.
                xdmDbSqlAgentInfoUpdateRow(1, (XDBAgentInfo) Input);
                break;
            //LAWMO
            case 88:
                XDB.XDMNvmClass.NVMSyncMLLawmoInfo = (XDBLawmoInfo) Input;
                // All three LAWMO parts are rewritten at rowid 1 from the same object, matching
                // the three inserts in xdmDbSqlCreate.
                XLAWMODbSqlQuery.xlawmoDbSqlUpdateRow(1, (XDBLawmoInfo) Input);
                XLAWMODbSqlQuery.xlawmoDbSqlInternalMemUpdateRow(1, (XDBLawmoInfo) Input);
                XLAWMODbSqlQuery.xlawmoDbSqlExternalMemUpdateRow(1, (XDBLawmoInfo) Input);
                break;
            //AMT
            case 89:
                XDB.XDMNvmClass.NVMSyncMLAMTInfo = (XDBAMTInfo) Input;
                // AMT is written at rowid 1. The row-addressed overload below can reach other
                // rows.
                XAMTDbSqlQuery.xamtDbSqlUpdateRow(1, (XDBAMTInfo) Input);
                break;
            //Noti
            case 96:
                XDB.XDMNvmClass.NVMSyncMLNotiInfo = (XDBNotiInfo) Input;
                // The Noti update is fixed to rowid 1 here.
                XNOTIDbSqlQuery.xnotiDbSqlInfoUpdateRow(1, (XDBNotiInfo) Input);
                break;
            // Unknown ids change neither XDB nor the database.
            default:
                break;
        }
    }

    /**
     * A row-addressed update for LAWMO, AMT and Noti only. It does the same as the fixed-row cases
     * above but passes nRowId through. It returns true for every id that completes, including
     * unknown ids that do nothing, so the result carries no success information.
     */
    static public boolean xdmDbSqlUpdate(int SqlID, int nRowId, Object Input) {
        switch (SqlID) {
            //LAWMO
            case 88:
                // The static field is replaced first, so it reflects nRowId's data even when the
                // database write fails.
                XDB.XDMNvmClass.NVMSyncMLLawmoInfo = (XDBLawmoInfo) Input;
                XLAWMODbSqlQuery.xlawmoDbSqlUpdateRow(nRowId, (XDBLawmoInfo) Input);
                XLAWMODbSqlQuery.xlawmoDbSqlInternalMemUpdateRow(nRowId, (XDBLawmoInfo) Input);
                XLAWMODbSqlQuery.xlawmoDbSqlExternalMemUpdateRow(nRowId, (XDBLawmoInfo) Input);
                break;
            //AMT
            case 89:
                XDB.XDMNvmClass.NVMSyncMLAMTInfo = (XDBAMTInfo) Input;
                // nRowId is passed through unchanged, and the AMT class interprets it.
                XAMTDbSqlQuery.xamtDbSqlUpdateRow(nRowId, (XDBAMTInfo) Input);
                break;
            //Noti
            case 96:
                XDB.XDMNvmClass.NVMSyncMLNotiInfo = (XDBNotiInfo) Input;
                // This Noti row update is reached only through this overload.
                XNOTIDbSqlQuery.xnotiDbSqlInfoUpdateRow(nRowId, (XDBNotiInfo) Input);
                break;
            default:
                // Unknown ids do nothing and still return true.
                break;
        }
        return true;
    }

    /**
     * Deletes the fixed row for the id and returns 0 whenever it completes. Id 82 also removes
     * network rowid 1, because that network row belongs to the first profile; deleting 83 or 84
     * leaves it alone. Because of AUTOINCREMENT, a later insert will not refill a deleted rowid,
     * so the fixed-rowid update and read for that id find nothing until the table is reset.
     */
    static public int xdmDbSqlDelete(int SqlID) {
        switch (SqlID) {
            case 81:
                // Profile list rowid 1 is the only row the dispatchers address for id 81.
                xdmDbDeleteProfileListRow(1);
                break;
            case 82:
                // The profile row and its network row are removed together for the first profile.
                xdmDbDeleteProfileRow(1);
                xdmDbDeleteNetworkRow(1);//ConRef
                break;
            case 83:
                xdmDbDeleteProfileRow(2);
                break;
            case 84:
                xdmDbDeleteProfileRow(3);
                break;
            case 85:
                xdmDbDeleteSimInfoRow(1);
                break;
            case 131:
                xdmDbDeleteAccXListNodeRow(1);
                break;
            case 86:
                xdmDbDeleteResyncModeRow(1);
                break;
            //DM Agent
            case 87:
                // The agent row at rowid 1 is removed; the table itself stays.
                xdmDbSqlAgentInfoDeleteRow(1);
                break;
            //LAWMO
            case 88:
                // All three LAWMO parts at rowid 1 are deleted together, matching how they are
                // created and updated.
                XLAWMODbSqlQuery.xlawmoDbSqlDeleteRow(1);
                XLAWMODbSqlQuery.xlawmoDbSqlInternalMemDeleteRow(1);
                XLAWMODbSqlQuery.xlawmoDbSqlExternalMemDeleteRow(1);
                break;
            //AMT
            case 89:
                // AMT rowid 1 is removed.
                XAMTDbSqlQuery.xamtDbSqlDeleteRow(1);
                break;
            //Noti
            case 96:
                // The Noti row is deleted by a fixed rowid here. The overloads below take a rowid
                // or a column condition.
                XNOTIDbSqlQuery.xnotiDbSqlInfoDeleteRow(1);
                break;
            // Unknown ids delete nothing and return 0.
            default:
                break;
        }
        return 0;
    }

    /**
     * A row-addressed delete for LAWMO, AMT and Noti only; other ids do nothing. It returns 0
     * whenever it completes.
     */
    static public int xdmDbSqlDelete(int SqlID, int nRowId) {
        switch (SqlID) {
            //LAWMO
            case 88:
                // The three LAWMO parts are removed at the same rowid, keeping them in step.
                XLAWMODbSqlQuery.xlawmoDbSqlDeleteRow(nRowId);
                XLAWMODbSqlQuery.xlawmoDbSqlInternalMemDeleteRow(nRowId);
                XLAWMODbSqlQuery.xlawmoDbSqlExternalMemDeleteRow(nRowId);
                break;
            //AMT
            case 89:
                // The AMT row chosen by the caller is removed.
                XAMTDbSqlQuery.xamtDbSqlDeleteRow(nRowId);
                break;
            //Noti
            case 96:
                // The Noti row at nRowId is removed.
                XNOTIDbSqlQuery.xnotiDbSqlInfoDeleteRow(nRowId);
                break;
            default:
                // Unknown ids do nothing.
                break;
        }
        return 0;
    }

    /**
     * Deletes by a column name and value, both passed straight to the Noti or Alert query class.
     * How the two strings become a condition is decided by those classes. It returns 0 whenever it
     * completes.
     */
    static public int xdmDbSqlDelete(int SqlID, String szColName, String szColData) {
        switch (SqlID) {
            //Noti
            case 96:
                // Both strings go to the Noti class unchanged.
                XNOTIDbSqlQuery.xnotiDbSqlInfoDeleteRow(szColName, szColData);
                break;
            //Alert
            case 144:
                // The alert class receives the same two strings.
                XALERTDbSqlQuery.xAlertTypeDbSqlInfoDeleteRow(szColName, szColData);
                break;
            default:
                // Other ids delete nothing.
                break;
        }
        return 0;
    }

    /**
     * Loads the stored row for the id, stores it in the matching static XDB field and returns that
     * same object, or null for an unknown id. Profile ids 82 to 84 and network id 128 fill a new
     * object. The other cases fetch into the existing static object, which must be non-null and
     * keeps its old values when the row is absent.
     */
    static public Object xdmDbSqlRead(int FileID) {
        Object Output = null;

        switch (FileID) {
            case 81:
                // The existing tProfileList is filled in place. If rowid 1 is missing, it keeps
                // whatever it held.
                XDB.XDMNvmClass.tProfileList = (XDBProflieListInfo) xdmDbFetchProfileListRow(1, XDB.XDMNvmClass.tProfileList);
                Output = XDB.XDMNvmClass.tProfileList;
                break;
            case 82:
                // A new object per read means values from an earlier read never survive in this
                // slot when the row is missing. The ProfileInfoClass index is one less than the
                // rowid.
                XDB.ProfileInfoClass[0] = new XDBProfileInfo();
                XDB.ProfileInfoClass[0] = (XDBProfileInfo) xdmDbFetchProfileRow(1, XDB.ProfileInfoClass[0]);
                Output = XDB.ProfileInfoClass[0];
                break;
            case 83:
                // Slot 1 comes from rowid 2, following the same one-less mapping as slot 0.
                XDB.ProfileInfoClass[1] = new XDBProfileInfo();
                XDB.ProfileInfoClass[1] = (XDBProfileInfo) xdmDbFetchProfileRow(2, XDB.ProfileInfoClass[1]);
                Output = XDB.ProfileInfoClass[1];
                break;
            case 84:
                // Slot 2 comes from rowid 3, the last of the three fixed profile rows.
                XDB.ProfileInfoClass[2] = new XDBProfileInfo();
                XDB.ProfileInfoClass[2] = (XDBProfileInfo) xdmDbFetchProfileRow(3, XDB.ProfileInfoClass[2]);
                Output = XDB.ProfileInfoClass[2];
                break;
            case 85:
                // The SIM fetch decrypts into the existing static object.
                XDB.XDMNvmClass.NVMSYNCMLSimInfo = (XDBSimInfo) xdmDbFetchSimInfoRow(1, XDB.XDMNvmClass.NVMSYNCMLSimInfo);
                Output = XDB.XDMNvmClass.NVMSYNCMLSimInfo;
                break;
            case 128:
                // The network row is read into XDB.ConRef, a different field from
                // NVMSyncMLDMInfo.ConRef, which update 128 writes from.
                XDB.ConRef = new XDBInfoConRef();
                XDB.ConRef = (XDBInfoConRef) xdmDbFetchNetworkRow(1, XDB.ConRef);
                Output = XDB.ConRef;
                break;
            case 131:
                // This mirrors update 131: list slot i is read from rowid i + 1, each into a new
                // node. stAccXNodeList needs at least three slots, and NVMSyncMLAccXNode must
                // exist.
                for (int i = 0; i < 3; i++) {
                    XDB.XDMNvmClass.NVMSyncMLAccXNode.stAccXNodeList[i] = new XDBAccXNodeInfo();
                    XDB.XDMNvmClass.NVMSyncMLAccXNode.stAccXNodeList[i] = (XDBAccXNodeInfo) xdmDbFetchAccXListNodeRow(i + 1, XDB.XDMNvmClass.NVMSyncMLAccXNode.stAccXNodeList[i]);
                }
                Output = XDB.XDMNvmClass.NVMSyncMLAccXNode;
                break;
            case 86:
                // The resync flag is read into the existing static object at rowid 1.
                XDB.XDMNvmClass.NVMSyncMLResyncMode = (XDBResyncModeInfo) xdmDbFetchResyncModeRow(1, XDB.XDMNvmClass.NVMSyncMLResyncMode);
                Output = XDB.XDMNvmClass.NVMSyncMLResyncMode;
                break;
            //DM Agent
            case 87:
                // The agent info is read in place at rowid 1.
                XDB.XDMNvmClass.NVMSyncMLDmAgentInfo = (XDBAgentInfo) xdmDbSqlAgentInfoFetchRow(1, XDB.XDMNvmClass.NVMSyncMLDmAgentInfo);
                Output = XDB.XDMNvmClass.NVMSyncMLDmAgentInfo;
                break;
            //LAWMO
            case 88:
                // The three LAWMO fetches run in sequence on the same object, each returning it
                // for the next, so the result combines the main row and the two memory rows for
                // rowid 1.
                XDB.XDMNvmClass.NVMSyncMLLawmoInfo = (XDBLawmoInfo) XLAWMODbSqlQuery.xlawmoDbSqlFetchRow(1, XDB.XDMNvmClass.NVMSyncMLLawmoInfo);
                XDB.XDMNvmClass.NVMSyncMLLawmoInfo = (XDBLawmoInfo) XLAWMODbSqlQuery.xlawmoDbSqlInternalMemFetchRow(1, XDB.XDMNvmClass.NVMSyncMLLawmoInfo);
                XDB.XDMNvmClass.NVMSyncMLLawmoInfo = (XDBLawmoInfo) XLAWMODbSqlQuery.xlawmoDbSqlExternalMemFetchRow(1, XDB.XDMNvmClass.NVMSyncMLLawmoInfo);
                Output = XDB.XDMNvmClass.NVMSyncMLLawmoInfo;
                break;
            //AMT
            case 89:
                // The AMT row 1 is fetched into the existing static object.
                XDB.XDMNvmClass.NVMSyncMLAMTInfo = (XDBAMTInfo) XAMTDbSqlQuery.xamtDbSqlFetchRow(1, XDB.XDMNvmClass.NVMSyncMLAMTInfo);
                Output = XDB.XDMNvmClass.NVMSyncMLAMTInfo;
                break;
            //Noti
            case 96:
                // The Noti and Alert reads pass no rowid, so their query classes decide which row
                // is loaded.
                XDB.XDMNvmClass.NVMSyncMLNotiInfo = (XDBNotiInfo) XNOTIDbSqlQuery.xnotiDbSqlInfoFetchRow(XDB.XDMNvmClass.NVMSyncMLNotiInfo);
                Output = XDB.XDMNvmClass.NVMSyncMLNotiInfo;
                break;
            //DmAlert
            case 144:
                // The alert row is read through the alert class, matching the alert create, exists
                // and delete routes.
                XDB.XDMNvmClass.NVMSyncMLDmAlertTypeInfo = (XDBAlertTypeInfo) XALERTDbSqlQuery.xAlertDbSqlInfoFetchRow(XDB.XDMNvmClass.NVMSyncMLDmAlertTypeInfo);
                Output = XDB.XDMNvmClass.NVMSyncMLDmAlertTypeInfo;
                break;
            default:
                break;
        }
        // Null is returned only for ids with no case.
        return Output;
    }

    /**
     * A row-addressed read for LAWMO, AMT and Noti. It stores into the same static fields as the
     * fixed-row read, and other ids return null without touching XDB.
     */
    static public Object xdmDbSqlRead(int FileID, int nRowId) {
        Object Output = null;

        switch (FileID) {
            //LAWMO
            case 88:
                // The three LAWMO parts for nRowId are read into one object in turn, as in the
                // fixed-row read.
                XDB.XDMNvmClass.NVMSyncMLLawmoInfo = (XDBLawmoInfo) XLAWMODbSqlQuery.xlawmoDbSqlFetchRow(nRowId, XDB.XDMNvmClass.NVMSyncMLLawmoInfo);
                XDB.XDMNvmClass.NVMSyncMLLawmoInfo = (XDBLawmoInfo) XLAWMODbSqlQuery.xlawmoDbSqlInternalMemFetchRow(nRowId, XDB.XDMNvmClass.NVMSyncMLLawmoInfo);
                XDB.XDMNvmClass.NVMSyncMLLawmoInfo = (XDBLawmoInfo) XLAWMODbSqlQuery.xlawmoDbSqlExternalMemFetchRow(nRowId, XDB.XDMNvmClass.NVMSyncMLLawmoInfo);
                Output = XDB.XDMNvmClass.NVMSyncMLLawmoInfo;
                break;
            //AMT
            case 89:
                // The AMT row chosen by the caller replaces the static AMT copy.
                XDB.XDMNvmClass.NVMSyncMLAMTInfo = (XDBAMTInfo) XAMTDbSqlQuery.xamtDbSqlFetchRow(nRowId, XDB.XDMNvmClass.NVMSyncMLAMTInfo);
                Output = XDB.XDMNvmClass.NVMSyncMLAMTInfo;
                break;
            //Noti
            case 96:
                // This Noti fetch takes a rowid, unlike the one-argument fetch used by the fixed
                // read.
                XDB.XDMNvmClass.NVMSyncMLNotiInfo = (XDBNotiInfo) XNOTIDbSqlQuery.xnotiDbSqlInfoFetchRow(nRowId, XDB.XDMNvmClass.NVMSyncMLNotiInfo);
                Output = XDB.XDMNvmClass.NVMSyncMLNotiInfo;
                break;
            default:
                break;
        }
        // Null is returned for unknown ids.
        return Output;
    }
}
