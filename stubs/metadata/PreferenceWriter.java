// Stand-in for kotlin-reflect's QualifiedName.Kind (R8-renamed PreferenceWriter; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package metadata;

public enum PreferenceWriter {
    CLASS, PACKAGE, LOCAL
}
