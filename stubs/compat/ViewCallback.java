// Stand-in for recyclerview's ViewBoundsCheck.Callback (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package compat;

import android.view.View;

public interface ViewCallback {
    int getChildStart(View view);

    int getChildEnd(View view);

    int getParentStart();

    int getParentEnd();

    View getChildAt(int index);
}
