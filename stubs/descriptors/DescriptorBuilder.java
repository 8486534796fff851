// Stand-in for kotlin-reflect's FunctionDescriptor.CopyBuilder (R8-renamed DescriptorBuilder; kotlin-reflect is not served): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import annotations.Annotations;
import java.util.List;
import names.Name;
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
}
