/*
 * Carries a private key, a public key and an IV as three strings and moves them across an Android
 * Parcel, writing and reading them in one fixed order.
 */
package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyPairVO implements Parcelable {
    private String privateKey;
    private String publicKey;
    private String iv;
    public static final Parcelable.Creator<KeyPairVO> CREATOR = new android.support.v4.media.session.a_2(13);

    /**
     * Reads privateKey, publicKey and iv in the same order that writeToParcel writes them;
     * changing the order on one side only would swap the values without any error.
     */
    public KeyPairVO(Parcel parcel) {
        this.privateKey = parcel.readString();
        this.publicKey = parcel.readString();
        this.iv = parcel.readString();
    }

    public KeyPairVO(String privateKey, String publicKey, String iv) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.iv = iv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIv() {
        return this.iv;
    }

    public String getPrivateKey() {
        return this.privateKey;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    @Override
    public String toString() {
        return "publicKey: " + this.publicKey + ", privateKey: " + this.privateKey + ", iv: " + this.iv;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.privateKey);
        parcel.writeString(this.publicKey);
        parcel.writeString(this.iv);
    }
}
