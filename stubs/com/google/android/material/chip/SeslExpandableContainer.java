// Stand-in for the vendor-forked material SeslExpandableContainer: a chip group that shows one line of
// chips, or all of them while expanded.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;

public class SeslExpandableContainer extends ChipGroup {

    /** Whether all chips are shown. */
    public boolean e;

    public SeslExpandableContainer(Context context) {
        this(context, null);
    }

    public SeslExpandableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        a();
    }

    /** Lays the chips out for the current expanded state. */
    public void a() {
        setSingleLine(!this.e);
        requestLayout();
    }
}
