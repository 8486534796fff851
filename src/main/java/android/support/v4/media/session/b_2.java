package android.support.v4.media.session;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Process-wide flags of the app, plus small static helpers that library code merged into this
 * class calls.
 */
public final class b_2 {
    // The account privacy notice has been shown (set by the Smart Switch restore and the plugin
    // service, cleared when the agreement is withdrawn).
    public static boolean privacyNoticeShown;
    // A ring started by the ring service is playing; the ring-status replies read it.
    public static boolean ringPlaying;
    // Helper logging is switched on (plugin preference "helperLogging" = "Y").
    public static boolean helperLogging;

    private b_2() {
    }

    /** Version code of the Play services package, or 0 when it is not installed. */
    public static int getPlayServicesVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // Library branch (emoji): the metadata list of a font file is read from its mapped bytes
    // when used, so the mapped buffer itself stands for it.
    public static Object readMetadataList(java.nio.ByteBuffer buffer) {
        return buffer;
    }

    // Library branch (reflection metadata): the class id and the name at an index of a name
    // resolver's string table.
    public static naming.ClassRef getClassId(metadata.ProtoNameResolver nameResolver, int index) {
        return new naming.ClassRef();
    }

    public static naming.Identifier getName(metadata.ProtoNameResolver nameResolver, int index) {
        return new naming.Identifier(nameResolver.getString(index));
    }
}
