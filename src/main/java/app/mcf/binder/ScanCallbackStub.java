/*
 * Receives scan callbacks over Binder and forwards them to the ScanCallback inside the
 * ScanRequestKey given at construction. Code 1 delivers one optional ScanResult and code 2 an
 * error code. Any other code apart from the descriptor query goes to the default Binder handling.
 */
package app.mcf.binder;

import mcf.ScanRequestKey;

import android.bluetooth.le.ScanResult;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import mcf.support.McfUtils;

public final class ScanCallbackStub extends Binder implements IInterface {
    public final ScanRequestKey callback;

    public ScanCallbackStub(ScanRequestKey scanRequestKey) {
        attachInterface(this, "com.samsung.android.mcf.ble.IBleScanCallback");
        this.callback = scanRequestKey;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        ScanRequestKey scanRequestKey = this.callback;
        ScanResult scanResult = null;
        if (code != 1) {
            if (code != 2) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Interface descriptor query
                reply.writeString("com.samsung.android.mcf.ble.IBleScanCallback");
                return true;
            }
            data.enforceInterface("com.samsung.android.mcf.ble.IBleScanCallback");
            int errorCode = data.readInt();
            try {
                // getClass serves as a null check. A null key throws here, and the outer catch
                // passes that to McfUtils.throwOnMainThread, while exceptions from the callback
                // itself are only printed.
                scanRequestKey.getClass();
                try {
                    scanRequestKey.callback.onScanFailed(errorCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                McfUtils.throwOnMainThread(e2);
            }
        } else {
            data.enforceInterface("com.samsung.android.mcf.ble.IBleScanCallback");
            // A zero flag means no result was written, so onScanResult gets null.
            if (data.readInt() != 0) {
                scanResult = (ScanResult) ScanResult.CREATOR.createFromParcel(data);
            }
            try {
                scanRequestKey.getClass();
                try {
                    // Callback type 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES.
                    scanRequestKey.callback.onScanResult(1, scanResult);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            } catch (Exception e4) {
                McfUtils.throwOnMainThread(e4);
            }
        }
        // Both handled codes report true even when the callback failed.
        return true;
    }
}
