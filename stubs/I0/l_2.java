// Stand-in for datatransport's ExecutionModule executor under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package I0;

public final class l_2 {
    public static Object a;
}
