// Stand-in for the vendor platform's android.app.SemStatusBarManager ("sem_statusbar" service): hands on
// to the platform status bar manager.
package android.app;

import android.content.Context;

public class SemStatusBarManager {

    private final Context context;
    private boolean panelExpanded;

    public SemStatusBarManager(Context context) {
        this.context = context;
    }

    private StatusBarManager platform() {
        return (StatusBarManager) this.context.getSystemService(Context.STATUS_BAR_SERVICE);
    }

    public void collapsePanels() {
        StatusBarManager manager = platform();
        if (manager != null) {
            manager.collapsePanels();
        }
        this.panelExpanded = false;
    }

    public void disable(int what) {
        StatusBarManager manager = platform();
        if (manager != null) {
            manager.disable(what);
        }
    }

    public boolean isPanelExpanded() {
        return this.panelExpanded;
    }
}
