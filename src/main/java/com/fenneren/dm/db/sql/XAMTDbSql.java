package com.fenneren.dm.db.sql;

public interface XAMTDbSql {
}
