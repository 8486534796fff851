// Stand-in for material's TabLayout.TabView (renamed library class; only the library branches of app/receiver/ActionRunnable use it; fewest members, no job runs through it).
package tabs;

import android.content.Context;
import android.widget.LinearLayout;

public class TabItemView extends LinearLayout {
    public TabItemView(Context context) {
        super(context);
    }
}
