// Stand-in for emoji2's EmojiInputConnection under a renamed name: a plain wrapper.
package emoji;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class WrappedInputConnection extends InputConnectionWrapper {
    public final EditText editText;

    public WrappedInputConnection(EditText editText, InputConnection target, EditorInfo editorInfo) {
        super(target, false);
        this.editText = editText;
    }
}
