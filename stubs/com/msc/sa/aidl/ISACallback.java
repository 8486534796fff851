// Stand-in for the account app's AIDL callback ISACallback (the account app is not rebuilt): the replies
// of the account service.
package com.msc.sa.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISACallback extends IInterface {

    void onReceiveAccessToken(int requestID, boolean isSuccess, Bundle bundle) throws RemoteException;

    void onReceiveAuthCode(int requestID, boolean isSuccess, Bundle bundle) throws RemoteException;

    void onReceiveChecklistValidation(int requestID, boolean isSuccess, Bundle bundle) throws RemoteException;

    void onReceiveDisclaimerAgreement(int requestID, boolean isSuccess, Bundle bundle) throws RemoteException;

    void onReceivePasswordConfirmation(int requestID, boolean isSuccess, Bundle bundle) throws RemoteException;

    void onReceiveSCloudAccessToken(int requestID, boolean isSuccess, Bundle bundle) throws RemoteException;

    void onReceiveRLControlFMM(int requestID, boolean isSuccess, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements ISACallback {
        public static final String DESCRIPTOR = "com.msc.sa.aidl.ISACallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISACallback asInterface(IBinder binder) {
            return binder == null ? null : (ISACallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
