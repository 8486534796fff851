package com.samsung.android.fmm.common.util;

import java.io.File;
import java.io.FilenameFilter;

public final class DbFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File file, String str) {
        return str.endsWith(".db");
    }
}
