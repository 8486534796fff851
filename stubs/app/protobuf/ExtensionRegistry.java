// Stand-in for protobuf-lite's ExtensionRegistryLite as renamed inside kotlin-reflect (only the library branch of app/policy/PolicyClientBase.kt uses it; fewest members, no job runs through it).
package app.protobuf;

public final class ExtensionRegistry {
}
