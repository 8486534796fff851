// Stand-in for the vendor-forked picker widget SeslColorPicker: a color picker layout with a hex input.
package androidx.picker3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SeslColorPicker extends LinearLayout {

    /** The hex color input. */
    public EditText Q;

    public SeslColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.Q = new EditText(context);
        addView(this.Q);
    }
}
