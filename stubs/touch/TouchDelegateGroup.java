// Stand-in for the vendor SESL composite TouchDelegate (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package touch;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class TouchDelegateGroup extends TouchDelegate {
    public static int DEFAULT_INSET;

    public TouchDelegateGroup(View host) {
        super(new Rect(), host);
    }

    public void addDelegate(View view, TouchInsets insets) {
    }
}
