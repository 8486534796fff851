// Stand-in for kotlin-reflect's NameResolver (R8-renamed AnnotationDeserializer; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package deserialization;

public interface AnnotationDeserializer {

    String getQualifiedName(int index);

    String getString(int index);

    boolean getFlag(int index);
}
