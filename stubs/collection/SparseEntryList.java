// Stand-in for androidx.collection.LongSparseArray under its renamed name (fields as the library
// branch of app/store/WearableStore reads them): keys, values, a garbage flag and gc on access.
package collection;

public class SparseEntryList {
    public long[] keys = new long[10];
    public Object[] values = new Object[10];
    public int size;
    public boolean garbage;

    private void gc() {
        int n = size;
        int o = 0;
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != SparseArrays.DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }
                o++;
            }
        }
        garbage = false;
        size = o;
    }

    public int size() {
        if (garbage) {
            gc();
        }
        return size;
    }

    public Object valueAt(int index) {
        if (garbage) {
            gc();
        }
        return values[index];
    }

    public void put(long key, Object value) {
        if (garbage) {
            gc();
        }
        for (int i = 0; i < size; i++) {
            if (keys[i] == key) {
                values[i] = value;
                return;
            }
        }
        if (size == keys.length) {
            keys = java.util.Arrays.copyOf(keys, size * 2);
            values = java.util.Arrays.copyOf(values, size * 2);
        }
        keys[size] = key;
        values[size] = value;
        size++;
    }
}
