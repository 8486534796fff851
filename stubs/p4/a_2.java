// Stand-in for the vendor analytics SDK's map serializer under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package p4;

import java.util.Map;

public final class a_2 {
    private a_2() {
    }

    public static String k(Map map) {
        return String.valueOf(map);
    }
}
