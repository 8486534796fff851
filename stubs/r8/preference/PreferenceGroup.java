// stands for the R8-renamed internals of androidx.preference.PreferenceGroup (its private initial expanded
// children count); library branch of a merged class, no job runs through it.
package r8.preference;

import android.content.Context;
import android.util.AttributeSet;

public abstract class PreferenceGroup extends androidx.preference.PreferenceGroup {
    // mInitialExpandedChildrenCount
    public int p0;

    public PreferenceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
