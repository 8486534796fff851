// Stand-in for an immutable list wrapper (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package collection;

import java.util.Collections;
import java.util.List;

public class ListWrapper {
    public static final ListWrapper EMPTY = new ListWrapper(Collections.emptyList());

    public final List list;

    public ListWrapper(List list) {
        this.list = list;
    }
}
