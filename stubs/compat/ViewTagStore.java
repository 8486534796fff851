// Stand-in for androidx.core's ViewCompat view-property store under a renamed name (library
// branches of app/receiver/TagGeofenceController only).
package compat;

import java.util.WeakHashMap;

public final class ViewTagStore {
    public static final WeakHashMap propertyMap = new WeakHashMap();

    private ViewTagStore() {
    }
}
