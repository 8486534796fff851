/*
 * Compares user ids from vendor.Sem with 0: the calling user for isOwner, the foreground user for
 * isGuestUser. changeMumToOwner uses reflection on ActivityManagerNative to switch the foreground
 * user back to 0. The other methods are boolean or void aliases of these three.
 */
package com.samsung.android.fmm.common.util;

import android.app.ActivityManager;
import android.os.UserHandle;

import java.lang.reflect.Method;

public abstract class UserUtil {

    public static final FmmLogger logger = new FmmLogger("MUMUtils");

    /**
     * See whether this user is owner or not
     *
     * @return true
     *         owner
     */
    public static boolean isOwner() {
        boolean isOwner = vendor.Sem.myUserId() == 0;
        logger.debug("MUM IsOwner : " + isOwner);
        return isOwner;
    }

    /**
     * Any current user id other than 0 counts as true, not only a guest. A failed lookup also
     * returns true, so changeMumToOwner would then attempt a switch.
     */
    public static boolean isGuestUser() {
        try {
            boolean isGuest;
            int currentUserId = vendor.Sem.getCurrentUser();
            logger.debug("MUM Current User ID : " + currentUserId);
            isGuest = (currentUserId != 0);
            logger.debug("MUM isGuestUser : " + isGuest);
            return isGuest;
        } catch (Exception e) {
            logger.logErrorWithException("MUM Exception changeMUMToOwner", e);
            return true;
        }
    }

    public static void changeMumToOwner() {
        try {
            // Switches only when a non-owner is in the foreground. The target is owner id 0.
            if (isGuestUser()) {
                logger.debug("MUM changeMUMToOwner to Owner from Guest mode.");
                // Reflection reaches ActivityManagerNative.getDefault() and calls switchUser(int)
                // with 0. Any failure, a missing class or method included, is logged by the catch
                // and leaves the user unchanged.
                Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
                Method getDefault = activityManagerNative.getMethod("getDefault");
                Object amn = getDefault.invoke(null);
                Method switchUser = amn.getClass().getMethod("switchUser", Integer.TYPE);
                switchUser.invoke(getDefault.invoke(null), 0);
            }
        } catch (Exception e) {
            logger.logErrorWithException("MUM Exception changeMUMToOwner", e);
        }

    }

    public static boolean isOwnerUser() {
        return isOwner();
    }

    public static boolean isRestrictedUser() {
        return isGuestUser();
    }

    public static boolean isMultiUserModeActive() {
        return isGuestUser();
    }

    public static void disableMultiUserMode() {
        changeMumToOwner();
    }

    /** Switches back to the owner when another user is in the foreground; true if it did. */
    public static boolean disableMumMode() {
        if (!isGuestUser()) {
            return false;
        }
        // changeMumToOwner checks isGuestUser again and swallows its own failures, so true means a
        // switch was attempted, not that it succeeded.
        changeMumToOwner();
        return true;
    }
}
