// Stand-in for gson's ReflectionAccessor (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package access;

import java.lang.reflect.AccessibleObject;

public class AccessHelper {
    public static final AccessHelper DEFAULT = new AccessHelper();

    public void makeAccessible(AccessibleObject object) {
        object.setAccessible(true);
    }
}
