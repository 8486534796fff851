// Stand-in for kotlin-reflect's ReadKotlinClassHeaderAnnotationVisitor state (R8-renamed MetadataHolder; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

public class MetadataHolder {

    public int[] version;
    public String multifileClassName;
}
