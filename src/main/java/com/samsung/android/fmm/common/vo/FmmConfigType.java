/*
 * Enumerates config states with integer codes from -3 to 3, so that stored or transmitted codes
 * can be turned back into constants and compared.
 */
package com.samsung.android.fmm.common.vo;

public enum FmmConfigType {
    MISMATCH(-3), NONE(-2), DIRTY(-1), EMPTY(0), ONLINE(1), OFFLINE(2), E2E(3);

    private int type;

    FmmConfigType(int type) {
        this.type = type;
    }

    /**
     * Any code outside -3..3 falls back to DIRTY, so value(9) returns DIRTY, the same as
     * value(-1).
     */
    public static FmmConfigType value(int type) {
        if (type == -3) {
            return MISMATCH;
        } else if (type == -2) {
            return NONE;
        } else if (type == -1) {
            return DIRTY;
        } else if (type == 0) {
            return EMPTY;
        } else if (type == 1) {
            return ONLINE;
        } else if (type == 2) {
            return OFFLINE;
        } else if (type == 3) {
            return E2E;
        }
        return DIRTY;
    }

    public boolean isEqual(FmmConfigType state) {
        return type == state.type;
    }

    public int type() {
        return type;
    }

    /**
     * True only for NONE (-2); EMPTY (0) returns false.
     */
    public boolean isEmpty() {
        return type == NONE.type;
    }
}
