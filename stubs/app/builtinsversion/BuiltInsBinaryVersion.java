// Stand-in for kotlin-reflect's BuiltInsBinaryVersion (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.builtinsversion;

public final class BuiltInsBinaryVersion {
    public static final BuiltInsBinaryVersion INSTANCE = new BuiltInsBinaryVersion(1, 0);

    private final int major;
    private final int minor;

    public BuiltInsBinaryVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
