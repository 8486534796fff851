// Stand-in for kotlin-reflect's KotlinBuiltIns (R8-renamed BuiltIns; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package builtins;

import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import types.KotlinType;
import types.PlainType;
import types.ValueType;

public abstract class BuiltIns {

    public static final Name BUILT_IN_NAME = Name.identifier("kotlin");

    public abstract PlainType getAnyType();

    public abstract ValueType getArrayElementType(ValueType arrayType);

    public static boolean isAnyOrNullableAny(KotlinType type) {
        throw new UnsupportedOperationException("kotlin-reflect is not available");
    }

    public static boolean isAnyType(KotlinType type) {
        throw new UnsupportedOperationException("kotlin-reflect is not available");
    }

    public static boolean isUnit(KotlinType type, FqName unitName) {
        throw new UnsupportedOperationException("kotlin-reflect is not available");
    }
}
