package findmy.model;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Static helpers that several merged classes share: the analytics and transport log lines, the
 * read-only mapping of a downloaded font file, and the variance code of a type parameter.
 */
public final class FontFileReader {
    private static final String TAG = "SamsungAnalytics";

    private FontFileReader() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void debug(String tag, String format, Object arg) {
        Log.d(tag, String.format(format, arg));
    }

    /**
     * Maps the whole file read-only; null when it cannot be opened.
     */
    public static MappedByteBuffer map(Context context, String path) {
        File file = new File(path);
        try (FileInputStream input = new FileInputStream(file)) {
            FileChannel channel = input.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException e) {
            return null;
        }
    }

    // The variance codes are shared, so the code passes through unchanged.
    public static int toTypeVariance(int variance) {
        return variance;
    }

    /**
     * The analytics log sender for the given sender index and configuration. The vendor analytics
     * SDK is not served, so its sender drops the logs.
     */
    public static LogSender create(Context context, int index, Object configuration) {
        return new LogSender();
    }

    public static final class LogSender {
        public void send(java.util.Map logs) {
            log("analytics SDK not available, log dropped");
        }
    }

    public static android.graphics.drawable.Drawable getDrawable(Context context, int resId) {
        return androidx.core.content.ContextCompat.getDrawable(context, resId);
    }

    /**
     * The phone's own finding configuration: offline finding off means online only; on, it is
     * offline finding, end-to-end encrypted when that option is set too.
     */
    public static com.samsung.android.fmm.common.vo.FmmConfigType getFmmConfigType(Context context) {
        if (!com.samsung.android.fmm.common.util.FmmSettingUtil.isElveVioEnabled(context)) {
            return com.samsung.android.fmm.common.vo.FmmConfigType.ONLINE;
        }
        return com.samsung.android.fmm.common.util.FmmSettingUtil.getElveVioE2e(context) == 1
                ? com.samsung.android.fmm.common.vo.FmmConfigType.E2E
                : com.samsung.android.fmm.common.vo.FmmConfigType.OFFLINE;
    }
}
