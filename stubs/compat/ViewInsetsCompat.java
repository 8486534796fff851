// Stand-in for core's ViewCompat root-insets access (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package compat;

import android.view.View;

public final class ViewInsetsCompat {
    private ViewInsetsCompat() {
    }

    public static WindowInsetsCompat getRootInsets(View view) {
        return null;
    }
}
