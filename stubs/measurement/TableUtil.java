// Stand-in for play-services-measurement's table helper (renamed library class; only the mode-2 library branch of db/helpers/LocalStoreDbHelper uses it; fewest members, no job runs through it).
package measurement;

import android.database.sqlite.SQLiteDatabase;

public final class TableUtil {
    private TableUtil() {
    }

    public static void createTables(Diagnostics diagnostics, SQLiteDatabase db) {
    }

    public static void ensureTable(Diagnostics diagnostics, SQLiteDatabase db, String table, String createSql, String columns, String[] extra) {
        db.execSQL(createSql);
    }
}
