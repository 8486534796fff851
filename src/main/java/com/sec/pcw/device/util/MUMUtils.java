/*
 * Reports whether the process runs as user 0, reports whether the foreground user is someone other
 * than user 0, and switches the foreground user back to user 0 through a reflective
 * activity-manager call. changeMUMToOwner asks isGuestUser first, so it switches only when the
 * foreground user is not user 0.
 */
package com.sec.pcw.device.util;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.Context;
import android.os.UserHandle;

import java.lang.reflect.Method;

public class MUMUtils {

	private static final String TAG = "PCWCLIENTTRACE_MUMUtils";
	public static final int USER_OWNNER = 0;

	/**
	 * Compares the user id of the calling process, not the foreground user that isGuestUser reads,
	 * so the two checks can disagree while a process runs under another user.
	 */
	public static boolean isOwnner(Context context){
		Log.d(TAG, "MUM IsOwner : "+ (UserHandle.myUserId() == USER_OWNNER));
		return UserHandle.myUserId() == USER_OWNNER;
	}
	public static void changeMUMToOwner(Context context){

		try {
			if(isGuestUser(context)){
				Log.d(TAG, "MUM changeMUMToOwner to Owner from Guest mode.");

				Class<?> mClass = Class.forName("android.app.ActivityManagerNative");
				//Call ActivityManagerNative.getDefault()
				Method mSingleMethod = mClass.getMethod("getDefault");
				// getDefault is static and takes no arguments, so invoke gets a null receiver and
				// no argument array. switchUser(int) is then looked up on the runtime class of the
				// returned object and called with 0. Any lookup or invocation failure falls into
				// the catch below and is only logged.
				IActivityManager mIActivityManager = (IActivityManager) mSingleMethod.invoke((Object[]) null);

				Method switchUser = mIActivityManager.getClass().getMethod("switchUser", new Class[]{Integer.TYPE}); 
				switchUser.invoke(mIActivityManager, USER_OWNNER);
			}
		} catch (Exception e) {
			Log.d(TAG, "MUM Exception changeMUMToOwner : "+e.toString());
		}
	}

	public static boolean isGuestUser(Context context){
		try {
			int userID = ActivityManager.getCurrentUser();
			Log.d(TAG, "MUM Current User ID : "+userID);
			Log.d(TAG, "MUM isGuestUser : "+ (userID != USER_OWNNER));
			return userID != USER_OWNNER;
		} catch (Exception e) {
			Log.d(TAG, "MUM Exception changeMUMToOwner : "+e.toString());
		}

		// Reached only when getCurrentUser throws, in which case callers see the user as not user
		// 0, and changeMUMToOwner then attempts the switch.
		return true;
	}
}
