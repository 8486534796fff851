/*
 * Parcelable request that carries a version, an account accessor binder, an account and two flags.
 * equals compares the accounts first and then compares accessor interfaces derived from the two
 * binders, using the in-process implementation when one exists and otherwise a new proxy.
 * writeToParcel lays the fields out as numbered entries between an object header and its closing
 * call.
 */
package app.service;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import app.common.ParcelableRequest;
import app.parcel.ParcelableBase;
import app.receiver.SafeParcelCreator;
import com.samsung.android.fmm.common.util.ActivityResultContract;

public final class AccountAccessRequest extends ParcelableBase {

    /**
     * Shared creator instance built from SafeParcelCreator with selector 20.
     */
    public static final Parcelable.Creator<AccountAccessRequest> CREATOR = new SafeParcelCreator(20);
    public final int version;
    public final IBinder accessorBinder;
    public final ParcelableRequest account;
    public final boolean forceSave;
    public final boolean useDefaultAccount;

    public AccountAccessRequest(int version, IBinder accessorBinder, ParcelableRequest account, boolean forceSave, boolean useDefaultAccount) {
        this.version = version;
        this.accessorBinder = accessorBinder;
        this.account = account;
        this.forceSave = forceSave;
        this.useDefaultAccount = useDefaultAccount;
    }

    @Override
    public final boolean equals(Object paramObject) {
      // Null is rejected before the identity check; the order does not change the result, since
      // this is never null.
      if (paramObject == null) {
        return false;
      }
      if (this == paramObject) {
        return true;
      }
      if (!(paramObject instanceof AccountAccessRequest)) {
        return false;
      }
      AccountAccessRequest localAccountAccessor = (AccountAccessRequest)paramObject;
      // A null account here throws NullPointerException; mismatching accounts return false without
      // touching the binders.
      if (account.equals(localAccountAccessor.account))
      {
        IBinder localBinder = accessorBinder;
        AccountAccessor localt;
        // A null binder maps to a null accessor.
        if (localBinder == null) {
          localt = null;
        } else {
          // queryLocalInterface returns the implementation when the binder lives in this process;
          // otherwise a new AccountAccessorProxy wraps it, so two remote binders are compared
          // through separate proxy objects.
          IInterface localIInterface2 = localBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
          if ((localIInterface2 instanceof AccountAccessor)) {
            localt = (AccountAccessor)localIInterface2;
          } else {
            localt = new AccountAccessorProxy(localBinder, "com.google.android.gms.common.internal.IAccountAccessor", 2);
          }
        }
        IBinder localBinder2 = localAccountAccessor.accessorBinder;
        AccountAccessor localt2 = null;
        if (localBinder2 != null)
        {
          IInterface localIInterface3 = localBinder2.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
          if ((localIInterface3 instanceof AccountAccessor)) {
            localt2 = (AccountAccessor)localIInterface3;
          } else {
            localt2 = new AccountAccessorProxy(localBinder2, "com.google.android.gms.common.internal.IAccountAccessor", 2);
          }
        }
        // The final answer rests on AttestationConstants.areEqual applied to the two derived
        // accessors.
        if (AttestationConstants.areEqual(localt, localt2)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public final void writeToParcel(Parcel paramParcel, int paramInt)
    {
      // The returned position is handed to finishObjectHeader at the end, so every field write
      // must fall between these two calls.
      int i = ActivityResultContract.beginObjectHeader(paramParcel, 20293);
      // Field 1 gets a header announcing a 4-byte payload, then the int itself; fields 4 and 5
      // repeat this for the booleans, written as 1 or 0.
      ActivityResultContract.writeHeader(paramParcel, 1, 4);
      paramParcel.writeInt(version);
      // Fields 2 and 3 use helpers that write their own headers for the binder and the nested
      // parcelable.
      ActivityResultContract.writeBinder(paramParcel, 2, accessorBinder);
      ActivityResultContract.writeParcelable(paramParcel, 3, account, paramInt);
      ActivityResultContract.writeHeader(paramParcel, 4, 4);
      paramParcel.writeInt(forceSave ? 1 : 0);
      ActivityResultContract.writeHeader(paramParcel, 5, 4);
      paramParcel.writeInt(useDefaultAccount ? 1 : 0);
      ActivityResultContract.finishObjectHeader(paramParcel, i);
    }


}
