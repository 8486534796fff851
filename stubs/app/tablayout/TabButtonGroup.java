// Stand-in for a vendor-forked material tab button group under its renamed name (merged click branch of
// app.dialog.ViewClickHandler): its listener and buttons.
package app.tablayout;

import java.util.ArrayList;

public class TabButtonGroup {

    public OnTabClickListener listener;
    public final ArrayList buttons = new ArrayList();
}
