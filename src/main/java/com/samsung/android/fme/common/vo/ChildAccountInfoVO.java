/*
 * Carries a child account's id and GUID and implements Parcelable, writing and reading the two
 * strings in one fixed order: id first, then GUID. The no-arg constructor fills both with empty
 * strings, and the Parcel constructor delegates to readFromParcel.
 */
package com.samsung.android.fme.common.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ChildAccountInfoVO implements Parcelable {
    public static final Creator<ChildAccountInfoVO> CREATOR = new android.support.v4.media.session.a_2(11);
    private String childAccountGuid;
    private String childAccountId;

    public ChildAccountInfoVO() {
        this("", "");
    }

    public ChildAccountInfoVO(String childAccountId, String childAccountGuid) {
        this.childAccountId = childAccountId;
        this.childAccountGuid = childAccountGuid;
    }

    public ChildAccountInfoVO(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no special objects such as file
        // descriptors.
        return 0;
    }

    public String getChildAccountGuid() {
        return this.childAccountGuid;
    }

    public String getChildAccountId() {
        return this.childAccountId;
    }

    /**
     * Must read in the same order writeToParcel writes; swapping the two lines would exchange id
     * and GUID on the receiving side.
     */
    public void readFromParcel(Parcel parcel) {
        this.childAccountId = parcel.readString();
        this.childAccountGuid = parcel.readString();
    }

    public void setChildAccountGuid(String childAccountGuid) {
        this.childAccountGuid = childAccountGuid;
    }

    public void setChildAccountId(String childAccountId) {
        this.childAccountId = childAccountId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("childAccountId=");
        builder.append(this.childAccountId);
        builder.append(", childAccountGuid=");
        builder.append(this.childAccountGuid);
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.childAccountId);
        parcel.writeString(this.childAccountGuid);
    }
}
