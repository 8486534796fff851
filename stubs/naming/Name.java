// Stand-in for kotlin-reflect's Name (fourth R8 name) (R8-renamed Name; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package naming;

public class Name {

    public final String name;

    public Name(String name) {
        this.name = name;
    }

    public String asString() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
