/*
 * Holds a metadata version on top of BinaryVersion, with a strict flag that controls how far past
 * the built-in 1.8.0 it may go. isCompatibleWith rejects 1.0, any major 0, and any version newer
 * by major and minor than the larger of a limit and the version passed in; the limit is 1.8 when
 * strict and NEXT_VERSION otherwise.
 */
package jvm.signature;

import kotlin.jvm.internal.Intrinsics;

import version.BinaryVersion;

import java.util.Arrays;

public final class MetadataVersion extends BinaryVersion {
    public final boolean strict;

    public static final MetadataVersion VERSION_1_8_0 = new MetadataVersion(new int[]{1, 8, 0}, false);
    public static final MetadataVersion NEXT_VERSION;

    static {
        int minor = VERSION_1_8_0.minor;
        int major = VERSION_1_8_0.major;
        // With 1.8.0 as the base this gives 1.9.0; only a 1.9 base would roll over to 2.0.0.
        NEXT_VERSION = major == 1 && minor == 9 ? new MetadataVersion(new int[]{2, 0, 0}, false) : new MetadataVersion(new int[]{major, minor + 1, 0}, false);
        new MetadataVersion(new int[0], false);
    }

    public MetadataVersion(int[] versionArray, boolean strict) {
        // The array is copied before it reaches the superclass, so later changes to the caller's
        // array do not affect this instance.
        super(Arrays.copyOf(versionArray, versionArray.length));
        Intrinsics.checkNotNullParameter(versionArray, "versionArray");
        this.strict = strict;
    }

    public final boolean isCompatibleWith(MetadataVersion metadataVersionFromLanguageVersion) {
        Intrinsics.checkNotNullParameter(metadataVersionFromLanguageVersion, "metadataVersionFromLanguageVersion");
        MetadataVersion limit = VERSION_1_8_0;
        int major = this.major;
        int minor = this.minor;
        // limit is still VERSION_1_8_0 at this point, so any 2.0 version is accepted at once.
        if (major == 2 && minor == 0 && limit.major == 1 && limit.minor == 8) {
            return true;
        }
        if (!this.strict) {
            limit = NEXT_VERSION;
        }
        int otherMajor = metadataVersionFromLanguageVersion.major;
        int limitMajor = limit.major;
        // the newer of the two versions is the limit
        if (limitMajor > otherMajor || limitMajor >= otherMajor && limit.minor > metadataVersionFromLanguageVersion.minor) {
            metadataVersionFromLanguageVersion = limit;
        }
        // versions 1.0 and 0.x are never compatible; others are unless newer than the limit
        boolean result = false;
        // Example: non-strict 1.9 against 1.7 gives limit 1.9, which is not exceeded, so the
        // result is true; strict 1.9 against 1.7 gives limit 1.8, which is exceeded, so the result
        // is false. The patch part is never compared.
        if ((major != 1 || minor != 0) && major != 0) {
            int newestMajor = metadataVersionFromLanguageVersion.major;
            if (major > newestMajor || major >= newestMajor && minor > metadataVersionFromLanguageVersion.minor) {
                result = true;
            }
            result ^= true;
        }
        return result;
    }
}
