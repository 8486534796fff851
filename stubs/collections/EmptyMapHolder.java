// Stand-in for kotlin-stdlib's EmptyMap under a renamed package: the empty map.
package collections;

import java.util.Collections;
import java.util.Map;

public final class EmptyMapHolder {

    public static final Map INSTANCE = Collections.emptyMap();

    private EmptyMapHolder() {
    }
}
