// Stand-in for the vendor SESL touch-delegate installer (renamed library class; only the library branches of wiring's merged app/receiver runnables use it; fewest members, no job runs through it).
package touch;

import android.view.View;

public class ViewTask implements DelegateConfigurer {
    public final int kind;
    public final View view;

    public ViewTask(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    public void accept(TouchDelegateGroup group) {
    }
}
