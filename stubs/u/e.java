// Stand-in for an R8 enum-ordinal helper under its R8 name u.e (enum codes are 1-based, ordinals 0-based); only app/fmm/ui/TaggedDelegate uses it.
package u;

public final class e {
    private e() {
    }

    public static int e(int code) {
        return code - 1;
    }
}
