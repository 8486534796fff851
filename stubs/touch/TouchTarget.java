// Stand-in for the vendor SESL touch-delegate entry (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package touch;

import androidx.core.util.Consumer;

import android.view.View;

public class TouchTarget implements Consumer {
    public final View view;
    public final TouchInsets insets;

    public TouchTarget(View view, TouchInsets insets) {
        this.view = view;
        this.insets = insets;
    }

    public void accept(Object group) {
    }
}
