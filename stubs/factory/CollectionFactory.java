// Stand-in for gson's set/sorted-map ObjectConstructors (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package factory;

import G2.m_2;
import java.util.LinkedHashSet;
import java.util.TreeMap;

public class CollectionFactory implements m_2 {
    public final int kind;

    public CollectionFactory(int kind) {
        this.kind = kind;
    }

    public Object B() {
        return kind == 2 ? new TreeMap() : new LinkedHashSet();
    }
}
