package com.fenneren.dm.db.sql;

/**
 * The LAWMO tables of fmmdm.db (state, internal and external memory wipe lists); their
 * columns are written out in XLAWMODbSqlQuery.
 */
public interface XLAWMODbSql {
}
