// Stand-in for kotlin-reflect's SignatureEnhancementBuilder.ClassEnhancementBuilder.FunctionEnhancementBuilder (R8-renamed MethodSignatureBuilder; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package signature;

import java.util.ArrayList;
import java.util.List;
import tuples.Pair;

public class MethodSignatureBuilder {

    public final Object owner;
    public String name;
    /** The parameters: pairs of a type name and its JvmType. */
    public final List parameters = new ArrayList();
    /** The return type: a pair of a type name and its JvmType. */
    public Pair returnDescriptor = new Pair("V", null);

    public MethodSignatureBuilder(Object owner, String name) {
        this.owner = owner;
        this.name = name;
    }
}
