/*
 * Function2 singleton that casts its argument to P_2, rejects null through Intrinsics, and returns
 * the boxed result of that object's d.size().
 */
package app.metadata;

import kotlin.jvm.internal.Intrinsics;
import S4.k_2;
import app.functional.Function2;
import z5.P_2;

public final class MemberCountGetter extends k_2 implements Function2 {
    public static final MemberCountGetter INSTANCE = new MemberCountGetter(1);

    @Override
    public final Object apply(Object obj) {
        // An argument that is not a P_2 throws ClassCastException here, before the null check
        // runs.
        P_2 classProto = (P_2) obj;
        Intrinsics.checkNotNullParameter(classProto, "it");
        return classProto.d.size();
    }

    public MemberCountGetter(int arity) {
        super(arity);
    }
}
