// Stand-in for appcompat's ToolbarActionBar under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package h;

public class C_2 {
    public Decor c;
    public t_2 d;

    public static class Decor {
        public Bar a;
    }

    public static class Bar {
        public boolean p() {
            return false;
        }
    }
}
