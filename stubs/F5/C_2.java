// Stand-in for protobuf's RopeByteString under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package F5;

public class C_2 extends e {
    public static final int[] h = new int[0];

    public final int b;
    public final e c;
    public final e d;

    public C_2(e c, e d) {
        this.c = c;
        this.d = d;
        this.b = c.size() + d.size();
    }

    public boolean m() {
        return false;
    }

    public int size() {
        return b;
    }
}
