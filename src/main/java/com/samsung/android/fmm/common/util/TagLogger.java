package com.samsung.android.fmm.common.util;

/** The offline-finding logger (DebugLogger) as the helper-location classes name it. */
public final class TagLogger extends DebugLogger {
    public TagLogger(String tag) {
        super(tag);
    }
}
