/*
 * Bound service that gives every onBind caller the same FmmSettingStub built with this service.
 * onCreate gets the shared account session and builds a FmeSessionHolder tagged with LOG, giving
 * it that session and the service as its context. Destroy and unbind only log and defer to the
 * superclass.
 */
package com.samsung.android.fme.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import account.AccountManager2;
import com.samsung.android.fmm.common.util.DebugLogger;
import app.receiver.FmeSessionHolder;

public class ITSupportService extends Service {
	public static final DebugLogger LOG = new DebugLogger("ITSupportService");
	public final FmmSettingStub binder = new FmmSettingStub(this);
	public AccountManager2 accountSession;
	public FmeSessionHolder requestManager;

	@Override
	public final void onCreate() {
		super.onCreate();
		LOG.info("lifecycle : ITSupportService created.");
		AccountManager2 session = this.accountSession = AccountManager2.getInstance(this);
		FmeSessionHolder sessionHolder = new FmeSessionHolder(LOG);
		this.requestManager = sessionHolder;
		sessionHolder.accountSession = session;
		// The service itself is the holder's context here, not the application context.
		sessionHolder.context = this;
	}

	@Override
	public final void onDestroy() {
		LOG.debug("lifecycle : onDestroy");
		this.requestManager.getClass();
		super.onDestroy();
	}

	@Override
	public final synchronized boolean onUnbind(Intent intent) {
		LOG.info("lifecycle :  onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public final IBinder onBind(Intent intent) {
		LOG.info("lifecycle : onBind");
		return this.binder;
	}
}
