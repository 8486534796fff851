/*
 * Adds one int to the view state saved through the superclass, so it survives parceling.
 */
package androidx.preference.ext;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

public final class SavedState extends FindCallback {
    public static final Parcelable.Creator<SavedState> CREATOR = new Logger2(1);
    public final int value;

    /**
     * The superclass reads its own part of the parcel first, and the int follows it.
     */
    public SavedState(Parcel parcel) {
        super(parcel, 0);
        this.value = parcel.readInt();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The superclass state is written before the int, matching the read order in the parcel
        // constructor.
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.value);
    }

    public SavedState(AbsSavedState absSavedState, int value) {
        super(absSavedState);
        this.value = value;
    }
}
