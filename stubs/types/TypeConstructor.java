// Stand-in for kotlin-reflect's TypeConstructor (renamed library class; kotlin-reflect is served, but the merged code needs this R8 shape): the
// members that the library branches of the merged classes and of the two Kotlin files use.
package types;

import descriptors.TypeParameterDescriptor;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import descriptors.ClassifierEntity;
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker;

public interface TypeConstructor extends TypeConstructorMarker {

    Collection getSupertypes();

    ClassifierEntity getDescriptor();

    // Members the library branches of the two Kotlin files use.
    default List<TypeParameterDescriptor> getParameters() {
        return Collections.emptyList();
    }

    default Object getDeclarationDescriptor() {
        return getDescriptor();
    }
}
