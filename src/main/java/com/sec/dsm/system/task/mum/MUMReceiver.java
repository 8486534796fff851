package com.sec.dsm.system.task.mum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sec.dsm.system.Util;
import com.sec.pcw.device.util.MUMUtils;

/**
 * Keeps a DM_* command that arrived while a guest user was in the foreground. DSMReceiver switches
 * to the owner and registers this receiver for USER_SWITCHED; once the owner is in the foreground
 * the kept command is sent again, so DSMReceiver carries it out as the owner.
 */
public class MUMReceiver extends BroadcastReceiver {

	private static Intent mUnfinishedIntent = null;

	public static synchronized void setUnfinishedIntent(Intent intent) {
		mUnfinishedIntent = intent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !"android.intent.action.USER_SWITCHED".equals(intent.getAction())) {
			return;
		}
		if (MUMUtils.isGuestUser(context)) {
			Util.Logd("[MUMReceiver] still not the owner user");
			return;
		}
		Intent unfinished;
		synchronized (MUMReceiver.class) {
			unfinished = mUnfinishedIntent;
			mUnfinishedIntent = null;
		}
		try {
			context.getApplicationContext().unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			Util.Logd("[MUMReceiver] not registered");
		}
		if (unfinished != null) {
			Util.Logd("[MUMReceiver] resend " + unfinished.getAction());
			context.sendBroadcast(new Intent(unfinished));
		}
	}
}
