// Stand-in for androidx.fragment's Fragment under the renamed package that merged library branches
// (app.receiver.AttestationConstants) use: the served Fragment.
package fragment;

public class Fragment extends androidx.fragment.app.Fragment {
}
