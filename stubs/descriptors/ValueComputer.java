// Stand-in for kotlin-reflect's a storage computation of a merged class (R8-renamed ValueComputer; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import java.util.function.Function;

public class ValueComputer implements Function {

    public final Object owner;
    public final int kind;

    public ValueComputer(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object apply(Object key) {
        throw new UnsupportedOperationException("kotlin-reflect is not available");
    }
}
