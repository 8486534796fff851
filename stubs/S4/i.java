// Stand-in for kotlin.jvm.internal.Intrinsics under its R8 name S4.i: the same class as S4.Intrinsics (the name merged classes use).
package S4;

public final class i extends Intrinsics {
    private i() {
    }
}
