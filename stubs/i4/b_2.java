// Stand-in for datatransport's scheduler factories under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package i4;

public class b_2 {
    public b_2(Object a, Object b, Object c, int kind) {
    }
}
