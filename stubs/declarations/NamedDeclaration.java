// Stand-in for kotlin-reflect's a named declaration (CopyBuilder argument) (renamed library class; only the library branches of app/device/store/DeviceLogStore.kt and app/policy/PolicyClientBase.kt use it; fewest members, no job runs through it).
package declarations;

public interface NamedDeclaration {
}
