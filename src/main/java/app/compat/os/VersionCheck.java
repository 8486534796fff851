/*
 * Answers Android version questions from Build.VERSION. Loading the class also queries several SDK
 * extension versions through SdkExtensionsHelper. isAtLeastVanillaIceCream counts API 35 and later
 * as true, and it also counts API 34 preview builds whose codename sorts at or after the target
 * name.
 */
package app.compat.os;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;

import java.util.Locale;

public abstract class VersionCheck {
    static {
        // Each query is gated on API 30 because SdkExtensions only exists from that level, and
        // none of the returned versions are kept.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 30) {
            SdkExtensionsHelper.checkExtension(30);
        }
        if (sdkInt >= 30) {
            SdkExtensionsHelper.checkExtension(31);
        }
        if (sdkInt >= 30) {
            SdkExtensionsHelper.checkExtension(33);
        }
        if (sdkInt >= 30) {
            SdkExtensionsHelper.checkExtension(1000000);
        }
    }

    public static final boolean isAtLeastVanillaIceCream() {
        if (Build.VERSION.SDK_INT >= 35) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 34) {
            return false;
        }
        // On API 34 a release build, reported as codename REL, gives false, and only preview
        // codenames reach the comparison below.
        String codename = Build.VERSION.CODENAME;
        Intrinsics.checkNotNullExpressionValue(codename, "CODENAME");
        if ("REL".equals(codename)) {
            return false;
        }
        // Locale.ROOT keeps uppercasing independent of the device locale. Codenames then compare
        // in dictionary order, so UPSIDEDOWNCAKE sorts before VANILLAICECREAM and gives false,
        // while an equal codename gives true.
        Locale locale = Locale.ROOT;
        String upperCase = codename.toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        String upperCase2 = "VanillaIceCream".toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(upperCase2, "this as java.lang.String).toUpperCase(Locale.ROOT)");
        return upperCase.compareTo(upperCase2) >= 0;
    }
}
