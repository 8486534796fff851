// Stand-in for the vendor SESL ListView (selected-child enabling; not served; only app/policy/PolicyClientBase.kt uses it; fewest members, no job runs through it).
package app.widget;

import android.content.Context;
import android.widget.ListView;

public class SelectableListView extends ListView {
    private boolean selectedChildViewEnabled = true;

    public SelectableListView(Context context) {
        super(context);
    }

    public void setSelectedChildViewEnabled(boolean enabled) {
        selectedChildViewEnabled = enabled;
    }

    public boolean isSelectedChildViewEnabled() {
        return selectedChildViewEnabled;
    }
}
