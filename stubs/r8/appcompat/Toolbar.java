// stands for the R8-renamed internals of androidx.appcompat.widget.Toolbar; library branch of a merged class, no
// job runs through it.
package r8.appcompat;

import android.content.Context;
import android.view.View;

public class Toolbar extends androidx.appcompat.widget.Toolbar {
    public static int r0;
    // the navigation button view
    public View d;

    public Toolbar(Context context) {
        super(context);
    }

    // shouldLayout
    public boolean u(View view) {
        return view != null && view.getParent() == this && view.getVisibility() != View.GONE;
    }
}
