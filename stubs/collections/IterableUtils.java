// Stand-in for kotlin-stdlib's collectionSizeOrDefault under a renamed package: the collection's size, else 10.
package collections;

import java.util.Collection;

public final class IterableUtils {

    private IterableUtils() {
    }

    public static int collectionSize(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }

    public static int sizeOrDefault(Iterable items) {
        return collectionSize(items);
    }
}
