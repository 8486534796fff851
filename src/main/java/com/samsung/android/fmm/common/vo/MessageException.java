/*
 * An unchecked exception whose getMessage returns the public message field.
 */
package com.samsung.android.fmm.common.vo;

public final class MessageException extends RuntimeException {
    public String message;

    @Override
    public final String getMessage() {
        return message;
    }
}
