// Stand-in for the vendor cover SDK's state-listener callback binder under a renamed name (cover
// branch of app/tag/TagHandler): the binder registered with ICoverManager for one listener.
package app.tag;

import android.os.Binder;

public class BleStackHandler extends Binder {
    public final TagHandler manager;
    public final Object listener;

    public BleStackHandler(TagHandler manager, Object listener) {
        this.manager = manager;
        this.listener = listener;
    }
}
