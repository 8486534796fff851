/*
 * Creates, checks, inserts, deletes and reads alert-type records through XDB, all under the
 * numeric id 400 or E2P_XALERT_TYPE_INFO for the read. Every exception from XDB is logged and
 * swallowed, so callers get defaults instead of errors.
 */
package com.fenneren.dm.db.file;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.sql.XDMDbSql;
import com.fenneren.dm.interfaces.XDBInterface;
import com.fenneren.dm.interfaces.XLAWMOInterface;

public class XDBAlert implements XLAWMOInterface, XDBInterface, XDMDbSql {

    public static Object xdbAlertInitNVM(Object NVMNotiInfo) {
        XDBAlertTypeInfo pNotiInfo = (XDBAlertTypeInfo) NVMNotiInfo;

        // A null argument gets a fresh object; otherwise the same instance is reused with its type
        // cleared and rowId untouched.
        if (pNotiInfo == null) {
            pNotiInfo = new XDBAlertTypeInfo();
        } else {
            pNotiInfo.m_nAlretType = 0x00;
        }
        return pNotiInfo;
    }

    public static boolean xdbAlertExistInfo() {
        boolean bExist = false;

        try {
            // Stays false both when XDB reports nothing and when the check throws.
            bExist = XDB.xdbGetExists(400);
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }

        XDMDebug.XDM_DEBUG(Boolean.toString(bExist));
        return bExist;
    }

    public static void xdAlertInsertInfo(Object Obj) {
        XDBAlertTypeInfo pNotiInfo = (XDBAlertTypeInfo) Obj;
        XDMDebug.XDM_DEBUG_PRIVATE(String.valueOf(pNotiInfo.m_nAlretType));
        try {
            XDB.xdbInsert(400, pNotiInfo);
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }

    }

    public static void xdbAlertDeleteType(int nType) {

        String s = String.valueOf(nType);
        try {
            XDMDebug.XDM_DEBUG_PRIVATE(s);

            XDB.xdbDelete(400, "AlertType", s);
        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }
    }

    public static XDBAlertTypeInfo xdbAlertGetInfo() {
        XDBAlertTypeInfo pNotiInfo = new XDBAlertTypeInfo();


        try {
            // XDB's result, possibly null, replaces the default; if the read or cast throws, the
            // default created above is returned.
            pNotiInfo = (XDBAlertTypeInfo) XDB.xdbRead(E2P_XALERT_TYPE_INFO);
            if (pNotiInfo != null) {
                XDMDebug.XDM_DEBUG_PRIVATE(String.format("%d", pNotiInfo.m_nAlretType));
            }

        } catch (Exception e) {
            XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
        }

        return pNotiInfo;
    }

}
