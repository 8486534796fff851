/*
 * Static slot for one shared logger; both fields start null.
 */
package app.fold;

import com.samsung.android.fmm.common.util.FmmLogger;

public final class SharedLogHolder {
    public static SharedLogHolder instance;
    public FmmLogger logger;
}
