// Stand-in for kotlin-reflect's KotlinType (renamed library class; kotlin-reflect is served, but the merged code needs this R8 shape): the
// members that the library branches of the merged classes and of the two Kotlin files use. It extends the
// R8 name V5.v_2 of the same class, which the merged constant classes return.
package types;

import V5.v_2;
import java.util.Collections;
import java.util.List;
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;

public abstract class KotlinType extends v_2 implements KotlinTypeMarker {

    public abstract TypeConstructor getTypeConstructor();

    public abstract boolean isMarkedNullable();

    // Members the library branches of the two Kotlin files use.
    public List<TypeProjection> getArguments() {
        return Collections.emptyList();
    }

    public TypeConstructor getConstructor() {
        return getTypeConstructor();
    }

    public UnwrappedType unwrap() {
        return (UnwrappedType) this;
    }
}
