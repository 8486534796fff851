/*
 * Turns a raw IBinder into a DeviceFindCallback. Null stays null, a matching object in the same
 * process is returned as is, and anything else is wrapped in a new proxy.
 */
package com.samsung.android.fme.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class DeviceFindCallbackStub extends Binder implements DeviceFindCallback {
    public static DeviceFindCallback asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.fme.plugin.IDeviceFindCallback");
        // A local object of some other type is not returned as is; it is wrapped like a remote
        // binder.
        if (localInterface == null || !(localInterface instanceof DeviceFindCallback)) {
            DeviceFindCallbackProxy deviceFindCallbackProxy = new DeviceFindCallbackProxy();
            deviceFindCallbackProxy.remote = iBinder;
            return deviceFindCallbackProxy;
        }
        return (DeviceFindCallback) localInterface;
    }
}
