// Stand-in for emoji2's SpannableBuilder watcher (a TextWatcher) under its R8 name (library not served or member not public; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package Y;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class i implements TextWatcher {
    public final EditText a;

    public i(EditText a) {
        this.a = a;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
    }
}
