// Stand-in for androidx.fragment's FragmentViewLifecycleOwner (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package fragments;

import android.os.Bundle;

public class ViewOwner {
    public StateController stateController;

    public static class StateController {
        public void restore(Bundle state) {
        }
    }
}
