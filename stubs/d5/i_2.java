// Stand-in for kotlin-reflect's KotlinBuiltIns (R8-renamed): the primitive type (s) and the String type (u)
// that the merged constant classes ask for.
package d5;

import V5.v_2;
import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;

public abstract class i_2 {

    public abstract v_2 s(PrimitiveType primitiveType);

    public abstract v_2 u();
}
