// Stand-in for androidx.fragment's FragmentManager listener list (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package fragments;

import java.util.ArrayList;
import java.util.List;

public class FragmentHost {
    public List listeners = new ArrayList();
}
