// Stand-in for kotlin-reflect's SimpleType (R8-renamed PlainType; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package types;

public abstract class PlainType extends ValueType {
}
