// Stand-in for ViewPager2's accessibility provider under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package J3;

public class d_2 {
    public Object d;
}
