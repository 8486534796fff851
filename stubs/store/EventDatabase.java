// Stand-in for datatransport's SQLiteEventStore (renamed library class; only the library branches of app/receiver/ActionDispatcher use it; fewest members, no job runs through it).
package store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import metrics.DropReason;

public abstract class EventDatabase implements HealthMetricsStore, EventStorage {
    public Clock clock;
    public Config config;

    public abstract SQLiteDatabase getDatabase();

    public abstract void recordDroppedEvents(int count, DropReason reason, String transportName);

    public abstract Object runInTransaction(Object function);

    public static Object readCursor(Cursor cursor, Object collector) {
        cursor.close();
        return null;
    }

    public interface Clock {
        long now();
    }

    public static class Config {
        public long eventMaxAgeMs;
    }
}
