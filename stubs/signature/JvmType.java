// Stand-in for kotlin-reflect's a JVM type of a predefined signature (R8-renamed JvmType; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package signature;

public class JvmType {
}
