/*
 * Reads and changes lock-screen state for the current user. SemLockPatternUtils answers the
 * FMM-lock and password-quality questions, and KeyguardManager tells whether the keyguard is
 * showing. The hidden LockPatternUtils class is reached by reflection to save a remote lock
 * password and to read the lockout deadline. Each method builds its own helper objects from the
 * stored context, so calls share no state.
 */
package com.samsung.android.fmm.common.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Base64;

import com.samsung.android.widget.SemLockPatternUtils;

import java.lang.reflect.Method;

public final class LockPatternHelper {

    public static final FmmLogger LOG = new FmmLogger("FMM_LockPatternUtil");
    public final Context context;

    public LockPatternHelper(Context context) {
        this.context = context;
    }

    public final boolean isFmmLockEnabled2() {
        return new SemLockPatternUtils(this.context).
                isFmmLockEnabled(
                        vendor.Sem.myUserId());
    }

    public final boolean isDeviceLocked() {
        SemLockPatternUtils semLockPatternUtils = new SemLockPatternUtils(this.context);
        KeyguardManager keyguardManager = (KeyguardManager)
                this.context.
                        getSystemService(
                                "keyguard");
        // Locked only when the keyguard is showing and the stored password quality is not 0; a
        // missing KeyguardManager counts as unlocked.
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()
                && semLockPatternUtils.getKeyguardStoredPasswordQuality(
                vendor.Sem.myUserId()) != 0) {
            return true;
        }
        return false;
    }

    public final void saveRemotePassword(String password) {
        try {
            Class<?> cls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object newInstance = cls.getDeclaredConstructor(new Class[]{Context.class}).
                    newInstance(
                            new Object[]{this.context});
            Class cls2 = Integer.TYPE;
            Method method = cls.getMethod("saveRemoteLockPassword", new Class[]{cls2, byte[].class, cls2});
            // The password is decoded as Base64 with flag 2 (NO_WRAP) and passed with 0 and the
            // user id; a null password skips the call.
            if (password != null) {
                method.
                        invoke(
                                newInstance,
                                new Object[]{0, Base64.decode(password, 2), Integer.valueOf(vendor.Sem.myUserId())});
            }
        } catch (Exception e) {
            LOG.logException(e);

            // A reflection or decoding failure stores the undecoded password text in the system
            // setting "lock_pcw_password" instead.
            Settings.System.putString(this.context.getContentResolver(), "lock_pcw_password", password);
        }
    }

    public final boolean isLockoutActive() {
        try {
            LOG.log("Check lock screen waiting time");
            Class<?> cls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object newInstance = cls.getDeclaredConstructor(new Class[]{Context.class}).
                    newInstance(
                            new Object[]{this.context});
            Object invoke = cls.getMethod("getLockoutAttemptDeadline", new Class[]{Integer.TYPE}).
                    invoke(
                            newInstance,
                            new Object[]{Integer.valueOf(vendor.Sem.myUserId())});
            LOG.log("wait time : " + invoke);
            // True unless the call returned a Long equal to 0: any non-zero deadline or a non-Long
            // result counts as active, while a failure returns false.
            return !((invoke instanceof Long) && ((Long) invoke).longValue() == 0);
        } catch (Exception e) {
            LOG.logException(e);
            return false;
        }
    }
}
