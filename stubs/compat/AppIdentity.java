// Stand-in for firebase's FirebaseApp (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package compat;

import android.content.Context;

public class AppIdentity {
    public Context context;

    public void ensureActive() {
    }

    public String getAppId() {
        return "";
    }
}
