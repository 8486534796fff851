package com.samsung.android.fmm.common.util;

public final class StringBuilderUtil {

    private StringBuilderUtil() {
    }

    /** A builder holding the three parts in order, for the caller to continue. */
    public static StringBuilder concat(String first, String second, String third) {
        return EnumNameUtil.initStringBuilder(first, second, third);
    }
}
