package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcel helpers of the finder binder interface: a nullable parcelable travels behind a presence
 * flag (1 present, 0 null), a list as its size followed by flagged items (-1 for a null list).
 */
public final class ParcelUtil {

    private ParcelUtil() {
    }

    public static Object readTypedObject(Parcel parcel, Parcelable.Creator creator) {
        if (parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }
        return null;
    }

    public static void writeTypedObject(Parcel parcel, Parcelable value, int flags) {
        if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        } else {
            parcel.writeInt(0);
        }
    }

    public static void writeTypedList(Parcel parcel, List list) {
        if (list == null) {
            parcel.writeInt(-1);
            return;
        }
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            writeTypedObject(parcel, (Parcelable) list.get(i), 0);
        }
    }
}
