// Stand-in for a material text field end icon under its renamed name (merged click branch of
// app.dialog.ViewClickHandler).
package app.textfield;

public abstract class TextFieldEndIcon {

    public abstract void onIconClick();
}
