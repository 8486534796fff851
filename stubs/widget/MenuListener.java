// Stand-in for core's ContentInfoCompat.BuilderCompat (renamed library class; only the library branches of app/location/CallbackDispatcher use it; fewest members, no job runs through it).
package widget;

import compat.ContentInfoCompat;

public interface MenuListener {
    ContentInfoCompat buildContentInfo();

    void setFlags(int flags);
}
