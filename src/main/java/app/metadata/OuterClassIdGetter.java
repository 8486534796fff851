/*
 * Function2 singleton that maps a b_2 to the result of its f(), and overrides getName, h and j to
 * return a fixed name, a q_2 lookup on b_2's class and a fixed descriptor string.
 */
package app.metadata;

import E5.b_2;
import S4.g_2;
import kotlin.jvm.internal.Intrinsics;
import S4.q_2;
import X4.e;
import app.functional.Function2;

public final class OuterClassIdGetter extends g_2 implements Function2 {
    public static final OuterClassIdGetter INSTANCE = new OuterClassIdGetter(1);

    @Override
    public final Object apply(Object obj) {
        b_2 classId = (b_2) obj;
        Intrinsics.checkNotNullParameter(classId, "p0");
        return classId.f();
    }

    @Override
    public final String getName() {
        return "getOuterClassId";
    }

    @Override
    public final e h() {
        return q_2.a.b(b_2.class);
    }

    @Override
    public final String j() {
        // A JVM method descriptor for a no-argument getOuterClassId that returns a ClassId from
        // the Kotlin name package.
        return "getOuterClassId()Lorg/jetbrains/kotlin/name/ClassId;";
    }

    public OuterClassIdGetter(int arity) {
        super(arity);
    }
}
