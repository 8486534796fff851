// Stand-in for kotlin-reflect's FunctionDescriptor (R8-renamed FunctionDescriptor; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

import java.util.Collection;
import java.util.List;
import types.KotlinType;

public abstract class FunctionDescriptor {

    public abstract List getContextReceiverParameters();

    public abstract Visibility getVisibility();

    public abstract boolean isOperator();

    public abstract boolean isInfix();

    public abstract boolean isTailrec();

    public abstract boolean isSuspend();

    public abstract boolean isInline();

    public abstract boolean isHiddenToOvercomeSignatureClash();

    public abstract boolean isHiddenForResolutionEverywhereBesideSupercalls();

    public abstract Collection getOverriddenDescriptors();

    public abstract List getTypeParameters();

    public abstract List getValueParameters();

    public abstract boolean hasSynthesizedParameterNames();

    public abstract KotlinType getReturnType();
}
