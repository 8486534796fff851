// Stand-in for kotlin-reflect's an empty wrapped value (R8-renamed WearableInfo; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public final class WearableInfo {

    public static final WithWrapped EMPTY = new WithWrapped();

    private WearableInfo() {
    }
}
