package com.samsung.android.fmm.common.util;

import java.nio.charset.StandardCharsets;

public final class ByteStringUtil {

    private ByteStringUtil() {
    }

    /** The UTF-8 text of bytes; null stays null. */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
