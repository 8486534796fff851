package com.fenneren.dm.db.file;

import com.fenneren.dm.db.sql.XDMDbSqlQuery;

/**
 * Saved server notifications (record 96): a push that cannot run now is queued here.
 */
public class XDBNoti
{
	private static final int XDB_SQL_NOTI = 96;

	public static void xdbNotiInsertInfo(XDBNotiInfo info)
	{
		XDMDbSqlQuery.xdmDbSqlCreate(XDB_SQL_NOTI, info);
	}
}
