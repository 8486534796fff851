// Stand-in for firebase-common's FirebaseApp (not served here) under the renamed name the push code
// uses: the application context of the messaging library.
package app.compat;

import android.content.Context;

public class AppContextHolder {

    public final Context applicationContext;
    private volatile boolean deleted;

    public AppContextHolder(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Throws once the app has been deleted. */
    public void checkState() {
        if (this.deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }

    public void delete() {
        this.deleted = true;
    }
}
