// Stand-in for androidx.fragment's FragmentStore under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package A2;

import androidx.fragment.app.Fragment;

public class F_2 {
    public Fragment i(String who) {
        return null;
    }
}
