package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unknown Tag device information
 */
public class UtsDevice implements Parcelable {

    /**
     * Required by Parcelable. It rebuilds through the parcel constructor, so readFromParcel sets
     * every field.
     */
    public static final Creator<UtsDevice> CREATOR = new Creator<UtsDevice>() {

        public UtsDevice createFromParcel(Parcel parcel) {
            return new UtsDevice(parcel);
        }

        public UtsDevice[] newArray(int i) {
            return new UtsDevice[i];
        }
    };

    /**
     * Arguments informations in String format
     */
    private String arguments;

    /**
     * Effect file
     */
    private String effectFile;

    /**
     * Image URL
     */
    private String imageUrl;

    /**
     * Privacy Id
     */
    private String privateId;

    /**
     * RSSI value
     */
    int rssi;

    /**
     * Create Unknown Tag Device value
     */
    public UtsDevice() {
        // Default instance with empty strings and an rssi of 0.
        this("", 0, "", "", "");
    }

    /**
     * Create Unknown Tag Device value with specified values.
     *
     * @param privateId   String privateId
     * @param rssi        int rssi
     * @param arguments   String arguments
     * @param imageUrl    String imageUrl
     * @param effectFile  String effectFile
     */
    public UtsDevice(String privateId, int rssi, String arguments, String imageUrl, String effectFile) {
        this.privateId = privateId;
        this.rssi = rssi;
        this.arguments = arguments;
        this.imageUrl = imageUrl;
        this.effectFile = effectFile;
    }

    /**
     * All fields come from the parcel, which must have been written by writeToParcel.
     */
    public UtsDevice(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Arguments informations in String format
     *
     * @return String arguments
     */
    public String getArguments() {
        return arguments;
    }


    /**
     * Get effect file
     *
     * @return effect file
     */
    public String getEffectFile() {
        return effectFile;
    }


    /**
     * Get image URL
     *
     * @return image URL
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Get privacy ID
     *
     * @return privacy ID
     */
    public String getPrivateId() {
        return privateId;
    }


    /**
     * @return the rssi
     */
    public int getRssi() {
        return rssi;
    }

    /**
     * Update UtsDevice data from parcel
     *
     * @param parcel parcel
     */
    public void readFromParcel(Parcel parcel) {
        // Reads must match writeToParcel: a string, an int, then three strings. A change to either
        // method needs the same change in the other.
        privateId = parcel.readString();
        rssi = parcel.readInt();
        arguments = parcel.readString();
        imageUrl = parcel.readString();
        effectFile = parcel.readString();
    }

    /**
     * Update arguments data.
     *
     * @param arguments String arguments
     */
    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    /**
     * Update effect file
     *
     * @param effectFile effect file
     */
    public void setEffectFile(String effectFile) {
        this.effectFile = effectFile;
    }

    /**
     * Update image URL
     *
     * @param imageUrl image URL
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Update privacy ID
     *
     * @param privateId privacy ID
     */
    public void setPrivateId(String privateId) {
        this.privateId = privateId;
    }

    /**
     * Update rssi.
     *
     * @param rssi the rssi to set
     */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "privateId="
                + privateId
                + " , rssi="
                + rssi
                + " , imageUrl="
                + imageUrl
                + " , effectFile="
                + effectFile
                + " , arguments="
                + arguments;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the wire format readFromParcel expects: privateId, rssi, arguments,
        // imageUrl, then effectFile.
        parcel.writeString(privateId);
        parcel.writeInt(rssi);
        parcel.writeString(arguments);
        parcel.writeString(imageUrl);
        parcel.writeString(effectFile);
    }
}
