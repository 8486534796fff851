/*
 * Mutable parcelable holding one trusted location: an id, a title, a location string, a radius and
 * an arguments string. writeToParcel and readFromParcel use the same field order, and CREATOR
 * rebuilds instances through the parcel constructor, so those three must change together.
 */
package com.samsung.android.fme.plugin.common;

import android.os.Parcel;
import android.os.Parcelable;

public class LBATrustedLocationVO implements Parcelable {
    /**
     * CREATOR is the static factory Android looks up to unparcel this class, both for single
     * objects and for arrays.
     */
    public static final Parcelable.Creator<LBATrustedLocationVO> CREATOR = new Parcelable.Creator<LBATrustedLocationVO>() {
        @Override
        public LBATrustedLocationVO createFromParcel(Parcel parcel) {
            return new LBATrustedLocationVO(parcel);
        }

        @Override
        public LBATrustedLocationVO[] newArray(int size) {
            return new LBATrustedLocationVO[size];
        }
    };

    private String id;
    private String title;
    private String location;
    private int radius;
    private String arguments;

    public LBATrustedLocationVO() {
        // A default instance has empty strings and radius -1.
        this("", "", "", -1);
    }

    public LBATrustedLocationVO(String id, String title, String location, int radius) {
        this.id = id;
        this.title = title;
        this.location = location;
        this.radius = radius;
        // arguments is not a constructor parameter; it starts empty and changes only through
        // setArguments or readFromParcel.
        this.arguments = "";
    }

    public LBATrustedLocationVO(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public String getArguments() {
        return arguments;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public int getRadius() {
        return radius;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side shifts
     * every later field, for example radius would then be read from a string slot.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readString();
        title = parcel.readString();
        location = parcel.readString();
        radius = parcel.readInt();
        arguments = parcel.readString();
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "id=" + id + ", title=" + title + ", location=" + location + ", radius=" + radius + ", arguments=" + arguments;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(location);
        parcel.writeInt(radius);
        parcel.writeString(arguments);
    }
}
