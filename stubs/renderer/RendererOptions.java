// Stand-in for kotlin-reflect's DescriptorRendererOptionsImpl (R8-renamed RendererOptions; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package renderer;

import support.RendererProperty;

public class RendererOptions {

    /** One option: a value read through its property. */
    public static class Option {
        public Object value;

        public Option(Object value) {
            this.value = value;
        }

        public Object getValue(RendererProperty property, RendererOptions options) {
            return this.value;
        }
    }

    /** The option properties by index. */
    public static final RendererProperty[] PROPERTIES = new RendererProperty[48];

    public final Option accessorMode = new Option(kotlin.reflect.jvm.internal.impl.renderer.PropertyAccessorRenderingPolicy.PRETTY);
    public final Option additionalModifiers = new Option(Boolean.FALSE);
    public final Option alwaysRenderConstructorVisibility = new Option(Boolean.FALSE);
    public final Option alwaysRenderModifiers = new Option(Boolean.FALSE);
    public final Option omitReturnType = new Option(Boolean.FALSE);
    public final Option omitSupertypes = new Option(Boolean.FALSE);
    public final Option renderCompanionOwner = new Option(Boolean.FALSE);
    public final Option renderConstructorDelegation = new Option(Boolean.FALSE);
    public final Option renderConstructorKeyword = new Option(Boolean.FALSE);
    public final Option renderConstructorOwner = new Option(Boolean.FALSE);
    public boolean renderContainerValue;
    public final Option renderPrimaryConstructor = new Option(Boolean.FALSE);
    public final Option renderUnitReturnType = new Option(Boolean.FALSE);
    public final Option startFromKeyword = new Option(Boolean.FALSE);

    public boolean renderContainer() {
        return this.renderContainerValue;
    }
}
