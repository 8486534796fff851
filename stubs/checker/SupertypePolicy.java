// Stand-in for kotlin-reflect's supertype substitution policy (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package checker;

public abstract class SupertypePolicy {
}
