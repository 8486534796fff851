// Stand-in for the vendor platform's SemLockPatternUtils: the lock screen state. The remote (find my
// mobile) lock counts as enabled while the system setting "lock_pcw_password" holds a password; the
// stored password quality is the secure setting "lockscreen.password_type" (0 none).
package com.samsung.android.widget;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class SemLockPatternUtils {

    private final Context context;

    public SemLockPatternUtils(Context context) {
        this.context = context;
    }

    public boolean isFmmLockEnabled(int userId) {
        return !TextUtils.isEmpty(Settings.System.getString(this.context.getContentResolver(), "lock_pcw_password"));
    }

    public int getKeyguardStoredPasswordQuality(int userId) {
        return (int) Settings.Secure.getLong(this.context.getContentResolver(), "lockscreen.password_type", 0);
    }
}
