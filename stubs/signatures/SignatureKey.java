// Stand-in for kotlin-reflect's a member signature (R8-renamed SignatureKey; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package signatures;

public class SignatureKey {
    public final String signature;

    public SignatureKey(String signature) {
        this.signature = signature;
    }
}
