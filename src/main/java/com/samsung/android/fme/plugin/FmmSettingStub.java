/*
 * Server-side Binder for the FMM setting interface that handles transaction 1. It reads a setting
 * number, an enabled flag and an optional option-callback binder. It then asks the support
 * service's request manager to apply the setting for the signed-in account's device. The reply
 * carries 1 when that request returns true and 0 otherwise, including when no device id is
 * available. Other codes go to Binder's default handling.
 */
package com.samsung.android.fme.plugin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.samsung.android.fmm.common.util.DeviceUtil;

import app.receiver.DeviceIdResolver;

public final class FmmSettingStub extends Binder implements IInterface {
    public final ITSupportService service;

    public FmmSettingStub(ITSupportService supportService) {
        // Registering under the descriptor lets queryLocalInterface return this object to callers
        // in the same process.
        attachInterface(this, "com.samsung.android.fme.plugin.IFmmSetting");
        this.service = supportService;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        FindingOptionSettingCallbackProxy findingOptionSettingCallbackProxy;
        // Only user transaction codes carry an interface token. System codes such as
        // INTERFACE_TRANSACTION do not, so enforcing the token for them would fail.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.samsung.android.fme.plugin.IFmmSetting");
        }
        int result = 0;
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.samsung.android.fme.plugin.IFmmSetting");
            return true;
        } else if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        } else {
            // Fields are read in the order the caller wrote them: the setting int, the enabled
            // flag as an int, then the callback binder.
            int setting = data.readInt();
            boolean enabled = data.readInt() != 0;
            IBinder binder = data.readStrongBinder();
            if (binder == null) {
                findingOptionSettingCallbackProxy = null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.samsung.android.fme.plugin.IFindingOptionSettingCallback");
                // A local object of the proxy type is reused. Any other binder, remote or local,
                // is wrapped in a new proxy that calls it over Binder.
                if (localInterface == null || !(localInterface instanceof FindingOptionSettingCallbackProxy)) {
                    FindingOptionSettingCallbackProxy newProxy = new FindingOptionSettingCallbackProxy();
                    newProxy.remote = binder;
                    findingOptionSettingCallbackProxy = newProxy;
                } else {
                    findingOptionSettingCallbackProxy = (FindingOptionSettingCallbackProxy) localInterface;
                }
            }
            ITSupportService supportService = this.service;
            // Without account info or a device id there is no target, so setFmmSetting is not
            // called and result stays 0.
            String deviceId = supportService.accountSession.getAccountInfo() != null ? supportService.accountSession.getAccountInfo().getDeviceId() : null;
            if (deviceId != null) {
                StringBuilder sb = new StringBuilder("setFmmSetting : ");
                sb.append(setting);
                sb.append(", ");
                sb.append(enabled);
                ITSupportService.LOG.debug(sb.toString());
                // The device type argument is "tablet" or "mobile", chosen by DeviceUtil. result
                // becomes 1 only if setFmmSetting returns true.
                if (supportService.requestManager.setFmmSetting(deviceId, DeviceUtil.isTabletDevice() ? "tablet" : "mobile", setting, enabled, null, findingOptionSettingCallbackProxy, new DeviceIdResolver(12))) {
                    result = 1;
                }
            }
            // writeNoException must come before the result so that the caller's readException
            // reads the status first.
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }
    }
}
