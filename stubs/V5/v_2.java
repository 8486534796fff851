// Stand-in for kotlin-reflect's KotlinType under its R8 name V5.v_2 (kotlin-reflect is served, but the merged code needs this R8 shape): only
// the type that the merged constant classes (compiler.constant.*) return.
package V5;

public abstract class v_2 {
    // getConstructor
    public g5.e.Constructor Y() {
        return null;
    }
}
