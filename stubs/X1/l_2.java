// Stand-in for a material view that keeps its window insets under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package X1;

public class l_2 {
    public int m;
    public int n;
    public int o;

    public void g() {
    }
}
