package com.fenneren.dm.db.sql;

/**
 * The AMT (mobile tracking) table of fmmdm.db; its columns are written out in XAMTDbSqlQuery.
 */
public interface XAMTDbSql {
}
