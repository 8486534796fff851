// Stand-in for a material text field end icon under its renamed name (merged click branch of
// app.dialog.ViewClickHandler): the edited text and the icon refresh.
package app.textfield;

import android.widget.EditText;

public abstract class PasswordToggleEndIcon {

    public EditText editText;

    public abstract void refreshIconState();
}
