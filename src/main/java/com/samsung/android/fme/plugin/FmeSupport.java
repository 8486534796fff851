/*
 * Binder interface for querying the remote support service: its server info, support for a UtsVO,
 * the devices for a UtsVO, and registering a ResultCallback with window and interval values.
 */
package com.samsung.android.fme.plugin;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface FmeSupport extends IInterface {
    ArrayList getDeviceList(UtsVO utsVO) throws RemoteException;

    FmmServerInfo getFmeInfo() throws RemoteException;

    boolean isSupportedVo(UtsVO utsVO) throws RemoteException;

    boolean registerCallback(UtsVO utsVO, ResultCallback resultCallback, int window, int interval) throws RemoteException;

    UtsVO getUtsInfo(UtsVO uts) throws RemoteException;
}
