// stands for the R8-renamed internals of com.google.android.material.chip.Chip (its private checked-change
// listeners); library branch of a merged class, no job runs through it.
package r8.material.chip;

import android.content.Context;
import android.widget.CompoundButton;

public class Chip extends com.google.android.material.chip.Chip {
    // onCheckedChangeListenerInternal
    public O1.g_2 k;
    // onCheckedChangeListener
    public CompoundButton.OnCheckedChangeListener j;

    public Chip(Context context) {
        super(context);
    }
}
