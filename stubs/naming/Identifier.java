// Stand-in for kotlin-reflect's Name (third R8 name) (R8-renamed Identifier; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package naming;

public class Identifier {

    public final String name;

    public Identifier(String name) {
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
