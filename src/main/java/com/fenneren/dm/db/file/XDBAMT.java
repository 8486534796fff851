package com.fenneren.dm.db.file;

import com.fenneren.dm.agent.XDMDebug;
import com.fenneren.dm.db.sql.XDMDbSqlQuery;
import com.fenneren.dm.interfaces.XAMTInterface;

/**
 * Stored AMT (mobile tracking) state, record 89. The operation is also kept in memory, like the
 * LAWMO operation of XDBLawmo: xdbAmtGetOperation answers from memory, xdbAmtGetDBOperation from
 * the table. The location count (tries made for the current request) lives in memory only.
 */
public class XDBAMT implements XAMTInterface
{
	private static final int XDB_SQL_AMT = 89;

	private static int gAmtOperation = XAMT_OPERATION_NONE;
	private static int gLocationCount = 0;

	private static XDBAMTInfo xdbAmtGetInfo()
	{
		if(XDB.XDMNvmClass == null)
			XDB.xdbInit();
		Object obj = XDMDbSqlQuery.xdmDbSqlRead(XDB_SQL_AMT);
		return obj != null ? (XDBAMTInfo)obj : XDB.XDMNvmClass.NVMSyncMLAMTInfo;
	}

	public static void xdbAmtSetOperation(int nOperation)
	{
		try {
			XDBAMTInfo info = xdbAmtGetInfo();
			info.nOperation = nOperation;
			XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_AMT, info);
			gAmtOperation = nOperation;
			XDMDebug.XDM_DEBUG("nOperation = " + nOperation);
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}

	public static int xdbAmtGetOperation()
	{
		return gAmtOperation;
	}

	public static int xdbAmtGetDBOperation()
	{
		try {
			return xdbAmtGetInfo().nOperation;
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return XAMT_OPERATION_NONE;
		}
	}

	public static void xdbAmtSetResultReportType(int nResultReportType)
	{
		try {
			XDBAMTInfo info = xdbAmtGetInfo();
			info.nResultReportType = nResultReportType;
			XDMDbSqlQuery.xdmDbSqlUpdate(XDB_SQL_AMT, info);
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
		}
	}

	public static int xdbAmtGetResultReportType()
	{
		try {
			return xdbAmtGetInfo().nResultReportType;
		} catch (Exception e) {
			XDMDebug.XDM_DEBUG_EXCEPTION(e.toString());
			return 0;
		}
	}

	public static void xdbAmtSetLocationCount(int nCount)
	{
		gLocationCount = nCount;
	}

	public static int xdbAmtGetLocationCount()
	{
		return gLocationCount;
	}
}
