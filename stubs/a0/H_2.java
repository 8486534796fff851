// Stand-in for androidx.fragment's FragmentManager.LaunchedFragmentInfo under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package a0;

public class H_2 {
    public String a;
    public int b;
}
