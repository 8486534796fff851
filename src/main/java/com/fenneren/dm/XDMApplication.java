package com.fenneren.dm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenneren.dm.adapter.XDMFeature;
import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.file.XDB;
import com.fenneren.dm.db.file.XDBLawmo;
import com.fenneren.dm.db.sql.XDMDbHelper;
import com.fenneren.dm.interfaces.XCommonInterface;

public class XDMApplication implements XCommonInterface {
    private static Context m_Context;

    private static String m_szCurrentReleaseVer = "";

    public static boolean g_ServiceStartSte = false;

    public static void onCreate(Context context) {
        m_Context = context;
        xdmSetReleaseVer(m_Context);

        XDMFeature.xdmInitialize();
        /* check the device id in db */
        if (!(TextUtils.isEmpty(XDBLawmo.xdbLawmoGetPCWDeviceID()))) {
            XDMDebug.XDM_DEBUG("Device ID exist!!");
            XDMDebug.XDM_DEBUG("FMMApplication Start !");
            g_ServiceStartSte = true;
            m_Context.startService(new Intent(m_Context, XDMService.class));
        } else {
            g_ServiceStartSte = false;
            XDMDebug.XDM_DEBUG("FMMApplication NOT Start !");
        }
    }

    public static Context xdmGetContext() {
        return m_Context;
    }

    public static SQLiteDatabase xdmDbGetReadableDatabase() {
        SQLiteDatabase db = null;
        try {
            XDMDbHelper mDatabaseHelper = new XDMDbHelper(m_Context);
            db = mDatabaseHelper.getReadableDatabase();
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }
        return db;
    }

    public static SQLiteDatabase xdmDbGetWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            XDMDbHelper mDatabaseHelper = new XDMDbHelper(m_Context);
            db = mDatabaseHelper.getWritableDatabase();
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }
        return db;
    }

    public static void xdmSetReleaseVer() {
        if (m_Context != null) {
            xdmSetReleaseVer(m_Context);
        }
    }

    public static void xdmSetReleaseVer(Context context){
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            m_szCurrentReleaseVer = pi.versionName;

        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }
    }

    public static String xdmGetReleaseVer() {
        if (TextUtils.isEmpty(m_szCurrentReleaseVer)) {
            xdmSetReleaseVer();
        }

        return m_szCurrentReleaseVer;
    }

    public static void xdmSendErrorIntent(String szErrorCode) {
        XDMDebug.XDM_DEBUG("Intent Send DM -> PCW szErrorCode = " + szErrorCode);

        if (m_Context != null) {
            Intent intent = new Intent("com.samsung.intent.action.DELIVERY_REPORT");
            intent.putExtra("errorCode", szErrorCode);
            m_Context.sendBroadcast(intent);
        } else {
            XDMDebug.XDM_DEBUG("xdmSendErrorIntent m_Context Null");
        }
    }

    public static void xdmSendMqttAuthIntent() {
        XDMDebug.XDM_DEBUG("Intent Send DM -> PCW MqttAuth");

        if (m_Context != null) {
            Intent intent = new Intent("com.samsung.intent.action.DM_AUTH_RESULT");
            intent.putExtra("clientNonce", XDB.xdbGetClientNonce());
            intent.putExtra("serverNonce", XDB.xdbGetServerNonce());
            intent.setPackage(m_Context.getPackageName());
            m_Context.sendBroadcast(intent);
        } else {
            XDMDebug.XDM_DEBUG("xdmSendMqttAuthIntent m_Context Null");
        }
    }
}
