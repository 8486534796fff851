/*
 * Static wrappers that create a ContentInfo.Builder from clip data and a source code, and set its
 * flags.
 */
package app.fold;

import android.content.ClipData;
import android.view.ContentInfo;

public abstract class ContentInfoHelper {
    public static ContentInfo.Builder newBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void setFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }
}
