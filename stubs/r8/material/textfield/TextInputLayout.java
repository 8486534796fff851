// stands for the R8-renamed internals of com.google.android.material.textfield.TextInputLayout; library branch of a
// merged class, no job runs through it.
package r8.material.textfield;

import android.content.Context;
import android.widget.EditText;

public class TextInputLayout extends com.google.android.material.textfield.TextInputLayout {
    // editText
    public EditText d;

    public TextInputLayout(Context context) {
        super(context);
    }
}
