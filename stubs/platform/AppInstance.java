// Stand-in for firebase-common's FirebaseApp (not served here) under the second renamed name the
// messaging code uses: the context and the data-collection setting of the app.
package platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.function.Supplier;

import app.compat.AppContextHolder;
import settings.CollectionSettings;

public class AppInstance extends AppContextHolder {

    /** The data collection setting, read from the manifest meta-data "firebase_data_collection_default_enabled". */
    public final Supplier<Object> configStorage;
    private CollectionSettings settings;

    public AppInstance(Context applicationContext) {
        super(applicationContext);
        this.configStorage = this::readSettings;
    }

    public void ensureActive() {
        checkState();
    }

    private synchronized Object readSettings() {
        if (this.settings == null) {
            boolean enabled = true;
            try {
                ApplicationInfo info = this.applicationContext.getPackageManager()
                        .getApplicationInfo(this.applicationContext.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.containsKey("firebase_data_collection_default_enabled")) {
                    enabled = info.metaData.getBoolean("firebase_data_collection_default_enabled");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // the own package is always found
            }
            this.settings = new CollectionSettings(enabled);
        }
        return this.settings;
    }
}
