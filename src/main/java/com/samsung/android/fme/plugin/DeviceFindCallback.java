/*
 * Marker Binder interface for the device-found callback, declaring no methods of its own.
 */
package com.samsung.android.fme.plugin;

import android.os.IInterface;

public interface DeviceFindCallback extends IInterface {
}
