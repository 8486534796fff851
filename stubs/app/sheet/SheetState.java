// Stand-in for material's bottom sheet inset state under the renamed name that merged library branches
// read: the sheet behaviour and whether gesture insets apply.
package app.sheet;

public class SheetState {

    public Object behavior;
    public boolean applyGestureInsets;
}
