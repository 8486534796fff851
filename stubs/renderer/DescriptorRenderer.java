// Stand-in for kotlin-reflect's DescriptorRendererImpl (R8-renamed DescriptorRenderer; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package renderer;

import descriptors.Visibility;
import descriptors.impl.ClassDescriptor;
import descriptors.impl.ClassifierDescriptor;
import descriptors.impl.ValueParameter;
import java.util.List;
import java.util.Set;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import types.KotlinType;

public abstract class DescriptorRenderer {

    public RendererOptions options = new RendererOptions();

    public abstract boolean isDebug();

    public abstract boolean shouldRenderHiddenFlags();

    public abstract Set getModifiers();

    public abstract String renderKeyword(String keyword);

    public abstract String renderName(Name name, boolean rootRenderedElement);

    public abstract String renderType(KotlinType type);

    public abstract void renderAnnotations(StringBuilder builder, Object annotated, Object target);

    public abstract void renderContextReceivers(StringBuilder builder, List contextReceivers);

    public abstract boolean renderVisibility(Visibility visibility, StringBuilder builder);

    public abstract void renderModality(Object descriptor, StringBuilder builder);

    public abstract void renderModalityKeyword(int modality, StringBuilder builder, boolean defaultModality);

    public abstract void renderModifiers(Object descriptor, StringBuilder builder);

    public abstract void renderExpect(Object descriptor, StringBuilder builder);

    public abstract void renderKeywordIf(StringBuilder builder, boolean value, String keyword);

    public abstract void renderModifierComments(Object descriptor, StringBuilder builder);

    public abstract void renderTypeParameters(StringBuilder builder, List typeParameters, boolean withSpace);

    public abstract void renderFunctionTail(Object function, StringBuilder builder);

    public abstract void renderDeclarationName(Object descriptor, StringBuilder builder, boolean rootRenderedElement);

    public abstract void renderFunctionExtras(Object function, StringBuilder builder);

    public abstract void renderWhereClauses(StringBuilder builder, List typeParameters);

    public abstract void renderValueParameter(ValueParameter parameter, boolean includeName, StringBuilder builder, boolean topLevel);

    public abstract void renderValueParameters(StringBuilder builder, List parameters, boolean synthesizedParameterNames);

    public abstract void renderClassifierName(ClassifierDescriptor classifier, StringBuilder builder, boolean rootRenderedElement);

    public abstract void renderDefinitionSuffix(Object descriptor, StringBuilder builder);

    public abstract void renderFqName(FqName fqName, String prefix, StringBuilder builder);

    /** Appends a space unless the text already ends with one. */
    public static void appendSpace(StringBuilder builder) {
        int length = builder.length();
        if (length == 0 || builder.charAt(length - 1) != ' ') {
            builder.append(' ');
        }
    }

    /** Whether the class has its kind's default modality; needs kotlin-reflect. */
    public static boolean hasDefaultModality(ClassDescriptor klass) {
        throw new UnsupportedOperationException("kotlin-reflect is not available");
    }

    /** Renders the descriptor's simple name with the renderer. */
    public static void renderSimpleName(DescriptorRenderer renderer, Object descriptor, StringBuilder builder) {
        renderer.renderDeclarationName(descriptor, builder, true);
    }
}
