// Stand-in for datatransport's Uploader factory under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package S2;

public class a_2 {
    public a_2(Object a, Object b, Object c, Object d, Object e, Object f, Object g) {
    }
}
