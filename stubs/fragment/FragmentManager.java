// Stand-in for androidx.fragment's FragmentManager internals (R8-renamed) that merged library branches
// read: the launch records and the fragment store.
package fragment;

import java.util.ArrayDeque;

import app.receiver.FmeSessionHolder;

public class FragmentManager {

    public final ArrayDeque pendingIntentRecords = new ArrayDeque();
    public final ArrayDeque mLaunchedFragments = new ArrayDeque();
    public FmeSessionHolder sessionHolder;
    public FmeSessionHolder mFragmentStore;
}
