// Stand-in for kotlin-reflect's KotlinTypeFactory (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package types;

public final class KotlinTypeFactory {
    private KotlinTypeFactory() {
    }

    public static UnwrappedType flexibleType(SimpleType lower, SimpleType upper) {
        throw new UnsupportedOperationException();
    }
}
