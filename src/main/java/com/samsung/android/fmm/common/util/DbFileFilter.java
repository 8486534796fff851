/*
 * Accepts a file only when its name ends in ".db", compared case-sensitively.
 */
package com.samsung.android.fmm.common.util;

import java.io.File;
import java.io.FilenameFilter;

public final class DbFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".db");
    }
}
