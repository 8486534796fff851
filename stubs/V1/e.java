// Stand-in for datatransport's time source under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package V1;

public class e {
    public final int a;

    public e(int a) {
        this.a = a;
    }
}
