// Stand-in for gson's queue/linked-tree-map ObjectConstructors (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package deque;

import G2.m_2;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;

public class ArrayDequeFactory implements m_2 {
    public final int kind;

    public ArrayDequeFactory(int kind) {
        this.kind = kind;
    }

    public Object B() {
        return kind == 2 ? new LinkedHashMap() : new ArrayDeque();
    }
}
