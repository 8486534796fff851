// Stand-in for kotlin-reflect's DeclarationDescriptorVisitor (R8-renamed DeclarationVisitor; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import descriptors.impl.ClassDescriptor;
import descriptors.impl.ClassifierDescriptor;
import descriptors.impl.ConstructorDescriptor;
import descriptors.impl.ModuleDeclaration;
import descriptors.impl.NamedDeclaration;
import descriptors.impl.PackageFragment;
import descriptors.impl.PackageView;
import descriptors.impl.PropertyGetter;
import descriptors.impl.PropertySetter;
import descriptors.impl.TypeParameter;
import descriptors.impl.ValueParameter;
import typealiases.TypeAlias;

public interface DeclarationVisitor {

    Object visitValueParameter(ValueParameter descriptor, Object data);

    Object visitPropertySetter(PropertySetter descriptor, Object data);

    Object visitPropertyGetter(PropertyGetter descriptor, Object data);

    Object visitClassifier(ClassifierDescriptor descriptor, Object data);

    Object visitFunction(FunctionDescriptor descriptor, Object data);

    Object visitConstructor(ConstructorDescriptor descriptor, Object data);

    Object visitTypeParameter(TypeParameter descriptor, Object data);

    Object visitName(NamedDeclaration descriptor, Object data);

    Object visitClass(ClassDescriptor descriptor, Object data);

    Object visitPackageView(PackageView descriptor, Object data);

    Object visitModuleDeclaration(ModuleDeclaration descriptor, Object data);

    Object visitPackageFragment(PackageFragment descriptor, Object data);

    Object visitTypeAlias(TypeAlias descriptor, Object data);
}
