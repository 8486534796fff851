// Stand-in for kotlin-reflect's ReadKotlinClassHeaderAnnotationVisitor state (R8-renamed MetadataHolder; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

public class MetadataHolder {

    public int[] version;
    public String multifileClassName;
}
