// Stand-in for kotlin-reflect's type rendering lambda (R8-renamed TypeRenderer; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package renderer;

import kotlin.jvm.functions.Function1;
import types.KotlinType;

public class TypeRenderer implements Function1 {

    public final DescriptorRenderer renderer;
    public final int kind;

    public TypeRenderer(DescriptorRenderer renderer, int kind) {
        this.renderer = renderer;
        this.kind = kind;
    }

    /** Renders the type with the renderer. */
    @Override
    public Object invoke(Object type) {
        return this.renderer.renderType((KotlinType) type);
    }
}
