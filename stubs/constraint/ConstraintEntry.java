// Stand-in for constraintlayout's ConstraintSet.Constraint under a renamed name (library branch of
// app/store/WearableStore only): the parts its XML parser fills.
package constraint;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public class ConstraintEntry {
    public int viewId;
    public final Part layout = new Part();
    public final Part motion = new Part();
    public final Part properties = new Part();
    public final Part transform = new Part();
    public final HashMap customAttributes = new HashMap();

    public static class Part {
        public boolean isGuideline;
        public int helperType;

        public void fillFromAttributes(Context context, AttributeSet attrs) {
        }
    }
}
