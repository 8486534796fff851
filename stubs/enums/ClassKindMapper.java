// Stand-in for an R8 enum-ordinal helper (registration status of firebase installations; kind codes) (renamed library class; only the library branches of wiring's merged classes use it; fewest members, no job runs through it).
package enums;

public final class ClassKindMapper {
    private ClassKindMapper() {
    }

    public static int ordinalOf(int value) {
        return value - 1;
    }

    // The same: the ordinal of a 1-based code.
    public static int getKind(int value) {
        return value - 1;
    }

    // The 1-based codes of an enum with `count` values.
    public static int[] valuesOf(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
