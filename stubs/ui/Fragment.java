// Stand-in for androidx.fragment's Fragment under the renamed package that the tree copy of the vendor
// preference fragment (androidx.preference.ext.PreferenceFragment) extends: the served Fragment.
package ui;

public class Fragment extends androidx.fragment.app.Fragment {
}
