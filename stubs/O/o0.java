// Stand-in for androidx.core's WindowInsetsCompat under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package O;

public class o0 {
    public l0_2 a = new l0_2();

    public int a() {
        return 0;
    }

    public int b() {
        return 0;
    }

    public int c() {
        return 0;
    }
}
