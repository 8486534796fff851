/*
 * Immutable value pairing a library name with a version, meant for use in sets: equality and hash
 * cover both fields, and toString prints both.
 */
package app.fmm.ui;

import app.location.MiscUtils;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    /**
     * Only version is checked for null here; libraryName is dereferenced later by equals and
     * hashCode.
     */
    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        if (version != null) {
            this.version = version;
            return;
        }
        throw new NullPointerException("Null version");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof LibraryVersion) {
            LibraryVersion libraryVersion = (LibraryVersion) obj;
            return this.libraryName.equals(libraryVersion.libraryName) && this.version.equals(libraryVersion.version);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Mixes the two field hashes with the constant 1000003; the multiply wraps on int
        // overflow, which does no harm to hashing.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LibraryVersion{libraryName=");
        sb.append(this.libraryName);
        sb.append(", version=");
        return MiscUtils.appendTwoStrings(sb, this.version, "}");
    }
}
