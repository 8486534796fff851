// Stand-in for kotlin-reflect's the when-mapping of enum ordinals (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package app.util;

public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    public static int ordinal(Object value) {
        if (value instanceof Enum) {
            return ((Enum) value).ordinal();
        }
        return value instanceof Integer ? (Integer) value : -1;
    }
}
