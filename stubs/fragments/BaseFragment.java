// Stand-in for androidx.fragment's Fragment (saved view state) (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package fragments;

import android.os.Bundle;

public class BaseFragment {
    public ViewOwner viewOwner;
    public Bundle savedState;
}
