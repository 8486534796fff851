// Stand-in for kotlin-reflect's value parameter rendering lambda (R8-renamed ParameterRenderer; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package renderer;

import kotlin.jvm.functions.Function1;

public final class ParameterRenderer implements Function1 {

    public static final ParameterRenderer INSTANCE = new ParameterRenderer();

    private ParameterRenderer() {
    }

    /** Renders a value parameter's name; needs kotlin-reflect's descriptors. */
    @Override
    public Object invoke(Object parameter) {
        throw new UnsupportedOperationException("kotlin-reflect is not available");
    }
}
