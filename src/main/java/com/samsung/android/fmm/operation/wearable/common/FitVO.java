/*
 * A WatchVO whose type string is set to "fit" on construction.
 */
package com.samsung.android.fmm.operation.wearable.common;

public class FitVO extends WatchVO {
    public FitVO() {
        this.type = "fit";
    }
}
