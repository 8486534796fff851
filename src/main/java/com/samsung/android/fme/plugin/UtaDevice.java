package com.samsung.android.fme.plugin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.android.fmm.common.util.LogUtils;

import org.json.JSONArray;

/**
 * Value Object class for Unknown Tag related searched device information
 */
public class UtaDevice implements Parcelable {

    /**
     * Required by Parcelable. It rebuilds through the parcel constructor, so readFromParcel sets
     * every field.
     */
    public static final Creator<UtaDevice> CREATOR = new Creator<UtaDevice>() {

        public UtaDevice createFromParcel(Parcel parcel) {
            return new UtaDevice(parcel);
        }

        public UtaDevice[] newArray(int i) {
            return new UtaDevice[i];
        }
    };

    /**
     * Privacy Id
     */
    private String privacyId;

    /**
     * Service Data
     */
    private String serviceData;

    /**
     * Location information of the device as a JSON array string
     */
    private String point;

    /**
     * found count
     */
    private int foundCount;

    /**
     * Search result
     */
    private int result;

    /**
     * Arguments informations in String format
     */
    private String arguments;

    /**
     * Default instance with empty strings, point "[]", and a found count and result of 0.
     */
    public UtaDevice() {
        this("", "", "");
    }

    public UtaDevice(String privacyId, String serviceData, String arguments) {
        this.privacyId = privacyId;
        this.serviceData = serviceData;
        // point starts as an empty JSON array, so a fresh instance always holds a parsable array.
        this.point = new JSONArray().toString();
        this.foundCount = 0;
        this.result = 0;
        this.arguments = arguments;
    }

    /**
     * Fields are read in the same order writeToParcel writes them, so the two methods must change
     * together.
     */
    public UtaDevice(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Arguments information in String format
     *
     * @return String arguments
     */
    public String getArguments() {
        return arguments;
    }

    /**
     * @return the foundCount
     */
    public int getFoundCount() {
        return foundCount;
    }

    /**
     * Get location information
     *
     * @return point as a JSON array string
     */
    public String getPoint() {
        return point;
    }

    /**
     * Get privacy ID
     *
     * @return privacy ID
     */
    public String getPrivacyId() {
        return privacyId;
    }

    /**
     * @return the result
     */
    public int getResult() {
        return result;
    }

    /**
     * Get service data
     *
     * @return service data
     */
    public String getServiceData() {
        return serviceData;
    }

    /**
     * Update UTA data from parcel
     *
     * @param parcel parcel
     */
    public void readFromParcel(Parcel parcel) {
        privacyId = parcel.readString();
        serviceData = parcel.readString();
        point = parcel.readString();
        foundCount = parcel.readInt();
        result = parcel.readInt();
        arguments = parcel.readString();
    }

    /**
     * Update arguments data
     *
     * @param arguments arguments
     */
    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    /**
     * Update the foundCount.
     *
     * @param foundCount the foundCount to set
     */
    public void setFoundCount(int foundCount) {
        this.foundCount = foundCount;
    }

    /**
     * Update location information.
     *
     * @param point location information as a JSON array string
     */
    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * Update privacy ID
     *
     * @param privacyId privacy ID
     */
    public void setPrivacyId(String privacyId) {
        this.privacyId = privacyId;
    }

    /**
     * Update searching result.
     *
     * @param result the result to set
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Update service data.
     *
     * @param serviceData service data
     */
    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    @Override
    public String toString() {
        int pointLength = 0;
        // Only the number of points is printed, never the locations, and both identifiers are
        // masked. An empty or unparsable point counts as 0.
        if (!TextUtils.isEmpty(point)) {
            try {
                JSONArray pointArray = new JSONArray(point);
                pointLength = pointArray.length();
            } catch (Exception e) {
                pointLength = 0;
            }
        }
        return "privacyId="
                + LogUtils.maskValue(privacyId)
                + " , serviceData="
                + LogUtils.maskValue(serviceData)
                + " , point="
                + pointLength
                + " , foundCount="
                + foundCount
                + " , result="
                + result
                + " , arguments="
                + arguments;
    }

    /**
     * This order is the wire format readFromParcel expects: three strings, two ints, then
     * arguments. Reordering breaks every reader.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(privacyId);
        parcel.writeString(serviceData);
        parcel.writeString(point);
        parcel.writeInt(foundCount);
        parcel.writeInt(result);
        parcel.writeString(arguments);
    }

}
