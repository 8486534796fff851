// Stand-in for kotlin-reflect's ClassDescriptor (R8-renamed ClassDescriptor; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors.impl;

import descriptors.ConstructorCandidate;
import descriptors.Owner;
import descriptors.Visibility;
import java.util.List;
import kotlin.reflect.jvm.internal.impl.name.Name;
import types.KotlinType;
import types.TypeConstructor;

public abstract class ClassDescriptor extends ClassifierDescriptor {

    public abstract int getKind();

    public abstract List getContextReceivers();

    public abstract Visibility getVisibility();

    public abstract int getModalityValue();

    public abstract boolean isInner();

    public abstract boolean isData();

    public abstract boolean isInline();

    public abstract boolean isValue();

    public abstract boolean isFun();

    public abstract boolean isCompanionObject();

    public abstract Owner getContainingDeclaration();

    public abstract Name getName();

    public abstract List getDeclaredTypeParameters();

    public abstract ConstructorCandidate getPrimaryConstructor();

    public abstract KotlinType getDefaultType();

    public abstract TypeConstructor getTypeConstructor();
}
