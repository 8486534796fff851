// Stand-in for kotlin-reflect's PredefinedFunctionEnhancementInfo (R8-renamed JsonConverterBuilder; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package signature;

import java.util.List;

public class JsonConverterBuilder {

    public final JvmType returnType;
    public final List parameterTypes;

    public JsonConverterBuilder(JvmType returnType, List parameterTypes) {
        this.returnType = returnType;
        this.parameterTypes = parameterTypes;
    }
}
