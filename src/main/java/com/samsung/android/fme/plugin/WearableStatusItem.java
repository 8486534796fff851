/*
 * Parcelable subtype of WearableStatus that adds no fields: its CREATOR rebuilds instances through
 * the superclass Parcel constructor, so the parcel layout is exactly that of WearableStatus.
 */
package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.fmm.common.vo.WearableStatus;

public final class WearableStatusItem extends WearableStatus {

    public static final Parcelable.Creator<WearableStatusItem> CREATOR = new Parcelable.Creator<WearableStatusItem>() {
        public WearableStatusItem createFromParcel(Parcel parcel) {
            return new WearableStatusItem(parcel);
        }

        public WearableStatusItem[] newArray(int i) {
            return new WearableStatusItem[i];
        }
    };

    public WearableStatusItem() {
    }

    public WearableStatusItem(Parcel parcel) {
        super(parcel);
    }
}
