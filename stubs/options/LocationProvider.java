// Stand-in for kotlin-reflect's the erasure projection computer that TypeParameterUpperBoundEraser takes (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package options;

public class LocationProvider {
}
