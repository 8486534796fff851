// Stand-in for appcompat's AppCompatResources under a renamed name: hands on to the served class.
package app.compatres;

import android.content.Context;
import android.content.res.ColorStateList;

public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, resId);
    }
}
