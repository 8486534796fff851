/*
 * Client-side proxy for FmeSupport that marshals each call into a Parcel and sends it to the
 * remote binder under its own transaction code (1, 22, 23, 24 or 25). Every method writes the
 * interface token first, calls readException before reading results so that remote failures
 * surface as exceptions, and recycles both parcels in a finally block. Boolean results arrive as
 * ints.
 */
package com.samsung.android.fme.plugin;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;


import java.util.ArrayList;

public final class FmeSupportProxy implements FmeSupport {
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override // com.samsung.android.fme.plugin.FmeSupport
    public final FmmServerInfo getFmeInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IFmeSupport");
            // Transaction 1 sends only the token; no arguments follow it.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            // The reply carries a nullable parcelable, read through ParcelUtil with
            // FmmServerInfo.CREATOR.
            return (FmmServerInfo) ParcelUtil.readTypedObject(reply, FmmServerInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.samsung.android.fme.plugin.FmeSupport
    public final ArrayList getDeviceList(UtsVO utsVO) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IFmeSupport");
            ParcelUtil.writeTypedObject(data, utsVO, 0);
            // The reply holds the device list, then an int flag, then updated UtsVO fields when
            // that flag is non-zero.
            this.remote.transact(25, data, reply, 0);
            reply.readException();
            // createTypedArrayList builds each element with UtsDevice.CREATOR and returns null if
            // the remote wrote a null list.
            ArrayList devices = reply.createTypedArrayList(UtsDevice.CREATOR);
            if (reply.readInt() != 0) {
                // Refills the caller's utsVO in place, so the argument also serves as an output;
                // when the flag is zero the object is left unchanged.
                utsVO.readFromParcel(reply);
            }
            return devices;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.samsung.android.fme.plugin.FmeSupport
    public final boolean registerCallback(UtsVO utsVO, ResultCallback resultCallback, int window, int interval) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IFmeSupport");
            ParcelUtil.writeTypedObject(data, utsVO, 0);
            // Sends the callback's binder so the remote side can call back into this process
            // later; window and interval follow in that order.
            data.writeStrongInterface(resultCallback);
            data.writeInt(window);
            data.writeInt(interval);
            this.remote.transact(22, data, reply, 0);
            reply.readException();
            // Registration success comes back as an int, where any non-zero value means true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.samsung.android.fme.plugin.FmeSupport
    public final boolean isSupportedVo(UtsVO utsVO) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IFmeSupport");
            ParcelUtil.writeTypedObject(data, utsVO, 0);
            this.remote.transact(23, data, reply, 0);
            reply.readException();
            // Same int encoding as registerCallback: non-zero means supported.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override // com.samsung.android.fme.plugin.FmeSupport
    public final UtsVO getUtsInfo(UtsVO utsVO) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.samsung.android.fme.plugin.IFmeSupport");
            ParcelUtil.writeTypedObject(data, utsVO, 0);
            this.remote.transact(24, data, reply, 0);
            reply.readException();
            // As in getFmeInfo, the returned object may be null.
            return (UtsVO) ParcelUtil.readTypedObject(reply, UtsVO.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
