// Stand-in for kotlin-reflect's the compact() list helper (R8-renamed ListHelper; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListHelper {

    private ListHelper() {
    }

    /** The list with no spare capacity: empty, single or trimmed. */
    public static List compact(ArrayList list) {
        if (list.isEmpty()) {
            return Collections.emptyList();
        }
        if (list.size() == 1) {
            return Collections.singletonList(list.get(0));
        }
        list.trimToSize();
        return list;
    }
}
