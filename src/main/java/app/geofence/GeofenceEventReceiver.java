/*
 * Broadcast receiver whose behavior the constructor fixes through kind. Kind 0 turns two geofence
 * actions into messages for a TagLocationService handler, and kind 2 wraps any intent that has an
 * action into a message for the given Handler. Kind 1 falls to the default branch, which checks
 * the intent's data URI. The no-argument constructor leaves target and logger null, so both must
 * be assigned before a broadcast arrives.
 */
package app.geofence;

import app.geofence2.ServiceHelper;
import app.receiver.ActionDispatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.fme.tag.TagLocationService;
import com.samsung.android.fmm.common.util.DebugLogger;

public final class GeofenceEventReceiver extends BroadcastReceiver {
	public final int kind;
	public Object target;
	public Object logger;
	
	public GeofenceEventReceiver() {
		kind = 0;
	}
	
	public GeofenceEventReceiver(ServiceHelper serviceHelper) {
		kind = 1;
		target = serviceHelper;
	}
	
	public GeofenceEventReceiver(Handler handler) {
		kind = 2;
		logger = new DebugLogger("ElveVioEventReceiver");
		target = handler;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		switch(kind) {
			case 0 : {
				if (intent == null || intent.getAction() == null) {
					return;
				}
				((DebugLogger) logger).info("TAG_GeofenceReceiver : " + intent.getAction());
				ActionDispatcher dispatcher = (ActionDispatcher)target;
				TagLocationService tagLocationService = (TagLocationService)dispatcher.target;
				String action = intent.getAction();
				if (TextUtils.equals("com.samsung.android.fmm.intent.action.TAG_GEOFENCE_EVENT", action)) {
					Message message = new Message();
					// 43981 and 43982 are the what codes the service's handler has to switch on;
					// the intent's extras travel as the message data.
					message.what = 43981;
					message.setData(intent.getExtras());
					tagLocationService.handler.sendMessage(message);
					return;
				}
				
				if (TextUtils.equals("com.samsung.android.fmm.intent.action.TAG_GEO_FENCE_CHECK_EVENT", action)) {
					Message message = new Message();
					message.what = 43982;
					message.setData(intent.getExtras());
					tagLocationService.handler.sendMessage(message);
					return;
				}
				return;
			}
			case 2: {
				DebugLogger logger = (DebugLogger) this.logger;
				if (intent == null || TextUtils.isEmpty(intent.getAction())) {
					logger.info("intent is null");
				} else {
					logger.info("Receive : " + intent.getAction());
					Message message = new Message();
					Bundle bundle = new Bundle();
					message.what = 20000;
					// The whole intent goes into the bundle under "action", so the handler
					// receives its extras and data as well as its action string.
					bundle.putParcelable("action", intent);
					message.setData(bundle);
					((Handler) target).sendMessage(message);
				}
				return;
			}
			default:
				Uri data = intent.getData();
				// A null data URI gives null here, which never equals the package string, so
				// nothing is called.
				if ("com.google.android.gms".equals(data != null ? data.getSchemeSpecificPart() : null)) {
					((com.google.android.gms.common.api.internal.zabw) ((ServiceHelper)target).config).zaa();
				}
		}
	}
	
}
