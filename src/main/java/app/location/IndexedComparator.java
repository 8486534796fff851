package app.location;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders time entries (name to epoch milliseconds) newest first, so index 0 holds the latest one.
 */
public final class IndexedComparator implements Comparator<Map.Entry<String, Long>> {
    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
        return Long.compare(b.getValue(), a.getValue());
    }
}
