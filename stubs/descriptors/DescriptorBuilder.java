// Stand-in for kotlin-reflect's FunctionDescriptor.CopyBuilder (R8-renamed DescriptorBuilder; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import declarations.NamedDeclaration;
import java.util.List;
import kotlin.reflect.jvm.internal.impl.name.Name;
import types.KotlinType;

public interface DescriptorBuilder {

    DescriptorBuilder withAnnotations(Annotations additionalAnnotations);

    DescriptorBuilder build();

    DescriptorBuilder withList(List list);

    DescriptorBuilder withName(Name name);

    DescriptorBuilder withVisibility(Visibility visibility);

    DescriptorBuilder withKind(int kind);

    DescriptorBuilder withDispatchReceiver();

    DescriptorBuilder withReturnType(KotlinType type);

    // The remaining CopyBuilder members that app/location/CallbackDispatcher overrides.
    FunctionDescriptor getDescriptor();

    DescriptorBuilder withTypeParameters();

    DescriptorBuilder withValueParameters();

    DescriptorBuilder withDefaults();

    DescriptorBuilder withOptions();

    DescriptorBuilder withSignatureChange();

    DescriptorBuilder withOwner(DeclarationContainer owner);

    DescriptorBuilder withDeclaration(NamedDeclaration namedDeclaration);

    DescriptorBuilder withModality(int modality);
}
