/*
 * Decides once, at class load, whether java.sql types exist. Only if they do does it publish the
 * SQL date and timestamp factories and the three factories from SqlTypeAdapter. When java.sql is
 * absent every factory field is null, so callers must check HAS_SQL_TYPES first.
 */
package json.sql;

import java.sql.Date;
import java.sql.Timestamp;

public abstract class SqlTypeAdapters {
    public static final boolean HAS_SQL_TYPES;
    public static SqlTypeAdapterFactory SQL_DATE_FACTORY;
    public static SqlTypeAdapterFactory SQL_TIMESTAMP_FACTORY;
    public static H2.a_2 dateFactory;
    public static H2.a_2 timeFactory;
    public static H2.a_2 timestampFactory;

    static {
        boolean hasSqlTypes = false;
        try {
            // Loading the class is the probe: if it throws ClassNotFoundException the flag stays
            // false.
            Class.forName("java.sql.Date");
            hasSqlTypes = true;
        } catch (ClassNotFoundException e) {
            // java.sql is not available
        }
        HAS_SQL_TYPES = hasSqlTypes;
        if (hasSqlTypes) {
            SQL_DATE_FACTORY = new SqlTypeAdapterFactory(0, Date.class);
            SQL_TIMESTAMP_FACTORY = new SqlTypeAdapterFactory(1, Timestamp.class);
            dateFactory = SqlTypeAdapter.DATE_FACTORY;
            timeFactory = SqlTypeAdapter.TIME_FACTORY;
            timestampFactory = SqlTypeAdapter.TIMESTAMP_FACTORY;
        } else {
            SQL_DATE_FACTORY = null;
            SQL_TIMESTAMP_FACTORY = null;
            dateFactory = null;
            timeFactory = null;
            timestampFactory = null;
        }
    }
}
