package com.fenneren.dm.db.sql;

/**
 * The DM tables (profile list, profiles, network, SIM, AccX, resync mode, agent, noti, alert type)
 * of fmmdm.db; their names and columns are written out in XDMDbHelper and XDMDbSqlQuery.
 */
public interface XDMDbSql {
}
