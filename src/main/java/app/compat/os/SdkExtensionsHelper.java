/*
 * Asks the platform for the version of one SDK extension and discards the answer.
 */
package app.compat.os;

import android.os.ext.SdkExtensions;

public abstract class SdkExtensionsHelper {
    public static void checkExtension(int i) {
        SdkExtensions.getExtensionVersion(i);
    }
}
