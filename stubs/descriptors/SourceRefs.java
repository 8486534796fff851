// Stand-in for kotlin-reflect's SourceElement.NO_SOURCE (R8-renamed SourceRefs; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public final class SourceRefs {

    public static final SourceRef NONE = new SourceRef();

    private SourceRefs() {
    }
}
