// Stand-in for kotlin-reflect's ClassLookup (R8-renamed ClassLookup; kotlin-reflect is served, but the merged code needs this R8 shape): only the members
// that merged app classes' library branches use; no job runs through them.
package descriptors;

public abstract class ClassLookup {
    // findClassAcrossModuleDependencies(module, classId, notFoundClasses)
    public static ClassEntity findClass(Module module, naming.ClassRef classRef, activation.NmsAuthManager notFoundClasses) {
        return null;
    }
}
