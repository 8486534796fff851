// Stand-in for constraintlayout's ConstraintSet under a renamed name (library branch of
// app/store/WearableStore only).
package constraint;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

public class ConstraintStateSet {
    public final HashMap constraints = new HashMap();

    public static ConstraintEntry createConstraint(Context context, AttributeSet attrs, boolean override) {
        return new ConstraintEntry();
    }
}
