// Stand-in for material's CheckableGroup under its R8 name (only the library branch of
// app/config/listeners/SettingToggleListener uses it; fewest members, no job runs through it).
package O1;

public class a_2 {
    // the checked ids
    public Object b;

    // checkInternal
    public boolean b(Object checkable) {
        return false;
    }

    // uncheckInternal
    public boolean l(Object checkable, Object selectionRequired) {
        return false;
    }

    // onCheckedStateChanged
    public void i() {
    }
}
