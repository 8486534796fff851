// Stand-in for the vendor-forked appcompat SeslSwitchBar.OnSwitchChangeListener (renamed): told when the
// switch of a SeslSwitchBar changes.
package widget;

import androidx.appcompat.widget.SwitchCompat;

public interface OnSwitchChangeListener {
    void onSwitchChanged(SwitchCompat switchCompat, boolean isChecked);
}
