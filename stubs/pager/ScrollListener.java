// Stand-in for core's AccessibilityViewCommand (ViewPager2 page scroll) (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package pager;

import android.view.View;

public interface ScrollListener {
    boolean onNextClick(View view);
}
