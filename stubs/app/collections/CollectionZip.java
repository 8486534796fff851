// Stand-in for kotlin-reflect's kotlin.collections zip (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;

public final class CollectionZip {
    private CollectionZip() {
    }

    public static List<Pair<Object, Object>> zip(Iterable first, Iterable second) {
        List<Pair<Object, Object>> result = new ArrayList<>();
        Iterator a = first.iterator();
        Iterator b = second.iterator();
        while (a.hasNext() && b.hasNext()) {
            result.add(new Pair<>(a.next(), b.next()));
        }
        return result;
    }
}
