// Stand-in for material's DropdownMenuEndIconDelegate (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package endicon;

import android.widget.AutoCompleteTextView;

public class DropdownDelegate {
    public AutoCompleteTextView textView;
    public boolean dropdownShown;

    public void setEndIconChecked(boolean checked) {
    }
}
