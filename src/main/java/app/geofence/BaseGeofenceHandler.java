/*
 * Shared base for geofence handlers. It reads the "transition" and "location" entries from an
 * event bundle, and for an exit it gets the geofence id from the subclass's
 * getGeofenceIdFromIntent before calling the exit callback. The untyped fields receiver and host
 * change meaning with the constructor and the method in use, so each method casts them to what it
 * expects. The bundle methods expect a DebugLogger in receiver, register and unregister expect a
 * MultiplexReceiver and an x_2, and wrapMenuItem expects a Context and a SimpleArrayMap.
 */
package app.geofence;

import app.event.ExitEventCallback;
import app.receiver.MultiplexReceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.fmm.common.util.DebugLogger;

import h.x_2;

import androidx.appcompat.view.menu.MenuItemWrapperICS;

import androidx.collection.SimpleArrayMap;

import androidx.core.internal.view.SupportMenuItem;

public abstract class BaseGeofenceHandler implements GeofenceHandler {
	/**
	 * bundle의 "transition"에서 exit면 true 아니면 false
	 */
	@Override
	public boolean isExitEvent(Bundle bundle) {
		DebugLogger logger = (DebugLogger) receiver;
		boolean result = false;
		try {
			int transition = bundle.getInt("transition", -1);
			logger.debug(new StringBuilder().append("Geofence isExit? ").append(transition == 2 ? "YES" : "NO").append(" ").append(transition).toString());
			return transition == 2 ? true : result;
		} catch (Exception e) {
			logger.exception(e);
			return false;
		}
	}

	/**
	 * exit라면 location을 꺼내 callback.onGeofenceExit을 호출 아니면 log찍고 false 리턴
	 */
	@Override
	public boolean handleExitEvent(Bundle bundle, ExitEventCallback callback) {
		int transition = bundle.getInt("transition", -1);
		boolean z = false;
		DebugLogger logger = (DebugLogger) this.receiver;
		if (transition != 2) {
			logger.debug("exitEvent,   : event(" + transition + ")");
			return false;
		}
		// The bundle is copied into a fresh Intent because subclasses read the geofence id from an
		// Intent, not a Bundle; the location is passed to the callback as it is.
		Location location = (Location) bundle.get("location");
		Intent intent = new Intent();
		intent.putExtras(bundle);
		String geofenceIdFromIntent = getGeofenceIdFromIntent(intent);
		// An empty id means the subclass found no geofence, so the callback is skipped and false
		// is returned.
		if (!geofenceIdFromIntent.isEmpty()) {
			callback.onGeofenceExit(geofenceIdFromIntent, location);
			z = true;
		} else {
			logger.error("exitEvent failed.");
		}

		return z;
	}

	/**
	 * What these hold depends on the constructor: a logger, a Context or a MultiplexReceiver, and
	 * a String, an x_2 or a SimpleArrayMap.
	 */
	public Object receiver;
	public Object host;
	
	public BaseGeofenceHandler() {
		receiver = new DebugLogger("SlocationGeofenceHandler");
	}
	
	public BaseGeofenceHandler(Context context) {
		receiver = context;
	}
	
	public BaseGeofenceHandler(x_2 owner) {
		host = owner;
		
	}

	public void unregisterReceiver() {
		final MultiplexReceiver multiplexReceiver = (MultiplexReceiver) this.receiver;
		if (multiplexReceiver != null) {
			try {
				((x_2) host).l.unregisterReceiver(multiplexReceiver);
			} catch (IllegalArgumentException unused) {
				
			}
			// receiver is set to null even when unregistering threw IllegalArgumentException.
			// Because of that, registerReceiver always builds a new MultiplexReceiver.
			this.receiver = null;
		}
	}

	public void registerReceiver() {
		unregisterReceiver();
		IntentFilter intentFilter = getIntentFilter();
		// With no actions nothing is registered, and the unregister call above has already left
		// receiver null.
		if (intentFilter.countActions() == 0) {
			return;
		}

		if ((MultiplexReceiver) this.receiver == null) {
			this.receiver = new MultiplexReceiver(14, this);
		}
		
		((x_2) host).l.registerReceiver((MultiplexReceiver) this.receiver, intentFilter);
	}

	public abstract IntentFilter getIntentFilter();
	public abstract int getRequestCode();
	public abstract String getGeofenceIdFromIntent(Intent intent);
	public abstract void restart();

	public MenuItem wrapMenuItem(MenuItem menuItem) {
		if (menuItem instanceof SupportMenuItem) {
			SupportMenuItem a2 = (SupportMenuItem) menuItem;
			// host lazily holds a SimpleArrayMap, so repeat calls with the same item return the stored
			// wrapper.
			if ((SimpleArrayMap) host == null) {
				host = new SimpleArrayMap(0);
			}
			MenuItem wrapped = (MenuItem) ((SimpleArrayMap) host).get(a2);
			if (wrapped == null) {
				wrapped = new MenuItemWrapperICS((Context) receiver, a2);
				((SimpleArrayMap) host).put(a2, wrapped);
			}
			return wrapped;
		}
		return menuItem;
	}
}
