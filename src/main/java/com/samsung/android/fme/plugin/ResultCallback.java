/*
 * Binder callback interface used by registerCallback to deliver a list of found devices and events
 * with a code, a time and a location id.
 */
package com.samsung.android.fme.plugin;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface ResultCallback extends IInterface {
    void onDevicesFound(ArrayList list) throws RemoteException;

    void onEvent(int code, long time, String locationId) throws RemoteException;
}
