// Stand-in for R8's enum-unboxing helper (an enum kept as ordinal + 1, 0 for null): the ordinal of a value.
package enums;

public final class EnumOrdinal {

    private EnumOrdinal() {
    }

    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}
