/*
 * Extends CFDevice with a signature and a device note.
 */
package com.samsung.android.fmm.common.vo;

public final class CFDeviceV2 extends CFDevice {
    public String signature;
    public String deviceNote;

    /**
     * Appends the signature only when it is non-null; this method adds no device note to the
     * output.
     */
    @Override public final String toString() {
        return new StringBuilder().append("CFDeviceV2={").append(super.toString())
                .append(this.signature != null ? ", signature=" + this.signature : "")
                .append("}")
                .toString();
    }

    public final String getSignature() {
        return this.signature;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final String getDeviceNote() {
        return this.deviceNote;
    }

    public final void setDeviceNote(String deviceNote) {
        this.deviceNote = deviceNote;
    }
}
