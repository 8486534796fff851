// Stand-in for kotlin-reflect's SourceElement (R8-renamed SourceRef; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public class SourceRef {
}
