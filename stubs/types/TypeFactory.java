// Stand-in for kotlin-reflect's KotlinTypeFactory (flexible types) (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package types;

public final class TypeFactory {
    private TypeFactory() {
    }

    public static KotlinType flexibleType(KotlinType lower, KotlinType upper) {
        throw new UnsupportedOperationException();
    }
}
